/*
 * Lets the user look up a PNR: a typed number, or one picked from the list of earlier searches, is
 * built into a request URL, fetched off the main thread, and parsed into the activity's string
 * fields and passenger list. On response code 200 those values are packed into a bundle and
 * PNRStatusShow is started. A failed fetch, a parse error or another code shows a message in the
 * error layout instead. Searched numbers are kept in the local SQLite table PNR, which is read in
 * onCreate to fill the recent list and checked again before each insert so that a number is stored
 * once. The cursor and database opened in onCreate stay open for the activity's life and are
 * closed in onDestroy.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the search button and for taps on the recent-PNR list; both
 * paths end in getData.
 */
public class PNRStatus extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
    Button pnrSearch;
    EditText pnrEditText;
    InputMethodManager inputMethodManager;
    TextView selectPnr,errorTextView;
    ListView listView;
    SQLiteDatabase database;
    Cursor cursor;
    /**
     * PNR strings read from the PNR table in onCreate; Adapter and onItemClick index into it by
     * position. Numbers that onClick inserts later are not added here, so the list shows the table
     * as it was when the activity opened.
     */
    ArrayList<String> list=new ArrayList<>();
    LinearLayout layout;
    RelativeLayout error_layout;
    CircularProgressView progressView;
    /**
     * Rebuilt for each response: cleared at the start of onPostExecute, filled by showList, then
     * passed whole as the "list" extra.
     */
    ArrayList<PNRPassenger> passenger=new ArrayList<>();
    /**
     * Fields are filled from the JSON response by showList and copied into the bundle for
     * PNRStatusShow. A parse that fails part-way throws before the bundle is built.
     */
    String response_code="",error="",train_name="",train_num="",pnr="",failure_rate="",doj="",
            chart_prepared="",class_="",total_passengers="",date="",from_station="",boarding_point="",to_station="",reservation_upto="";
    boolean connection;
    /**
     * Last text taken from the edit box; it is both stored in the table and spliced into the URL.
     */
    String no;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnr_status);
        try
        {
            inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    finish();
                }
            });
            // Keeps the keyboard closed when the screen opens, until the user taps the edit box.
            getWindow().setSoftInputMode(
                            android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            selectPnr=(TextView) findViewById(R.id.selectPnr);
            listView=(ListView)findViewById(R.id.listView);
            layout=(LinearLayout)findViewById(R.id.table_layout);
            errorTextView=(TextView)findViewById(R.id.error);
            error_layout=(RelativeLayout)findViewById(R.id.error_layout);
            error_layout.setVisibility(View.GONE);
            pnrEditText=(EditText)findViewById(R.id.pnrEditText);
            pnrEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            pnrSearch=(Button)findViewById(R.id.pnrSearch);
            progressView=(CircularProgressView)findViewById(R.id.progress_view);
            pnrSearch.setOnClickListener(this);
            listView.setOnItemClickListener(this);
            // The table has a single VARCHAR column, which is why rows are always read with
            // getString(0).
            database=openOrCreateDatabase("database",MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS PNR (NUMBER VARCHAR);");
            // Kept as a field: onClick closes it and reruns the query, and onDestroy closes the
            // latest one.
            cursor = database.rawQuery("SELECT * FROM PNR",null );
            int count=cursor.getCount();
            // The do/while reads a row before testing, so it needs at least one row. moveToFirst
            // on an empty cursor returns false, and getString would then throw.
            if(count>0)
            {
                cursor.moveToFirst();
                do
                {
                    list.add(cursor.getString(0));
                }while(cursor.moveToNext());
                if(list.size()>0)
                {
                    layout.setVisibility(View.VISIBLE);
                    selectPnr.setText("Recently searched PNR");
                    listView.setAdapter(new Adapter());
                }
            }
            else
            {
                // With no stored numbers the recent-search section is hidden.
                layout.setVisibility(View.GONE);
            }
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // onAdLoaded makes the view visible, while onAdFailedToLoad sends the same request
            // again from the listener.
            mAdView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    mAdView.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    mAdView.loadAd(adRequest);
                }
            });
        }
        catch(Exception e)
        {
            // Any exception during setup is shown as a toast, and the rest of onCreate is skipped.
            Toast.makeText(PNRStatus.this,""+e,Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the cursor before the database that produced it.
        cursor.close();
        database.close();
    }
    /**
     * Starts one background fetch of finalUrl. Each call creates and executes a new task, and
     * onPostExecute handles the result on the main thread.
     */
    protected void getData(final String finalUrl)
    {
        class GetDataJSON extends AsyncTask<String, Void, String>
        {
            @Override
            protected String doInBackground(String... params)
            {
                // The URL comes from the captured finalUrl, not from params, since execute is
                // called with no arguments.
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpGet httpGet = new HttpGet(finalUrl);
                httpGet.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                // result stays null unless the whole body is read. Any failure in execute or in
                // reading leaves it null, and onPostExecute treats null as a failed fetch.
                String result = null;
                try
                {
                    HttpResponse response = httpclient.execute(httpGet);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) 
                    {
                        // readLine strips line endings. A newline is added back after each line;
                        // JSON parsing accepts it as whitespace.
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                }
                catch (Exception e) 
                {
                }
                finally 
                {
                    // The stream is closed whether or not reading succeeded. A failure while
                    // closing is ignored and does not change result.
                    try 
                    {
                        if (inputStream != null) 
                        {
                            inputStream.close();
                        }
                    }
                    catch (Exception squish) 
                    {
                        //Failed to close the input stream
                    }
                }

                return result;
            }

            @Override
            protected void onCancelled(String myJSON)
            {
                Toast.makeText(getBaseContext(), ""+ myJSON, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onCancelled()
            {
                boolean network=checkInternetConnection();
                if(network)
                {
                    Toast.makeText(getBaseContext(), "No internet Connection !", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onPreExecute()
            {
                // Runs on the main thread before doInBackground; each branch of onPostExecute
                // stops and hides this spinner again.
                progressView.setVisibility(View.VISIBLE);
                progressView.startAnimation();
            }

            @Override
            protected void onPostExecute(String myJSON)
            {
                // Cleared before parsing so that a second search does not append to the passengers
                // of the previous response.
                passenger.clear();
                // A null result means doInBackground failed. The spinner is stopped here, as in
                // each branch further down.
                if(myJSON==null)
                {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    error_layout.setVisibility(View.VISIBLE);
                    errorTextView.setText("Slow Internet Connection or Server Busy");
                }
                else
                {
                    try
                    {
                        // The body is parsed twice: here only response_code is read to pick a
                        // branch, and showList parses the same text again for the rest. getString
                        // throws if the key is missing, which lands in the catch below.
                        JSONObject jsonObject = new JSONObject(myJSON);
                        response_code = jsonObject.getString("response_code");
                        // Example: response_code "410" stops the spinner and shows the
                        // not-generated message, and "200" goes to showList. Any other code, such
                        // as "500", only stops the spinner and shows no message.
                        if (!response_code.equals("200"))
                        {
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            if (response_code.equals("204"))
                            {
                                error_layout.setVisibility(View.VISIBLE);
                                errorTextView.setText("timeouts because of slow response from the source server ! Try Again...");
                            }
                            if (response_code.equals("410"))
                            {
                                error_layout.setVisibility(View.VISIBLE);
                                errorTextView.setText(" PNR not yet generated...");
                            }
                            if (response_code.equals("404"))
                            {
                                error_layout.setVisibility(View.VISIBLE);
                                errorTextView.setText("Source not responding...");
                            }
                        }
                        else
                        {
                            showList(myJSON);
                            Intent i=new Intent(getBaseContext(),PNRStatusShow.class);
                            Bundle bundle=new Bundle();
                            // These keys are the ones PNRStatusShow reads back, so renaming one on
                            // either side leaves that value null on the next screen.
                            bundle.putString("train_name",train_name);
                            bundle.putString("train_num",train_num);
                            bundle.putString("pnr",pnr);
                            bundle.putString("failure_rate",failure_rate);
                            bundle.putString("doj",doj);
                            bundle.putString("chart_prepared",chart_prepared);
                            bundle.putString("class_",class_);
                            bundle.putString("total_passengers",total_passengers);
                            bundle.putString("date",date);
                            bundle.putString("from_station",from_station);
                            bundle.putString("boarding_point",boarding_point);
                            bundle.putString("to_station",to_station);
                            bundle.putString("reservation_upto",reservation_upto);
                            // The whole ArrayList goes as a single Serializable extra under
                            // "list", and PNRStatusShow casts it back to ArrayList<PNRPassenger>.
                            bundle.putSerializable("list",passenger);
                            i.putExtras(bundle);
                            startActivity(i);
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                        }
                    }
                    catch (JSONException e)
                    {
                        // A malformed body or a missing key, whether found here or in showList,
                        // ends here with the same message as a null result.
                        e.printStackTrace();
                        progressView.stopAnimation();
                        progressView.setVisibility(View.GONE);
                        error_layout.setVisibility(View.VISIBLE);
                        errorTextView.setText("Slow Internet Connection or Server Busy");
                    }
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }
    /**
     * Reads every display field from the response into the activity fields. train_start_date,
     * from_station, boarding_point, to_station and reservation_upto are nested objects; each is
     * fetched with getString and parsed again from that string form.
     */
    protected void showList(String myJSON) throws JSONException
    {
        try
        {
            JSONObject jsonObject = new JSONObject(myJSON);
            response_code=jsonObject.getString("response_code");
            error=jsonObject.getString("error");
            train_name=jsonObject.getString("train_name");
            train_num=jsonObject.getString("train_num");
            pnr=jsonObject.getString("pnr");
            failure_rate=jsonObject.getString("failure_rate");
            doj=jsonObject.getString("doj");
            chart_prepared=jsonObject.getString("chart_prepared");
            class_=jsonObject.getString("class");
            total_passengers=jsonObject.getString("total_passengers");
            String train_start_date=jsonObject.getString("train_start_date");
            JSONObject obj=new JSONObject(train_start_date);
            String month=obj.getString("month");
            String year=obj.getString("year");
            String day=obj.getString("day");
            // Joined as day-month-year with hyphens, in that order, whatever the key order inside
            // the object.
            date=day+"-"+month+"-"+year;
            String from_station1=jsonObject.getString("from_station");
            JSONObject obj2=new JSONObject(from_station1);
            String code1=obj2.getString("code");
            String name1=obj2.getString("name");
            // Stations become name-code; for example, name "Alpha" and code "ALP" give
            // "Alpha-ALP". The boarding point, destination and reservation-upto below take the
            // same form.
            from_station=name1+"-"+code1;
            String boarding_point1=jsonObject.getString("boarding_point");
            JSONObject obj3=new JSONObject(boarding_point1);
            String code2=obj3.getString("code");
            String name2=obj3.getString("name");
            boarding_point=name2+"-"+code2;
            String to_station1=jsonObject.getString("to_station");
            JSONObject obj4=new JSONObject(to_station1);
            String code3=obj4.getString("code");
            String name3=obj4.getString("name");
            to_station=name3+"-"+code3;
            String reservation_upto1=jsonObject.getString("reservation_upto");
            JSONObject obj5=new JSONObject(reservation_upto1);
            String code4=obj5.getString("code");
            String name4=obj5.getString("name");
            reservation_upto=name4+"-"+code4;
            // Each passenger element must carry no, booking_status, current_status and
            // coach_position. A missing key throws, and showList passes it on, so no screen opens.
            JSONArray array=jsonObject.getJSONArray("passengers");
            for (int i=0;i<array.length();i++)
            {
                JSONObject object=array.getJSONObject(i);
                // This local no shadows the field no that onClick sets; the field is not changed.
                String no=object.getString("no");
                String booking_status=object.getString("booking_status");
                String current_status=object.getString("current_status");
                String coach_position=object.getString("coach_position");
                passenger.add(new PNRPassenger(no,booking_status,current_status,coach_position));
            }

        }
        catch (JSONException e)
        {
            // Logged and rethrown unchanged, so the catch in onPostExecute shows the error
            // message.
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Returns true when the mobile or the Wi-Fi network info exists and is CONNECTED; other
     * network types are not checked. The state goes through a string first, where an empty string
     * means not connected.
     */
    private boolean checkInternetConnection()
    {// get Connectivity Manager object to check connection
        String NETWORK_STATUS_READY="";
        ConnectivityManager check=(ConnectivityManager)getBaseContext().getSystemService( Context.CONNECTIVITY_SERVICE );

        // Check for network connections
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))
        {
            NETWORK_STATUS_READY="YES";
        }
        else
        {
            NETWORK_STATUS_READY="";
        }
        if(!NETWORK_STATUS_READY.equals(""))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    @Override
    public void onClick(View v)
    {
        // Hides the keyboard and any earlier error before the input is checked.
        inputMethodManager.hideSoftInputFromWindow(pnrEditText.getWindowToken(), 0);
        error_layout.setVisibility(View.GONE);
        no=pnrEditText.getText().toString();
        // Only empty text is rejected here. Other input is stored as typed and sent, with spaces
        // removed from the URL below.
        if(no.equals(""))
        {
            pnrEditText.setError("Enter 10 digit PNR number");
        }
        else
        {
            connection=checkInternetConnection();
            if(connection)
            {
                String sql="INSERT INTO PNR VALUES(?)";
                // Replaces the cursor with a fresh query so the duplicate check sees rows added by
                // earlier clicks, not just those present at onCreate.
                cursor.close();
                cursor = database.rawQuery("SELECT * FROM PNR", null);
                int n = cursor.getCount();
                if (n > 0)
                {
                    // in stays 1 unless some stored row equals no. For example, with stored rows
                    // "A" and "B", no = "B" sets in to 0 and skips the insert, while no = "C" is
                    // inserted.
                    int in = 1;
                    cursor.moveToFirst();
                    do
                    {
                        String pn = cursor.getString(0).toString();
                        if (pn.equals(no))
                        {
                            in = 0;
                        }
                    }
                    while (cursor.moveToNext());
                    if (in == 1)
                    {
                        database.execSQL(sql, new Object[]{no});
                    }
                } else
                {
                    database.execSQL(sql, new Object[]{no});
                }
                String url = "https://api.railwayapi.com/pnr_status/pnr/"+ no +"/apikey/YOUR_API_KEY/";
                // Spaces are stripped from the finished URL, so "12345 67890" is requested as
                // "1234567890", while the stored row keeps the space.
                if(url.contains(" "))
                {
                    url=url.replaceAll(" ","");
                }
                String finalUrl=url;
                try
                {
                    getData(finalUrl);
                }
                catch(Exception e)
                {
                }
            }
            else
            {
                Toast.makeText(getBaseContext(), "NO INTERNET CONNECTION!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
    {
        connection=checkInternetConnection();
        error_layout.setVisibility(View.GONE);
        if(connection)
        {
            // Fetches again the number at the tapped position. The table is not touched, since
            // that number is already stored.
            String url = "https://api.railwayapi.com/pnr_status/pnr/"+ list.get(position) +"/apikey/YOUR_API_KEY/";
            if(url.contains(" "))
            {
                url=url.replaceAll(" ","");
            }
            String finalUrl=url;
           try
           {
                getData(finalUrl);
           }
           catch(Exception e)
           {
           }
        }
        else
        {
            Toast.makeText(getBaseContext(), "NO INTERNET CONNECTION!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows list with one recent_pnr row per stored number. Recycled rows reuse the ViewHolder
     * kept in their tag, so findViewById runs only when a new row is inflated.
     */
    public class Adapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.recent_pnr, parent, false);
                holder = new ViewHolder();
                holder.pnr = (TextView) convertView.findViewById(R.id.pnr);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            try
            {
                holder.pnr.setText(list.get(position));
            }
            catch (Exception e)
            {

            }
            return convertView;
        }
    }

    /**
     * Holds the row's TextView in the row view's tag for reuse.
     */
    class ViewHolder
    {
        TextView pnr;
    }
}

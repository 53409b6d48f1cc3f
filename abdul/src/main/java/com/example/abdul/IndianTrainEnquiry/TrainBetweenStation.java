/*
 * Lets the user pick a source and a destination station, with suggestions from a bundled list,
 * plus a travel date, then asks a remote HTTP JSON service for the trains running between them. A
 * search click saves the typed text to shared preferences, reduces each entry to its station code,
 * checks connectivity and starts a background task. showList parses that task's reply into
 * trainList, which is handed to TrainBetweenStationShow when it is not empty. Failed requests,
 * error replies and empty results show a message in the error layout instead. Only the day and
 * month chosen in the date picker reach the request; the year does not.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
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
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainBetweenStation extends AppCompatActivity implements View.OnClickListener {

    AutoCompleteTextView from,to;
    Button search;
    /**
     * Station suggestions from the string array resource; the adapter keeps this same list object
     * as its first fullList.
     */
    ArrayList<String> list = new ArrayList<>();
    ArrayList<String> searching = new ArrayList<>();
    String[] list1;
    boolean connection;
    /**
     * Scratch fields that showList overwrites for each train; response_code is set by
     * onPostExecute.
     */
    String dest_arrival_time,src_departure_time,travel_time,no,name,number,sname,scode,dname,dcode,response_code;
    ArrayList<TrainBetweenStationDetail> trainList = new ArrayList<>();
    CircularProgressView progressView;
    TextView dateText;
    /**
     * source and destination start as the typed text and become station codes before the request;
     * date holds day and month only.
     */
    String date,source,destination;
    Point p1,p2;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    TextView errorTextView;
    RelativeLayout error_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_between_station);

        // Preferences and the input method manager are fetched first because onClick uses both.
        sharedPreferences = getSharedPreferences("Database",Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button); /*for Back key in toolbar*/
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Keeps the keyboard hidden when the screen opens, even though the station fields can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        errorTextView = (TextView) findViewById(R.id.error);
        error_layout = (RelativeLayout) findViewById(R.id.error_layout);
        error_layout.setVisibility(View.GONE);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        dateText = (TextView) findViewById(R.id.dateText);
        from = (AutoCompleteTextView) findViewById(R.id.fromEditText);
        to = (AutoCompleteTextView) findViewById(R.id.toEditText);

        // Suggestions appear after one typed character.
        from.setThreshold(1);
        to.setThreshold(1);

        list1 = getResources().getStringArray(R.array.list);
        for (int i = 0; i<list1.length; i++ )
        {
            list.add(list1[i]);
        }
        // One adapter instance serves both fields, so the two share its current filtered list.
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(TrainBetweenStation.this, R.layout.actv_layout,R.id.actv_textView,list);

        from.setAdapter(adapter);
        to.setAdapter(adapter);

        // Restores the text saved by the last search, as typed and before any code extraction.
        if(sharedPreferences.contains("source"))
            from.setText(sharedPreferences.getString("source",""));
        if(sharedPreferences.contains("dest"))
            to.setText(sharedPreferences.getString("dest",""));

        search = (Button) findViewById(R.id.search);

        search.setOnClickListener(this);

        final AdView mAdView = (AdView) findViewById(R.id.adView);
       final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Each failed load requests again with the same AdRequest, so retries continue until one
        // succeeds.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                mAdView.loadAd(adRequest);
            }
        });
         // Stores the picked date in the fields that onCreateDialog and onClick read; monthOfYear
         // is zero-based, hence month+1 in the shown text.
         myDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c_year = year;
                month = monthOfYear;
                day = dayOfMonth;
                dateText.setText(day+"-"+(month+1)+"-"+ c_year);
            }
        };
        // Seeds c_year, month and day with today, so both the picker and a search made without
        // picking use the current date.
        getCurrentDate();
    }

    DatePickerDialog.OnDateSetListener myDateListener;
    int c_year,month,day;

    public void showDatePicker(View v)
    {
        // The id must match the one onCreateDialog checks; the activity builds this dialog on the
        // first request and reuses it afterwards.
        showDialog(999);
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999)
        {
            return new DatePickerDialog(this, myDateListener, c_year
                    , month, day);
        }
        return null;
    }

    private void getCurrentDate()
    {
        // Calendar.MONTH is zero-based, so January is 0 and the display adds one.
        Calendar c = Calendar.getInstance();
        c_year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        dateText.setText(day + "/" + (month+1) + "/" + c_year);
    }

    /**
     * Runs the GET through a local AsyncTask: onPreExecute shows the spinner, doInBackground
     * fetches the text off the UI thread, and onPostExecute, back on the UI thread, chooses
     * between an error message and the result screen.
     */
    protected void getData(final String finalUrl)
    {
        class GetDataJSON extends AsyncTask<String,Void,String> {


            @Override
            protected String doInBackground(String... params) {
                DefaultHttpClient httpclient = new DefaultHttpClient(
                        new BasicHttpParams());

                HttpGet httpGet = new HttpGet(finalUrl);
                httpGet.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                String result = null;
                try {
                    HttpResponse response = httpclient.execute(httpGet);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    // Reads line by line and adds a newline after each line, so the text given to
                    // the JSON parser keeps its line breaks.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                } catch (Exception e) {
                    // a failed request leaves result null
                } finally {
                    // The stream is closed whether or not reading failed; an error while closing
                    // is ignored.
                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } catch (Exception squish) {
                    }
                }
                // A null here tells onPostExecute that the request failed.
                return result;
            }



            @Override
            protected void onPreExecute() {
                progressView.setVisibility(View.VISIBLE);
                progressView.startAnimation();
            }

            @Override
            protected void onCancelled(String s) {
                // Shows the task's result string; a null result prints as "null".
                Toast.makeText(getBaseContext(),""+s,Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onPostExecute(String myJSON) {
                // Cleared before every outcome, so trains from an earlier search never reach the
                // next result screen.
                trainList.clear();
                if(myJSON == null) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    error_layout.setVisibility(View.VISIBLE);
                    errorTextView.setText("Slow Internet Connection or Server Busy");
                }
                else {
                    try {

                        JSONObject jsonObject = new JSONObject(myJSON);
                        response_code = jsonObject.getString("response_code");
                        // The code is compared as text; getString also turns a numeric 200 into
                        // "200", so either form passes.
                        if(!response_code.equals("200")) {
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            error_layout.setVisibility(View.VISIBLE);
                            errorTextView.setText("No train found between station! Check details and try again...");
                        }
                        else {
                            // showList parses the same text again to fill trainList; a parse error
                            // inside it leaves the list short or empty instead of reaching the
                            // catch below.
                            showList(myJSON);
                            // An empty list after a 200 reply, for example when the "total" key is
                            // missing, is reported as a server problem.
                            if(trainList.size() <= 0) {
                                error_layout.setVisibility(View.VISIBLE);
                                errorTextView.setText("Server Busy or Something went wrong");
                                progressView.stopAnimation();
                                progressView.setVisibility(View.GONE);
                            }
                            else {
                                Intent i = new Intent(getBaseContext(),TrainBetweenStationShow.class);
                                Bundle bundle = new Bundle();
                                // By now source and destination hold the extracted codes, not the
                                // typed text.
                                bundle.putString("source",source);
                                bundle.putString("destination",destination);
                                // The whole list travels as one Serializable extra under "list".
                                bundle.putSerializable("list",trainList);
                                i.putExtras(bundle);

                                startActivity(i);

                                progressView.stopAnimation();
                                progressView.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        // A reply without response_code ends here; the spinner is stopped and the
                        // failed-request message shown.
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
     * Turns the reply's "train" array into TrainBetweenStationDetail objects appended to
     * trainList. Each entry's nested "from" and "to" objects give station names and codes, and its
     * "classes" and "days" arrays are reduced to the codes marked "Y", joined by commas.
     */
    protected void showList(String myJSON){
        try {
            JSONObject jsonObject = new JSONObject(myJSON);
            JSONArray result = null;
            JSONArray result1 = null;
            JSONArray result2 = null;
            // The value is only read so that the key must exist; a reply without "total" throws
            // here and adds no trains.
            jsonObject.getString("total");

                // These are emptied for each train, so a train with no class or day marked "Y"
                // gets an empty value.
                String rdays = "",rcode="",runs,available,classes="";
                String ccode;
                boolean condition = true;
                result = jsonObject.getJSONArray("train");

                for (int i = 0; i < result.length(); i++) {
                    JSONObject jo = result.getJSONObject(i);

                    no = jo.getString("no");
                    name = jo.getString("name");
                    number = jo.getString("number");
                    src_departure_time = jo.getString("src_departure_time");
                    dest_arrival_time = jo.getString("dest_arrival_time");
                    travel_time = jo.getString("travel_time");

                    // "from" is read as text and parsed again into its own object to get the
                    // station name and code; "to" is handled the same way.
                    String token = jo.getString("from");
                    JSONObject jsonObject1 = new JSONObject(token);

                    sname = jsonObject1.getString("name");
                    scode = jsonObject1.getString("code");
                    token = jo.getString("to");
                    JSONObject jsonObject2 = new JSONObject(token);

                    dname = jsonObject2.getString("name");
                    dcode = jsonObject2.getString("code");

                    result1 = jo.getJSONArray("classes");
                    // condition stays true until the first available class is found; that class
                    // sets classes and later ones are appended after a comma. For example, 1A:N,
                    // 2A:Y, 3A:Y gives "2A,3A".
                    condition = true;
                    classes = "";
                    for(int j=0;j<result1.length();j++) {
                        JSONObject jsonObject3 = result1.getJSONObject(j);
                        ccode = jsonObject3.getString("class-code");
                        available = jsonObject3.getString("available");
                        if(condition) {
                            if(available.equals("Y")) {
                                classes = ccode;

                                condition = false;
                            }
                        } else {
                            if(available.equals("Y")) {
                                classes += "," + ccode;
                            }
                        }
                    }
                    result2 = jo.getJSONArray("days");
                    // Running days use the same first-match-then-append scheme; a train that runs
                    // on the first and third listed days gets those two day-codes joined by one
                    // comma.
                    condition = true;
                    rdays = "";
                    for(int j=0;j<result2.length();j++) {
                        JSONObject jsonObject3 = result2.getJSONObject(j);
                        rcode = jsonObject3.getString("day-code");
                        runs = jsonObject3.getString("runs");
                        if(condition) {
                            if(runs.equals("Y")) {
                                rdays = rcode;

                                condition = false;
                            }
                        } else {
                            if(runs.equals("Y")) {
                                rdays += "," + rcode;
                            }
                        }
                    }

                    // The values come from the activity's scratch fields, which the next iteration
                    // overwrites; the new object keeps its own references to the current strings.
                    trainList.add(new TrainBetweenStationDetail(no,name,number,src_departure_time,dest_arrival_time,travel_time,sname,scode,dname,dcode,rdays,classes));
                }
        } catch (JSONException e) {
            // A missing key or a wrong type stops the loop, and the trains already added stay in
            // trainList.
            e.printStackTrace();
        }
    }
     /**
      * Reports a connection when either the mobile network or Wi-Fi is CONNECTED; other network
      * types are not checked.
      */
     private boolean checkInternetConnection() {

        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // a device may lack one of the two radios
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    InputMethodManager inputMethodManager;

    @Override
    public void onClick(View v) {

        // Only the search button is handled; any other view passed here does nothing.
        switch (v.getId()) {

            case R.id.search:
                // Hides the previous error and the keyboard before each attempt.
                error_layout.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(to.getWindowToken(),0);
                source = from.getText().toString();
                destination = to.getText().toString();
                // Both fields are checked as typed, before any code extraction.
                if(!source.equals("") && !destination.equals("")) {

                    // The typed text is saved so the next launch restores it; commit writes to
                    // storage on the UI thread.
                    editor.putString("source",source);
                    editor.putString("dest",destination);
                    editor.commit();

                    // A suggestion like "NAME - CODE" keeps the part after the first dash; a
                    // trailing dash with nothing after it keeps an empty code.
                    if(source.contains("-")) {
                        String[] arr = source.split("-", -1);
                        source = arr[1];
                    }
                    // Spaces are then removed. For example, "CITY - ABC" splits into "CITY " and "
                    // ABC", and stripping the spaces leaves "ABC".
                    if(source.contains(" "))
                        source = source.replaceAll(" ","");
                    if(destination.contains("-")) {
                        String[] arr = destination.split("-", -1);
                        destination = arr[1];
                    }
                    if(destination.contains(" "))
                        destination = destination.replaceAll(" ","");

                    // Only day and month go into the request; for example, 5 March gives "5-3".
                    date = day+"-"+(month+1);

                    // When neither mobile nor Wi-Fi is connected, the request is skipped and a
                    // toast is shown.
                    connection = checkInternetConnection();

                    if(connection) {
                        // The codes and the date become path segments of the GET URL.
                        String url = "http://api.railwayapi.com/between/source/"+source+"/dest/"+destination+"/date/"+date+"/apikey/YOUR_API_KEY/";
                        if(url.contains(" "))
                            url = url.replaceAll(" ","");
                        final String finalUrl = url;

                        try {
                            getData(finalUrl);
                        } catch (Exception e) {

                        }
                    } else {
                        Toast.makeText(getBaseContext(),"NO INTERNET CONNECTION !",Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Each empty field gets its own error, so both can show at once.
                    if(source.equals("")) {
                        from.setError("Enter source station name");
                    }
                    if(destination.equals("")) {
                        to.setError("Enter destination station name");
                    }
                }

                break;
        }
    }

    public void onClear1(View v) {
        // Only clears the field; the saved preference changes only on the next search.
        from.setText("");
    }

    public void onClear2(View v) {
        to.setText("");
    }
    /**
     * Adapter whose filter keeps every suggestion that contains the typed text anywhere, ignoring
     * case, rather than only the ones that start with it.
     */
    public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
        private ArrayList<String> fullList;
        private ArrayList<String> mOriginalValues;
        private AutoCompleteAdapter.ArrayFilter mFilter;

        public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> list) {
            super(context, resource, textViewResourceId, list);
            // fullList is what the dropdown shows and is replaced by each filter result;
            // mOriginalValues is a separate copy of all stations that every filter pass searches.
            fullList = list;
            mOriginalValues = new ArrayList<String>(list);
        }

        /**
         * Count and items are read from fullList instead of the base class's storage, so the
         * dropdown follows the latest filter result.
         */
        @Override
        public int getCount(){
            return fullList.size();
        }

        @Override
        public String getItem(int position){
            return fullList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            return super.getView(position, convertView, parent);
        }
        @Override
        public Filter getFilter() {
            // Created once and reused for every keystroke.
            if (mFilter == null) {
                mFilter = new AutoCompleteAdapter.ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {
            private final Object lock = new Object();

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                if (mOriginalValues == null) {
                    synchronized (lock) {
                        mOriginalValues = new ArrayList<String>(fullList);
                    }
                }

                // An empty prefix returns a copy of every station.
                if (prefix == null || prefix.length() == 0) {
                    synchronized (lock) {
                        ArrayList<String> list = new ArrayList<String>(mOriginalValues);
                        results.values = list;
                        results.count = list.size();
                    }
                } else {
                    // Lowercasing both sides makes the match case-insensitive; for example, typing
                    // "bc" keeps both "ABCD" and "xbcx".
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<String> values = mOriginalValues;
                    int count = values.size();

                    ArrayList<String> newValues = new ArrayList<String>(count);

                    for (int i = 0; i < count; i++) {
                        String item = values.get(i);
                        if(item.toLowerCase().contains(prefixString)) {
                            newValues.add(item);
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                //noinspection unchecked
                if (results.values != null)
                    fullList = (ArrayList<String>) results.values;
                else
                    fullList = new ArrayList<String>();

                // With matches the dropdown is refreshed; with none it is invalidated.
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }
        }
    }
}

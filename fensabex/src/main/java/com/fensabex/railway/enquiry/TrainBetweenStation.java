/*
 * Lets the user pick a source and a destination station from an autocomplete list and a travel
 * date, then fetches the trains running between them and opens TrainBetweenStationShow with the
 * results. onCreate wires the views, restores the last searched stations from shared preferences
 * and sets the date to today. The search click strips each entry down to a code, builds the
 * request URL and calls getData. getData runs an AsyncTask that downloads the response off the UI
 * thread. Back on the UI thread it checks response_code, has showList fill the shared trainList
 * field, and then either reports an error through the single shared AlertDialog or starts the next
 * activity.
 */
package com.fensabex.railway.enquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import my_list.TrainBetweenStationDetail;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the search button and its own date callback; most fields hold
 * state shared between the search flow, the background task and showList.
 */
public class TrainBetweenStation extends AppCompatActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener{


    TextView dateText;
    Button search;
    /**
     * Date used for the next search; month is zero-based as in Calendar, so one is added wherever
     * it is shown or sent.
     */
    int c_year,month,day;
    Point p1,p2;
    /**
     * Per-train scratch values, overwritten on each pass of showList's loop before being copied
     * into a TrainBetweenStationDetail; date is instead the day-month text onClick builds for the
     * request URL.
     */
    String name,no,number,src_departure_time,dest_arrival_time,travel_time,date;
    String sname,scode,dname,dcode;
    /**
     * Station codes left after onClick strips the typed text; also passed on to the result
     * activity.
     */
    String source,destination;
    AutoCompleteTextView from,to;
    /**
     * Backing list for the shared autocomplete adapter, filled from the R.array.list resource in
     * onCreate.
     */
    ArrayList<String> list=new ArrayList<>();
    ArrayList<String> searching=new ArrayList<>();
    String[] list1;
    DatePickerDialog dpd;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Filled by showList and sent whole to the result screen; cleared at the start of every
     * onPostExecute so results from earlier searches never pile up.
     */
    ArrayList<TrainBetweenStationDetail> trainList=new ArrayList<>();
    String response_code;
    boolean connection;
    /**
     * One dialog reused for help, input errors and network errors; each use sets its message
     * before showing it.
     */
    AlertDialog dialog;
    InputMethodManager inputMethodManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_between_station);
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        try{
            // Created first because the help menu and every error path call show on this dialog.
            createErrorDialog();
            // The last searched stations persist here between launches of the screen.
            sharedPreferences=getBaseContext().getSharedPreferences("Database",Context.MODE_PRIVATE);
            editor=sharedPreferences.edit();

            inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            Toolbar toolbarSearch=(Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbarSearch);
            toolbarSearch.setNavigationIcon(R.drawable.back_button);
            toolbarSearch.setNavigationOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Keeps the soft keyboard closed when the screen opens, even though the station fields
            // are editable.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            dateText=(TextView)findViewById(R.id.dateText);
            from=(AutoCompleteTextView)findViewById(R.id.fromEditText);
            to=(AutoCompleteTextView)findViewById(R.id.toEditText);
            // Suggestions appear after a single typed character.
            from.setThreshold(1);
            to.setThreshold(1);
            list1=getResources().getStringArray(R.array.list);

            for(int i=0;i<list1.length;i++){
                list.add(list1[i]);
            }

            // Both fields share one adapter instance, so filtering in one field also replaces the
            // list the other field reads from.
            AutoCompleteAdapter adapter=new AutoCompleteAdapter(this,R.layout.actv_layout,R.id.actv_textView,list);
            from.setAdapter(adapter);
            to.setAdapter(adapter);

            // Restores the raw text saved by the last search, as typed, before its code was
            // stripped out.
            if(sharedPreferences.contains("source")){
                from.setText(sharedPreferences.getString("source",""));
            }
            if(sharedPreferences.contains("dest")){
                to.setText(sharedPreferences.getString("dest",""));
            }

            search=(Button)findViewById(R.id.search);
            search.setOnClickListener(this);

            final AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The ad view is set visible once an ad loads; a failed load leaves its visibility as
            // the layout set it.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });



            // Needs dateText, so it must run after the views are found.
            getCurrentDate();
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.help_box:
                String msg="For getting train between two station\n\n" +
                        "1 - Enter Source station code\n" +" 2 -Enter destination station code\n" +
                        "3 - Set Date(optional)\n" +
                        "4 - Tnd then click on GET TRAINS Button";
                dialog.setTitle("Help Box");
                dialog.setMessage(msg);
                dialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the picker built in getCurrentDate; the chosen date comes back through onDateSet.
     */
    public void showDatePicker(View v){
        dpd.show(getFragmentManager(),"Datepickerdialog");
    }

    private void getCurrentDate(){
        final Calendar now=Calendar.getInstance();
        // Builds the picker preset to today, with this activity as the callback that receives the
        // chosen date.
        dpd=DatePickerDialog.newInstance(this,now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));

        c_year=now.get(Calendar.YEAR);
        month=now.get(Calendar.MONTH);
        day=now.get(Calendar.DAY_OF_MONTH);

        // Example: day 5 with month index 2 is shown as 5/3/ followed by the year.
        dateText.setText(day+"/"+(month+1)+"/"+c_year);
    }

    /**
     * Starts a background download of finalUrl. The result is handled on the UI thread, where it
     * either shows an error in the shared dialog or opens the result screen. It must be called
     * from the UI thread because the task is created and executed here.
     */
    protected void getData(final String finalUrl) {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            private ProgressDialog progressDialog=new ProgressDialog(TrainBetweenStation.this);

            @Override
            protected String doInBackground(String... params) {
                // Runs on a background thread. Any failure in the request or the read leaves
                // result null, which onPostExecute reports as a slow connection or a busy server.
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpGet httpGet = new HttpGet(finalUrl);
                httpGet.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                String result = null;
                try {
                    HttpResponse response = httpclient.execute(httpGet);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Lines are rejoined with newlines, which the JSON parser ignores.
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                } catch (Exception e) {
                }
                finally {
                    // Closes the stream whether or not reading succeeded; a failure while closing
                    // is ignored.
                    try{if(inputStream != null)inputStream.close();}catch(Exception squish){}
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                progressDialog.setMessage("Please wait...");
                // Stays up until one of the result branches dismisses it.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            @Override
            protected void onCancelled(String s) {
                Toast.makeText(getBaseContext(),""+s,Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onPostExecute(String myJSON) {

                // Cleared before any branch so a failed search cannot leave the previous search's
                // trains behind.
                trainList.clear();

                if(myJSON==null){
                    progressDialog.dismiss();
                    String msg="Slow Internet Connection or Server Busy";
                    dialog.setMessage(msg);
                    dialog.show();
                    return;
                }
                try{
                    JSONObject jsonObject=new JSONObject(myJSON.toString());
                    // The code is read as a string and compared with "200". Any other value shows
                    // the not-found message even if trains are present. A missing key throws and
                    // ends in the error toast.
                    response_code=jsonObject.getString("response_code");

                    if(!response_code.equals("200")){
                        progressDialog.dismiss();
                        String msg="No train found between station! Check details and try again";
                        dialog.setMessage(msg);
                        dialog.show();
                    }
                    else{
                        // Adds every parsed train to trainList; a parse failure leaves only the
                        // trains read before it.
                        showList(myJSON);
                        // An empty list means showList found no trains or failed before adding
                        // any.
                        if(trainList.size()<=0){
                            progressDialog.dismiss();
                            String msg="Server Busy or Something went wrong";
                            dialog.setMessage(msg);
                            dialog.show();
                        }
                        else{
                            // The stripped station codes travel with the list; the progress dialog
                            // is dismissed only after the next activity is started.
                            Intent i=new Intent(getBaseContext(),TrainBetweenStationShow.class);
                            Bundle bundle=new Bundle();

                            bundle.putString("source",source);
                            bundle.putString("destination",destination);
                            bundle.putSerializable("list", trainList);
                            i.putExtras(bundle);
                            startActivity(i);
                            progressDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(getBaseContext(),"Error "+e,Toast.LENGTH_SHORT).show();
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }

    /**
     * Parses the response into TrainBetweenStationDetail entries appended to trainList. Each train
     * contributes its times, its source and destination name and code, and two comma-joined
     * strings of available classes and running days. It does not clear the list itself;
     * onPostExecute does that first.
     */
    protected void showList(String myJSON) {
        try {
            JSONObject jsonObject = new JSONObject(myJSON);
            // The value is unused, but a missing total key throws here and leaves trainList empty.
            jsonObject.getString("total");
            JSONArray array=jsonObject.getJSONArray("train");

            for(int j=0;j<array.length();j++) {
                String running_days="",classes="";
                JSONObject obj = array.getJSONObject(j);
                no=obj.getString("no");
                name=obj.getString("name");
                number=obj.getString("number");

                src_departure_time=obj.getString("src_departure_time");
                dest_arrival_time=obj.getString("dest_arrival_time");
                travel_time=obj.getString("travel_time");

                String from_=obj.getString("from");
                // from and to are read as strings and parsed again into their own objects.
                JSONObject obj1=new JSONObject(from_);
                sname=obj1.getString("name");
                scode=obj1.getString("code");

                String to_=obj.getString("to");
                JSONObject obj2=new JSONObject(to_);
                dname=obj2.getString("name");
                dcode=obj2.getString("code");

                JSONArray array1=obj.getJSONArray("classes");
                // condition stays true until the first available class, which is stored alone;
                // later available classes are appended after a comma. For example SL:Y, 1A:N, 3A:Y
                // gives SL,3A, and no available class leaves an empty string.
                boolean condition=true;

                for(int k=0;k<array1.length();k++) {
                    JSONObject obj3 = array1.getJSONObject(k);
                    String class_code=obj3.getString("class-code");
                    String available = obj3.getString("available");

                    if(condition){
                        if(available.equals("Y")){
                            condition=false;
                            classes=class_code;
                        }
                    }
                    else{
                        if(available.equals("Y")){
                            classes+=","+class_code;
                        }
                    }
                }

                JSONArray array2=obj.getJSONArray("days");
                // The same flag is reset and reused to join the running days, for example MON:Y,
                // TUE:N, WED:Y gives MON,WED.
                condition=true;

                for(int l=0;l<array2.length();l++) {
                    JSONObject obj4 = array2.getJSONObject(l);
                    String day_code=obj4.getString("day-code");
                    String runs = obj4.getString("runs");

                    if(condition){
                        if(runs.equals("Y")){
                            condition=false;
                            running_days=day_code;
                        }
                    }
                    else{
                        if(runs.equals("Y")){
                            running_days+=","+day_code;
                        }
                    }

                }

                // Each entry receives the current field values; strings are immutable, so later
                // iterations do not change entries already added.
                trainList.add(new TrainBetweenStationDetail(no,name,number,src_departure_time,dest_arrival_time,travel_time,sname,scode,dname,dcode,running_days,classes));
            }

        } catch (JSONException e) {
            // A parse error stops the loop; trains added before it stay in trainList.
            e.printStackTrace();
        }

    }

    /**
     * Reports a connection when the mobile or the Wi-Fi network info is in the CONNECTED
     * state; otherwise, including when the device lacks that type (null), it returns false.
     */
    private boolean checkInternetConnection(){
        boolean connection;
        ConnectivityManager check=(ConnectivityManager)getBaseContext().getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState()== NetworkInfo.State.CONNECTED)){
            connection=true;
        }
        else{
            connection=false;
        }
        return connection;
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.search:
                // Hides the keyboard before any dialog or progress indicator appears.
                inputMethodManager.hideSoftInputFromWindow(to.getWindowToken(),0);

                source=from.getText().toString();
                destination=to.getText().toString();
                // Both fields must be non-empty. The raw text is saved before stripping so the
                // next launch shows it exactly as typed.
                if((!source.equals("")) && (!destination.equals(""))) {
                    editor.putString("source",source);
                    editor.putString("dest",destination);
                    editor.commit();

                    // Keeps the piece after the first hyphen and removes spaces. For example CITY
                    // - XYZ gives " XYZ", then XYZ. Text with several hyphens keeps only the
                    // second piece, and text ending in a hyphen leaves an empty code.
                    if(source.contains("-")){
                        String[] arr=source.split("-",-1);
                        source=arr[1];
                    }
                    if(source.contains(" ")){
                        source=source.replaceAll(" ","");
                    }
                    if(destination.contains("-")){
                        String[] arr=destination.split("-",-1);
                        destination=arr[1];
                    }
                    if(destination.contains(" ")){
                        destination=destination.replaceAll(" ","");
                    }
                    // Sent as day-month without the year. For example day 5 with month index 2
                    // gives 5-3.
                    date=""+day+"-"+(month+1);

                    connection=checkInternetConnection();

                    // Without a connection no request is made; only a toast is shown.
                    if(connection) {
                        String url = "http://api.railwayapi.com/between/source/" + source + "/dest/" +
                                destination + "/date/" + date + "/apikey/YOUR_API_KEY" +
                                "/";
                        // Removes any spaces left anywhere in the assembled URL.
                        if (url.contains(" ")) {
                            url = url.replaceAll(" ", "");
                        }

                        String finalUrl=url;
                        try{
                            getData(finalUrl);
                        }
                        catch (Exception e){
                        }
                    }
                    else{
                        Toast.makeText(getBaseContext(),"NO INTERNET CONNECTION !",Toast.LENGTH_LONG).show();
                    }

                }
                else{
                    // Both checks run. With both fields empty, the second message replaces the
                    // first on the same dialog, so the destination prompt is what the user sees.
                    if(source.equals("")) {
                        String msg="Enter source station code";
                        dialog.setMessage(msg);
                        dialog.show();
                    }
                    if(destination.equals("")) {
                        String msg="Enter destination station name";
                        dialog.setMessage(msg);
                        dialog.show();
                    }
                }
                break;
        }
    }

    /**
     * Clears the source field; the clear for the destination field follows the same pattern.
     */
    public void onClear1(View v){
        from.setText("");
    }

    public void onClear2(View v){
        to.setText("");
    }

    /**
     * Stores the picked date for the next search and shows it with a one-based month, the same way
     * getCurrentDate does.
     */
    @Override
    public void onDateSet(DatePickerDialog view,int year,int monthOfYear,int dayOfMonth) {
        c_year=year;
        month=monthOfYear;
        day=dayOfMonth;

        dateText.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+year);
    }

    /**
     * Builds the shared dialog once; its ok button only closes it, so the same instance can be
     * shown again later.
     */
    private void createErrorDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
    }

    /**
     * Suggestion adapter whose own filter replaces the visible list with every station containing
     * the typed text.
     */
    public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
        private ArrayList<String> fullList;
        private ArrayList<String> mOriginalValues;
        private AutoCompleteAdapter.ArrayFilter mFilter;

        public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> list) {
            super(context, resource, textViewResourceId, list);
            // fullList starts as the same list object passed in and is replaced by each filter
            // result. mOriginalValues is a separate copy that keeps the full set to filter from.
            fullList = list;
            mOriginalValues = new ArrayList<>(fullList);
        }

        @Override
        public int getCount() {
            // Count and items come from fullList rather than the superclass storage, so they
            // always reflect the latest filter result.
            return fullList.size();
        }

        @Override
        public String getItem(int position) {
            return fullList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public Filter getFilter() {
            // Created lazily once and then reused for every later query.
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

                // Empty or null input returns a fresh copy of every station.
                if (prefix == null || prefix.length() == 0) {
                    synchronized (lock) {
                        ArrayList<String> list = new ArrayList<String>(mOriginalValues);
                        results.values = list;
                        results.count = list.size();
                    }
                } else {
                    // Matches anywhere in the item and ignores case, despite the parameter name.
                    // For example typing del matches any entry that contains DEL.
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<String> values = mOriginalValues;
                    int count = values.size();

                    ArrayList<String> newValues = new ArrayList<>(count);

                    for (int i = 0; i < count; i++) {
                        String item = values.get(i);
                        if (item.toLowerCase().contains(prefixString)) {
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

                if (results.values != null) {
                    fullList = (ArrayList<String>) results.values;
                } else {
                    fullList = new ArrayList<>();
                }
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }

        }
    }


}

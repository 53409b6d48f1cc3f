/*
 * Lets the user pick a source station, a destination station, a quota, the passenger age and a
 * travel date for the train passed in from the previous screen, then fetches its fare from a web
 * API and opens FareEnquiryShow with the result. onCreate reads the train name, number and route
 * list from the intent extras and fills three spinners: sources in route order, destinations in
 * reverse order, and five fixed quotas. Pressing search builds a request URL from the spinner
 * positions and the age and date fields, and getData runs it on an AsyncTask. When the response
 * code is "200", showList parses the JSON into list and the code and name fields, and these are
 * packed into the next activity's extras. Any other outcome shows a message in error_layout.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class FareEnquiry extends AppCompatActivity implements View.OnClickListener{
    TextView trainName,source1;
    String name,number;
    /**
     * Route stations from the "list" extra, in route order. The source spinner and the source code
     * in the URL both index into it.
     */
    ArrayList<RouteDetails>list1 = new ArrayList<>();
    /**
     * Fares parsed by showList from the latest response and handed to FareEnquiryShow.
     */
    ArrayList<FareList> list = new ArrayList<>();
    /**
     * list1 reversed, so the destination spinner starts at the last station. The destination code
     * in the URL is read from it by spinner position.
     */
    ArrayList<Dest> list2 = new ArrayList<>();
    Spinner source,dest,quota_code1;
    TextView errorTextView;
    RelativeLayout error_layout;
    /**
     * Quota choices in spinner order. Each entry pairs the text shown with the code sent in the
     * request.
     */
    ArrayList<QuotaList> quota_list = new ArrayList<>();
    InputMethodManager inputMethodManager ;
    Button search;
    DatePickerDialog.OnDateSetListener myDateListener;
    TextView dateText;
    CircularProgressView progressView;
    /**
     * Filled by showList from the response and forwarded as extras. response_code is checked
     * against "200" before any of the others are used.
     */
    String fcode,tcode,qcode,fname,tname,qname,response_code,failure_rate;
    EditText age;
    /**
     * Age sent when the age box is left empty.
     */
    String c_age = "25";
    /**
     * Date sent in the request. month is zero-based, as Calendar and DatePicker give it, so one is
     * added wherever it is shown or sent.
     */
    int c_year,day,month;
    boolean connection;
    /**
     * Binds the views, seeds the quota list, reads the train and route extras, fills the spinners,
     * and sets today's date before the ad is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fair_enquiry);
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
        progressView = (CircularProgressView)findViewById(R.id.progress_view);
        errorTextView = (TextView)findViewById(R.id.error);
        error_layout = (RelativeLayout)findViewById(R.id.error_layout);
        // Errors stay hidden until a request fails, and onClick hides them again before each
        // search.
        error_layout.setVisibility(View.GONE);
        age = (EditText)findViewById(R.id.age);
        trainName = (TextView)findViewById(R.id.trainName);
        source1 = (TextView)findViewById(R.id.source1);
        search = (Button)findViewById(R.id.search);
        search.setOnClickListener(this);
        dateText = (TextView)findViewById(R.id.dateText);
        quota_code1 = (Spinner)findViewById(R.id.quota_code1);
        source = (Spinner)findViewById(R.id.source);
        dest = (Spinner)findViewById(R.id.dest);
        // The order here is the spinner order, and onClick reads the quota code by the selected
        // position.
        quota_list.add(new QuotaList("GENERAL","GN"));
        quota_list.add(new QuotaList("TATKAL","CK"));
        quota_list.add(new QuotaList("LADIES","LD"));
        quota_list.add(new QuotaList("LOWER BERTH","SS"));
        quota_list.add(new QuotaList("HANDICAPPED","HP"));
        // The "name" and "list" extras must be present, or the lines below throw on null.
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("name");
        number = bundle.getString("number");
        trainName.setText("("+number+") "+name.toUpperCase());
        list1 = (ArrayList<RouteDetails>) bundle.getSerializable("list");
        // Walks list1 from its last item to build list2; for example, route A, B, C gives
        // destinations C, B, A.
        for(int i =list1.size()-1 ; i>=0; i-- ){
            list2.add(new Dest(list1.get(i).fullname, list1.get(i).code));
        }
        // Shows the first route station and, through list2, the last one, so the header spans the
        // whole run of the train.
        source1.setText(list1.get(0).fullname+" - "+list2.get(0).st.toUpperCase());
        quota_code1.setAdapter(new AdapterQuota());
        source.setAdapter(new Adapter());
        dest.setAdapter(new Adapter1());
        // Stores the picked date in the same fields the URL uses and shows it as day-month-year,
        // with one added to the zero-based month.
        myDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c_year = year;
                month = monthOfYear;
                day = dayOfMonth;
                dateText.setText(day+"-"+(month+1)+"-"+c_year);
            }
        };
        // Starts the date fields at today, so a search made without opening the picker still has a
        // date to send.
        getCurrentDate();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // A loaded ad is made visible. A failed load requests the same ad again straight away.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.loadAd(adRequest);
            }

        });
    }
    /**
     * Sets c_year, month and day from the device clock and shows them. month stays zero-based, so
     * January is stored as 0 and shown as 1.
     */
    private void getCurrentDate() {

        final Calendar c = Calendar.getInstance();

        // current year
        c_year = c.get(Calendar.YEAR);

        // current month
        month = c.get(Calendar.MONTH);

        // current day
        day = c.get(Calendar.DAY_OF_MONTH);
        dateText.setText(day+"-"+(month+1)+"-"+c_year);

    }
    /**
     * Fetches the given URL on a background thread and handles the reply on the UI thread. A new
     * task is created per call, so each search runs its own request.
     */
    protected void getData(String url){
        final String finalUrl = url;
        class GetDataJSON extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpGet httpGet = new HttpGet(finalUrl);

                // Set some headers to inform server about the type of the content
                httpGet.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                String result = null;
                // Reads the whole body into one string. Any failure, including a network error,
                // leaves result null, which onPostExecute reports as no response.
                try {
                    HttpResponse response = httpclient.execute(httpGet);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line breaks, so one is added back. The extra newlines do
                        // not affect the JSON parsing.
                        sb.append(line + "\n");
                    }
                    result = sb.toString();

                } catch (Exception e) {

                } finally {
                    // The stream is closed whether the read succeeded or not, and a failure to
                    // close it is ignored.
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (Exception squish) {
                    }
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the request starts, so the progress view shows
                // while the request is in flight.
                progressView.setVisibility(View.VISIBLE);
                progressView.startAnimation();
            }

            @Override
            protected void onPostExecute(String result) {
                String myJSON = result;
                // Null means the request or the read failed.
                if(myJSON == null){
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    error_layout.setVisibility(View.VISIBLE);
                    errorTextView.setText("Source not responding...");
                }
                else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(myJSON);
                        // getString throws JSONException when the key is missing, which lands in
                        // the catch below with the same message as a null body.
                        response_code = jsonObject.getString("response_code");
                        // This is a code inside the body, not the HTTP status. Anything other than
                        // "200" is reported as a timeout.
                        if(!response_code.equals("200")){
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            error_layout.setVisibility(View.VISIBLE);
                            errorTextView.setText("Server response time out ! Please Retry...");
                        }
                        else{
                            // showList must run first. It refills list and sets name, number,
                            // fname, fcode and the other fields the bundle below copies, replacing
                            // name and number with the values from the response.
                            showList(myJSON);
                            // Packs everything FareEnquiryShow reads from its extras, plus
                            // failure_rate.
                            Intent i = new Intent(getBaseContext(), FareEnquiryShow.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("failure_rate",failure_rate);
                            bundle.putString("name", name);
                            bundle.putString("number", number);
                            bundle.putString("fname", fname);
                            bundle.putString("fcode", fcode);
                            bundle.putString("tname", tname);
                            bundle.putString("tcode", tcode);
                            bundle.putString("qcode", qcode);
                            bundle.putString("qname", qname);
                            bundle.putSerializable("list", list);
                            i.putExtras(bundle);
                            startActivity(i);
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressView.stopAnimation();
                        progressView.setVisibility(View.GONE);
                        error_layout.setVisibility(View.VISIBLE);
                        errorTextView.setText("Source not responding...");
                    }
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }
    /**
     * Parses a fare response into list and the from, to, quota and train fields; clears list first
     * so a repeated search does not keep old fares. A missing key is passed on to the caller.
     */
    protected void showList(String myJSON) throws JSONException {
        list.clear();

        try {
            JSONObject jsonObject = new JSONObject(myJSON);
            response_code = jsonObject.getString("response_code");
            failure_rate = jsonObject.getString("failure_rate");

            // train, from, quota and to are each read as a string and then parsed again as an
            // object of their own.
            String train = jsonObject.getString("train");
            JSONObject obj1 = new JSONObject(train);
            name = obj1.getString("name");
            number = obj1.getString("number");

            String from = jsonObject.getString("from");
            JSONObject obj2 = new JSONObject(from);
            fcode = obj2.getString("code");
            fname = obj2.getString("name");

            String quota = jsonObject.getString("quota");
            JSONObject obj6 = new JSONObject(quota);
            qcode = obj6.getString("code");
            qname = obj6.getString("name");

            String to  = jsonObject.getString("to");
            JSONObject obj3 = new JSONObject(to);
            tname = obj3.getString("name");
            tcode = obj3.getString("code");

            // A missing key anywhere above stops parsing and is passed on to the caller.
            JSONArray array = jsonObject.getJSONArray("fare");


            // Each fare entry needs code, name and fare; for example, code "SL", name "Sleeper"
            // and fare "300" become FareList("SL", "Sleeper", "300").
            for(int i =0; i < array.length() ; i++){
                JSONObject obj4 = array.getJSONObject(i);
                String code = obj4.getString("code");
                String full_name = obj4.getString("name");
                String fare = obj4.getString("fare");
                list.add(new FareList(code, full_name, fare));
            }
        } catch (JSONException e) {
            // Logs the trace here, and the caller's catch then shows the error text.
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Opens the date picker through managed dialog id 999, which onCreateDialog maps to a
     * DatePickerDialog.
     */
    public void showDatePicker(View v){
        showDialog(999);
    }
    /**
     * Activity's managed dialogs are created once per id and then reused, so the picker starts at
     * the date held when it was first opened. Any other id gets no dialog.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, c_year,month,day);
        }
        return null;
    }
    /**
     * Checks the mobile and Wi-Fi networks; true if either one reports CONNECTED.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager check = (ConnectivityManager) (this.getBaseContext()).getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null when the device has no network of that type, so each result
        // is checked before getState is called.
        if ((mobile != null && mobile.getState() == android.net.NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == android.net.NetworkInfo.State.CONNECTED)) {
            return true;
        }
        return false;
    }

    /**
     * Handles the search button. It clears the error, hides the keyboard and settles the age, then
     * sends a request only when a network reports connected.
     */
    @Override
    public void onClick(View v) {
        error_layout.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(age.getWindowToken()
                , 0);
        // An empty age box falls back to 25, and any other text is sent exactly as typed.
        if(age.getText().toString().equals(""))  c_age = "25".toString();
        else c_age = age.getText().toString();

        if(dateText.equals("")) { }
        else{
        connection = checkInternetConnection();
        if(connection == true){
            // The path segments are, in order: the train number, the source code from list1 at the
            // source position, the destination code from list2 at the dest position, the age, the
            // quota code, and the date as day-(month+1)-year. For example, day 5 and month 0 give
            // 5-1 followed by the year.
            String url = "http://api.railwayapi.com/fare/train/"+number+"/source/"+ list1.get(source.getSelectedItemPosition()).code+"/dest/"+list2.get(dest.getSelectedItemPosition()).sc+"/age/"+c_age+"/quota/"+quota_list.get(quota_code1.getSelectedItemPosition()).c+"/doj/"+day+"-"+(month+1)+"-"+c_year+"/apikey/YOUR_API_KEY/";
            // Removes every space from the URL, such as one inside a station code, since the
            // string is used as given.
            if(url.contains(" ")) {
                url = url.replaceAll(" ","");
            }
            final String finalUrl = url ;
            try{
                getData(finalUrl);
            }catch (Exception e){}
        }
        else {
            // Offline, no request is made; only a toast is shown and the error layout stays
            // hidden.
            Toast.makeText(getBaseContext(),"NO INTERNET CONNECTION!",Toast.LENGTH_SHORT).show();
        }
        }
    }

    /**
     * One quota choice: fd is the text shown in the spinner, and c is the code put into the
     * request.
     */
    class QuotaList{
        String fd,c;
        QuotaList(String fd, String c){
            this.fd = fd;
            this.c = c;
        }
    }
    /**
     * Quota spinner adapter over quota_list, with rows shown as fd-c in the shared seat_list
     * layout. getItem returns the position, and selections are read by index.
     */
    public class AdapterQuota extends BaseAdapter {

        @Override
        public int getCount() {
            return quota_list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            final LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            // Inflates a row only when no recycled view is passed in, and keeps its TextView in a
            // ViewHolder tag so reuse skips findViewById.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView)convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }

            try{
                holder.stationName.setText(quota_list.get(position).fd+"-"+quota_list.get(position).c);

            }catch (Exception e){

            }

            return convertView;
        }
    }
    /**
     * Cached row view shared by all three spinner adapters, which all inflate seat_list.
     */
    class ViewHolder{
        TextView stationName;
    }
    /**
     * One destination entry: st holds the station name and sc its code, copied from a RouteDetails
     * fullname and code in onCreate.
     */
    class Dest{
        String sc,st;
        Dest(String st, String sc){
            this.sc = sc;
            this.st = st;
        }
    }
    /**
     * Destination spinner adapter over list2, the reversed route, with rows shown as st-sc.
     */
    public class Adapter1 extends BaseAdapter {

        @Override
        public int getCount() {
            return list2.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            final LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            if(convertView == null){
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView)convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }

            try{
                holder.stationName.setText(list2.get(position).st+"-"+list2.get(position).sc);

            }catch (Exception e){

            }

            return convertView;
        }
    }
    /**
     * Source spinner adapter over list1 in route order, with rows shown as fullname-code.
     */
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list1.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            final LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            if(convertView == null){
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView)convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }

            try{
                holder.stationName.setText(list1.get(position).fullname+"-"+list1.get(position).code);

            }catch (Exception e){

            }

            return convertView;
        }
    }


}

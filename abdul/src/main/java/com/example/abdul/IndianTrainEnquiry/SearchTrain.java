/*
 * Lets the user find a train by name or number, then fetches its route and opens the screen chosen
 * by the caller's "ActivityName" extra. Typing filters a suggestion dropdown built from a string
 * array. The search button sends a suggestion request (getData option 1), which showList option 1
 * turns into trainlist for Adapter to display. Picking a row records the train in a local SQLite
 * history table and, for most callers, sends a route request (option 2). showList option 2 fills
 * list1, name, number, running_days and class_avail, which the route handler then bundles for the
 * next activity.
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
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

public class SearchTrain extends AppCompatActivity implements View.OnClickListener {
    Button search;
    AutoCompleteTextView searchEditText;
    ListView listView;
    /**
     * Raw entries of the train string array; they are copied into list, which backs the suggestion
     * dropdown.
     */
    String[] train;

    /**
     * name_number holds the search text after onClick trims it. name and number are overwritten by
     * showList option 2 with the values from the route response, and those are what the next
     * screen receives.
     */
    String name_number,name,number;
    /**
     * Comma-joined running days and available class codes built by showList option 2; both are
     * reset to empty at the start of each parse.
     */
    String class_avail,running_days;
    ArrayList<String> list=new ArrayList<String>();
    /**
     * Rows shown by Adapter: first the history table, then whatever each suggestion response
     * returns. The item click handler indexes it by list position, so its contents must match what
     * the adapter is showing.
     */
    ArrayList<TrainList> trainlist=new ArrayList<TrainList>();
    TextView errorTextView,selectTrain;
    RelativeLayout error_layout;
    CircularProgressView progressView;
    LinearLayout layout;
    /**
     * Screen key taken from the intent; it decides both what an item click does and which activity
     * opens after the route response.
     */
    String ActivityName;
    SQLiteDatabase database;
    InputMethodManager inputMethodManager;
    boolean connection=false;
    String response_code;
    /**
     * Route stops parsed from the last route response; cleared before each parse and passed whole
     * to the next activity under "list".
     */
    ArrayList<RouteDetails> list1=new ArrayList<RouteDetails>();
    /**
     * Kept open across onCreate and item clicks, and closed only in onDestroy together with the
     * database.
     */
    Cursor cursor;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_train);

        inputMethodManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Toolbar toolbar;
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps the keyboard hidden when the screen opens; it appears only once the search box is
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        errorTextView=(TextView)findViewById(R.id.error);
        error_layout=(RelativeLayout)findViewById(R.id.error_layout);
        error_layout.setVisibility(View.GONE);
        layout=(LinearLayout)findViewById(R.id.table_layout);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        selectTrain=(TextView)findViewById(R.id.selectTrain);
        listView = (ListView) findViewById(R.id.listView);
        searchEditText=(AutoCompleteTextView) findViewById(R.id.searchEditText);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        layout.setVisibility(View.GONE);
        // Recent-search history lives in a private database. The table is created on first run, so
        // the query below does not fail on a fresh install.
        database = openOrCreateDatabase("database", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS TRAIN_NAME_NUMBER (NAME VARCHAR,NUMBER VARCHAR);");
        cursor = database.rawQuery("SELECT * FROM TRAIN_NAME_NUMBER", null);
        int count = cursor.getCount();

        // With at least one stored row, the screen opens in history mode; each row becomes a
        // TrainList of column 0 as name and column 1 as number.
        if(count>0){
            cursor.moveToFirst();
            do {
                trainlist.add(new TrainList(cursor.getString(0),cursor.getString(1)));
            }while(cursor.moveToNext());
            if(trainlist.size()>0){
                layout.setVisibility(View.VISIBLE);
                selectTrain.setText("Recently Searched Trains");
                listView.setAdapter(new Adapter());
            }
        }else{
            layout.setVisibility(View.GONE);
        }


        // The caller must supply an "ActivityName" extra; its value is compared against fixed keys
        // both here in click handling and in the route response handler.
        Bundle bundle=getIntent().getExtras();
        ActivityName =bundle.getString("ActivityName");


        train=getResources().getStringArray(R.array.train);

        for(int i=0;i<train.length;i++)
            {
                list.add(train[i]);
            }
        // Threshold 1 starts filtering after the first typed character. Matching is done by
        // AutoCompleteAdapter's own filter, which looks for the text anywhere in an entry.
        AutoCompleteAdapter aadapter=new AutoCompleteAdapter(SearchTrain.this,R.layout.actv_layout,R.id.actv_textView,list);
        searchEditText.setThreshold(1);
        searchEditText.setAdapter(aadapter);
        search=(Button)findViewById(R.id.searchTrain);
        search.setOnClickListener(this);

        // A row click stores the train in history and then either opens live status directly or
        // requests the train's route.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String url;
                String name=trainlist.get(position).name;
                String number=trainlist.get(position).number.toString();
                error_layout.setVisibility(View.GONE);

                // History is keyed on the train number only. If the table already holds a row with
                // the same number, nothing is inserted, whatever the name; for example, with ("A",
                // "12345") stored, clicking a row numbered 12345 leaves the table unchanged.
                String sql="INSERT INTO TRAIN_NAME_NUMBER VALUES(?,?)";


                // The table is read afresh here, so a train inserted earlier in this session is
                // found and not inserted again.
                cursor.close();
                cursor = database.rawQuery("SELECT * FROM TRAIN_NAME_NUMBER", null);
                int count=cursor.getCount();
                // An empty table skips the scan, because moveToFirst would have no row to read,
                // and the train is inserted directly.
                if(count>0){
                    int flag=1;
                    cursor.moveToFirst();
                    do {
                        String t_num=cursor.getString(1);
                        if(t_num.equals(number)){
                            flag=0;
                        }
                    }while(cursor.moveToNext());
                    if(flag==1) {
                        database.execSQL(sql, new Object[]{name, number});
                    }
                }else{
                    database.execSQL(sql, new Object[]{name, number});
                }

                // "liveTrainRunningStatus" opens its screen at once with the row's name and
                // number. The other four keys all request the same route and leave the choice of
                // screen to the route response handler. A key matching no case does nothing beyond
                // the history insert.
                switch (ActivityName) {

                    case "liveTrainRunningStatus":
                        Intent i = new Intent(getBaseContext(), LiveTrainStatus.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name", trainlist.get(position).name);
                        bundle.putString("number", trainlist.get(position).number);
                        i.putExtras(bundle);
                        startActivity(i);
                        break;

                    case "SearchTrain":
                        name = trainlist.get(position).name;
                        number = trainlist.get(position).number;
                        url = "http://api.railwayapi.com/route/train/" + trainlist.get(position).number+"/apikey/YOUR_API_KEY/";
                        // Spaces are removed from the whole URL, so a number stored as "12 345"
                        // becomes the path segment "12345".
                        if (url.contains(" ")) {
                            url = url.replaceAll(" ", "");
                        }
                        final String finalUrl1 = url;
                        try {
                            // Exceptions thrown while starting the request are swallowed here;
                            // failures inside the request itself are reported by the response
                            // handler.
                            getData(finalUrl1,2);
                        } catch (Exception e) {
                        }
                        break;

                    case  "TrainRoute":
                        name=trainlist.get(position).name;
                        number=trainlist.get(position).number;
                        url="http://api.railwayapi.com/route/train/"+trainlist.get(position).number+"/apikey/YOUR_API_KEY/";
                        if(url.contains(" ")){
                            url=url.replaceAll(" ","");
                        }
                        final String finalUrl2 = url;
                        try{
                            getData(finalUrl2,2);
                        }catch (Exception e){
                        }
                        break;

                    case "SeatAvailability":
                        name=trainlist.get(position).name;
                        number=trainlist.get(position).number;
                        url="http://api.railwayapi.com/route/train/"+trainlist.get(position).number+"/apikey/YOUR_API_KEY/";
                        if(url.contains(" ")){
                            url=url.replaceAll(" ","");
                        }
                        final String finalUrl3 = url;
                        try{
                            getData(finalUrl3,2);
                        }catch (Exception e){
                        }
                        break;

                    case "FareEnquiry":
                        name=trainlist.get(position).name;
                        number=trainlist.get(position).number;
                        url="http://api.railwayapi.com/route/train/"+trainlist.get(position).number+"/apikey/YOUR_API_KEY/";
                        if(url.contains(" ")){
                            url=url.replaceAll(" ","");
                        }
                        final String finalUrl4 = url;
                        try{
                            getData(finalUrl4,2);
                        }catch (Exception e){
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // The shared cursor and the database are closed only here, so they stay usable for every
        // click while the activity is alive.
        super.onDestroy();
        cursor.close();
        database.close();
    }

    @Override
    public void onClick(final View v) {
        error_layout.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        name_number=searchEditText.getText().toString();
        // Empty input only shows an inline error on the field; no request is made.
        if(name_number.equals(""))
        {
            searchEditText.setError("Enter train name or number");
        }
        else
        {
            // Only the part after the first hyphen is kept, so "A-B" becomes "B" and "A-" becomes
            // "". Any text after a second hyphen is dropped.
            if(name_number.contains("-")){
                String arr[]=name_number.split("-", -1);
                name_number=arr[1];
            }
            // Spaces are stripped after the hyphen split, so "A - B C" first becomes " B C" and
            // then "BC".
            if(name_number.contains(" ")){
                name_number=name_number.replaceAll(" ","");
            }
            // When offline, a toast is shown and nothing is sent. The check looks only at the
            // mobile and Wi-Fi network states.
            connection=checkInternetConnection();
            if(connection)
            {
                final String finalUrl = "http://api.railwayapi.com/suggest_train/trains/" + name_number+"/apikey/YOUR_API_KEY/";
                try{
                    getData(finalUrl,1);
                }
                catch (Exception e)
                {
                }
            }
            else
            {
                Toast.makeText(getBaseContext(),"NO INTERNET CONNECTION!",Toast.LENGTH_SHORT).show();
            }
        }
        //Banner AD
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        // The banner is loaded on every button press, whatever the input. It stays hidden until a
        // load succeeds, and each failed load immediately sends the same request again.
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){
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
     * Starts one background GET for finalUrl. Option 1 is a suggestion search whose result
     * replaces trainlist; option 2 is a route lookup whose result opens the next screen. Any other
     * option does nothing. Both tasks show the spinner before the request and hide it again once
     * the result is handled.
     */
    protected void getData(final String finalUrl,final int option){
        switch (option) {
            case 1: {
                class GetDataJSON extends AsyncTask<String, Void, String> {
                    @Override
                    protected String doInBackground(String... params) {
                        // The body is read line by line and rejoined with "\n". Any failure in the
                        // request or the read leaves result null, which onPostExecute reports as a
                        // slow connection or busy server.
                        DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                        HttpGet httpGet = new HttpGet(finalUrl);
                        httpGet.setHeader("Content-type", "application/json");
                        InputStream inputStream = null;
                        String result = null;
                        try {
                            HttpResponse response = httpclient.execute(httpGet);
                            HttpEntity entity = response.getEntity();
                            inputStream = entity.getContent();

                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                            StringBuilder sb = new StringBuilder();

                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            result = sb.toString();

                        } catch (Exception e) {
                        } finally {
                            try {
                                // The stream is closed whether or not the read succeeded; a
                                // failure while closing is ignored.
                                if (inputStream != null) inputStream.close();
                            } catch (Exception squish) {
                            }
                        }
                        return result;
                    }

                    @Override
                    protected void onPreExecute() {
                        progressView.setVisibility(View.VISIBLE);
                        progressView.startAnimation();
                    }


                    @Override
                    protected void onPostExecute(String result) {
                        String myJSON = result;
                        // Old rows are dropped and the list is redrawn before the result is
                        // checked. A failed search therefore also clears the history rows or
                        // earlier results from the screen.
                        trainlist.clear();
                        listView.setAdapter(new Adapter());

                        if (myJSON == null) {
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            error_layout.setVisibility(View.VISIBLE);
                            errorTextView.setText("Slow Internet Connection or Server Busy");
                        } else {
                            // showList appends the suggestions to trainlist. Parsing stops at the
                            // first missing key, keeping any rows already added.
                            showList(result,1);
                            // Size 0 covers both an empty "trains" array and a response that could
                            // not be parsed; both show "No Train found".
                            if (trainlist.size() <= 0) {
                                selectTrain.setText("No Train found");
                                layout.setVisibility(View.VISIBLE);
                                progressView.stopAnimation();
                                progressView.setVisibility(View.GONE);
                            } else {
                                selectTrain.setText("Select a train");
                                listView.setAdapter(new Adapter());
                                layout.setVisibility(View.VISIBLE);
                                progressView.stopAnimation();
                                progressView.setVisibility(View.GONE);
                           }
                        }
                    }
                }
                GetDataJSON g = new GetDataJSON();
                g.execute();
                break;
            }

            case 2: {
                class GetDataJSON extends AsyncTask<String, Void, String> {
                    @Override
                    protected String doInBackground(String... params) {
                        // Same fetch as option 1; a null result again means the request or the
                        // read failed.
                        DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                        HttpGet httpGet = new HttpGet(finalUrl);
                        httpGet.setHeader("Content-type", "application/json");
                        InputStream inputStream = null;
                        String result = null;
                        try {
                            HttpResponse response = httpclient.execute(httpGet);
                            HttpEntity entity = response.getEntity();
                            inputStream = entity.getContent();

                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                            StringBuilder sb = new StringBuilder();

                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            result = sb.toString();

                        } catch (Exception e) {
                        } finally {
                            try {
                                if (inputStream != null) inputStream.close();
                            } catch (Exception squish) {
                            }
                        }
                        return result;
                    }

                    @Override
                    protected void onPreExecute() {
                        progressView.setVisibility(View.VISIBLE);
                        progressView.startAnimation();
                    }


                    @Override
                    protected void onPostExecute(String result) {
                        String myJSON = result;
                        JSONObject jsonObject;
                        if (myJSON == null) {
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            error_layout.setVisibility(View.VISIBLE);
                            errorTextView.setText("Slow Internet Connection or Server Busy");
                        } else {
                            try {
                                jsonObject = new JSONObject(myJSON);
                                // A missing "response_code" throws JSONException, which stops the
                                // spinner and shows the failed-request message.
                                response_code=jsonObject.getString("response_code");
                                // Only "200" goes on to parsing. "204" also shows an
                                // empty-response message, while any other code just stops the
                                // spinner and leaves the screen as it is.
                                if(!response_code.equals("200")){
                                    progressView.stopAnimation();
                                    progressView.setVisibility(View.GONE);
                                    if(response_code.equals("204")) {
                                        error_layout.setVisibility(View.VISIBLE);
                                        errorTextView.setText("Empty response. Not able to fetch required data ! Retry...");
                                    }
                                }
                                else {
                                    // showList fills list1, name, number, running_days and
                                    // class_avail from the response; these fields, not the clicked
                                    // row, are what the bundle carries.
                                    showList(result, 2);
                                    int i = 0;
                                    // The caller key is mapped to a screen index. "SearchTrain"
                                    // and "TrainRoute" both open TrainRoute, "SeatAvailability"
                                    // and "FareEnquiry" open their own screens, and -1 opens
                                    // nothing.
                                    switch (ActivityName) {

                                        case "SearchTrain":
                                            i = 0;
                                            break;

                                        case "TrainRoute":
                                            i = 1;
                                            break;

                                        case "SeatAvailability":
                                            i = 2;
                                            break;

                                        case "FareEnquiry":
                                            i = 3;
                                            break;

                                        default:
                                            i = -1;
                                            break;
                                    }
                                    switch (i) {
                                        case 0:
                                            // Each target screen receives the same five extras:
                                            // name, number, classes, running_days, and the route
                                            // list under "list".
                                            Intent I = new Intent(getBaseContext(), TrainRoute.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("name", name);
                                            bundle.putString("number", number);
                                            bundle.putString("classes", class_avail);
                                            bundle.putString("running_days", running_days);
                                            bundle.putSerializable("list", list1);
                                            I.putExtras(bundle);
                                            startActivity(I);
                                            break;

                                        case 1:
                                            I = new Intent(getBaseContext(), TrainRoute.class);
                                            bundle = new Bundle();
                                            bundle.putString("name", name);
                                            bundle.putString("number", number);
                                            bundle.putString("classes", class_avail);
                                            bundle.putString("running_days", running_days);
                                            bundle.putSerializable("list", list1);
                                            I.putExtras(bundle);
                                            startActivity(I);
                                            break;

                                        case 2:
                                            I = new Intent(getBaseContext(), SeatAvailability.class);
                                            bundle = new Bundle();
                                            bundle.putString("name", name);
                                            bundle.putString("number", number);
                                            bundle.putString("classes", class_avail);
                                            bundle.putString("running_days", running_days);
                                            bundle.putSerializable("list", list1);
                                            I.putExtras(bundle);
                                            startActivity(I);
                                            break;

                                        case 3:
                                            I = new Intent(getBaseContext(), FareEnquiry.class);
                                            bundle = new Bundle();
                                            bundle.putString("name", name);
                                            bundle.putString("number", number);
                                            bundle.putString("classes", class_avail);
                                            bundle.putString("running_days", running_days);
                                            bundle.putSerializable("list", list1);
                                            I.putExtras(bundle);
                                            startActivity(I);
                                            break;
                                    }
                                    progressView.stopAnimation();
                                    progressView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON ends here with the slow-connection message, even
                                // though the request itself returned a body.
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
             break;
            }
        }
    }

    /**
     * Parses a response body into the activity's shared fields. Each option catches its own
     * JSONException and only prints it, so the caller cannot tell a partial parse from a full one.
     */
    protected void showList(String myJSON,int option){
        switch (option) {
            case 1:
                JSONObject jsonObject;
                JSONArray array;
                String name, number;
                try {
                    jsonObject = new JSONObject(myJSON);
                    // response_code and total are read and discarded. Reading them still needs
                    // both keys, so a response missing either one adds no trains.
                    jsonObject.getString("response_code");
                    jsonObject.getString("total");
                    array = jsonObject.getJSONArray("trains");
                    // Rows are appended rather than replaced, so the caller must clear trainlist
                    // first, as the suggestion handler does.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        name = obj.getString("name");
                        number = obj.getString("number");
                        trainlist.add(new TrainList(name, number));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                // list1 is cleared first, so a failed parse leaves it holding only the stops read
                // before the failure.
                list1.clear();
                JSONObject jsonObject1;
                try {
                    jsonObject1=new JSONObject(myJSON);
                    // Each "route" entry becomes one RouteDetails built from twelve string fields.
                    // A stop missing any of these fields ends the loop.
                    JSONArray array1=jsonObject1.getJSONArray("route");
                    for(int i=0;i<array1.length();i++){
                        JSONObject obj=array1.getJSONObject(i);
                        String no=obj.getString("no");
                        String distance=obj.getString("distance");
                        String day=obj.getString("day");
                        String halt=obj.getString("halt");
                        String route=obj.getString("route");
                        String code=obj.getString("code");
                        String fullname=obj.getString("fullname");
                        String lat=obj.getString("lat");
                        String lng=obj.getString("lng");
                        String state=obj.getString("state");
                        String scharr=obj.getString("scharr");
                        String schdep=obj.getString("schdep");
                        list1.add(new RouteDetails(no,distance,day,halt,route,code,fullname,lat,lng,state,scharr,schdep));
                    }
                    // The "train" value is read as a string and parsed again as an object. Its
                    // number and name then replace the activity's fields.
                    String train=jsonObject1.getString("train");
                    JSONObject obj1=new JSONObject(train);
                    number=obj1.getString("number");
                    this.number=number;
                    name=obj1.getString("name");
                    this.name=name;

                    // The running days are joined with commas in response order, keeping only
                    // entries whose "runs" is "Y"; for MON=Y, TUE=N, WED=Y the result is
                    // "MON,WED". If no entry is "Y", running_days is left empty.
                    array1=obj1.getJSONArray("days");
                    boolean flag=true;
                    running_days="";
                    for(int i=0;i<array1.length();i++){
                        JSONObject obj4=array1.getJSONObject(i);
                        String day_code=obj4.getString("day-code");
                        String runs=obj4.getString("runs");
                        if(flag){
                            if(runs.equals("Y")){
                                running_days=day_code;
                                flag=false;
                            }
                        }else if(runs.equals("Y")) {
                            running_days=running_days+","+day_code;
                        }
                    }

                    // Class codes are joined like running days, but both the code and the flag are
                    // upper-cased first, so "y" counts as available. For example, ab=Y, cd=N, ef=y
                    // gives "AB,EF".
                    array1=obj1.getJSONArray("classes");
                    flag=true;
                    class_avail="";
                    for(int i=0;i<array1.length();i++){
                        JSONObject obj4=array1.getJSONObject(i);
                        String available=obj4.getString("available").toUpperCase();
                        String class_code=obj4.getString("class-code").toUpperCase();
                        if(flag){
                            if(available.equals("Y")){
                                class_avail=class_code;
                                flag=false;
                            }
                        }else if(available.equals("Y")){
                            class_avail=class_avail+","+class_code;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private boolean checkInternetConnection() {
        ConnectivityManager check = (ConnectivityManager) getBaseContext().getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        // The device counts as online if the mobile or the Wi-Fi network is connected.
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A network type the device does not report comes back null and counts as not connected.
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Suggestion adapter whose filter keeps entries containing the typed text anywhere, ignoring
     * case, instead of only at the start. The dropdown reads fullList, which publishResults swaps
     * out for each filter result.
     */
    public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
        // The list passed in the constructor
        private ArrayList<String> fullList;

        // The mOriginalValues will be used for storing the data
        // from fullList for a quick recovery of the data when
        // the constraint of the filter is empty or null
        private ArrayList<String> mOriginalValues;
        // this filter is used to do the work
        private ArrayFilter mFilter;

        public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> list) {
            super(context, resource, textViewResourceId, list);

            fullList = list;
            // The copy is taken before any filtering, so every later filter searches all entries
            // rather than the previous result.
            mOriginalValues = new ArrayList<String>(fullList);
        }

        @Override
        public int getCount() {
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
            // One filter instance is created on first use and reused for every later call.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {
            private final Object lock = new Object();

            /**
             * Runs on a background thread, as Filter does, and only builds a new result list;
             * fullList is changed later in publishResults.
             */
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                if (mOriginalValues == null) {
                    synchronized (lock) {
                        mOriginalValues = new ArrayList<String>(fullList);
                    }
                }

                // A null or empty constraint returns a fresh copy of every entry.
                if (prefix == null || prefix.length() == 0) {
                    synchronized (lock) {
                        ArrayList<String> list = new ArrayList<String>(
                                mOriginalValues);
                        results.values = list;
                        results.count = list.size();
                    }
                } else {
                    // For example, the constraint "BC" is lowered to "bc" and keeps "ABC" and
                    // "xbcx", but not "B C".
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<String> values = mOriginalValues;
                    int count = values.size();

                    ArrayList<String> newValues = new ArrayList<String>(count);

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

            /**
             * Runs on the UI thread. A null result shows an empty list; a non-empty result
             * notifies a change, and an empty one invalidates the list.
             */
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                if (results.values != null)
                    fullList = (ArrayList<String>) results.values;
                else
                    fullList = new ArrayList<String>();
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Shows trainlist one row per train. getItem returns the position itself, so click handling
     * reads trainlist directly by index.
     */
    public class Adapter extends BaseAdapter
    {
        @Override
        public int getCount() { return trainlist.size(); }
        @Override
        public Object getItem(int position) { return position ; }
        @Override
        public long getItemId(int position) { return position ;}
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            ViewHolder holder;
            // Rows are inflated once and then recycled; the holder caches the text view so that
            // recycled rows skip findViewById.
            if(convertView==null)
            {
                convertView=inflater.inflate(R.layout.train_list, parent, false);
                holder = new ViewHolder();
                holder.txt1=(TextView)convertView.findViewById(R.id.txt1);
                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }
            try
            {
                // For example, number "12345" and name "abc mail" are shown as "(12345) ABC MAIL".
                holder.txt1.setText("("+trainlist.get(position).number+") "+trainlist.get(position).name.toUpperCase());
            }
            catch (Exception e)
            {

            }
            return convertView;
        }
    }
    class ViewHolder
    {
        TextView txt1;
    }
    /**
     * Name and number of one train, both strings and taken in that constructor order; the history
     * table stores the same pair.
     */
    class TrainList
    {
        String name,number;
        TrainList(String str1,String str2)
        {
            name=str1;
            number=str2;
        }
    }
}

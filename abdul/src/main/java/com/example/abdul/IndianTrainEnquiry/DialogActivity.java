/*
 * Shows a four-item menu for one train, whose number and name arrive as intent extras, and sends
 * the choice either straight to the live-status screen or through a network fetch first. For the
 * route, seat and fare items, the click listener checks connectivity, records the target screen in
 * ActivityName and calls getData, whose background task downloads the train's route JSON. Back on
 * the UI thread, onPostExecute checks response_code and calls showList to fill list1, running_days
 * and class_avail. It then copies those shared fields into the bundle for the chosen screen and
 * finishes this activity, so showList must finish before that bundle is built.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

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

public class DialogActivity extends AppCompatActivity {

    /**
     * Spinner shown while a fetch runs; every branch of onPostExecute hides it again.
     */
    CircularProgressView progressView;
    /**
     * Menu labels whose index order must match the switch in the click listener: 0 route, 1 seat,
     * 2 live status, 3 fare.
     */
    ArrayList<String> list = new ArrayList();
    /**
     * Stops parsed from the "route" array; showList clears and refills it on each successful
     * fetch, and it is handed to the next screen under the "list" key.
     */
    ArrayList<RouteDetails> list1=new ArrayList<>();
    ListView listView;
    /**
     * name and number start as the intent extras and are overwritten by showList with the server's
     * values; class_avail and running_days stay null until showList finds at least one "Y" entry,
     * and are not reset between fetches.
     */
    String name,number,response_code,class_avail,running_days;
    /**
     * Set by the click handler before getData and read later in onPostExecute, so a second tap
     * before the first fetch returns changes where both results go.
     */
    String ActivityName;
    boolean connection=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can no longer be requested once
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_activity);
        progressView = (CircularProgressView)findViewById(R.id.progress_view);
        list.add("Train Route");
        list.add("Seat Availability");
        list.add("Live Status");
        list.add("Fare Enquiry");
        listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(new Adapter());
        // The launching intent must carry extras holding "number" and "name"; both are read once
        // here and reused for every menu choice.
        Bundle bundle = getIntent().getExtras();
        number = bundle.getString("number");
        name=bundle.getString("name");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
            {
                if(checkInternetConnection()) {
                    // The train number is pasted into the path; every space is removed, so a typed
                    // "12 345" becomes "12345" in the request.
                    String url = "http://api.railwayapi.com/route/train/" + number + "/apikey/YOUR_API_KEY/";
                    if (url.contains(" ")) {
                        url = url.replaceAll(" ", "");
                    }
                    final String finalUrl = url;
                    ActivityName = "TrainRoute";
                    try {
                        getData(finalUrl);
                    } catch (Exception e) {
                        Toast.makeText(DialogActivity.this, "AN ERROR OCCURRED !", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(DialogActivity.this,"NO INTERNET CONNECTION !",Toast.LENGTH_SHORT).show();
                }
                break;
            }


                    // Same route request as item 0; only ActivityName differs, so the seat screen
                    // receives the route data plus class and running-day strings.
                    case 1:
            {
                if(checkInternetConnection()) {
                    String url = "http://api.railwayapi.com/route/train/" + number + "/apikey/YOUR_API_KEY/";
                    if (url.contains(" ")) {
                        url = url.replaceAll(" ", "");
                    }
                    final String finalUrl = url;
                    ActivityName = "SeatAvailability";
                    try {
                        getData(finalUrl);
                    } catch (Exception e) {
                        Toast.makeText(DialogActivity.this, "AN ERROR OCCURED !", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(DialogActivity.this,"NO INTERNET CONNECTION !",Toast.LENGTH_SHORT).show();
                }
                break;
            }

                    case 2:
            {
                // Live status needs no fetch here; the extras are passed through, and finish()
                // keeps this menu out of the back stack.
                Intent i = new Intent(getBaseContext(),LiveTrainStatus.class);
                Bundle bundle = new Bundle();
                bundle.putString("name",name);
                bundle.putString("number",number);
                i.putExtras(bundle);
                startActivity(i);
                finish();
                break;
            }
                    case 3:
            {
                if(checkInternetConnection()) {
                    ActivityName = "FareEnquiry";
                    String url = "http://api.railwayapi.com/route/train/" + number + "/apikey/YOUR_API_KEY/";
                    if (url.contains(" ")) {
                        url = url.replaceAll(" ", "");
                    }
                    final String finalUrl = url;
                    try {
                        getData(finalUrl);
                    } catch (Exception e) {
                        Toast.makeText(DialogActivity.this, "AN ERROR OCCURRED !", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(DialogActivity.this,"NO INTERNET CONNECTION !",Toast.LENGTH_SHORT).show();
                }
                break;
            }
                }
            }
        });
    }
    /**
     * Declares a local AsyncTask that captures finalUrl, so execute() passes no parameters and
     * doInBackground ignores params; each call starts a separate task.
     */
    protected void getData(final String finalUrl){
         class GetDataJSON extends AsyncTask<String, Void, String>{
            @Override
            protected String doInBackground(String... params) {

                    // The body is read line by line with a newline appended to each line, and any
                    // exception leaves result null, which onPostExecute reports as a slow
                    // connection or busy server.
                    DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                    HttpGet httpGet=new HttpGet(finalUrl);
                    httpGet.setHeader("Content-type", "application/json");
                    InputStream inputStream=null;
                    String result=null;
                    try {
                        HttpResponse response = httpclient.execute(httpGet);
                        HttpEntity entity = response.getEntity();

                        inputStream= entity.getContent();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(inputStream, "UTF-8"),8);
                        StringBuilder sb = new StringBuilder();

                        String line = null;
                        while ((line = reader.readLine()) != null)
                        {
                            sb.append(line + "\n");
                        }
                        result = sb.toString();

                    } catch (Exception e) {
                    }
                    finally {
                        // Closing in finally releases the stream whether or not reading failed; a
                        // failure while closing is ignored.
                        try{if(inputStream != null)inputStream.close();}catch(Exception e){}
                    }
                    return result;
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground starts, so the spinner is visible
                // for the whole request.
                progressView.setVisibility(View.VISIBLE);
                progressView.startAnimation();
            }

            @Override
            protected void onPostExecute(String result){
                // A null result (network failure) is reported without parsing. A body that is not
                // JSON makes the JSONObject constructor throw JSONException; both stop the spinner
                // and show the failed-request message.
                if(result==null){
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    Toast.makeText(getBaseContext(),"Slow Internet Connection or Server Busy",Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    String myJSON=result;
                    JSONObject jsonObject = new JSONObject(myJSON);
                    // getString turns a numeric 200 into "200", so either form passes the check; a
                    // missing key throws JSONException into the catch below.
                    response_code = jsonObject.getString("response_code");
                    // Codes other than 200 only stop the spinner; of these, only 204 shows a
                    // message.
                    if(response_code.equals("200")){
                        // showList parses the same text again and catches its own JSONException,
                        // so a partly malformed route still opens the next screen with whatever
                        // was parsed before the failure.
                        showList(myJSON);
                        Intent i=null;
                        switch (ActivityName){
                            case "TrainRoute":
                                i=new Intent(getBaseContext(),TrainRoute.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("name",name);
                                bundle.putString("number",number);
                                bundle.putString("classes",class_avail);
                                bundle.putString("running_days",running_days);
                                bundle.putSerializable("list",list1);
                                i.putExtras(bundle);
                                startActivity(i);
                                progressView.setVisibility(View.GONE);
                                finish();
                                break;
                            case "SeatAvailability":
                                i=new Intent(getBaseContext(),SeatAvailability.class);
                                bundle = new Bundle();
                                bundle.putString("name",name);
                                bundle.putString("number",number);
                                bundle.putString("classes",class_avail);
                                bundle.putString("running_days",running_days);
                                bundle.putSerializable("list",list1);
                                i.putExtras(bundle);
                                startActivity(i);
                                progressView.setVisibility(View.GONE);
                                finish();
                                break;
                            // The fare screen gets only name, number and the stop list, not
                            // classes or running days.
                            case "FareEnquiry":
                                i=new Intent(getBaseContext(),FareEnquiry.class);
                                bundle = new Bundle();
                                bundle.putString("name",name);
                                bundle.putString("number",number);
                                bundle.putSerializable("list",list1);
                                i.putExtras(bundle);
                                startActivity(i);
                                progressView.setVisibility(View.GONE);
                                finish();
                                break;
                        }
                        // Also reached when ActivityName matches no case, so the spinner still
                        // stops.
                        progressView.stopAnimation();
                        progressView.setVisibility(View.GONE);
                    }
                    else {
                        progressView.stopAnimation();
                        progressView.setVisibility(View.GONE);
                        if(response_code.equals("204")){
                            Toast.makeText(getBaseContext(),"Empty response. Not able to fetch required Data ! Retry",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    Toast.makeText(getBaseContext(),"Slow Internet Connection or Server Busy",Toast.LENGTH_SHORT).show();
                }
            }

        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }
    /**
     * Fills list1 from the "route" array, then reads the nested "train" object for number, name,
     * running days and available classes; the caller reads those fields right after this returns.
     */
    protected void showList(String myJSON){
        list1.clear();
        try {
            JSONObject jsonObject= new JSONObject(myJSON);
            JSONArray jsonArray = jsonObject.getJSONArray("route");
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String no = jsonObject1.getString("no");
                String distance = jsonObject1.getString("distance");
                String day = jsonObject1.getString("day");
                String halt = jsonObject1.getString("halt");
                String route = jsonObject1.getString("route");
                String code = jsonObject1.getString("code");
                String fullname = jsonObject1.getString("fullname");
                String lat = jsonObject1.getString("lat");
                String lng = jsonObject1.getString("lng");
                String state = jsonObject1.getString("state");
                String scharr=jsonObject1.getString("scharr");
                String schdep=jsonObject1.getString("schdep");
                list1.add(new RouteDetails(no,distance,day,halt,route,code,fullname,lat,lng,state,scharr,schdep));
            }

            // getString on a nested object yields its JSON text, which is parsed back into an
            // object on the next line.
            String train=jsonObject.getString("train");
            jsonObject= new JSONObject(train);
            number = jsonObject.getString("number");
            name = jsonObject.getString("name");
            jsonArray=jsonObject.getJSONArray("days");

            // Build a comma-separated list of the days the train runs
            boolean initial=true;
            // Only days marked "Y" are joined; for MON=Y, TUE=N, WED=Y the result is "MON,WED". If
            // no day is "Y", running_days keeps its previous value.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                String day_code = c.getString("day-code");
                String runs = c.getString("runs");
                if(initial) {
                    if (runs.equals("Y")){
                        running_days = day_code;
                        initial = false;
                    }
                }
                else{
                    if(runs.equals("Y")){
                        running_days=running_days+","+day_code;
                    }
                }
            }
            // Build a comma-separated list of the available classes
            initial=true;
            jsonArray=jsonObject.getJSONArray("classes");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                String available = c.getString("available");
                // Both strings are upper-cased before comparing, so "y" counts as available and a
                // code "sl" is stored as "SL".
                available = available.toUpperCase();
                String class_code = c.getString("class-code");
                class_code = class_code.toUpperCase();
                if(initial) {
                    if (available.equals("Y")){
                        class_avail = class_code;
                        initial = false;
                    }
                }
                else{
                    if(available.equals("Y")){
                        class_avail=class_avail+","+class_code;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the device as online when either the mobile or the Wi-Fi network reports CONNECTED; a
     * missing NetworkInfo for a type counts as not connected.
     */
    private boolean checkInternetConnection() {

        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Other transports such as ethernet are not checked, so they count as offline.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean conn;
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() ==  NetworkInfo.State.CONNECTED)) {
            conn=true;
        } else {
            conn=false;
        }
        return conn;
    }
    /**
     * Holds the row's TextView in the view's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView textView;

    }
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows the menu list, so it stays at four unless labels are added in
            // onCreate.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the label; the click handler switches on
            // position and never calls this.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = LayoutInflater.from(getBaseContext());
            // A new row is inflated only when the ListView has no recycled view to offer;
            // otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.custom_dialog_activity, parent, false);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.textView.setText(list.get(position));
            } catch (Exception e) {
            }

            return convertView;
        }
    }
}

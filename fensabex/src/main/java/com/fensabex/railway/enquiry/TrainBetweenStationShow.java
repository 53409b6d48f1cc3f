/*
 * Shows the trains that run between two stations, from a list passed in the launching intent, and
 * when one is tapped fetches that train's route in the background and opens DialogActivity with
 * it. onCreate builds the error dialog, reads the extras and binds Adapter to the list. A tap goes
 * through onListItemClick to getData, whose AsyncTask downloads the JSON on a worker thread and
 * hands it to showList back on the main thread. showList fills list1 and the name, number,
 * running_days and class_avail fields, which onPostExecute then packs into the extras.
 * clickedPosition is saved before each request so the dialog's retry button can repeat the last
 * tap.
 */
package com.fensabex.railway.enquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import my_list.TrainBetweenStationDetail;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainBetweenStationShow extends AppCompatActivity implements AdapterView.OnItemClickListener{
    /**
     * Holds the last fetched train's details, written by showList and read by onPostExecute when
     * it builds DialogActivity's extras. source and destination come from the intent instead.
     */
    String name,source,destination,response_code,running_days,class_avail,number,ActivityName;
    TextView between;
    /**
     * Holds the rows Adapter draws. onCreate replaces this list with the one from the extras.
     */
    ArrayList<TrainBetweenStationDetail> list = new ArrayList<TrainBetweenStationDetail>();
    /**
     * Holds the stops of the last fetched route. showList refills it and it goes to DialogActivity
     * as the "list" extra.
     */
    ArrayList<RouteDetails> list1 = new ArrayList<RouteDetails>();
    ListView listView;
    /**
     * Keeps the index of the last tapped row so the error dialog's retry button can send the same
     * request again.
     */
    int clickedPosition;
    /**
     * One error dialog is built in onCreate and reused for every failure; only its message changes
     * between uses.
     */
    AlertDialog railwayDialog;
    InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_between_station_show);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // The whole setup sits in one try. An exception at any step, such as a missing extra,
        // stops setup there but the activity stays open.
        try {
            /*
            * here creating a custom dialog for railway api error
            * */
            createRailwayErrorDialog();
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Bundle bundle = getIntent().getExtras();
            // Both station extras must be present, because toUpperCase is called on them directly.
            source = bundle.getString("source").toUpperCase();
            destination = bundle.getString("destination").toUpperCase();
            list = (ArrayList<TrainBetweenStationDetail>) bundle.getSerializable("list");

            between = (TextView) findViewById(R.id.between);
            between.setText(source + " - "+ destination.toUpperCase());

            listView = (ListView) findViewById(R.id.listViewShow);
            // Adapter reads the list field each time it draws, so list must be assigned above
            // before the adapter is set.
            listView.setAdapter(new Adapter());
            listView.setOnItemClickListener(TrainBetweenStationShow.this);

            final AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // The banner keeps the visibility the layout gives it until an ad loads. A failed load
            // leaves it as it is.
            mAdView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded(){
                    mAdView.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(int errorCode){
                }
            });
        }
        catch(Exception e){
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        onListItemClick(position);
    }
    /**
     * Builds the route URL from the tapped train's number and starts the download. The retry
     * button also calls this with the saved position.
     */
    private void onListItemClick(int position){
        clickedPosition = position;
        if(checkInternetConnection()) {
            String url = "https://api.railwayapi.com/route/train/" + list.get(position).number + "/apikey/YOUR_API_KEY/";
            // Spaces are stripped so the number forms one path segment. For example, a number "12
            // 34" becomes "1234".
            if(url.contains(" ")){
                url = url.replaceAll(" ", "");
            }
            final String finalUrl = url;
            try {
                getData(finalUrl);
            }catch (Exception e){
                Toast.makeText(TrainBetweenStationShow.this, "AN ERROR OCCURRED !", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(TrainBetweenStationShow.this, "NO INTERNET CONNECTION !", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Each call creates a new local AsyncTask, because an AsyncTask can run only once.
     * onPreExecute shows a progress dialog, doInBackground fetches on a worker thread, and
     * onPostExecute parses on the main thread and either opens DialogActivity or shows
     * railwayDialog.
     */
    protected void getData(final String finalUrl) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            /**
             * Each task owns its progress dialog, and every branch of onPostExecute dismisses it.
             */
            private ProgressDialog progressDialog = new ProgressDialog(TrainBetweenStationShow.this);
            @Override
            protected String doInBackground(String... params) {
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpGet httpGet = new HttpGet(finalUrl);
                httpGet.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                String result = null;
                // Any network or read failure leaves the result null, and onPostExecute reports
                // null as a slow connection or a busy server.
                try {
                    HttpResponse response = httpclient.execute(httpGet);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined again with "\n", so the text keeps its line breaks.
                        // JSON parsing ignores that whitespace anyway.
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
                progressDialog.setMessage("Please wait...");
                // A tap outside the dialog cannot close it while the request runs.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String result) {
                String myJSON = result;
                // the request failed, nothing to parse
                if (myJSON == null) {
                    progressDialog.dismiss();
                    String msg = "Slow Internet Connection or Server Busy";
                    railwayDialog.setMessage(msg);
                    railwayDialog.show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(myJSON);
                    // getString throws JSONException when response_code is absent. The catch below
                    // reports that as an empty response.
                    response_code = jsonObject.getString("response_code");
                    // A status other than 200 or 204 gets a general error message.
                    if(!response_code.equals("200")){
                        progressDialog.dismiss();
                        if(response_code.equals("204")){
                            String msg = "Empty response. Not able to fetch required Data ! Retry";
                            railwayDialog.setMessage(msg);
                            railwayDialog.show();
                        }
                        else{
                            railwayDialog.setMessage("Something went wrong");
                            railwayDialog.show();
                        }
                    }
                    else{
                        // class_avail is cleared before parsing because showList only assigns it
                        // when at least one class is available. Without this, the previous train's
                        // classes would be sent.
                        class_avail = null;
                        showList(myJSON);
                        // showList must finish before the extras are read, since it sets every
                        // value put into the bundle. The progress dialog is dismissed only after
                        // the new activity is started.
                        Intent i = new Intent(getBaseContext(), DialogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name", name);
                        bundle.putString("number", number);
                        bundle.putString("classes", class_avail);
                        bundle.putString("running_days", running_days);
                        bundle.putSerializable("list", list1);
                        i.putExtras(bundle);
                        startActivity(i);
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    String msg = "Empty response. Not able to fetch required Data ! Retry";
                    railwayDialog.setMessage(msg);
                    railwayDialog.show();
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }

    /**
     * Fills list1 with route stops and sets the train's name, number, running days and classes.
     * Any JSON error stops parsing partway and is passed on, since later fields may still hold
     * values from the previous train.
     */
    protected void showList(String myJSON) throws JSONException {
        // Stops and running days from an earlier tap are cleared so they never mix between
        // trains.
        list1.clear();
        running_days = null;
        try {
            JSONObject jsonObject = new JSONObject(myJSON);
            JSONArray array = jsonObject.getJSONArray("route");

            // Each stop must carry all twelve keys, because getString throws on a missing one.
            // Stops added before that point stay in list1, but DialogActivity is not started.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String no = obj.getString("no");
                String distance = obj.getString("distance");
                String day = obj.getString("day");
                String halt = obj.getString("halt");
                String route = obj.getString("route");
                String code = obj.getString("code");
                String fullname = obj.getString("fullname");
                String lat = obj.getString("lat");
                String lng = obj.getString("lng");
                String state = obj.getString("state");
                String scharr = obj.getString("scharr");
                String schdep = obj.getString("schdep");
                list1.add(new RouteDetails(no, distance, day, halt, route, code, fullname, lat, lng, state, scharr, schdep));
            }

            String train = jsonObject.getString("train");
            // getString returns the "train" object as JSON text, which is parsed again here.
            JSONObject trainObj = new JSONObject(train);
            number = trainObj.getString("number");
            name = trainObj.getString("name");
            JSONArray dayArray = trainObj.getJSONArray("days");
            // firstDay stops a leading comma. For example, days MON runs "Y", TUE "N", WED "Y"
            // give "MON,WED". runs must be exactly "Y", with no case change.
            boolean firstDay = true;
            for (int j = 0; j < dayArray.length(); j++) {
                JSONObject dayObj = dayArray.getJSONObject(j);
                String day_code = dayObj.getString("day-code");
                String runs = dayObj.getString("runs");
                if(firstDay){
                    if(runs.equals("Y")) {
                        firstDay = false;
                        // If no day has runs "Y", running_days stays null.
                        running_days = day_code;
                    }
                }
                else{
                    if(runs.equals("Y")) {
                        running_days = running_days + "," + day_code;
                    }
                }
            }
            // Classes join the same way, but both fields are uppercased first, so "y" also counts.
            // For example, sl with "y" and 3a with "Y" give "SL,3A".
            boolean firstClass = true;
            JSONArray classArray = trainObj.getJSONArray("classes");
            for (int index = 0; index < classArray.length(); index++) {
                JSONObject object = classArray.getJSONObject(index);
                String available = object.getString("available").toUpperCase();
                String class_code = object.getString("class-code").toUpperCase();
                if (firstClass) {
                    if (available.equals("Y")) {
                        firstClass = false;
                        class_avail = class_code;
                    }
                }
                else {
                    if (available.equals("Y")) {
                        class_avail = class_avail + "," + class_code;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Caches a row's TextViews in the view's tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView trainName,source,dest,src_departure_time,dest_arrival_time,days,duration,classes,trainNumber;
    }
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the train; onItemClick works from the position
            // alone.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered. Otherwise the holder
            // stored in the tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_train_between, parent, false);
                holder = new ViewHolder();
                holder.trainName = (TextView)convertView.findViewById(R.id.trainName);
                holder.source = (TextView)convertView.findViewById(R.id.source);
                holder.dest = (TextView)convertView.findViewById(R.id.destCode);
                holder.src_departure_time = (TextView)convertView.findViewById(R.id.src_departure_time);
                holder.dest_arrival_time = (TextView)convertView.findViewById(R.id.dest_arrival_time);
                holder.days = (TextView)convertView.findViewById(R.id.days);
                holder.classes = (TextView)convertView.findViewById(R.id.classes);
                holder.duration = (TextView)convertView.findViewById(R.id.duration);
                holder.trainNumber = (TextView)convertView.findViewById(R.id.trainNumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An exception from any field, such as a null name or station code, stops filling the
            // row at that point. The row is still returned.
            try{
                holder.trainNumber.setText(list.get(position).number);
                holder.trainName.setText(list.get(position).name.toUpperCase());
                holder.source.setText(list.get(position).sname + " "+ list.get(position).scode.toUpperCase());
                holder.dest.setText(list.get(position).dname + " "+ list.get(position).dcode.toUpperCase());
                holder.src_departure_time.setText(list.get(position).src_departure_time);
                holder.dest_arrival_time.setText(list.get(position).dest_arrival_time);
                holder.days.setText("Days: " + list.get(position).running_days);
                holder.classes.setText("Class: " +list.get(position).classes);
                holder.duration.setText("Duration: " + list.get(position).travel_time);
            }
            catch(Exception e){
            }
            return convertView;
        }
    }
    private boolean checkInternetConnection()
    {
        ConnectivityManager check = (ConnectivityManager)this.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean conn = false;
        // Only mobile and Wi-Fi are checked. getNetworkInfo returns null for a type the device
        // lacks, which counts as not connected.
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)){
            conn = true;
        }
        return conn;
    }
    /**
     * Retry calls onListItemClick with clickedPosition, so it repeats the last tap, including the
     * connectivity check. Cancel only closes the dialog. The dialog is built in onCreate so
     * railwayDialog exists before any request can fail.
     */
    private void createRailwayErrorDialog(){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Message");
        builder1.setPositiveButton(
                "retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onListItemClick(clickedPosition);
                    }
                });

        builder1.setNegativeButton(
                "cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        railwayDialog = builder1.create();
    }
}

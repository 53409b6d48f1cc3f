/*
 * Lets the user ask for the running status of one train, chosen on an earlier screen, for today or
 * yesterday, and hands the parsed route to a results screen. A click on the search button checks
 * connectivity, builds a dated request URL and starts a background download. When the text comes
 * back on the UI thread, it is checked for a success code. On success it is parsed into the shared
 * list and into the position, train number and last-stop fields, which are then bundled into the
 * next activity. Every failure is shown in the error layout instead.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTrainStatus extends AppCompatActivity implements View.OnClickListener{
    boolean connection;
    String year, month, urlday;
    String tname, tnumber;
    TextView trainName;
    ArrayList<String> days;
    Spinner spinner;
    String selected_day;
    String dateForUrl;
    TextView errorTextView;
    String response_code, error;
    String position, train_number;
    /**
     * Overwritten for each route entry by showList, so after parsing they hold the last stop's
     * number, name and code, and those values are what the next screen receives.
     */
    String no, name, code;
    /**
     * Filled by showList and cleared at the start of each result, so repeated searches don't pile
     * up stops from earlier responses.
     */
    ArrayList<LiveTrainDetail> list =new ArrayList<LiveTrainDetail>();
    CircularProgressView progressView;
    RelativeLayout error_layout;
    Button search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_train_status);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressView=(CircularProgressView)findViewById(R.id.progress_view);
        errorTextView=(TextView)findViewById(R.id.error);

        error_layout=(RelativeLayout)findViewById(R.id.error_layout);
        // Hidden until a request fails; each new click hides it again before retrying.
        error_layout.setVisibility(View.GONE);
        search=(Button)findViewById(R.id.liveStatus);
        search.setOnClickListener(this);
        // The spinner offers these two labels, and onClick compares the selected item against the
        // literal "Today", so any change to this text must be matched there.
        days=new ArrayList<>();
        days.add("Today");
        days.add("Yesterday");
        spinner=(Spinner)findViewById(R.id.spinner);
        ArrayAdapter<String> adapter1=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, days);
        spinner.setAdapter(adapter1);
        // The starting intent must carry "name" and "number" extras; the number is also used as a
        // path segment of the request URL.
        Bundle bundle=getIntent().getExtras();
        tname=bundle.getString("name");
        tnumber=bundle.getString("number");
        trainName=(TextView)findViewById(R.id.trainName);
        trainName.setText("("+tnumber+") "+tname);
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // A failed ad load immediately requests another with the same request, and the banner is
        // made visible only once one loads.
        mAdView.setAdListener(new AdListener(){
            public void onAdLoaded(){
                mAdView.setVisibility(View.VISIBLE);
            }
            public void onAdFailedToLoad(int errorcode){
                mAdView.loadAd(adRequest);
            }
        });


    }
    /**
     * Formats today as yyyy-MM-dd and splits it on the dashes into zero-padded year, month and day
     * strings, so concatenating them in that order gives the same yyyyMMdd form that onClick
     * builds for yesterday.
     */
    private void getCurrentDate() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = simpleDateFormat.format(date);
        String separateCurrentDate[]=dateTime.split("-");
        year=separateCurrentDate[0];
        month=separateCurrentDate[1];
        urlday=separateCurrentDate[2];
    }
    /////////////////////////////// getting data from server in json format///////////////////////////////
    protected void getData(String finalUrl) {
        // Declared locally so it can read finalUrl and the activity's views directly;
        // doInBackground runs off the UI thread and returns the whole body or null, and
        // onPostExecute runs back on the UI thread.
        class GetDataJSON extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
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
                        // readLine strips line ends, so each line gets a newline back; the JSON
                        // parser ignores this whitespace.
                        sb.append(line + "\n");
                    }
                    // Only reached when the full body was read; any exception leaves result null,
                    // which onPostExecute treats as a slow connection or busy server.
                    result = sb.toString();
                }
                catch (Exception e) {
                }
                finally {
                    try {
                        if(inputStream != null)
                            inputStream.close();
                    }
                    catch (Exception squish) {   }
                }
                return result;
            }
            ///////////showing progress view//////////
            @Override
            protected void onPreExecute() {
                // Started before the request; every branch of onPostExecute stops and hides it
                // again.
                progressView.setVisibility(View.VISIBLE);
                progressView.startAnimation();
            }
            
            @Override
            protected void onPostExecute(String myJSON) {
                // Cleared before parsing so the list holds only this response's stops.
                list.clear();
                if(myJSON==null) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    error_layout.setVisibility(View.VISIBLE);
                    errorTextView.setText("Slow Internet Connection or Server Busy");
                }
                else{
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(myJSON);
                        response_code = jsonObject.getString("response_code");
                        // getString throws when "error" is absent, so a body without it falls
                        // through to the JSONException handler, which stops the progress view and
                        // shows the failed-request message.
                        error = jsonObject.getString("error");
                        // Response codes are compared as strings, with "200" meaning success. For
                        // a 510 response whose error text is non-empty, the 510 message is set
                        // first and then replaced by the server's error text.
                        if (!response_code.equals("200")) {
                            String msg1;
                            if(response_code.equals("510")) {
                                msg1 = "Train not scheduled to run on the given date";
                                error_layout.setVisibility(View.VISIBLE);
                                errorTextView.setText(msg1);
                            }
                            if(!error.equals("")){
                                msg1 = error;
                                error_layout.setVisibility(View.VISIBLE);
                                errorTextView.setText(msg1);
                            }
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                        }
                        else {
                            // showList rebuilds the list and sets position, train_number, no, name
                            // and code, so it must run before these are put into the bundle.
                            showList(myJSON);
                            Intent i=new Intent(getBaseContext(),LiveTrainStatusShow.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("position",position);
                            bundle.putString("tname",tname);
                            bundle.putString("train_number",train_number);
                            bundle.putString("no",no);
                            bundle.putString("name",name);
                            bundle.putString("code",code);
                            // The list goes to the next screen as a Serializable; its
                            // LiveTrainDetail elements are Parcelable.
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
                        errorTextView.setText("Slow Internet Connection or Server Busy");
                    }
                }
            }
        }
        // A fresh task is made on each call, because an AsyncTask instance can be executed only
        // once.
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }

    ///////////////////////////getting elements of json
    protected void showList(String myJSON) throws JSONException {
        JSONObject jsonObject;
        try{
            jsonObject = new JSONObject(myJSON);
            response_code = jsonObject.getString("response_code");
            position=jsonObject.getString("position");
            train_number=jsonObject.getString("train_number");
            JSONArray route=jsonObject.getJSONArray("route");
            for(int i=0;i<route.length();i++)
            {
                JSONObject object=route.getJSONObject(i);
                no=object.getString("no");
                // The station entry arrives as a JSON string, so it is parsed a second time to
                // reach its name and code.
                String station_=object.getString("station_");
                JSONObject obj=new JSONObject(station_);
                name=obj.getString("name");
                code=obj.getString("code");
                boolean has_arrived=object.getBoolean("has_arrived");
                boolean has_departed=object.getBoolean("has_departed");
                String day=object.getString("day");
                String distance=object.getString("distance");
                String scharr=object.getString("scharr");
                String schdep=object.getString("schdep");
                String actarr=object.getString("actarr");
                String actdep=object.getString("actdep");
                String scharr_date=object.getString("scharr_date");
                String actarr_date=object.getString("actarr_date");
                String latemin=object.getString("latemin");
                // The first stop is marked by "Source" in its scheduled-arrival field and gets
                // "00:00" as its actual arrival.
                if(scharr.equals("Source"))
                {
                    list.add(new LiveTrainDetail(no ,name, code, day, distance, scharr, schdep,"00:00" , actdep, scharr_date, actarr_date, latemin));
                }
                else{
                    // Stops already passed keep both actual times; a stop reached but not yet left
                    // gets a blank actual departure; any other stop counts as upcoming and gets
                    // blank actual times and a blank delay.
                    if(has_arrived==true&&has_departed==true)
                    {
                        list.add(new LiveTrainDetail(no ,name, code, day, distance, scharr, schdep,actarr , actdep, scharr_date, actarr_date, latemin));
                    }
                    else if(has_arrived==true&&has_departed==false)
                    {
                        list.add(new LiveTrainDetail(no ,name, code, day, distance, scharr, schdep,actarr , "", scharr_date, actarr_date, latemin));
                    }
                    else{
                        list.add(new LiveTrainDetail(no ,name, code, day, distance, scharr, schdep,"" , "", scharr_date, actarr_date,""));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }
    /////////////////////////check internet connection///////////////////
    private boolean checkInternetConnection() {
        ConnectivityManager check = (ConnectivityManager) this.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Other transports, such as ethernet, are reported here as not connected.
        NetworkInfo info1 = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // check Network availability
        NetworkInfo info2 = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // a network type missing on the device (e.g. no mobile radio) is reported as null
        if ((info1 != null && info1.getState() == NetworkInfo.State.CONNECTED)
                || (info2 != null && info2.getState() == NetworkInfo.State.CONNECTED)) {
            return true; // return true if internet connected
        } else {
            return false; // return false if internet not connected
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search button is routed here; the toolbar's back icon has its own listener.
        switch (v.getId()){
            case R.id.liveStatus:
                error_layout.setVisibility(View.GONE);
                connection=checkInternetConnection();
                if (connection) {
                    getCurrentDate();
                    // getSelectedItem returns the adapter's String, so equals matches the "Today"
                    // label exactly.
                    if(spinner.getSelectedItem().equals("Today"))
                        dateForUrl=year+month+urlday;
                    else
                    {
                            // Going back a day with Calendar rolls over month and year boundaries;
                            // for example, the first of a month gives the previous month's last
                            // day.
                            Calendar calendar=Calendar.getInstance();
                            calendar.add(Calendar.DATE, -1);
                            dateForUrl=new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
                    }
                    // The train number and the yyyyMMdd date are placed as path segments of the
                    // request.
                    String url="http://api.railwayapi.com/live/train/"+tnumber+"/doj/"+dateForUrl+"/apikey/YOUR_API_KEY/";
                    // Removes every space; for example, a train number given as "12 345" becomes
                    // "12345" in the path.
                    if (url.contains(" ")) {
                        url = url.replaceAll(" ", "");
                    }
                    final String finalUrl = url;
                    try {
                        getData(finalUrl);
                    } catch (Exception e) {
                    }
                }
                else {// if internet not connected
                    Toast.makeText(this, "NO INTERNET CONNECTION!", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
}

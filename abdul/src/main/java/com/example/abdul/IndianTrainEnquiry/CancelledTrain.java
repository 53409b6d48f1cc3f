/*
 * Lets the user pick a date, fetches the list of trains cancelled on that date from a railway web
 * service, and opens CancelledTrainShow with the parsed result. The day, month and c_year fields
 * are shared state: getCurrentDate seeds them, the date picker listener overwrites them, and
 * onClick, the request URL and every error message read them. A click checks connectivity, then
 * getData runs an AsyncTask. Its background step downloads the body. Its UI-thread step either
 * shows the error panel or calls showList to fill list, date and time, then packs them into the
 * Intent extras.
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
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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

public class CancelledTrain extends AppCompatActivity implements View.OnClickListener{
    CircularProgressView progressView;
    TextView errorTextView;
    RelativeLayout error_layout;
    /**
     * Holds the response_code text of the latest reply; the reply is parsed into the list only
     * when this equals "200".
     */
    String response_code;
    TextView dateText;
    Button search;
    boolean connection;
    DatePickerDialog.OnDateSetListener myDateListener;
    /**
     * These follow Calendar and DatePicker, where month is zero-based (0 is January), so every
     * display, URL and message adds 1 to it.
     */
    int c_year, month, day;
    /**
     * showList fills this, and it is sent whole to the display screen; onPostExecute clears it
     * first, so entries from earlier searches never pile up.
     */
    ArrayList<CancelledTrainList> list=new ArrayList<>();
    /**
     * The service's last-updated date and time, set by showList and forwarded as extras.
     */
    String date,time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancelled_train);

        //toolbar setting
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        errorTextView=(TextView)findViewById(R.id.error);
        error_layout=(RelativeLayout)findViewById(R.id.error_layout);
        error_layout.setVisibility(View.GONE);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);

        dateText=(TextView)findViewById(R.id.dateText);
        search=(Button)findViewById(R.id.search);
        search.setOnClickListener(this);

        // Stores the picked date in the shared fields so the next search and any error message use
        // it; for example, monthOfYear 0 appears in dateText as 1.
        myDateListener=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, final int dayOfMonth) {
                c_year=year;
                month=monthOfYear;
                day=dayOfMonth;
                dateText.setText(day+"-"+(month+1)+"-"+c_year);
            }
        };
        // Seeds the shared date fields with today so a search works without opening the picker; it
        // must run after dateText is looked up because it writes to it.
        getCurrentDate();
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner is made visible only once an ad arrives; each failure sends the same request
        // again at once, so retries continue until one loads.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() { mAdView.setVisibility(View.VISIBLE); }
            @Override
            public void onAdFailedToLoad(int errorCode) { mAdView.loadAd(adRequest); }
        });
    }
    /**
     * Each call starts a new AsyncTask; the URL reaches it through the captured finalUrl, so
     * execute is called with no parameters.
     */
    protected void getData(final String finalUrl){
        class GetDataJSON extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpGet httpGet = new HttpGet(finalUrl);
                httpGet.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                String result = null;
                // Any failure while connecting or reading is swallowed and leaves result null,
                // which onPostExecute reports as a slow connection or an unresponsive server.
                try {
                    HttpResponse response = httpclient.execute(httpGet);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    // Decodes the body as UTF-8 and rebuilds it line by line; the added newline
                    // characters do not affect JSON parsing.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                } catch (Exception e) {
                } finally {
                    // The stream is closed whether or not reading succeeded, and errors from
                    // closing are ignored.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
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
            protected void onPostExecute(String result){
                String myJSON=result;
                list.clear();
                if(myJSON==null){
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    error_layout.setVisibility(View.VISIBLE);
                    errorTextView.setText("Slow Internet Connection or Server not responding for Date : "+day+"/"+(month+1)+"/"+c_year);
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(myJSON);
                        response_code=jsonObject.getString("response_code");
                        if(!response_code.equals("200")) {
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            error_layout.setVisibility(View.VISIBLE);
                            errorTextView.setText("Server not responding for Date : "+day+"/"+(month+1)+"/"+c_year);
                        }else {
                            // showList must run before the bundle is built, because it sets list,
                            // date and time, which are copied into the extras next.
                            showList(myJSON);
                            Intent i=new Intent(getBaseContext(),CancelledTrainShow.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("date",date);
                            bundle.putString("time",time);
                            bundle.putString("onDate",day+"/"+(month+1)+"/"+c_year);
                            // The whole list goes in as a single extra under the key "list", which
                            // CancelledTrainShow reads back with the same key.
                            bundle.putSerializable("list",list);
                            i.putExtras(bundle);
                            startActivity(i);
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        progressView.stopAnimation();
                        progressView.setVisibility(View.GONE);
                        error_layout.setVisibility(View.VISIBLE);
                        errorTextView.setText("Slow Internet Connection or Server not responding for Date : "+day+"/"+(month+1)+"/"+c_year);
                    }
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }
    /**
     * Walks the trains array in response order and builds one CancelledTrainList from each entry's
     * nested train, dest and source objects; it also sets date and time from last_updated.
     */
    protected void showList(String myJSON){
        try {
            JSONObject jsonObject = new JSONObject(myJSON);
            String last_updated=jsonObject.getString("last_updated");
            // Nested objects are read with getString, which returns their JSON text, and are then
            // parsed again as objects.
            JSONObject obj=new JSONObject(last_updated);
            date=obj.getString("date");
            time=obj.getString("time");
            JSONArray array=jsonObject.getJSONArray("trains");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj1 = array.getJSONObject(i);
                String train = obj1.getString("train");
                JSONObject obj2 = new JSONObject(train);
                String number=obj2.getString("number");
                String start_time=obj2.getString("start_time");
                String name=obj2.getString("name");
                String type=obj2.getString("type");

                String dest=obj1.getString("dest");
                JSONObject obj3=new JSONObject(dest);
                String dcode=obj3.getString("code");
                String dname=obj3.getString("name");

                String source=obj1.getString("source");
                JSONObject obj4=new JSONObject(source);
                String scode=obj4.getString("code");
                String sname=obj4.getString("name");

                list.add(new CancelledTrainList(number,name,start_time,type,dcode,dname,scode,sname));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void getCurrentDate() {
        final Calendar c = Calendar.getInstance();
        c_year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        dateText.setText(day+"-"+(month+1)+"-"+c_year);
    }
    /**
     * Takes a View so it can serve as a click handler; the id 999 links it to onCreateDialog.
     */
    public void showDatePicker(View v) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity keeps a managed dialog after creating it the first time, so the shared
        // fields set the picker's starting date only on its first opening.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, c_year, month, day);
        }
        return null;
    }
    private boolean checkInternetConnection() {
        ConnectivityManager check = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without a mobile or wifi radio return null for that network type
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only mobile and Wi-Fi are checked; the result is true when at least one of them is in
        // the CONNECTED state, and a connecting network counts as false.
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onClick(View v) {
        // Hides the error from any earlier search before the new attempt starts.
        error_layout.setVisibility(View.GONE);
        connection=checkInternetConnection();
        if(connection==true){
            // The date segment is day first with no zero padding: day 7 with month index 0 gives
            // "7-1-" followed by the year.
            String finalUrl="http://api.railwayapi.com/cancelled/date/"+day+"-"+(month+1)+"-"+c_year+"/apikey/YOUR_API_KEY/";

            if(finalUrl.contains(" ")){
                finalUrl=finalUrl.replaceAll(" ","");
            }
            // Exceptions thrown while starting the task are ignored; failures during the request
            // are reported through onPostExecute instead.
            try {
                getData(finalUrl);
            }catch (Exception e){

            }
        }else {
            Toast.makeText(getBaseContext(),"NO INTERNET CONNECTION!",Toast.LENGTH_SHORT).show();
        }
    }
}

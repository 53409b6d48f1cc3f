/*
 * Lets the user look up trains cancelled or rescheduled on the current date. cancelledTrain and
 * getrescheduledTrain each set option, check the network, build a request URL from the stored date
 * and call getData. getData runs an AsyncTask that downloads the body off the UI thread. Back on
 * the UI thread it checks response_code, has showList parse the trains into C_list or R_list, and
 * starts the matching display activity with the list and date strings as extras. onCreate runs
 * createErrorDialog and getCurrentDate first, because the shared dialog and the c_year, month and
 * day fields feed every later step.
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
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import my_list.CancelledTrainList;
import my_list.RescheduledList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-request state lives in fields because onPostExecute and showList read and write it after the
 * handler that started the request has returned.
 */
public class CancelledTrain extends AppCompatActivity {

    /**
     * 1 means cancelled and 2 means rescheduled; it is read only when a response arrives, so the
     * most recent tap decides which screen opens.
     */
    int option;
    /**
     * Parsed cancelled trains, rebuilt on each cancelled lookup and passed whole to
     * CancelledTrainShow.
     */
    ArrayList<CancelledTrainList>C_list=new ArrayList<>();
    /**
     * Parsed rescheduled trains, handed to RescheduledTrainsShow in the same way.
     */
    ArrayList<RescheduledList>R_list=new ArrayList<>();
    /**
     * Set once from Calendar; month is zero-based, which is why every URL and message adds 1, e.g.
     * index 0 is shown as 1.
     */
    int c_year,month,day;
    boolean connection;
    /**
     * date and time come from the last_updated object of a cancelled response; response_code holds
     * the status string from the body.
     */
    String date,time,response_code;
    /**
     * One dialog, built in createErrorDialog and reused for every error, with its message replaced
     * before each show.
     */
    AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancelled_train);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        try
        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            // Runs before any request can start, since onPostExecute calls setMessage and show on
            // this dialog.
            createErrorDialog();

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The date is captured only here, so every lookup made from this activity instance
            // uses the date it was created on.
            getCurrentDate();

            //ad
            final AdView mAdView=(AdView)findViewById(R.id.adView);
            AdRequest adRequest=new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The banner is made visible only after a successful load; a failed load leaves it as
            // the layout set it.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });

        }catch (Exception E){}


    }

    /**
     * Starts one background fetch of finalUrl; the local task class captures the URL, so execute
     * is called with no arguments.
     */
    protected void getData(final String finalUrl) {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            /**
             * Shown in onPreExecute and dismissed at the end of onPostExecute, so it covers the
             * whole request.
             */
            private ProgressDialog progressDialog=new ProgressDialog(CancelledTrain.this);

            @Override
            protected String doInBackground(String... params) {

                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpGet httpGet = new HttpGet(finalUrl);
                httpGet.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                String result = null;
                // Any exception in this block is caught and leaves result null, which
                // onPostExecute reports as a slow connection.
                try {
                    HttpResponse response = httpclient.execute(httpGet);           
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // readLine drops line endings, so each line gets a newline back; the 8-char
                    // buffer only changes read size, not the text.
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

                progressDialog.setMessage("Please wait...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
            @Override
            protected void onPostExecute(String result){
                String myJSON = result;
                // null means the request or read failed; an empty body instead reaches the JSON
                // branch and fails there with a JSONException.
                if(myJSON==null)
                {
                    // The date prints unpadded as day/month/year, e.g. day 5 with month index 0
                    // gives 5/1/ followed by the year.
                    String msg="Slow Internet Connection or Server not responding for date : "+day+"/"+(month+1)+"/"+c_year;
                    dialog.setMessage(msg);
                    dialog.show();
                }
                else
                {
                    try {
                        JSONObject jsonObject = new JSONObject(myJSON);

                        response_code = jsonObject.getString("response_code");
                        // The status is compared as a string from the JSON body, not the HTTP
                        // status; a missing key throws JSONException, reported like a failed
                        // request.
                        if (!response_code.equals("200"))
                        {

                            String msg="Server not responding for date : "+day+"/"+(month+1)+"/"+c_year;
                            dialog.setMessage(msg);
                            dialog.show();
                        }

                        else {

                            // option is read now, not when the request started; a value other than
                            // 1 or 2 opens nothing, but the progress dialog is still dismissed.
                            switch(option){

                                case 1:
                                    // Cleared first so that a second lookup replaces the earlier
                                    // results instead of appending to them.
                                    C_list.clear();
                                    showList(myJSON,1);
                                    // showList catches its own parse errors, so this screen opens
                                    // even when parsing stops early, showing the entries added
                                    // before the failure.
                                    Intent i = new Intent(getBaseContext(), CancelledTrainShow.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("date", date);
                                    bundle.putString("time", time);
                                    // Same unpadded day/month/year text as the error messages.
                                    bundle.putString("onDate",day+"/"+(month+1)+"/"+c_year);
                                    // The ArrayList is Serializable; its CancelledTrainList
                                    // elements are Parcelable.
                                    bundle.putSerializable("list", C_list);
                                    i.putExtras(bundle);
                                    startActivity(i);
                                    break;

                                case 2:
                                    R_list.clear();
                                    // Only case 1 of showList assigns date and time, so after this
                                    // call those fields still hold whatever an earlier cancelled
                                    // lookup stored, or null.
                                    showList(myJSON, 2);
                                    Intent i1 = new Intent(getBaseContext(), RescheduledTrainsShow.class);
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("date", date);
                                    bundle1.putString("time", time);
                                    bundle1.putString("onDate",day+"/"+(month+1)+"/"+c_year);
                                    bundle1.putSerializable("list", R_list);
                                    i1.putExtras(bundle1);
                                    startActivity(i1);
                                    break;
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        String msg="Slow Internet Connection or Server not responding for date : "+day+"/"+(month+1)+"/"+c_year;
                        dialog.setMessage(msg);
                        dialog.show();
                    }
                }
                // Runs after every branch above, so the progress dialog closes on success and on
                // each handled error.
                progressDialog.dismiss();
            }
        }
        // A new task is made on each call because an AsyncTask instance can execute only once.
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }

    /**
     * Parses myJSON into C_list for option 1 or R_list for option 2; this parameter shadows the
     * field. A JSONException ends the loop, keeps the entries already added and is only printed.
     */
    protected void showList(String myJSON,int option) {

        switch (option){
            case 1:try {
                JSONObject jsonObject = new JSONObject(myJSON);
                // getString returns the nested object's JSON text, which new JSONObject parses
                // back; an object sent as a quoted string is accepted the same way.
                String last_updated=jsonObject.getString("last_updated");
                JSONObject obj=new JSONObject(last_updated);
                date=obj.getString("date");
                time=obj.getString("time");
                JSONArray array = jsonObject.getJSONArray("trains");
                for(int i1 = 0; i1<array.length(); i1++) {
                    JSONObject obj1 = array.getJSONObject(i1);
                    String train=obj1.getString("train");
                    JSONObject obj2=new JSONObject(train);

                    String dest=obj1.getString("dest");
                    JSONObject obj3=new JSONObject(dest);

                    String source=obj1.getString("source");
                    JSONObject obj4=new JSONObject(source);
                    // Arguments are passed as train number, name, start_time and type, then the
                    // dest code and name, then the source code and name.
                    C_list.add(new CancelledTrainList(obj2.getString("number"),obj2.getString("name"),obj2.getString("start_time"),obj2.getString("type"),obj3.getString("code"),obj3.getString("name"),obj4.getString("code"),obj4.getString("name")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
                break;

            // Rescheduled responses are not read for last_updated here.
            case 2:try {
                JSONObject jsonObject = new JSONObject(myJSON);
                JSONArray array = jsonObject.getJSONArray("trains");
                for(int i1 = 0; i1<array.length(); i1++) {
                    JSONObject obj = array.getJSONObject(i1);
                    String to=obj.getString("to");
                    JSONObject obj_to=new JSONObject(to);
                    String from=obj.getString("from");
                    JSONObject obj_from=new JSONObject(from);
                    // Stations become name-code text, e.g. name Central and code CTL give
                    // Central-CTL.
                    R_list.add(new RescheduledList(obj.getString("name"),obj.getString("number"),obj_from.getString("name")+"-"+obj_from.getString("code"),obj_to.getString("name")+"-"+obj_to.getString("code"),obj.getString("rescheduled_date"),obj.getString("rescheduled_time"),obj.getString("time_diff")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }


        }

    /**
     * MONTH is zero-based, unlike YEAR and DAY_OF_MONTH.
     */
    private void getCurrentDate() {
         /*Current system date*/
        Calendar now = Calendar.getInstance();
        c_year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Checks the mobile and Wi-Fi network types; both
     * branches other than the first return false. A type the device lacks (null) counts as not
     * connected.
     */
    private boolean checkInternetConnection(){
        boolean conn;
        ConnectivityManager check=(ConnectivityManager)getBaseContext().getSystemService(this.getBaseContext().CONNECTIVITY_SERVICE);
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the CONNECTED state yields true; CONNECTING, SUSPENDED or UNKNOWN fall through to
        // the final else.
        if((mobile!=null&&mobile.getState()== NetworkInfo.State.CONNECTED)||(mobile!=null&&mobile.getState()==NetworkInfo.State.CONNECTED)||(wifi!=null&&wifi.getState()==NetworkInfo.State.CONNECTED))

        {
            conn= true;
        }
        else if((mobile!=null&&mobile.getState()==NetworkInfo.State.DISCONNECTED)||(wifi!=null&&wifi.getState()==NetworkInfo.State.DISCONNECTED))
        {
            conn=false;
        }
        else
        {
            conn=false;
        }
        return conn;
    }
    /*
    Create error dialog box
     */
    private void createErrorDialog() {
        // Built once; callers set the message and call show, and the ok button only cancels it, so
        // it can be shown again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        dialog = builder.create();
    }
    /**
     * The single View parameter fits the signature an XML onClick handler needs. Setting option to
     * 1 before the request makes the response open the cancelled list.
     */
    public void cancelledTrain(View view) {
        option=1;
       connection=checkInternetConnection();
        if(connection) {
            // The date goes into the path unpadded as day-month-year, e.g. day 3 with month index
            // 8 gives 3-9- followed by the year.
            String finalUrl = "http://api.railwayapi.com/cancelled/date/"+day+"-"+(month+1)+"-"+c_year+"/apikey/YOUR_API_KEY/";
            if(finalUrl.contains(" ")){
                finalUrl=finalUrl.replaceAll(" ","");
            }
            try {
                getData(finalUrl);
            }catch (Exception e){}
        }
        else {
            // No request is made offline; only a short toast is shown.
            Toast.makeText(getBaseContext(),"NO INTERNET CONNECTION!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to getrescheduledTrain, which mirrors cancelledTrain but uses option 2 and the
     * rescheduled path.
     */
    public void rescheduledTrain(View view) {
        getrescheduledTrain();
    }

    public void divertedTrain(View view) {
        // Opens MobileSite with no extras and no connectivity check.
        startActivity(new Intent(getBaseContext(),MobileSite.class));
    }

    private void getrescheduledTrain() {
        // Must be set before getData, since onPostExecute reads it to choose both the parser and
        // the target screen.
        option=2;
        connection=checkInternetConnection();
        if(connection) {
            String finalUrl = "http://api.railwayapi.com/rescheduled/date/"+day+"-"+(month+1)+"-"+c_year+"/apikey/YOUR_API_KEY/";
            if(finalUrl.contains(" ")){
                finalUrl=finalUrl.replaceAll(" ","");
            }
            try {
                getData(finalUrl);
            }catch (Exception e){
            }
        }
        else {
            Toast.makeText(getBaseContext(),"NO INTERNET CONNECTION!",Toast.LENGTH_SHORT).show();
        }
    }
}

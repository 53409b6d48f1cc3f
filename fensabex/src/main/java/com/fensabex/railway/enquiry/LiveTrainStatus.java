/*
 * Lets the user pick a boarding station and a start date for a train passed in by the caller, then
 * fetches the train's live running status as JSON and opens LiveTrainStatusShow with the parsed
 * route. onCreate reads the train name, number and station list from the Intent extras, builds the
 * two shared alert dialogs and sets today's date, which onDateSet can later overwrite. Pressing
 * the search button runs getLiveStatus, which checks connectivity, builds the request URL and
 * hands it to getData. getData's background task downloads the body, and its UI-thread half checks
 * the response code, calls showList to fill list and launches the next screen. The fields
 * position, train_number and no are written during parsing and read when the next screen's extras
 * are built.
 */
package com.fensabex.railway.enquiry;

import android.app.ProgressDialog;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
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

import my_list.LiveTrainDetail;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTrainStatus extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    TextView trainName, dateText;
    Button search;
    Spinner source;

    /**
     * Per-request results: position and train_number come from the top level of the response,
     * while name, code and no are overwritten for each route entry, so after showList they hold
     * the last entry's values.
     */
    String name, code, position, train_number, response_code, error, dateForUrl;
    String no, tnumber, tname, selected_day;
    ArrayList<String> days;
    boolean connection;

    /**
     * Selected start date; month is zero-based as Calendar gives it, so 0 means January, and one
     * is added wherever the month is shown or sent.
     */
    int c_year,day,month;

    /**
     * Stations of the train as received from the caller under "list"; it backs the spinner, and
     * the spinner's selected position indexes into it.
     */
    ArrayList<RouteDetails> list1 = new ArrayList<>();
    /**
     * Parsed route entries handed to the next screen; cleared before each response is handled so
     * repeated searches do not pile up entries.
     */
    ArrayList<LiveTrainDetail> list = new ArrayList<>();
    /**
     * dialog shows plain messages with an ok button, while railwayDialog adds a retry button that
     * runs the whole search again; both are built once in onCreate and reused with new messages.
     */
    AlertDialog dialog,railwayDialog;

    DatePickerDialog dpd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.live_train_status);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        try {
            dateText = (TextView) findViewById(R.id.dateText);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Both dialogs must exist before any menu action or network result can show a message,
            // since those handlers call show on the stored dialogs.
            createErrorDialog();
            createRailwayErrorDialog();

            source = (Spinner)findViewById(R.id.source);
            search = (Button)findViewById(R.id.liveStatus);
            search.setOnClickListener(this);

            Bundle bundle = getIntent().getExtras();
            tname = bundle.getString("name");
            tnumber = bundle.getString("number");
            // The list must be assigned before the adapter is set, because getCount reads its
            // size.
            list1 = (ArrayList<RouteDetails>) bundle.getSerializable("list");

            source.setAdapter(new Adapter());
            trainName = (TextView)findViewById(R.id.trainName);
            trainName.setText("("+tnumber+")"+" "+tname);

            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad view is revealed only once an ad has loaded; on failure it keeps
                    // whatever visibility the layout declares.
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {}
            });

            // Fills c_year, month, day and dpd, which getLiveStatus and showDatePicker rely on
            // being set.
            getCurrentDate();
        }catch(Exception e){}
    }
    
    //inflate menu at start time
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //manage events of appbar menu
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            
            case R.id.help_box:
                String msg = "For live train running status"+"\n\n"+"1 - Select your source Station"+"\n"+"2 - Set date when train started from boarding station"+"\n"+"3 - Then click on LIVE STATUS Button";

                dialog.setTitle("Help Box");
                dialog.setMessage(msg);
                dialog.show();
                break;
                
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getCurrentDate(){
        Calendar now = Calendar.getInstance();
        // The picker opens on today's date and reports the user's choice back to onDateSet through
        // this activity.
        dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        c_year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        // Shown as day/month/year with the month made one-based, so month index 2 and day 5
        // display as 5/3.
        dateText.setText("Train started from source on "+"\n"+"date - "+day+"/"+(month+1)+"/"+c_year);
    }

    public void showDatePicker(View v) {
        // Shows the picker built in getCurrentDate; the chosen date arrives in onDateSet.
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Sends the request for finalUrl off the UI thread and handles the result back on it; the
     * local task class captures finalUrl, so each call gets its own task and progress dialog.
     */
    protected void getData(final String finalUrl){

        class GetDataJSON extends AsyncTask<String, Void, String> {

            private ProgressDialog progressDialog = new ProgressDialog(LiveTrainStatus.this);
            @Override
            protected void onPreExecute() {

                progressDialog.setMessage("Please wait...");
                // Touches outside the spinner do not close it, so the user waits for the result.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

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
                        // Lines are rejoined with newline characters, which the JSON parser treats
                        // as ignorable whitespace.
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                } catch (Exception e) {
                } finally {
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (Exception squish) {}
                }
                // Stays null when the request or the read fails, which onPostExecute treats as a
                // slow connection or a busy server.
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                String myJSON = result;
                list.clear();

                // A null body means nothing was read; the retry dialog lets the user send the same
                // search again.
                if(myJSON == null){

                    progressDialog.dismiss();
                    String msg = "Slow Internet Connection" + " or " + "server busy Retry.";
                    railwayDialog.setMessage(msg);
                    railwayDialog.show();
                }else {

                    try {

                        JSONObject jsonObject = new JSONObject(myJSON);

                        // The body carries its own status in response_code; both keys must be
                        // present, or getString throws a JSONException that is caught at the end
                        // and reported like a failed request.
                        response_code = jsonObject.getString("response_code");
                        error = jsonObject.getString("error");

                        // Non-200 codes map to messages: 510 means the train does not run on the
                        // chosen date, 204 gets the retry dialog, and any other code shows the
                        // server's error text, or a generic message when that text is empty.
                        if( !response_code.equals("200")){
                            if(response_code.equals("510")){

                                String msg = "Train is not scheduled to run on the given date";
                                dialog.setMessage(msg);
                                dialog.show();

                            }else if(response_code.equals("204")){

                                String msg = "Server Busy try again ";
                                railwayDialog.setMessage(msg);
                                railwayDialog.show();

                            }else if(!error.equals("")){

                                dialog.setMessage(error);
                                dialog.show();

                            }else{
                                dialog.setMessage("Something went wrong");
                                dialog.show();

                            }
                            progressDialog.dismiss();

                        }else{
                            try {

                                // Fills list and the position, train_number and no fields before
                                // they are packed into the extras below.
                                showList(myJSON);

                                Intent i = new Intent(getBaseContext(), LiveTrainStatusShow.class);
                                Bundle bundle = new Bundle();
                                // The station chosen in the spinner is looked up in list1 by its
                                // selected index to get its full name and code.
                                bundle.putString("selected_station", list1.get(source.getSelectedItemPosition()).fullname);
                                bundle.putString("selected_code", list1.get(source.getSelectedItemPosition()).code);
                                bundle.putString("position", position);
                                bundle.putString("tname", tname);
                                bundle.putString("train_number", train_number);
                                bundle.putString("no", no);
                                // The parsed list travels as a Serializable extra; its
                                // LiveTrainDetail elements are Parcelable.
                                bundle.putSerializable("list", list);

                                i.putExtras(bundle);
                                startActivity(i);
                                progressDialog.dismiss();

                            }catch (Exception e){
                                progressDialog.dismiss();
                                String msg = "Slow Internet Connection" + " or " + "server busy Retry.";
                                railwayDialog.setMessage(msg);
                                railwayDialog.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        String msg = "Slow Internet Connection" + " or " + "server busy Retry.";
                        railwayDialog.setMessage(msg);
                        railwayDialog.show();
                    }
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }

    /**
     * Parses a successful response into list, one LiveTrainDetail per route stop, and records
     * position and train_number from the top level; a missing key is passed on to the caller.
     */
    protected void showList(String myJSON) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(myJSON);

            response_code = jsonObject.getString("response_code");
            position = jsonObject.getString("position");
            train_number = jsonObject.getString("train_number");

            JSONArray route = jsonObject.getJSONArray("route");

            for (int i = 0; i < route.length(); i++) {
                JSONObject object = route.getJSONObject(i);

                no = object.getString("no");
                String station_ = object.getString("station_");
                // The station_ value is read as a string and parsed again as its own JSON object
                // to get the station name and code.
                JSONObject obj = new JSONObject(station_);
                name = obj.getString("name");
                code = obj.getString("code");

                boolean has_arrived = object.getBoolean("has_arrived");
                boolean has_departed = object.getBoolean("has_departed");

                // The first stop, marked by scharr equal to Source, gets empty arrived and
                // departed flags; every other stop gets "true" or "false" strings derived from the
                // two booleans.
                if (object.getString("scharr").equals("Source")) {

                    list.add(new LiveTrainDetail(no, name, code, "", "", object.getString("day"), object.getString("distance"), object.getString("scharr"), object.getString("schdep"), object.getString("actarr"),
                            object.getString("actdep"), object.getString("scharr_date"), object.getString("actarr_date"), object.getString("latemin")));
                } else {

                    if (has_arrived && has_departed) {

                        list.add(new LiveTrainDetail(no, name, code, "true", "true", object.getString("day"), object.getString("distance"), object.getString("scharr"), object.getString("schdep"), object.getString("actarr"),
                                object.getString("actdep"), object.getString("scharr_date"), object.getString("actarr_date"), object.getString("latemin")));
                    } else if (has_arrived && !has_departed) {

                        // Arrived but not yet departed: the actual departure is left empty.
                        list.add(new LiveTrainDetail(no, name, code, "true", "false", object.getString("day"), object.getString("distance"), object.getString("scharr"), object.getString("schdep"), object.getString("actarr"),
                                "", object.getString("scharr_date"), object.getString("actarr_date"), object.getString("latemin")));
                    } else {

                        // Any other combination, including not yet arrived, records both flags as
                        // false and leaves actual arrival, actual departure and lateness empty,
                        // keeping only the scheduled values.
                        list.add(new LiveTrainDetail(no, name, code, "false", "false", object.getString("day"), object.getString("distance"), object.getString("scharr"), object.getString("schdep"), "",
                                "", object.getString("scharr_date"), object.getString("actarr_date"), ""));
                    }
                }
            }
        }catch( JSONException e){
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns true when either the mobile or the Wi-Fi connection is in the CONNECTED state.
     */
    private boolean checkInternetConnection(){
        ConnectivityManager check = (ConnectivityManager)this.getBaseContext().getSystemService(this.getBaseContext().CONNECTIVITY_SERVICE);
        boolean conn;

        // devices without a mobile or wifi radio report no NetworkInfo for that type
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)){
            conn = true;

        }else{

            conn = false;
        }

        return conn;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.liveStatus:
                getLiveStatus();
                break;
        }
    }

    private void getLiveStatus(){

        // Checked on every search, including retries from railwayDialog, so a lost connection
        // gives a toast instead of a request.
        connection = checkInternetConnection();

        if (connection) {

            String m = (month+1)+"";
            String d = day +"";
            // Month and day are zero-padded to two digits so the date reads as year, month, day;
            // for example, month index 2 and day 5 give c_year followed by 0305.
            if(m.length() == 1){
                m = "0"+m;
            }
            if(d.length() == 1){
                d = "0"+d;
            }
            dateForUrl = c_year + m + d;

            String url = "http://api.railwayapi.com/live/train/" + tnumber + "/doj/"+dateForUrl+"/apikey/YOUR_API_KEY/";

            // Spaces, such as any inside tnumber, are removed so the URL stays valid.
            if(url.contains(" ")){
                url = url.replaceAll(" ", "");
            }

            final String finalUrl = url;

            try{
                getData(finalUrl);
            }catch (Exception e){}

            } else {

            Toast.makeText(this, "NO INTERNET CONNECTION!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Stores the picked date in the same fields getCurrentDate set, so the next search uses
        // it; monthOfYear is zero-based like Calendar.MONTH.
        c_year = year;
        month = monthOfYear;
        day = dayOfMonth;
        dateText.setText("Train started from source on "+"\n"+"date - "+dayOfMonth +"/"+(monthOfYear+1)+"/"+year);

    }

    private void createErrorDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog = builder.create();

    }

    private void createRailwayErrorDialog(){

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Message");
        builder1.setPositiveButton("retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Retry rebuilds the request from the current date and sends it again, repeating
                // the connectivity check.
                getLiveStatus();
            }
        });
        builder1.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        railwayDialog = builder1.create();
    }

    /**
     * Feeds list1 to the station spinner, one row per station showing its full name and code.
     */
    public class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list1.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the station; callers look stations up in list1 by the
            // selected position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(getBaseContext());

            final ViewHolder holder;

            // A new row is inflated only when no view is offered for reuse; its holder is stored
            // as the tag so recycled rows skip findViewById.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.seat_list, parent, false);

                holder = new ViewHolder();

                holder.stationName = (TextView) convertView.findViewById(R.id.stationName);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.stationName.setText(list1.get(position).fullname + "-" + list1.get(position).code);
            }catch (Exception e){}

            return convertView;
        }
    }

    /**
     * Caches a row's station TextView so recycled rows can reuse it.
     */
    class ViewHolder {
        TextView stationName;
    }
}

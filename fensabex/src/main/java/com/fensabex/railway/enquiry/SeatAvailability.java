/*
 * Lets the user pick a boarding station, a destination, a travel date, a class and a quota for one
 * train, then asks a railway web service about seat availability and opens SeatAvailabilityShow
 * with the answer. onCreate fills the four spinners from the intent extras and from a fixed quota
 * table. The date fields start at today and change through the date picker. A search click builds
 * a request URL from the selected spinner positions and those date fields, and fetches it in a
 * background task. onPostExecute then parses the reply through showList into shared fields and
 * forwards them, or shows one of two reusable alert dialogs.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import my_list.SeatDetail;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spinner positions map straight to indexes in the lists below, so every adapter must report
 * exactly its list's size and order for the URL built in onSeatSearchClick to match what the user
 * saw.
 */
public class SeatAvailability extends AppCompatActivity implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener{
    /**
     * Built from the comma-separated "classes" extra, one entry per class code, each labelled
     * "CLASS".
     */
    ArrayList<ClassList> class_list=new ArrayList<>();
    ArrayList<QuotaList> quota_list=new ArrayList<>();
    /**
     * Route stations in the order received from the intent; this list backs the source spinner.
     */
    ArrayList<RouteDetails> list1=new ArrayList<>();
    ArrayList<Dest> list2=new ArrayList<>();
    /**
     * Availability rows from the last successful reply; cleared at the start of every
     * onPostExecute so results never pile up across searches.
     */
    ArrayList<SeatDetail> list=new ArrayList<>();
    DatePickerDialog dpd;
    /**
     * Journey date used in the request; month is zero-based as in Calendar, so it is shifted by
     * one wherever it is shown or sent.
     */
    int c_year,month,day;
    Button search;
    /**
     * Apart from number, which comes from the "number" extra and goes into the request URL, these
     * are filled by showList from the reply and then copied into the bundle for
     * SeatAvailabilityShow; each keeps its value until showList next sets it.
     */
    String number,train_number,train_name,failure_rate,flat,fname,flng,fcode,tlat,tname,tlng,tcode,class_name;
    String class_code,quota_name,quota_code,date,status,class_avail,running_days,response_code;
    TextView trainName,dateText,source1;
    Spinner source,dest,class_code1,quota_code1;
    /**
     * dialog serves help text and non-retryable messages; railwayDialog offers a retry and is used
     * when no reply body arrived or the reply could not be parsed.
     */
    AlertDialog dialog,railwayDialog;
    boolean connection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat_availability);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // All setup runs inside one try, so an exception at any step, such as a missing extra,
        // skips every later step without any message.
        try {
            createRailwayErrorDialog();
            createErrorDialog();
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            source1 = (TextView) findViewById(R.id.source1);
            // Fixed quota table; its order is the spinner order and its codes are what the request
            // sends.
            quota_list.add(new QuotaList("GENERAL","GN"));
            quota_list.add(new QuotaList("TATKAL","CK"));
            quota_list.add(new QuotaList("LADIES","LD"));
            quota_list.add(new QuotaList("LOWER BERTH","SS"));
            quota_list.add(new QuotaList("HANDICAPPED","HP"));
            class_code1 = (Spinner) findViewById(R.id.class_code);
            quota_code1 = (Spinner) findViewById( R.id.quota_code);
            source = (Spinner) findViewById(R.id.source);
            dest = (Spinner) findViewById(R.id.dest);
            trainName = (TextView) findViewById(R.id.trainName);
            dateText = (TextView) findViewById(R.id.dateText);
            Bundle bundle = getIntent().getExtras();
            String name = bundle.getString("name");
            number = bundle.getString("number");
            class_avail = bundle.getString("classes");
            // Each piece is upper-cased, so an extra of "sl,3a" yields class codes "SL" and "3A";
            // no trimming is applied, so spaces after commas stay in the code.
            String[] arr = class_avail.split(",");
            for (int i = 0; i < arr.length; i++) {
                class_list.add(new ClassList("CLASS", arr[i].toUpperCase()));
            }
            running_days = bundle.getString("running_days");
            class_code1.setAdapter(new AdapterClass());
            quota_code1.setAdapter(new AdapterQuota());
            trainName.setText("(" + number + ") " + name);
            // Must be a non-empty list; otherwise the get(0) calls below throw and the remaining
            // setup is skipped.
            list1 = (ArrayList<RouteDetails>) bundle.getSerializable("list");
            // destinations are the route stations in reverse order
            for (int i = list1.size() - 1; i >= 0; i--) {
                list2.add(new Dest(list1.get(i).fullname, list1.get(i).code));
            }
            // Shows the route's end points: list1 index 0 is the first station and list2 index 0
            // is the last one, because list2 was filled backwards.
            source1.setText(list1.get(0).fullname + " - " + list2.get(0).name);
            source.setAdapter(new Adapter());
            dest.setAdapter(new Adapter1());
            search = (Button) findViewById(R.id.seatAvailabilitySarch);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSeatSearchClick();
                }
            });
            // Sets today's date before any search can run and builds the picker dialog that
            // showDatePicker reuses.
            getCurrentDate();
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad view becomes visible only once an ad has loaded; on failure it keeps
                    // whatever visibility the layout gives it.
                    mAdView.setVisibility(mAdView.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        }
        catch(Exception e){}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help_box:
                String msg="For Checking Seat Availability in train\n\n1 - Select source station\n2 - Select destination station\n3 - Set date of journey\n4 - Select class\n5 - Select quota\n6 - Then click on GET AVAILABLE SEAT Button";
                // The shared dialog is reused for help, so its title is set here on each use;
                // later messages shown through it keep this title until it is set again.
                dialog.setTitle("Help Box");
                dialog.setMessage(msg);
                dialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies rows for the quota spinner, labelled "name-code", for example "TATKAL-CK".
     */
    public class AdapterQuota extends BaseAdapter{
        @Override
        public int getCount() {
            return quota_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the entry; callers read the chosen entry with
            // getSelectedItemPosition and index the list directly.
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
            // A recycled row already carries its ViewHolder in its tag, so inflation and the
            // findViewById lookup run only once per new row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list,parent, false);
                holder = new ViewHolder();
                holder.stationName=(TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }
            try {
                holder.stationName.setText(quota_list.get(position).name+"-"+quota_list.get(position).code);
            }
            catch(Exception e){}
            return convertView;
        }
    }

    /**
     * Same row pattern as the quota adapter, reading class_list, so rows look like "CLASS-SL".
     */
    public class AdapterClass extends BaseAdapter{
        @Override
        public int getCount() {
            return class_list.size();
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
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list,parent, false);
                holder = new ViewHolder();
                holder.stationName=(TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }
            try {
                holder.stationName.setText(class_list.get(position).name+"-"+class_list.get(position).code);
            }
            catch(Exception e){}
            return convertView;
        }
    }

    class ClassList{
        String name,code;
        ClassList(String name,String code){
            this.name=name;
            this.code=code;
        }
    }

    /**
     * Backs the source spinner with list1, so the default selection is the route's first station.
     */
    public class Adapter extends BaseAdapter{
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
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list,parent, false);
                holder = new ViewHolder();
                holder.stationName=(TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }
            try {
                holder.stationName.setText(list1.get(position).fullname+"-"+list1.get(position).code);
            }
            catch(Exception e){}
            return convertView;
        }
    }

    /**
     * Backs the destination spinner with list2, so the default selection is the route's last
     * station.
     */
    public class Adapter1 extends BaseAdapter{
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
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list,parent, false);
                holder = new ViewHolder();
                holder.stationName=(TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }
            try {
                holder.stationName.setText(list2.get(position).name+"-"+list2.get(position).code);
            }
            catch(Exception e){}
            return convertView;
        }
    }

    /**
     * Holds a station name and code for the destination list.
     */
    class Dest{
        String name,code;
        Dest(String name,String code){
            this.code=code;
            this.name=name;
        }
    }

    class QuotaList{
        String name,code;
        QuotaList(String name,String code){
            this.code=code;
            this.name=name;
        }
    }

    /**
     * Caches the single label of a seat_list row so recycled rows skip the view lookup.
     */
    class ViewHolder {
        TextView stationName;
    }

    /**
     * Runs on the search button and again on the retry button of railwayDialog, so a retry always
     * uses the spinners' and date fields' current values.
     */
    private void onSeatSearchClick(){
        connection = checkInternetConnection();
        if(!dateText.equals("")) {
            connection = checkInternetConnection();
            if (connection) {
                // Every part comes from current state; the month is sent one-based, so Calendar
                // month index 0 goes out as 1, and a day of 5 goes out as 5 with no zero padding.
                String finalUrl = "http://api.railwayapi.com/check_seat/train/" + number + "/source/" + list1.get(source.getSelectedItemPosition()).code + "/dest/" + list2.get(dest.getSelectedItemPosition()).code + "/date/" + day + "-" + (month + 1) + "-" + c_year + "/class/" + class_list.get(class_code1.getSelectedItemPosition()).code + "/quota/" + quota_list.get(quota_code1.getSelectedItemPosition()).code + "/apikey/YOUR_API_KEY/";
                try {
                    // The network call itself runs on a background task; this only starts it, and
                    // any exception while starting it is ignored.
                    getData(finalUrl);
                } catch (Exception e) {
                }
            }
            else{
                Toast.makeText(getBaseContext(), "NO INTERNET CONNECTION!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the calendar once, so the picker's starting date and the date fields agree.
     */
    private void getCurrentDate(){
        Calendar now = Calendar.getInstance();
        // The picker is built once here with today as its start, and its result comes back through
        // onDateSet.
        dpd = DatePickerDialog.newInstance(SeatAvailability.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        c_year=now.get(Calendar.YEAR);
        month=now.get(Calendar.MONTH);
        day=now.get(Calendar.DAY_OF_MONTH);
        // The label shows day/month/year with the month shifted to one-based.
        dateText.setText(day+"/"+(month+1)+"/"+c_year);
    }

    /**
     * Fetches finalUrl on a background thread while a progress dialog blocks touches outside it,
     * then turns the reply into either a new screen or a message.
     */
    protected void getData(final String finalUrl) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            /**
             * Created with the task, so each search gets its own progress dialog; every branch of
             * onPostExecute that it reaches dismisses it.
             */
            private ProgressDialog progressDialog = new ProgressDialog(SeatAvailability.this);
            @Override
            protected String doInBackground(String... params) {
                // A new client per request, with default parameters and no custom timeout set.
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpGet httpGet = new HttpGet(finalUrl);
                httpGet.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                String result = null;
                try {
                    HttpResponse response = httpclient.execute(httpGet);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    // The reply is decoded as UTF-8 and gathered line by line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Each line gets back a newline, so the text matches the body apart from
                        // its final line ending.
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                } catch (Exception e) {
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception squish) {
                    }
                }
                // Stays null when the request or the read throws, which onPostExecute treats as a
                // slow connection or busy server.
                return result;
            }

            @Override
            protected void onPreExecute() {
                progressDialog.setMessage("Please wait...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String myJSON) {
                // Cleared before any branch runs, so a failed search leaves the list empty rather
                // than holding the previous result.
                list.clear();
                // No body at all: railwayDialog is shown so the user can retry the same search.
                if(myJSON==null){
                    progressDialog.dismiss();
                    String msg="Slow Internet Connection or Server Busy try again";
                    railwayDialog.setMessage(msg);
                    railwayDialog.show();
                }
                else {
                    try {
                        // The reply must hold both "response_code" and "error"; if either is
                        // missing the JSONException is reported like a failed request.
                        JSONObject jsonObject = new JSONObject(myJSON);
                        response_code = jsonObject.getString("response_code");
                        String error=jsonObject.getString("error");
                        // Status codes are compared as strings taken from the body, not as the
                        // HTTP status of the response.
                        if(response_code.equals("200")) {
                            // Fills the shared fields and list before the bundle below reads them.
                            showList(myJSON);
                            Intent i = new Intent(getBaseContext(), SeatAvailabilityShow.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("train_number", train_number);
                            bundle.putString("train_name", train_name);
                            bundle.putString("failure_rate", failure_rate);
                            bundle.putString("flat", flat);
                            bundle.putString("fname", fname);
                            bundle.putString("flng", flng);
                            bundle.putString("fcode", fcode);
                            bundle.putString("tlat", tlat);
                            bundle.putString("tname", tname);
                            bundle.putString("tlng", tlng);
                            bundle.putString("tcode", tcode);
                            bundle.putString("class_name", class_name);
                            bundle.putString("class_code", class_code);
                            bundle.putString("quota_name", quota_name);
                            bundle.putString("quota_code", quota_code);
                            // Passes the whole availability list, with one SeatDetail per date.
                            bundle.putSerializable("list", list);
                            i.putExtras(bundle);
                            // The new screen is started before the progress dialog is dismissed.
                            startActivity(i);
                            progressDialog.dismiss();
                        }
                        else if(response_code.equals("204")){
                            String msg="Not able to fetch required data.Reasons could be one of the following.\n1-"+error+"\n2-Train is not scheduled to run on the given date";
                            dialog.setMessage(msg);
                            dialog.show();
                            progressDialog.dismiss();
                        }
                        else {
                            String msg="Railway Server is little busy. Try again after sometime";
                            dialog.setMessage(msg);
                            dialog.show();
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        String msg="Slow Internet Connection or Server Busy try again";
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
     * Copies the top-level fields of a successful reply into the activity and appends one
     * SeatDetail per availability entry; a missing key stops parsing at that point and is passed
     * on, so no screen opens with the fields set so far.
     */
    protected void showList(String myJSON) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(myJSON);
            response_code = jsonObject.getString("response_code");
            train_number = jsonObject.getString("train_number");
            train_name = jsonObject.getString("train_name");
            failure_rate = jsonObject.getString("failure_rate");
            String from = jsonObject.getString("from");
            // Each nested section, from, class, to and quota, is read as text and parsed again as
            // its own object.
            JSONObject obj1 = new JSONObject(from);
            flat = obj1.getString("lat");
            fname = obj1.getString("name");
            flng = obj1.getString("lng");
            fcode = obj1.getString("code");
            String class1 = jsonObject.getString("class");
            JSONObject obj2 = new JSONObject(class1);
            class_name = obj2.getString("class_name");
            class_code = obj2.getString("class_code");
            String to = jsonObject.getString("to");
            JSONObject obj3 = new JSONObject(to);
            tlat = obj3.getString("lat");
            tname = obj3.getString("name");
            tlng = obj3.getString("lng");
            tcode = obj3.getString("code");
            String quota = jsonObject.getString("quota");
            JSONObject obj4 = new JSONObject(quota);
            quota_name = obj4.getString("quota_name");
            quota_code = obj4.getString("quota_code");
            // Entries are kept in the order the server lists them.
            JSONArray array = jsonObject.getJSONArray("availability");
            for (int i = 0; i < array.length(); i++) {
                JSONObject childJSONObject = array.getJSONObject(i);
                date = childJSONObject.getString("date");
                status = childJSONObject.getString("status");
                // date and status are overwritten on every pass, so after the loop they hold the
                // last entry's values.
                list.add(new SeatDetail(date, status));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it reuses the picker built in
     * getCurrentDate.
     */
    public void showDatePicker(View v) {
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Returns true when either of the two network types queried reports CONNECTED; a type the
     * device lacks comes back null and counts as not connected.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager check = (ConnectivityManager) getBaseContext().getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the picked date in the same fields the request URL reads, so the next search uses it;
     * monthOfYear is zero-based, as in Calendar.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        c_year=year;
        month=monthOfYear;
        day=dayOfMonth;
        dateText.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+year);
    }

    /**
     * Builds the retry dialog once at startup; its positive button repeats the search with the
     * current selections.
     */
    private void createRailwayErrorDialog(){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Message");
        builder1.setPositiveButton("retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which){
                onSeatSearchClick();
            }
        });
        builder1.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // cancel closes the dialog and leaves all selections as they were.
                dialog.cancel();
            }
        });
        railwayDialog = builder1.create();
    }

    /**
     * Builds the single-button dialog reused for help text and for server messages; only the
     * message and title change between uses.
     */
    private void createErrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
    }
}

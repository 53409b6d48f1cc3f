/*
 * Lets the user pick a stretch of a train's route, a travel class, a quota and a date, then asks a
 * seat-availability web service about that choice and opens SeatAvailabilityShow with the reply.
 * onCreate builds the spinner lists from the launching intent's extras. The search button turns
 * the spinners' selected positions and the stored date into a request URL for getData. getData
 * runs the request on a background AsyncTask, and on a "200" reply showList copies the JSON into
 * activity fields and the seat list, which onPostExecute then packs into the next screen's extras.
 * Other replies or failures hide the progress view and may show a message in the error layout.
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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

/**
 * Fields hold both the form state and the last parsed reply; showList rewrites the reply fields
 * before each launch of the result screen.
 */
public class SeatAvailability extends AppCompatActivity {

    Spinner class_code1, quota_code1, source, dest;
    TextView trainName, dateText,errorTextView,source1;
    CircularProgressView progressView;
    RelativeLayout error_layout;
    /**
     * Four lists back the four spinners, and a spinner's selected position is used directly as an
     * index into its list, so each adapter must show its list in the same order as the list
     * itself.
     */
    ArrayList<ClassList>class_list = new ArrayList<>();
    ArrayList<QuotaList>quota_list=new ArrayList<>();
    ArrayList<RouteDetails>routeList = new ArrayList<>();
    ArrayList<Dest>destList = new ArrayList<>();
    Button search;
    String number, class_avail,running_days;
    /**
     * Date used in the request; month is zero-based as in Calendar and DatePicker, so it is
     * written out as month + 1. getCurrentDate sets it to today and the date picker replaces it.
     */
    int c_year, month, day;
    /**
     * Reply fields filled by showList and copied into the extras for SeatAvailabilityShow; status
     * and date end up holding only the last availability entry.
     */
    String response_code,train_number,train_name,failure_rate,status,date;
    String flat,fname,flng,fcode;
    String tlat,tname,tlng,tcode;
    String class_name,class_code;
    String quota_name,quota_code;
    /**
     * Seat rows for the result screen; cleared at the start of each onPostExecute so entries from
     * an earlier search are not passed on again.
     */
    ArrayList<SeatDetail>list = new ArrayList<>();
    boolean connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat_availability);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        errorTextView = (TextView) findViewById(R.id.error);
        error_layout = (RelativeLayout) findViewById(R.id.error_layout);
        // Hidden at start and again on every search, so a message from an earlier failure does not
        // stay on screen.
        error_layout.setVisibility(View.GONE);
        source1 = (TextView) findViewById(R.id.source1);

        progressView = (CircularProgressView) findViewById(R.id.progress_view);

        // Fixed quota choices whose order is the quota spinner's order, so GENERAL with code "GN"
        // is the default selection.
        quota_list.add(new QuotaList("GENERAL","GN"));
        quota_list.add(new QuotaList("TATKAL","CK"));
        quota_list.add(new QuotaList("LADIES","LD"));
        quota_list.add(new QuotaList("LOWER BERTH","SS"));
        quota_list.add(new QuotaList("HANDICAPPED","HP"));

        class_code1 = (Spinner) findViewById(R.id.class_code);
        quota_code1 = (Spinner) findViewById(R.id.quota_code);
        source = (Spinner) findViewById(R.id.source);
        dest = (Spinner) findViewById(R.id.dest);
        trainName = (TextView) findViewById(R.id.trainName);
        dateText = (TextView) findViewById(R.id.dateText);

        // The launching intent must supply "name", "number", "classes", "running_days" and the
        // route under "list"; "classes" and "list" are used below without checks.
        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString("name");

        number = bundle.getString("number");
        class_avail = bundle.getString("classes");
        running_days = bundle.getString("running_days");

        // Each comma-separated class code becomes one entry, uppercased, under the fixed name
        // "CLASS"; for example "sl,3a" gives codes "SL" and "3A", shown as "CLASS-SL" and
        // "CLASS-3A".
        String[] arr = class_avail.split(",");
        for (int i = 0; i<arr.length; i++) {
            class_list.add(new ClassList("CLASS",arr[i].toUpperCase()));
        }
        class_code1.setAdapter(new AdapterClass());
        quota_code1.setAdapter(new AdapterQuota());

        trainName.setText("(" + number + ") " + name);

        routeList = (ArrayList<RouteDetails>)bundle.getSerializable("list");
        // destination list is the route in reverse order
        for (int i = routeList.size()-1; i >= 0; i--) {
            destList.add(new Dest(routeList.get(i).fullname, routeList.get(i).code));
        }

        // Header shows the route's first station and, because destList is reversed, its last
        // station; a route with no stations makes get(0) throw.
        source1.setText(routeList.get(0).fullname + " - " + destList.get(0).name);
        // Source spinner lists the route in order and the destination spinner in reverse, so the
        // default pair is first station to last station.
        source.setAdapter(new Adapter());
        dest.setAdapter(new Adapter1());

        search = (Button) findViewById(R.id.seatAvailabilitySarch);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked on each click, not once at start, so a network lost
                // after the screen opened is caught before any request.
                error_layout.setVisibility(View.GONE);
                connection = checkInternetConnection();
                if (!dateText.equals("")) {
                    connection = checkInternetConnection();
                    if (connection) {
                        // Segments: train number, source code from routeList and destination code
                        // from destList at the spinners' positions, date as day-(month+1)-year
                        // without zero padding (day 7 with month index 0 becomes "7-1-" then the
                        // year), then class code and quota code.
                        String finalUrl = "http://api.railwayapi.com/check_seat/train/" + number + "/source/" + routeList.get(source.getSelectedItemPosition()).code + "/dest/" + destList.get(dest.getSelectedItemPosition()).code + "/date/" + day + "-" + (month + 1) + "-" + c_year + "/class/" + class_list.get(class_code1.getSelectedItemPosition()).code + "/quota/" + quota_list.get(quota_code1.getSelectedItemPosition()).code + "/apikey/YOUR_API_KEY/";
                        // Exceptions from starting the task are dropped, so a failure here leaves
                        // the screen unchanged.
                        try {
                            getData(finalUrl);
                        } catch (Exception e) {
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "NO INTERNET CONNECTION!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Stores the picked date in the same fields the search button reads; the month index is
        // kept as given and only displayed as month + 1.
        myDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c_year = year;
                month = monthOfYear;
                day = dayOfMonth;

                dateText.setText(day + "-" + (month + 1) + "-" + c_year);
            }
        };
        // Defaults the date to today so a search works without opening the picker; dateText must
        // already be found, as it is above.
        getCurrentDate();

        final AdView mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad view becomes visible only once an ad loads; after a failed load the same request
        // is sent again.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(AdView.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.loadAd(adRequest);
            }
        });

    }

    /**
     * Calendar.getInstance uses the device's default time zone, so "today" is the local date.
     */
    private void getCurrentDate() {
        final Calendar c = Calendar.getInstance();
        c_year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        dateText.setText(day + "-" + (month + 1) + "-" + c_year);
    }

    /**
     * Starts one background request for finalUrl; the task uses the URL captured from this call,
     * not its execute parameters, which are empty.
     */
    protected void getData(final String finalUrl) {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                // A new client is made for every request; any exception while calling or reading
                // leaves result null, which onPostExecute treats as a failed connection.
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpGet httpGet = new HttpGet(finalUrl);

                httpGet.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                String result = null;
                try {
                    // Making the GET Request
                    HttpResponse response = httpclient.execute(httpGet);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();

                    // Read the content of the GET Request
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    // Each line gets a trailing "\n", so the text ends with a newline; the JSON
                    // parsing in onPostExecute is unaffected by it.
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                } catch (Exception e) {
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                    }
                }
                // Returns the response body, or null on failure
                return result;
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground; each branch of onPostExecute stops
                // and hides this view again.
                progressView.setVisibility(View.VISIBLE);
                progressView.startAnimation();
            }

            @Override
            protected void onPostExecute(String result) {
                String myJSON = result;
                // Cleared before parsing so that showList appends only this reply's entries.
                list.clear();
                if (myJSON != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(myJSON);
                        // getString throws JSONException when "response_code" is absent, which
                        // lands in the catch below; a numeric 200 in the JSON still matches "200"
                        // because getString turns the number into text.
                        response_code = jsonObject.getString("response_code");
                        if (response_code.equals("200")) {
                            // Fills every reply field and the list first; if a key is missing the
                            // exception skips the launch below.
                            showList(myJSON);
                            Intent i = new Intent(getBaseContext(), SeatAvailabilityShow.class);

                            Bundle bundle = new Bundle();
                            // Keys here are the names SeatAvailabilityShow reads back, so both
                            // sides must change together.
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

                            bundle.putSerializable("list", list);

                            i.putExtras(bundle);
                            startActivity(i);

                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                        } else {
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            // optBoolean gives false if "error" is missing or not a boolean, so
                            // the 204 message below is still shown.
                            jsonObject.optBoolean("error");

                            if (response_code.equals("204")) {
                                error_layout.setVisibility(View.VISIBLE);
                                errorTextView.setText("timeouts because of slow response from the source server ! Try Again...");
                            }
                        }
                    } catch (JSONException e) {
                        // Reached on malformed JSON or a missing key, including one rethrown from
                        // showList.
                        e.printStackTrace();
                        progressView.stopAnimation();
                        progressView.setVisibility(View.GONE);
                        error_layout.setVisibility(View.VISIBLE);
                        errorTextView.setText("Slow Internet Connection or Server Busy");
                    }
                } else {
                    // A null result means the request or reading failed in doInBackground.
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    error_layout.setVisibility(View.VISIBLE);
                    errorTextView.setText("Slow Internet Connection or Server Busy");
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }

    /**
     * This fills the activity fields from a 200 response. A missing key stops parsing at that
     * point and is passed on, so no screen opens with fields kept from the previous search.
     */
    protected void showList(String myJSON) throws JSONException {
        try {
            // Nested objects are read with getString and parsed again; getString on an object
            // value gives its JSON text, so each reparse yields that object. Availability entries
            // are appended to list in array order.
            JSONObject jsonObject = new JSONObject(myJSON);
            response_code = jsonObject.getString("response_code");
            train_number = jsonObject.getString("train_number");
            train_name = jsonObject.getString("train_name");
            failure_rate = jsonObject.getString("failure_rate");

            String from = jsonObject.getString("from");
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

            JSONArray array=jsonObject.getJSONArray("availability");

            for(int i=0;i<array.length();i++) {
                JSONObject obj5 = array.getJSONObject(i);
                date = obj5.getString("date");
                status = obj5.getString("status");
                list.add(new SeatDetail(date, status));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }

    // show date dialog
    DatePickerDialog.OnDateSetListener myDateListener;

    /**
     * Opens the date dialog through the activity's managed dialogs under id 999, the id
     * onCreateDialog recognises.
     */
    public void showDatePicker(View v) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are created once per id and then reused, so the picker starts on the
        // date held when it is first shown and afterwards keeps its own last selection; other ids
        // give null.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, c_year, month, day);
        }
        return null;
    }

    private boolean checkInternetConnection() {
        // True only when the mobile or Wi-Fi network reports CONNECTED; a device lacking one of
        // them gives null info for it, which counts as not connected, and other network types are
        // not checked.
        ConnectivityManager check = (ConnectivityManager) (getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        }
        return false;
    }

    /**
     * Destination entry holding a route station's full name and code.
     */
    class Dest {
        String name, code;
        Dest(String name, String code) {
            this.code = code;
            this.name = name;
        }
    }

    /**
     * Source spinner adapter over routeList; getItem returns the position, not the station, so
     * callers index routeList themselves as the search button does.
     */
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return routeList.size();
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
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.stationName.setText(routeList.get(position).fullname + "-" + routeList.get(position).code);
            } catch (Exception e) {}

            return convertView;
        }
    }

    /**
     * Same as Adapter but over destList, so position 0 is the route's last station.
     */
    public class Adapter1 extends BaseAdapter {

        @Override
        public int getCount() {
            return destList.size();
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
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.stationName.setText(destList.get(position).name + "-" + destList.get(position).code);
            } catch (Exception e) {}
            return convertView;
        }
    }

    /**
     * Class spinner adapter; rows read the fixed name and code, such as "CLASS-SL".
     */
    public class AdapterClass extends BaseAdapter {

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
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.stationName.setText(class_list.get(position).name + "-" + class_list.get(position).code);
            } catch (Exception e) {}
            return convertView;
        }
    }

    /**
     * Quota spinner adapter; rows read name and code, such as "TATKAL-CK".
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
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.stationName.setText(quota_list.get(position).name + "-" + quota_list.get(position).code);
            } catch (Exception e) {}
            return convertView;
        }
    }

    /**
     * Class option: a display name and the code sent in the request.
     */
    class ClassList {
        String name,code;
        ClassList(String name,String code){
            this.name = name;
            this.code = code;
        }
    }
    class QuotaList {
        String name,code;
        QuotaList(String name,String code){
            this.name = name;
            this.code = code;
        }
    }

    /**
     * One holder type serves all four adapters, which share the seat_list row layout.
     */
    class ViewHolder {
        TextView stationName;
    }
}

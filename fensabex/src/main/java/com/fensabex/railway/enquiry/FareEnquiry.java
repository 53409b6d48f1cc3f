/*
 * Shows a fare search form for one train and fetches fares from a railway web API. Route stations
 * arrive in the launching intent; the source spinner lists them in route order and the destination
 * spinner lists them reversed. The search button builds a request URL from the spinners, the age
 * field and the picked date, and getData runs it on an AsyncTask. A successful JSON reply is
 * parsed by showList into fields and a fare list, which are then handed to FareEnquiryShow.
 * Failures open a dialog whose retry button repeats the whole search.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import my_list.FareList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Date fields c_year, month and day are written by getCurrentDate and onDateSet and read when the
 * URL is built. The fields filled by showList are read back by getData's reply handler to fill the
 * next screen's bundle.
 */
public class FareEnquiry extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener{
    int c_year;
    int month;
    TextView trainName,source1,dateText;
    Spinner quota_code1,source,dest;
    int day;
    /**
     * Spinner position i in quota_code1 maps to quota_list.get(i), so the order added in onCreate
     * is the order shown and the code sent.
     */
    ArrayList<QuotaList> quota_list =new ArrayList<QuotaList>();
    /**
     * Route stations passed in by the caller, in route order; source spinner positions index
     * straight into this list.
     */
    ArrayList<RouteDetails> list1 =new ArrayList<RouteDetails>();
    /**
     * Built in onCreate from list1 reversed, so destination spinner position 0 is the last station
     * of the route.
     */
    ArrayList<Dest> list2 =new ArrayList<Dest>();
    Button search;
    /**
     * Set by showList from the server reply rather than from the form, then forwarded to
     * FareEnquiryShow.
     */
    String fcode,tcode,fname,tname,qname,qcode,failure_rate;
    EditText age;
    boolean connection;
    DatePickerDialog dpd;
    AlertDialog dialog,railwayDialog;
    InputMethodManager inputMethodManager;
    String response_code;
    ArrayList<FareList> list =new ArrayList<FareList>();
    String name,number;
    /**
     * Age sent in the request: the age field's text, or "25" when the field is empty.
     */
    String c_age="25";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fair_enquiry);
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        try {
            // Both dialogs are built before anything else, since the menu handler and the network
            // callbacks show them without null checks.
            createRailwayErrorDialog();
            createErrorDialog();
            inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            age=(EditText)findViewById(R.id.age);
            trainName=(TextView)findViewById(R.id.trainName);
            source1=(TextView)findViewById(R.id.source1);
            search=(Button) findViewById(R.id.search);
            search.setOnClickListener(this);
            dateText=(TextView)findViewById(R.id.dateText);
            quota_code1 = (Spinner) findViewById(R.id.quota_code1);
            source = (Spinner) findViewById(R.id.source);
            dest = (Spinner) findViewById(R.id.dest);
            quota_list.add(new QuotaList("GENERAL","GN"));
            quota_list.add(new QuotaList("TATKAL","CK"));
            quota_list.add(new QuotaList("LADIES","LD"));
            quota_list.add(new QuotaList("LOWER BERTH","SS"));
            quota_list.add(new QuotaList("HANDICAPPED","HP"));

            // Reads the extras "name", "number" and "list"; any exception from here on is caught
            // below, and the remaining setup steps are then skipped.
            Bundle bundle = getIntent().getExtras();
            name=bundle.getString("name");
            number=bundle.getString("number");
            trainName.setText("("+number+") "+name.toUpperCase());
            list1=(ArrayList<RouteDetails>) bundle.getSerializable("list");
            // destinations are listed in reverse route order
            for(int i=list1.size()-1;i>=0;i--) {
                list2.add(new Dest(list1.get(i).fullname, list1.get(i).code));
            }
            // Shows the route's end points, e.g. stations A, B, C give "A - C": list1.get(0) is
            // the first station and list2.get(0) the last.
            source1.setText(list1.get(0).fullname+" - "+list2.get(0).st.toUpperCase());

            // The adapters read the lists on each getView call, so the lists must be filled before
            // this point.
            quota_code1.setAdapter(new AdapterQuota());
            source.setAdapter(new Adapter());
            dest.setAdapter(new Adapter1());
            // Starts with today's date, so a search works without opening the picker.
            getCurrentDate();
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The ad view is made visible only once an ad has loaded; a failed load leaves it as
            // laid out.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }
        catch (Exception e){

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item reuses the shared "Message" dialog, overwriting its title and message each
        // time it is shown.
        switch (item.getItemId()) {
            case R.id.help_box:
                String msg;
                msg="For getting information about train's fare"+"\n\n"
                        +"1 - Select source station name"+"\n"
                        +"2 - Select destination station name"+"\n"
                        +"3 - Select quota"+"\n"
                        +"4 - Enter your age if your are above 60 years(senior citizen)"+"\n"
                        +"5 - Set on date(optional)"+"\n"
                        +"6 - Then click on GET FARE ENQUIRY Button";
                dialog.setTitle("Help Box");
                dialog.setMessage(msg);
                dialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Single "ok" dialog reused for help text; the button only cancels it.
     */
    private void createErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        dialog = builder.create();
    }
    /**
     * Builds the picker starting at today and stores the same values. Calendar months start at 0,
     * so month 0 is shown as "/1/".
     */
    private void getCurrentDate() {
        final Calendar c = Calendar.getInstance();
        dpd = DatePickerDialog.newInstance(this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        c_year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        dateText.setText(day +"/"+(month+1)+"/"+c_year);
    }
    /**
     * Runs the GET on a background thread. The progress dialog is shown in onPreExecute and
     * dismissed on every branch of onPostExecute that is reached.
     */
    protected void getData(final String finalUrl) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            /**
             * Each call creates its own task and its own progress dialog.
             */
            private ProgressDialog progressDialog = new ProgressDialog(FareEnquiry.this);
            @Override
            protected String doInBackground(String... params) {
                StringBuilder sb = null;
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpGet httpGet = new HttpGet(finalUrl);
                httpGet.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                String result = null;
                try {
                    HttpResponse response = httpclient.execute(httpGet);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    // Decodes the body as UTF-8; the 8 is the reader's buffer size in characters.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                } catch (Exception e) {
                } finally {
                    // Runs on success and failure alike, so the stream is closed whichever way the
                    // read ends.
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
                progressDialog.setMessage("Please wait...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
            @Override
            protected void onPostExecute(String result) {
                String myJSON = result;
                if (myJSON == null) {
                    progressDialog.dismiss();
                    String msg = "Slow Internet Connection or server busy try again";
                    railwayDialog.setMessage(msg);
                    railwayDialog.show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(myJSON);
                        // getString throws JSONException if the key is absent, which skips both
                        // branches below and is reported like a failed request.
                        response_code = jsonObject.getString("response_code");
                        if (!response_code.equals("200")) {
                            progressDialog.dismiss();
                            String msg = "Server response timeout. Retry";
                            railwayDialog.setMessage(msg);
                            railwayDialog.show();
                        } else {
                            // Must run before the bundle is built, because it sets failure_rate,
                            // name, number, fname, fcode, tname, tcode, qcode, qname and list.
                            showList(myJSON);
                            Intent i = new Intent(getBaseContext(), FareEnquiryShow.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("failure_rate",failure_rate);
                            bundle.putString("name",name);
                            bundle.putString("number",number);
                            bundle.putString("fname",fname);
                            bundle.putString("fcode",fcode);
                            bundle.putString("tname",tname);
                            bundle.putString("tcode",tcode);
                            bundle.putString("qcode",qcode);
                            bundle.putString("qname",qname);
                            // The ArrayList is Serializable; its FareList elements are
                            // Parcelable.
                            bundle.putSerializable("list",list);
                            i.putExtras(bundle);
                            startActivity(i);
                            // Dismissed only after startActivity, so the dialog stays up until the
                            // next screen is requested.
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        String msg = "Slow Internet Connection or server busy try again";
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
     * Clears list first so a repeated search does not append to old fares. "train", "from",
     * "quota" and "to" are read as strings and parsed again as objects. If a JSONException occurs
     * partway, it is passed on, so no screen opens with fields from an earlier search.
     */
    protected void showList(String myJSON) throws JSONException {
        list.clear();
        try {
            JSONObject jsonObject = new JSONObject(myJSON);
            response_code = jsonObject.getString("response_code");
            failure_rate = jsonObject.getString("failure_rate");
            String train=jsonObject.getString("train");
            JSONObject obj1 = new JSONObject(train);
            // Replaces the name and number that came from the intent with the server's values.
            name = obj1.getString("name");
            number = obj1.getString("number");
            String from=jsonObject.getString("from");
            JSONObject obj2 = new JSONObject(from);
            fcode = obj2.getString("code");
            fname = obj2.getString("name");
            String quota=jsonObject.getString("quota");
            JSONObject obj6 = new JSONObject(quota);
            qcode = obj6.getString("code");
            qname = obj6.getString("name");
            String to=jsonObject.getString("to");
            JSONObject obj3 = new JSONObject(to);
            tname = obj3.getString("name");
            tcode = obj3.getString("code");
            JSONArray array=jsonObject.getJSONArray("fare");
            // Each "fare" element gives one FareList of class code, class name and fare; all three
            // are kept as strings.
            for (int i=0;i<array.length();i++) {
                JSONObject obj4 = array.getJSONObject(i);
                String code = obj4.getString("code");
                String full_name = obj4.getString("name");
                String fare = obj4.getString("fare");
                list.add(new FareList(code,full_name,fare));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Relies on dpd having been built by getCurrentDate in onCreate.
     */
    public void showDatePicker(View v) {
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }
    /**
     * True when either the mobile or the Wi-Fi network is in the CONNECTED state; a type the
     * device lacks (null) counts as not connected.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager check = (ConnectivityManager) getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED));

    }
    @Override
    public void onClick(View v) {
        onFareClick();
    }
    /**
     * Shared by the search button and the retry button, so every retry reads the current spinner
     * positions, age field and date again.
     */
    private void onFareClick() {
        inputMethodManager.hideSoftInputFromWindow(age.getWindowToken(), 0);
        // An empty age field falls back to "25"; any other text is sent as typed, without checking
        // that it is a number.
        if(age.getText().toString().equals("")){
            c_age="25".toString();
        }
        else{
            c_age=age.getText().toString();
        }
        if(!dateText.equals("")){
            connection = checkInternetConnection();
            if (connection) {
                // Path segments are the train number, source code from list1, destination code
                // from list2 (reversed order), age, quota code, and date as day-month-year. The
                // stored month is zero-based, so day 7 with month 2 gives "7-3".
                String url = "http://api.railwayapi.com/fare/train/" + number + "/source/" + list1.get(source.getSelectedItemPosition()).code + "/dest/"+list2.get(dest.getSelectedItemPosition()).sc+"/age/" + c_age + "/quota/" + quota_list.get(quota_code1.getSelectedItemPosition()).c + "/doj/" + day + "-" + (month + 1) + "-" + c_year + "/apikey/YOUR_API_KEY/";
                // Strips every space from the whole URL, e.g. a station code "AB C" becomes "ABC".
                if (url.contains(" ")) {
                    url = url.replaceAll(" ", "");
                }
                final String finalUrl = url;
                try {
                    // getData returns at once; the result arrives later on the main thread in
                    // onPostExecute.
                    getData(finalUrl);
                } catch (Exception e) {
                }
            } else {
                Toast.makeText(getBaseContext(), "NO INTERNET CONNECTION!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        c_year = year;
        month = monthOfYear;
        day = dayOfMonth;
        dateText.setText(dayOfMonth +"/"+(monthOfYear+1)+"/"+year);
    }
    /**
     * "retry" calls onFareClick again, which repeats the connectivity check and starts a new task;
     * "cancel" only closes the dialog.
     */
    private void createRailwayErrorDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Message");
        builder1.setPositiveButton("retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onFareClick();
                    }
                });
        builder1.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        railwayDialog = builder1.create();
    }
    /**
     * fd is the label shown in the spinner and c is the code placed in the URL.
     */
    class QuotaList {
        String fd,c;

        QuotaList(String fd,String c) {
            this.c=c;
            this.fd = fd;
        }
    }
    /**
     * st is the station name and sc the code sent as the destination.
     */
    class Dest {
        String st,sc;

        Dest(String st,String sc) {
            this.sc=sc;
            this.st=st;
        }
    }
    /**
     * Quota spinner adapter; getItem returns the position rather than the element, so callers
     * index quota_list themselves.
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
                // A new row is inflated only when there is no recycled view; a recycled view's tag
                // already holds its ViewHolder.
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName= (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Row text is label and code, e.g. "GENERAL-GN".
                holder.stationName.setText(quota_list.get(position).fd+"-"+quota_list.get(position).c);
            } catch (Exception e) {
            }
            return convertView;
        }
    }
    /**
     * Destination spinner adapter over list2, so rows run from the last station of the route to
     * the first.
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
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName= (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.stationName.setText(list2.get(position).st+"-"+list2.get(position).sc);
            } catch (Exception e) {
            }
            return convertView;
        }
    }
    /**
     * Source spinner adapter over list1 in route order; the selected position indexes list1
     * directly in onFareClick.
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
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName= (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.stationName.setText(list1.get(position).fullname+"-"+list1.get(position).code);
            } catch (Exception e) {
            }
            return convertView;
        }
    }
     /**
      * Holds the row's TextView so recycled rows skip findViewById.
      */
     class ViewHolder {
        TextView stationName;
    }
}

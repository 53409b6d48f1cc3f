/*
 * Looks up a PNR either from a typed number or from a tapped entry in a list of earlier searches,
 * which are kept in a local SQLite table named PNR. Each path first records how it was started, in
 * clickedoption and clickedPosition, so the retry button of railwayDialog can repeat the same
 * lookup. It then builds a request URL and passes it to getData. getData fetches the body on a
 * background thread. On response code "200", showList parses it into the activity's string fields
 * and the passenger list, which are packed into a Bundle for PNRStatusShow. Any other result is
 * reported through one of two prebuilt AlertDialogs.
 */
package com.fensabex.railway.enquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import my_list.PNRPassenger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PNRStatus extends AppCompatActivity implements View.OnClickListener,
                                                            AdapterView.OnItemClickListener{

    EditText pnrEditText;
    Button pnrSearch;
    /**
     * dialog has only an "ok" button and is used for help and for results where repeating the
     * request is not offered; railwayDialog adds a retry button that repeats the last lookup.
     */
    AlertDialog dialog, railwayDialog;
    /**
     * clickedoption is 1 after the search button and 2 after a list row; clickedPosition is that
     * row's index. The retry handler reads both later.
     */
    int clickedPosition, clickedoption;
    LinearLayout layout;
    Cursor cursor;
    SQLiteDatabase database;
    ListView listView;
    /**
     * Filled from the PNR table once, in onCreate. Numbers inserted later by onPnrSearchClicked
     * are added only to the table, so this list and its adapter show what was stored when the
     * screen was created.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Filled by showList and cleared at the start of every onPostExecute, then handed to
     * PNRStatusShow under the key "list".
     */
    ArrayList<PNRPassenger> passenger = new ArrayList<>();
    TextView selectPnr;
    String no;

    boolean connection;
    InputMethodManager inputMethodManager;

    /**
     * Written by showList and read back when the Bundle is built. A parse that stops partway
     * throws, so no Bundle is built from fields that still hold a previous lookup's values.
     */
    String response_code = "";
    String error = "";
    String train_name = "";
    String train_num = "";
    String pnr = "";
    String failure_rate = "";
    String doj = "";
    String chart_prepared = "";
    String class_ = "";
    String total_passengers = "";
    String date = "";
    String from_station = "";
    String boarding_point = "";
    String to_station = "";
    String reservation_upto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnr_status);

        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        // Every setup step shares this one try, so an exception in any step silently skips all
        // steps after it, including the ad setup.
        try {

            inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

            // Both dialogs must exist before any click can arrive, because the click handlers and
            // onPostExecute call setMessage and show on them without a null check.
            createErrorDialog();
            createRailwayErrorDialog();

            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            selectPnr = (TextView)findViewById(R.id.selectPnr);

            listView = (ListView)findViewById(R.id.listView);
            layout = (LinearLayout)findViewById(R.id.table_layout);

            pnrEditText = (EditText)findViewById(R.id.pnrEditText);
            pnrEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            pnrSearch = (Button)findViewById(R.id.pnrSearch);
            pnrSearch.setOnClickListener(this);

            listView.setOnItemClickListener(this);

            // The table has a single VARCHAR column, so column 0 of every row is the PNR text.
            database = openOrCreateDatabase("database", MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS PNR (NUMBER VARCHAR);");

            cursor = database.rawQuery("SELECT * FROM PNR", null);
            int count = cursor.getCount();
            // The loop runs only when rows exist. On an empty cursor, moveToFirst would leave no
            // valid row and getString(0) would throw.
            if (count > 0){
                cursor.moveToFirst();
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());

                // Always true at this point, since count > 0 means at least one row was added
                // above.
                if (list.size() > 0) {
                    layout.setVisibility(View.VISIBLE);
                    selectPnr.setText("Recently searched PNR");
                    listView.setAdapter(new Adapter());
                }
            } else {
                // With nothing saved, the whole recent-PNR container is hidden instead of showing
                // an empty list.
                layout.setVisibility(View.GONE);
            }
            cursor.close();

            final AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The ad view is made visible only once an ad has loaded; a failed load leaves its
            // visibility unchanged.
            mAdView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }

                public void onAdFailedToLoad(int errorCode) {
                }
            });

        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the help item is handled. It reuses the shared "ok" dialog and overwrites its title
        // and message.
        switch (item.getItemId()) {

            case R.id.help_box:

                String msg = "For checking PNR status\n\n1 - Enter 10 digit PNR number" +
                        "\n2 - Then click on SEARCH  Button";
                dialog.setTitle("Help Box");
                dialog.setMessage(msg);
                dialog.show();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call builds and starts a new GetDataJSON with its own progress dialog.
     * AsyncTask.execute must be called from the UI thread, which holds here because both callers
     * run from click handlers.
     */
    protected void getData(final String finalUrl){

        class GetDataJSON extends AsyncTask<String, Void, String> {

            /**
             * Shown in onPreExecute and dismissed in the null-body branch, in both
             * response-code branches and on a parse failure in onPostExecute.
             */
            private ProgressDialog progressDialog = new ProgressDialog(PNRStatus.this);

            @Override
            protected String doInBackground(String... params) {

                // The varargs params are ignored; the URL comes from finalUrl, which is captured
                // from the enclosing getData call.
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpGet httpGet = new HttpGet(finalUrl);
                httpGet.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                String result = null;
                // Any failure while executing or reading leaves result null. onPostExecute reports
                // that as a slow connection or a busy server and offers a retry.
                try {
                    HttpResponse response = httpclient.execute(httpGet);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    // Each line read gets a "\n" appended, so the text keeps its line breaks;
                    // JSONObject parsing ignores this whitespace.
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    result = sb.toString();

                } catch (Exception e) {
                } finally {
                    // The stream is closed whether or not reading succeeded, and errors from close
                    // are ignored.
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
            protected void onCancelled(String s) {
                Toast.makeText(getBaseContext(), "" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onCancelled() {

                if (checkInternetConnection()) {
                    Toast.makeText(getBaseContext(), "No internet Connection !", Toast.LENGTH_SHORT).show();
                }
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
                // Clearing here, before any parsing, keeps rows from the previous lookup out of
                // the next Bundle, because showList only appends.
                passenger.clear();

                // A null body comes only from an exception in doInBackground. The retry dialog is
                // used because the same request may succeed later.
                if (myJSON == null){

                    progressDialog.dismiss();

                    String msg = "Slow Internet Connection or Server Busy Retry.";
                    railwayDialog.setMessage(msg);
                    railwayDialog.show();
                }
                else {
                    try {
                        JSONObject jsonObject = new JSONObject(myJSON);

                        // The code is read as a string and compared as text. If the key is
                        // missing, getString throws JSONException, which is caught below and
                        // reported like a failed request.
                        response_code = jsonObject.getString("response_code");

                        // "204" goes to the retry dialog. "410", "404" and any other non-"200"
                        // code go to the "ok"-only dialog with a fixed message for each.
                        if (!response_code.equals("200")) {

                            progressDialog.dismiss();

                            if (response_code.equals("204")) {
                                String msg = "response timeout because of slow response from server. Try Again";
                                railwayDialog.setMessage(msg);
                                railwayDialog.show();

                            } else if (response_code.equals("410")) {
                                String msg = "PNR yet not generated";
                                dialog.setMessage(msg);
                                dialog.show();
                            } else if (response_code.equals("404")) {
                                String msg = "Server not responding";
                                dialog.setMessage(msg);
                                dialog.show();
                            } else {
                                dialog.setMessage("Something went wrong");
                                dialog.show();
                            }


                        } else {

                            // showList parses the same text again and fills the fields. It must
                            // run before the Bundle is built, because every putString below reads
                            // those fields.
                            showList(myJSON);

                            Intent i = new Intent(getBaseContext(), PNRStatusShow.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("train_name", train_name);
                            bundle.putString("train_num", train_num);
                            bundle.putString("pnr", pnr);
                            bundle.putString("failure_rate", failure_rate);
                            bundle.putString("doj", doj);
                            bundle.putString("chart_prepared", chart_prepared);
                            bundle.putString("class_", class_);
                            bundle.putString("total_passengers", total_passengers);
                            bundle.putString("date", date);
                            bundle.putString("from_station", from_station);
                            bundle.putString("boarding_point", boarding_point);
                            bundle.putString("to_station", to_station);
                            bundle.putString("reservation_upto", reservation_upto);
                            // PNRStatusShow reads this back with getSerializable("list") and casts
                            // it to ArrayList<PNRPassenger>.
                            bundle.putSerializable("list", passenger);
                            i.putExtras(bundle);
                            startActivity(i);

                            // The progress dialog is dismissed only after startActivity has been
                            // called.
                            progressDialog.dismiss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        String msg = "Slow Internet Connection or Server Busy Retry.";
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
     * Nested objects such as train_start_date are first read with getString and then reparsed.
     * getString on an object value returns its JSON text, so new JSONObject accepts it.
     */
    protected void showList(String myJSON) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(myJSON);

            response_code = jsonObject.getString("response_code");
            error = jsonObject.getString("error");
            train_name = jsonObject.getString("train_name");
            train_num = jsonObject.getString("train_num");
            pnr = jsonObject.getString("pnr");
            failure_rate = jsonObject.getString("failure_rate");
            doj = jsonObject.getString("doj");
            chart_prepared = jsonObject.getString("chart_prepared");
            class_ = jsonObject.getString("class");
            total_passengers = jsonObject.getString("total_passengers");

            String train_start_date = jsonObject.getString("train_start_date");
            JSONObject obj = new JSONObject(train_start_date);
            String month = obj.getString("month");
            String year = obj.getString("year");
            String day = obj.getString("day");

            // Parts are joined day first: day "5", month "3" and year "Y" give "5-3-Y".
            date = day + "-" + month + "-" + year;

            String from_station1 = jsonObject.getString("from_station");
            JSONObject obj2 = new JSONObject(from_station1);
            String code1 = obj2.getString("code");
            String name1 = obj2.getString("name");

            // Station values are written name first: name "A" with code "B" gives "A-B". The same
            // pattern is used for the other three stations below.
            from_station = name1 + "-" + code1;

            String boarding_point1 = jsonObject.getString("boarding_point");
            JSONObject obj3 = new JSONObject(boarding_point1);
            String code2 = obj3.getString("code");
            String name2 = obj3.getString("name");

            boarding_point = name2 + "-" + code2;

            String to_station1 = jsonObject.getString("to_station");
            JSONObject obj4 = new JSONObject(to_station1);
            String code3 = obj4.getString("code");
            String name3 = obj4.getString("name");

            to_station = name3 + "-" + code3;

            String reservation_upto1 = jsonObject.getString("reservation_upto");
            JSONObject obj5 = new JSONObject(reservation_upto1);
            String code4 = obj5.getString("code");
            String name4 = obj5.getString("name");

            reservation_upto = name4 + "-" + code4;

            // Each element becomes one PNRPassenger with no, booking_status, current_status and
            // coach_position, appended in array order.
            JSONArray array = jsonObject.getJSONArray("passengers");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String no = object.getString("no");
                String booking_status = object.getString("booking_status");
                String current_status = object.getString("current_status");
                String coach_position = object.getString("coach_position");


                passenger.add(new PNRPassenger(no, booking_status, current_status, coach_position));
            }

        } catch (JSONException e) {
            // If a key is missing, parsing stops at that point. Fields set earlier hold the new
            // values and later fields keep the old ones, so the error is passed on to the caller,
            // which reports it instead of opening the detail screen.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns true when either the mobile or the Wi-Fi network info reports CONNECTED; no other
     * transport is checked, and a type the device lacks (null) counts as not connected.
     */
    private boolean checkInternetConnection() {

        ConnectivityManager check = (ConnectivityManager)this.getBaseContext()
                .getSystemService(this.getBaseContext().CONNECTIVITY_SERVICE);
        boolean conn;
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {

            conn = true;
        } else
            conn = false;
        return conn;
    }

    @Override
    public void onClick(View v) {

        onPnrSearchClicked();
    }

    private void onPnrSearchClicked(){

        // Set before any check, so a retry from railwayDialog repeats a typed search rather than a
        // list tap.
        clickedoption = 1;

        inputMethodManager.hideSoftInputFromWindow(pnrEditText.getWindowToken(), 0);

        // Read afresh on every call, including a retry from railwayDialog, so whatever text is in
        // the box at retry time is searched.
        no = pnrEditText.getText().toString();

        // Only empty text is rejected here; length and digits are not checked before the number is
        // saved and sent.
        if (no.equals("")) {
            String msg = "Enter 10 digit PNR number first";
            dialog.setMessage(msg);
            dialog.show();
        }
        else {

            connection = checkInternetConnection();
            if (connection) {

                // The number is passed as a bind argument to execSQL rather than concatenated into
                // the SQL text.
                String sql = "INSERT INTO PNR VALUES(?)";
                // Scans every saved row. in becomes false on an exact string match, so the same
                // PNR is stored at most once. The insert happens only when online and before the
                // server has answered.
                cursor = database.rawQuery("SELECT * FROM PNR", null);
                int n = cursor.getCount();
                if (n > 0) {
                    boolean in = true;
                    cursor.moveToFirst();
                    do {
                        String pn = cursor.getString(0).toString();

                        if (pn.equals(no)) {
                            in = false;
                        }
                    } while (cursor.moveToNext());

                    if (in == true) {
                        database.execSQL(sql, new Object[]{no});
                    }
                } else {
                    database.execSQL(sql, new Object[]{no});
                }
                cursor.close();

                // Built by string concatenation, so no becomes a path segment as typed.
                String url = "https://api.railwayapi.com/pnr_status/pnr/" + no + "/apikey/YOUR_API_KEY/";

                // Removes every space, so a typed "123 456" is requested as "123456". The stored
                // copy in the table keeps the spaces.
                if (url.contains(" ")) {
                    url = url.replaceAll(" ", "");
                }
                final String finalUrl = url;
                try {

                    getData(finalUrl);

                } catch (Exception e) {

                }

            } else {
                Toast.makeText(getBaseContext(), "NO INTERNET CONNECTION!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Recorded before the lookup so railwayDialog's retry repeats this row's lookup.
        clickedoption = 2;
        clickedPosition = position;

        onPnrItemClicked(position);
    }

    /**
     * Looks up list.get(position) directly and does not touch the table, since every entry in list
     * was loaded from it.
     */
    private void onPnrItemClicked(final int position){
        connection = checkInternetConnection();
        if (connection) {

            String url = "https://api.railwayapi.com/pnr_status/pnr/" + list.get(position) + "/apikey/YOUR_API_KEY/";
            if (url.contains(" ")) {
                url = url.replaceAll(" ", "");
            }
            final String finalUrl = url;
            try {

                getData(finalUrl);

            } catch (Exception e) {

            }

        } else {
            Toast.makeText(getBaseContext(), "NO INTERNET CONNECTION!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the reusable "ok" dialog once; its button only cancels, and callers set the message
     * before each show.
     */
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setPositiveButton("retry", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Retry repeats the last action. Case 1 re-reads the edit box and may insert
                // again; case 2 reuses the saved row index. Any other value does nothing.
                switch (clickedoption){

                    case 1:
                        onPnrSearchClicked();
                        break;

                    case 2:
                        onPnrItemClicked(clickedPosition);
                        break;
                }
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        railwayDialog = builder.create();
    }

    /**
     * Caches the row's TextView in the row view's tag, so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView pnr;
    }

    /**
     * Serves one row per entry in list. getItem returns the position itself, not the PNR string.
     */
    public class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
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

            ViewHolder holder = null;
            // Inflates recent_pnr only when there is no row to recycle; otherwise it takes the
            // holder back from the tag set on first inflation.
            if(convertView == null){

                convertView = inflater.inflate(R.layout.recent_pnr, parent, false);

                holder = new ViewHolder();
                holder.pnr = (TextView)convertView.findViewById(R.id.pnr);

                convertView.setTag(holder);
            }else {

                holder = (ViewHolder) convertView.getTag();
            }
            try {

                holder.pnr.setText(list.get(position));

            }catch (Exception e){

            }
            return convertView;
        }
    }
}

/*
 * Lets the user pick a train, fetches its route from a web railway API, and passes the parsed
 * details to whichever screen opened it, as named by the "ActivityName" extra. Input comes from an
 * autocomplete box backed by a bundled train array. The search button sends the text to a suggest
 * endpoint (option 1), and a tapped result is then fetched from a route endpoint (option 2).
 * showList parses each reply into trainlist or list1 and into the name, number, running_days and
 * class_avail fields. Each route that loads is cached in a local SQLite table and listed on the
 * next launch; tapping a cached row reuses its stored JSON with no request (option 0), and
 * clickedoption records which of these stages last finished.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for both the search button and the result list, so onClick and
 * onItemClick are the two entry points for user actions.
 */
public class SearchTrain extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

    /**
     * Backing list for the autocomplete box, filled once in onCreate from the train string array
     * and then handed to AutoCompleteAdapter.
     */
    ArrayList<String> list = new ArrayList<>();
    ListView listView;
    /**
     * Cursor over every cached row, opened in onCreate for recentTrainList to build the starting
     * list, and read afresh by insertIntoTable to skip trains already stored; each is closed once
     * read.
     */
    Cursor cursor;
    TextView selectTrain, title;
    LinearLayout layout;
    SQLiteDatabase database;
    String[] train;
    /**
     * Rows shown in the result list: cached trains at start, then search results, which replace
     * them because each option 1 reply clears this list first.
     */
    ArrayList<TrainList> trainlist = new ArrayList<>();
    AutoCompleteTextView searchEditText;
    /**
     * name_number is the text sent to the suggest endpoint after hyphen handling; response_code
     * holds the status string read from a route reply.
     */
    String name_number, response_code;
    /**
     * clickedoption stays 0 until a request finishes and then becomes 1 or 2; clickedPosition
     * keeps the tapped row so a retry can repeat it; dest_index is the index of the last stop in
     * list1.
     */
    int clickedPosition, clickedoption, source_index,dest_index;
    boolean connection = false;
    /**
     * One OK-only dialog, reused for help, empty input and "not available" messages; each caller
     * sets its message before showing it.
     */
    AlertDialog dialog;
    /**
     * Dialog with retry and cancel buttons, shown when a request returns nothing or a route reply
     * reports an empty response.
     */
    AlertDialog railwayDialog;
    Button search;
    InputMethodManager inputMethodManager;
    /**
     * Key of the calling screen, read from the intent extras; it picks both the title text and the
     * activity that startRequiredActivity opens.
     */
    String ActivityName;
    /**
     * name, number, class_avail and running_days are filled by showList option 2 and passed on as
     * extras; route holds the raw route JSON text set by the route reply, which is also what gets
     * cached in the table.
     */
    String name,number,class_avail,running_days,route;
    /**
     * Stops of the current route, one RouteDetails per JSON entry, passed to the next screen as a
     * Serializable extra under "list".
     */
    ArrayList<RouteDetails> list1=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_train);
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

        // The dialogs are built first because every later error path shows one of them.
        try
        {
            createErrorDialog();
            createRailwayErrorDialog();
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);

            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });

            // Keeps the soft keyboard hidden when the screen opens, even though the search box is
            // the first input.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            layout = (LinearLayout) findViewById(R.id.table_layout);
            selectTrain = (TextView) findViewById(R.id.selectTrain);
            listView = (ListView) findViewById(R.id.listView);
            title = (TextView) findViewById(R.id.title);
            searchEditText = (AutoCompleteTextView) findViewById(R.id.searchEditText);

            searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

            layout.setVisibility(View.GONE);
            // Opens or creates the app-private "database" file; the table keeps one row per
            // fetched train with columns NAME, NUMBER, ROUTE (raw JSON), SOURCE and DEST.
            database = openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS TRAIN_NAME_NUMBER1 (NAME VARCHAR,NUMBER VARCHAR,ROUTE VARCHAR,SOURCE VARCHAR,DEST VARCHAR)");
            // recentTrainList needs both this cursor and layout assigned, which is why it runs
            // only after both lines.
            cursor = database.rawQuery("SELECT * FROM TRAIN_NAME_NUMBER1", null);

            recentTrainList();
            cursor.close();

            Bundle bundle = getIntent().getExtras();
            ActivityName = bundle.getString("ActivityName");

            // Any value outside these five keys leaves the title as the layout defines it.
            switch (ActivityName)
            {
                case "SearchTrain":
                    title.setText("Search Train");
                    break;

                case "TrainRoute":
                    title.setText("Train Route");
                    break;

                case "SeatAvailability":
                    title.setText("Seat Availability");
                    break;

                case "FareEnquiry":
                    title.setText("Fare Enquiry");
                    break;

                case "liveTrainRunningStatus":
                    title.setText("Live Train Status");
                    break;
            }

            train = getResources().getStringArray(R.array.train);
            for (int i = 0; i < train.length; i++)
                list.add(train[i]);

            // A threshold of 1 makes suggestions appear after the first typed character.
            AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, R.layout.actv_layout, R.id.actv_textView, list);
            searchEditText.setThreshold(1);
            searchEditText.setAdapter(adapter);

            search = (Button) findViewById(R.id.searchTrain);
            search.setOnClickListener(this);

            listView.setOnItemClickListener(this);
        }
        catch (Exception e)
        {

        }


        // The ad request sits outside the try block, so it still runs when setup above throws; the
        // view is made visible only once an ad has loaded.
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener()
        {
            public void onAdLoaded()
            {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                return;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Gives the shared dialog the "Help Box" title and the usage text, then shows it.
            case R.id.help_box:

                String msg = "Enter train number\nexample- 12559 or\nenter train full name if you know exactly\nexample- shiv ganga exp or\n" +
                        "enter train's partial name\nexample- shiv\nand then click on SEARCH Button";

                dialog.setTitle("Help Box");
                dialog.setMessage(msg);
                dialog.show();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads every cached row into trainlist, reading cursor columns 0 to 4 in table order, which
     * matches the TrainList constructor order (name, number, route, source, dest). With at least
     * one row it shows the section under a "Recently Searched Trains" header; with an empty table
     * the section stays hidden. clickedoption is still 0 here, so Adapter draws the source and
     * destination columns.
     */
    private void recentTrainList()
    {
        int count = cursor.getCount();
        if (count > 0)
        {
            cursor.moveToFirst();
            do
            {
                trainlist.add(new TrainList(cursor.getString(0), cursor.getString(1),cursor.getString(2),cursor.getString(3), cursor.getString(4)));
            }
            while (cursor.moveToNext());
            if(trainlist.size()>0)
            {
                layout.setVisibility(View.VISIBLE);
                selectTrain.setText("Recently Searched Trains");
                listView.setAdapter(new Adapter());
            }
        }
        else
            layout.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v)
    {
       onSearchButtonClick();
    }

    /**
     * Reads the search box, trims it down to the part to search for and, when a network is up,
     * starts the option 1 request; the reply is handled later in getData's task.
     */
    private void onSearchButtonClick()
    {
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        name_number = searchEditText.getText().toString();
        // Empty input stops here with a message, and no request is sent.
        if (name_number.equals(""))
        {
            String msg = "Enter train name or number first";
            dialog.setMessage(msg);
            dialog.show();
        }
        else
        {
            // When the text holds a hyphen, only the piece after the first hyphen is kept and its
            // spaces are removed; for example "ABC EXP - 12345" becomes " 12345" and then "12345",
            // and text after a second hyphen is dropped. Text ending in a hyphen leaves an empty
            // piece, which finds no train.
            if (name_number.contains("-"))
            {
                String[] arr = name_number.split("-", -1);
                name_number = arr[1];
                if (name_number.contains(" "))
                    name_number = name_number.replaceAll(" ", "");
            }
            connection = checkInternetConnection();
            if (connection)
            {
                // The train name or number becomes one path segment of the request; spaces are
                // turned into %20 so a partial name such as "shiv ganga" stays a single segment.
                String finalUrl = "http://api.railwayapi.com/suggest_train/trains/" + name_number + "/apikey/YOUR_API_KEY/";

                if (finalUrl.contains(" "))
                    finalUrl = finalUrl.replaceAll(" ", "%20");

                try
                {

                    // getData returns at once; the reply arrives later in the task's onPostExecute
                    // on the UI thread.
                    getData(finalUrl,1);

                }
                catch (Exception e)
                {

                }
            }
            else
                Toast.makeText(getBaseContext(), "NO INTERNET CONNECTION!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Runs one GET request on an AsyncTask and handles the reply on the UI thread. Option 1 fills
     * the search result list and option 2 loads a chosen train's route and opens the target
     * screen. Any other option value does nothing. Both local task classes capture finalUrl and
     * option, which is why the parameters are final.
     */
    protected void getData(final String finalUrl, final int option)
    {

        switch (option){
            case 1:
                class GetDataJSON extends AsyncTask<String, Void, String>
                {

                    private ProgressDialog progressDialog = new ProgressDialog(SearchTrain.this);

                    @Override
                    protected String doInBackground(String... params) {

                        // Reads the whole response body line by line, adding a newline after each
                        // line; any failure during the request or the read leaves result null,
                        // which onPostExecute reports as a slow or busy connection.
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
                                sb.append(line + "\n");
                            }
                            result = sb.toString();
                        } catch (Exception e) {
                        } finally {
                            try {
                                // The stream is closed in finally, so it is released whether or
                                // not the read succeeded.
                                if (inputStream != null) inputStream.close();
                            } catch (Exception e) {
                            }
                        }
                        return result;
                    }

                    @Override
                    protected void onPreExecute()
                    {
                        // The progress dialog is shown before the request starts and cannot be
                        // closed by touching outside it, which keeps the user from tapping the
                        // list while a reply is pending.
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }

                    @Override
                    protected void onPostExecute(String result)
                    {
                        // Set before the null check, so a retry from railwayDialog knows to repeat
                        // the search.
                        clickedoption = option;

                        String myJSON = result;
                        // Earlier rows, including the cached list, are cleared even when the
                        // request failed, so a failed search leaves the list empty; the list view
                        // gets a fresh adapter so it is told of the change.
                        trainlist.clear();
                        listView.setAdapter(new Adapter());

                        if (myJSON == null) {
                            progressDialog.dismiss();
                            String msg = "Slow Internet Connection or Server Busy";
                            railwayDialog.setMessage(msg);
                            railwayDialog.show();
                        }
                        else
                        {
                            showList(myJSON, option);
                            // A reply with no trains, or one that fails to parse, leaves trainlist
                            // empty and shows "No Train found".
                            if (trainlist.size() <= 0)
                            {
                                selectTrain.setText("No Train found");
                                layout.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                            }
                            else
                            {
                                selectTrain.setText("Select a train");
                                // A new Adapter is set so the rows are drawn with clickedoption
                                // now 1, which hides the source and destination columns.
                                listView.setAdapter(new Adapter());
                                layout.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                            }
                        }
                    }
                }

                // Each search builds a fresh task, since an AsyncTask instance can be executed
                // only once.
                GetDataJSON g = new GetDataJSON();
                g.execute();

                break;


            case 2:
                // Same download as GetDataJSON; only the handling of the reply in onPostExecute
                // differs.
                class GetDataJSON1 extends AsyncTask<String, Void, String>
                {

                    private ProgressDialog progressDialog = new ProgressDialog(SearchTrain.this);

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
                                sb.append(line + "\n");
                            }
                            result = sb.toString();
                        } catch (Exception e) {
                        } finally {
                            try {
                                if (inputStream != null) inputStream.close();
                            } catch (Exception e) {
                            }
                        }
                        return result;
                    }

                    @Override
                    protected void onPreExecute()
                    {
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }

                    @Override
                    protected void onPostExecute(String result)
                    {
                        // Set first so a retry repeats the list tap at clickedPosition.
                        clickedoption=option;

                        // The raw reply is kept in the route field because that text is what gets
                        // stored in the cache table.
                        route=result;

                        if(route==null)
                        {
                            progressDialog.dismiss();
                            String msg = "Slow Internet Connection or Server Busy";
                            railwayDialog.setMessage(msg);
                            railwayDialog.show();
                        }
                        else
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(route);
                                response_code=jsonObject.getString("response_code");
                                // The status is compared as a string: "200" proceeds, "204" shows
                                // the empty-response message, and any other code only closes the
                                // progress dialog.
                                if(response_code.equals("200"))
                                {
                                    // class_avail is reset so that a train with no available class
                                    // ends up null after parsing, which is what the seat and fare
                                    // branches check.
                                    class_avail = null;
                                    showList(route,2);
                                    // Caches the train with the first and last stops' full names
                                    // as source and destination; for a 5-stop route showList set
                                    // dest_index to 4, so list1.get(0) and list1.get(4) are used;
                                    // a route with no stops, or one cut short by a parse error,
                                    // throws and is reported below. insertIntoTable skips trains
                                    // already present.
                                    insertIntoTable(name, number,route, list1.get(0).fullname,list1.get(dest_index).fullname);
                                    // Must follow showList, because the target screen receives the
                                    // name, number, class_avail, running_days and list1 values
                                    // that showList just set.
                                    startRequiredActivity(ActivityName);

                                    progressDialog.dismiss();
                                }
                                else
                                {
                                    progressDialog.dismiss();
                                    if (response_code.equals("204"))
                                    {
                                        String msg = "Empty response ! \nNot able to fetch required data !\n Retry...";
                                        railwayDialog.setMessage(msg);
                                        railwayDialog.show();
                                    }
                                }

                            }
                            catch (JSONException | IndexOutOfBoundsException e)
                            {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                String msg = "Empty response ! \nNot able to fetch required data !\n Retry...";
                                railwayDialog.setMessage(msg);
                                railwayDialog.show();
                            }
                        }
                    }
                }

                GetDataJSON1 g1 = new GetDataJSON1();
                g1.execute();


                break;
        }
    }

    /**
     * Opens the screen matching ActivityName and passes name, number, classes, running_days and
     * the stop list under fixed keys. "SearchTrain" and "TrainRoute" both open TrainRoute. A name
     * outside these cases starts nothing.
     */
    private void startRequiredActivity(String ActivityName)
    {
        switch (ActivityName) {
            case "SearchTrain":
                Intent i = new Intent(getBaseContext(), TrainRoute.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("number", number);
                bundle.putString("classes", class_avail);
                bundle.putString("running_days", running_days);
                bundle.putSerializable("list", list1);
                i.putExtras(bundle);
                startActivity(i);
                break;

            case "TrainRoute":

                Intent i1 = new Intent(getBaseContext(), TrainRoute.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("name", name);
                bundle1.putString("number", number);
                bundle1.putString("classes", class_avail);
                bundle1.putString("running_days", running_days);
                bundle1.putSerializable("list", list1);
                i1.putExtras(bundle1);
                startActivity(i1);
                break;

            case "SeatAvailability":
                // A null class_avail means no class in the reply was marked available, so the seat
                // lookup is refused with a message instead of opening the next screen.
                if (class_avail == null) {
                    String msg = "Seat Reservation for this train is currently not available. Reasons could be one of the following.\n" +
                            "1-It may be a passenger train or\n" + "2-It may be an Invalid Train Number";
                    dialog.setMessage(msg);
                    dialog.show();
                } else {
                    Intent i2 = new Intent(getBaseContext(), SeatAvailability.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("name", name);
                    bundle2.putString("number", number);
                    bundle2.putString("classes", class_avail);
                    bundle2.putString("running_days", running_days);
                    bundle2.putSerializable("list", list1);
                    i2.putExtras(bundle2);
                    startActivity(i2);
                }
                break;

            case "FareEnquiry":

                // Same check as for seat availability: with no available class the fare screen is
                // not opened.
                if (class_avail == null) {
                    String msg = "Fare enquiry for this train is currently not available. Reasons could be one of the following.\n" +
                            "1-It may be a passenger train or\n" + "2-It may be an Invalid Train Number";
                    dialog.setMessage(msg);
                    dialog.show();
                } else {
                    Intent i3 = new Intent(getBaseContext(), FareEnquiry.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("name", name);
                    bundle3.putString("number", number);
                    bundle3.putString("classes", class_avail);
                    bundle3.putString("running_days", running_days);
                    bundle3.putSerializable("list", list1);
                    i3.putExtras(bundle3);
                    startActivity(i3);
                }
                break;

            case "liveTrainRunningStatus":

                // Live status opens whether or not any class is available.
                Intent i4 = new Intent(getBaseContext(), LiveTrainStatus.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("name", name);
                bundle4.putString("number", number);
                bundle4.putString("classes", class_avail);
                bundle4.putString("running_days", running_days);
                bundle4.putSerializable("list", list1);
                i4.putExtras(bundle4);
                startActivity(i4);

                break;
        }
    }





    /**
     * Parses a reply for the given option into activity state. A JSONException stops parsing at
     * the failing field; option 1 keeps whatever was added before that field, option 2 keeps no
     * stops.
     */
    protected void showList(String myJSON,int option)
    {
        switch (option)
        {
            case 1:
                try
                {
                    JSONObject jsonObject = new JSONObject(myJSON);
                    // The values are discarded, but getString throws when either key is missing,
                    // so a reply lacking them adds no trains.
                    jsonObject.getString("response_code");
                    jsonObject.getString("total");
                    JSONArray jsonArray = jsonObject.getJSONArray("trains");


                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String name = obj.getString("name");
                        String number = obj.getString("number");
                        // Suggest entries carry only a name and a number; route, source and
                        // destination stay null because those come from the route request.
                        trainlist.add(new TrainList(name, number,null,null,null));
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            case 2:
                // Cleared so that stops and running days from an earlier train do not mix with
                // the new route.
                list1.clear();
                running_days=null;
                try {
                    JSONObject jsonObject = new JSONObject(myJSON);
                    JSONArray array = jsonObject.getJSONArray("route");
                    // Index of the last stop; for example a 12-stop route gives 11, which the
                    // route handler uses to name the destination.
                    dest_index=array.length()-1;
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

                    // The "train" value is read as text and then parsed again as its own
                    // JSONObject.
                    String train=jsonObject.getString("train");

                    JSONObject obj1=new JSONObject(train);

                    number=obj1.getString("number");
                    name=obj1.getString("name");

                    JSONArray array1=obj1.getJSONArray("days");
                    // condition is true until the first running day is found. The first day-code
                    // with runs "Y" starts the string and later ones are appended after a comma,
                    // so days A(Y), B(N), C(Y) give "A,C". running_days is assigned only when some
                    // day runs; otherwise it stays null.
                    boolean condition=true;
                    for(int j=0;j<array1.length();j++)
                    {

                        JSONObject obj4=array1.getJSONObject(j);
                        String day_code=obj4.getString("day-code");
                        String runs=obj4.getString("runs");
                        if(condition)
                        {
                            if(runs.equals("Y"))
                            {
                                running_days=day_code;
                                condition=false;
                            }
                        }
                        else
                        {
                            if(runs.equals("Y"))
                                running_days=running_days+","+day_code;
                        }
                    }

                    JSONArray array2 = obj1.getJSONArray("classes");

                    // Same joining for classes, with both fields uppercased first so "y" also
                    // counts; classes X(y), Y(N), Z(Y) give "X,Z". With no available class,
                    // class_avail keeps what the caller set, which is null.
                    boolean condition1=true;

                    for (int a = 0; a < array2.length(); a++)
                    {
                        JSONObject object = array2.getJSONObject(a);
                        String available = object.getString("available").toUpperCase();
                        String class_code = object.getString("class-code").toUpperCase();

                        if(condition1)
                        {
                            if(available.equals("Y"))
                            {
                                class_avail=class_code;
                                condition1=false;
                            }
                        }
                        else
                        {
                            if(available.equals("Y"))
                                class_avail=class_avail+","+class_code;
                        }
                    }
                }

                catch (JSONException e)
                {
                    e.printStackTrace();
                    // No stops are kept, so the route handler reports the reply as empty
                    // instead of caching and opening a train with an earlier train's fields.
                    list1.clear();
                }
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        onListClick(position);
    }

    /**
     * Options 1 and 2 both fetch the tapped train's route over the network; option 2 covers a tap
     * after a route has already loaded and the retry path. Option 0, with the cached list still
     * showing, parses the stored route JSON and opens the target screen with no request, so
     * nothing is cached again.
     */
    private void onListClick(int position)
    {
        if(clickedoption==1)
        {
            clickedPosition=position;
            getRouteDetail(position);
        }
        else if(clickedoption==2)
        {
            clickedPosition=position;
            getRouteDetail(position);
        }
        else if(clickedoption==0)
        {
            class_avail=null;
            // Resets class_avail for the same reason as in the route handler, so a cached train
            // with no available class is still refused by the seat and fare branches.
            showList(trainlist.get(position).route,2);
            startRequiredActivity(ActivityName);
        }
    }

    /**
     * Builds the route request from the tapped row's number and starts option 2; with no network
     * it only shows a toast, and clickedPosition has already been set by the caller.
     */
    private void getRouteDetail(int position)
    {
        connection = checkInternetConnection();
        if (connection)
        {
            String url = "http://api.railwayapi.com/route/train/" + trainlist.get(position).number + "/apikey/YOUR_API_KEY/";
            // Spaces are removed here rather than encoded, unlike the search request.
            if (url.contains(" "))
                url = url.replaceAll(" ", "");

            final String finalUrl=url;
            try
            {

                getData(finalUrl,2);

            }
            catch (Exception e)
            {

            }
        }
        else
            Toast.makeText(getBaseContext(), "NO INTERNET CONNECTION!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds one cache row unless a row with the same number is already in the table, which is read
     * afresh into cursor first, so trains stored earlier in this visit count too. Values are
     * bound through the ? placeholders, so names containing quotes do not alter the statement.
     */
    private void insertIntoTable(String name,String number,String route,String source,String dest)
    {
        String sql = "INSERT INTO TRAIN_NAME_NUMBER1 VALUES(?,?,?,?,?)";
        Object[] values = new Object[]{name, number, route, source, dest};
        cursor = database.rawQuery("SELECT * FROM TRAIN_NAME_NUMBER1", null);
        int n = cursor.getCount();
        if (n > 0)
        {
            // in acts as a flag: it stays 1 when no row matches and drops to 0 on the first match
            // found.
            int in = 1;
            cursor.moveToFirst();
            do
            {
                if (cursor.getString(1).equals(number))
                    in = 0;
            } while (cursor.moveToNext());
            if (in == 1)
                database.execSQL(sql, values);


        } else
            database.execSQL(sql, values);
        cursor.close();

    }


    /**
     * Returns true when either the mobile or the Wi-Fi network reports CONNECTED;
     * a type the device lacks (null) counts as not connected. Both search and route requests
     * check this before starting.
     */
    private boolean checkInternetConnection()
    {
        ConnectivityManager check = (ConnectivityManager) (this.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))
            return true;
        else
            return false;
    }

    /**
     * Builds the shared OK dialog once; its button only cancels, and each caller sets the message
     * before showing it.
     */
    private void createErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        dialog = builder.create();
    }

    /**
     * The retry button repeats the last failed step according to clickedoption: 1 reruns the
     * search with the current box text and 2 repeats the tap at clickedPosition. Any other value
     * only closes the dialog, and cancel always just closes it.
     */
    private void createRailwayErrorDialog()
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Message");
        builder1.setPositiveButton("retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (clickedoption)
                {
                    case 1:
                        onSearchButtonClick();
                        break;

                    case 2:
                        onListClick(clickedPosition);
                        break;
                }
            }
        });

        builder1.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        railwayDialog = builder1.create();
    }


    /**
     * Suggests entries that contain the typed text anywhere, ignoring case, rather than only
     * entries that start with it. fullList is the subset currently shown and is replaced by each
     * filter result, while mOriginalValues keeps a copy of all entries to filter from. getCount
     * and getItem read fullList so the dropdown follows the filter instead of the base
     * ArrayAdapter list.
     */
    public  class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable
    {
        private ArrayList<String> fullList;
        private ArrayList<String> mOriginalValues;
        private ArrayFilter mFilter;

        public AutoCompleteAdapter(Context context, int resource,
                                   int textViewResourceId, ArrayList<String> fullList) {
            super(context, resource, textViewResourceId, fullList);
            this.fullList = fullList;
            mOriginalValues = new ArrayList<String>(fullList);
        }

        @Override
        public int getCount() {
            return fullList.size();
        }

        @Override
        public String getItem(int position) {
            return fullList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public Filter getFilter() {
            // The filter is created on first request and reused for later ones.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {
            private Object lock;

            @Override
            protected FilterResults performFiltering(CharSequence prefix)
            {
                FilterResults results = new FilterResults();

                if (mOriginalValues == null)
                {
                    synchronized (lock)
                    {
                        mOriginalValues = new ArrayList<String>(fullList);
                    }
                }

                // Null or empty text yields a fresh copy of every entry.
                if (prefix == null || prefix.length() == 0)
                {
                    synchronized (lock)
                    {
                        ArrayList<String> list = new ArrayList<String>(
                                mOriginalValues);
                        results.values = list;
                        results.count = list.size();
                    }
                } else
                {
                    String prefixString = prefix.toString().toLowerCase();

                    // Matching always starts from the full copy, not from the previous narrower
                    // result, so deleting characters widens the suggestions again; typing "ganga"
                    // matches any entry whose lowercase form contains "ganga".
                    ArrayList<String> values = mOriginalValues;
                    int count = values.size();

                    ArrayList<String> newValues = new ArrayList<String>(count);

                    for (int i = 0; i < count; i++) {
                        String item = values.get(i);
                        if (item.toLowerCase().contains(prefixString)) {
                            newValues.add(item);
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results)
            {
                // A null result becomes an empty list, so getCount never reads a null list.
                if (results.values != null) {
                    fullList = (ArrayList<String>) results.values;
                } else {
                    fullList = new ArrayList<String>();
                }
                // With matches the dropdown is refreshed; with none the data is invalidated so the
                // dropdown shows nothing.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }

    }


    /**
     * Draws one row per trainlist entry. getItem returns the position itself, and taps are handled
     * by onItemClick through that position.
     */
    public class Adapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return trainlist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            // A new row view is inflated and given a holder only when no recycled view is passed
            // in; a reused view brings its holder back from the tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.train_list, parent, false);
                holder = new ViewHolder();
                holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
                holder.s = (TextView) convertView.findViewById(R.id.s);
                holder.d = (TextView) convertView.findViewById(R.id.d);
                holder.stod_img = (ImageView) convertView.findViewById(R.id.stod_img);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            try
            {
                // The row reads "(number)    NAME" with the name uppercased, for example "(12345)
                // ABC EXP".
                holder.txt1.setText("(" + trainlist.get(position).number + ")    " + trainlist.get(position).name.toUpperCase());
                // Search and route results have no source or destination, so those texts and the
                // arrow image are hidden; only cached rows (option 0) show them.
                if(clickedoption==1 || clickedoption==2)
                {
                    holder.s.setText("");
                    holder.d.setText("");
                    holder.stod_img.setVisibility(View.GONE);
                }
                else
                {
                    holder.s.setText(trainlist.get(position).source);
                    holder.d.setText(trainlist.get(position).dest);
                    holder.stod_img.setVisibility(View.VISIBLE);
                }
            }
            catch(Exception e)
            {

            }
            // When filling the row throws, for example on a null name, the view is returned with
            // whatever was set before the exception.
            return convertView;

        }
    }

    /**
     * Holds the four child views of a row so getView does not look them up again on reused views.
     */
    class ViewHolder
    {
        TextView txt1, s, d;
        ImageView stod_img;
    }

    /**
     * One list row. route holds raw route JSON only for rows loaded from the cache table and is
     * null for search results.
     */
    class TrainList
    {
        String name, number,source,dest,route;

        TrainList(String name, String number,String route,String source,String dest)
        {
            this.name = name;
            this.number = number;
            this.route = route;
            this.source=source;
            this.dest=dest;
        }
    }

}

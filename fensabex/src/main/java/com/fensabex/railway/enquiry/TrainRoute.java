/*
 * Reads everything once in onCreate and changes nothing after that. The header text comes from the
 * string extras, and the stops come from the serializable "list" extra. Adapter then draws one row
 * per stop, with its name and code, scheduled arrival and departure, and distance.
 */
package com.fensabex.railway.enquiry;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Shows a train's stops in order, with a header built from the extras sent by SearchTrain or
 * DialogActivity.
 */
public class TrainRoute extends AppCompatActivity{
    LinearLayout layout;
    TextView trainName,days,source,classes_;
    /**
     * Replaced in onCreate by the list from the extras, which Adapter reads at draw time.
     */
    ArrayList<RouteDetails> list = new ArrayList<RouteDetails>();
    ListView listView;
    InterstitialAd interstitial;
    String no,code,name,number,day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_route);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        trainName = (TextView)findViewById(R.id.trainName);
        classes_ = (TextView)findViewById(R.id.classes);
        days = (TextView)findViewById(R.id.days);
        source = (TextView)findViewById(R.id.source);
        listView = (ListView)findViewById(R.id.listView);

        Bundle bundle = getIntent().getExtras();
        trainName.setText("("+bundle.getString("number")+") " + bundle.getString("name").toUpperCase());
        // A null classes extra, which DialogActivity passes when no class is available, shows
        // "N/A".
        if(bundle.getString("classes") == null){
            classes_.setText("Class - " + "N/A");
        }else{
            classes_.setText("Class - " + bundle.getString("classes").toUpperCase());
        }
        days.setText("Days - " + bundle.getString("running_days"));
        list = (ArrayList<RouteDetails>) bundle.getSerializable("list");
        // The first and last stops give the end stations, so the list needs at least one stop;
        // get(0) on an empty list throws.
        source.setText(list.get(0).fullname + " - " + list.get(list.size()-1).fullname.toUpperCase());
        listView.setAdapter(new Adapter());

        // The banner becomes visible only once an ad has loaded.
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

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

    /**
     * Caches a row's four TextViews in the view's tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView stationName,arrival,departure,distance;

    }
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the stop; nothing here looks items up
            // through it.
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
                convertView = inflater.inflate(R.layout.custom_train_route, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView)convertView.findViewById(R.id.stationName);
                holder.arrival = (TextView)convertView.findViewById(R.id.arrival);
                holder.departure = (TextView)convertView.findViewById(R.id.departure);
                holder.distance = (TextView)convertView.findViewById(R.id.distance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An exception from any field, such as a null station code, stops filling the row at
            // that point. The row is still returned.
            try{
                holder.stationName.setText(list.get(position).fullname + "-" + list.get(position).code.toUpperCase());
                holder.arrival.setText(list.get(position).scharr);
                holder.departure.setText(list.get(position).schdep);
                // The unit is appended with no space, so a distance "120" shows as "120KM".
                holder.distance.setText(list.get(position).distance + "KM".toUpperCase());
            }
            catch(Exception e){
            }
            return convertView;
        }
    }
}

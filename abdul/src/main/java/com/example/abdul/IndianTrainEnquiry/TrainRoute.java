/*
 * Shows the stops of one train, using the number, name, classes, running days and serializable
 * list of RouteDetails carried in the launching Intent's extras. onCreate fills the header from
 * those extras and sets a first-to-last station summary. It then attaches the inner Adapter, which
 * renders one row per stop from the shared list field. A banner ad is shown only after it loads,
 * and it is requested again on each failure.
 */
package com.example.abdul.IndianTrainEnquiry;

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

public class TrainRoute extends AppCompatActivity{
    String number,name;
    ListView listView;
    String code,day,no;
    TextView trainName,classes_,days;
    LinearLayout layout;
    /**
     * onCreate replaces this with the list from the extras before setAdapter, and the adapter
     * reads this field for every row.
     */
    ArrayList<RouteDetails> list= new ArrayList<RouteDetails>();
    InterstitialAd interstitial;
    TextView source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_route);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        trainName=(TextView)findViewById(R.id.trainName);
        classes_=(TextView)findViewById(R.id.classes);
        days=(TextView)findViewById(R.id.days);
        source=(TextView)findViewById(R.id.source);
        listView=(ListView)findViewById(R.id.listView);

        Bundle bundle=getIntent().getExtras();
        // For example, number "12345" with name "express" shows "(12345) EXPRESS".
        trainName.setText("("+bundle.getString("number")+") "+bundle.getString("name").toUpperCase());
        classes_.setText("classes - "+bundle.getString("classes").toUpperCase());
        days.setText("Days - "+bundle.getString("running_days"));
        list=(ArrayList<RouteDetails>)bundle.getSerializable("list");
        // total is the index of the last stop. With 3 stops it is 2, so the summary joins
        // list.get(0) and list.get(2). An empty list makes get(0) throw, so at least one stop is
        // required.
        int total=list.size()-1;
        // Only the last station's name is upper-cased.
        source.setText(list.get(0).fullname+" - "+list.get(total).fullname.toUpperCase());
        listView.setAdapter(new Adapter());

        final AdView mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                mAdView.loadAd(adRequest);
            }
        });
    }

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
            // Returns the index rather than the RouteDetails object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater= LayoutInflater.from(getBaseContext());
            // A new holder is inflated and tagged only when no recycled view is supplied.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.custom_train_route,parent, false);
                holder=new ViewHolder();
                holder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                holder.arrival = (TextView) convertView.findViewById(R.id.arrival);
                holder.departure = (TextView) convertView.findViewById(R.id.departure);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);

                convertView.setTag(holder);
            }
            else
                holder=(ViewHolder)convertView.getTag();
            // Exceptions while filling are caught, so a stop with a null field still returns its
            // row.
            try{
                holder.stationName.setText(list.get(position).fullname+"-"+list.get(position).code.toUpperCase());
                holder.arrival.setText(list.get(position).scharr);
                holder.departure.setText(list.get(position).schdep);
                // toUpperCase applies only to the literal, so a distance of 120 shows "120KM".
                holder.distance.setText(list.get(position).distance+"KM".toUpperCase());
            }
            catch (Exception e){}
            return convertView;
        }

    }
}

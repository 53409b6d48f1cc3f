/*
 * Shows the trains that run between two stations as a list, built from a source, a destination and
 * a serializable list of TrainBetweenStationDetail taken from the launching Intent's extras.
 * onCreate reads those extras, sets the header, and attaches the inner Adapter, which reads the
 * shared list field row by row. Tapping a row sends that train's name and number to
 * DialogActivity. A banner ad is requested at start and shown only once it has loaded.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class TrainBetweenStationShow extends AppCompatActivity{

    /**
     * Both are stored upper-cased from the extras, so the header reads "SRC - DEST".
     */
    String source,destination;
    /**
     * onCreate replaces this with the list from the extras, and both the adapter and the click
     * listener index into it, so it must be assigned before setAdapter.
     */
    ArrayList<TrainBetweenStationDetail> list= new ArrayList<TrainBetweenStationDetail>();
    TextView between;
    ListView listView;
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_between_station_show);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The Intent must carry "source", "destination" and "list" extras; a missing bundle or a
        // null string makes these lines throw.
        Bundle bundle=getIntent().getExtras();
        source=bundle.getString("source").toUpperCase();
        destination=bundle.getString("destination").toUpperCase();
        list=(ArrayList<TrainBetweenStationDetail>)bundle.getSerializable("list");

        between=(TextView)findViewById(R.id.between);
        between.setText(source+" - "+destination.toUpperCase());
        listView=(ListView)findViewById(R.id.listViewShow);
        listView.setAdapter(new Adapter());
        // position indexes list directly. That matches the Adapter rows one to one, because
        // getCount returns list.size().
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(getBaseContext(),DialogActivity.class);
                // Only name and number are passed on, under the keys "name" and "number", which
                // DialogActivity has to read.
                Bundle bundle=new Bundle();
                String name=list.get(position).name;
                String number=list.get(position).number;

                bundle.putString("name",name);
                bundle.putString("number",number);
                i.putExtras(bundle);

                startActivity(i);

            }
        });

        final AdView mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad view is made visible only in onAdLoaded.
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

    /**
     * Caches a row's TextViews so that a recycled row does not repeat the findViewById lookups.
     */
    class ViewHolder{
        TextView trainName,source,dest,src_departure_time,dest_arrival_time,days,classes,duration,trainNumber;
    }
    public class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();

        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the detail object; the click listener reads from list
            // instead.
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
            // A null convertView means a new row, so it is inflated and a new holder is stored in
            // its tag. Otherwise the holder already tagged on the recycled view is reused.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.custom_train_between,parent, false);
                holder=new ViewHolder();
                holder.trainName=(TextView)convertView.findViewById(R.id.trainName);
                holder.source=(TextView)convertView.findViewById(R.id.source);
                holder.dest=(TextView)convertView.findViewById(R.id.destCode);
                holder.src_departure_time=(TextView)convertView.findViewById(R.id.src_departure_time);
                holder.dest_arrival_time=(TextView)convertView.findViewById(R.id.dest_arrival_time);
                holder.days=(TextView)convertView.findViewById(R.id.days);
                holder.classes=(TextView)convertView.findViewById(R.id.classes);
                holder.duration=(TextView)convertView.findViewById(R.id.duration);
                holder.trainNumber=(TextView)convertView.findViewById(R.id.trainNumber);
                convertView.setTag(holder);
            }
            else
                holder=(ViewHolder)convertView.getTag();
            // Any exception while filling is caught, for example a null string before toUpperCase.
            // Fields set earlier in the block keep their new text, and the row is still returned.
            try{
                holder.trainNumber.setText(list.get(position).number);
                holder.trainName.setText(list.get(position).name.toUpperCase());
                // For example, sname "Delhi" with scode "ndls" shows "Delhi NDLS"; only the code
                // is upper-cased.
                holder.source.setText(list.get(position).sname+" "+list.get(position).scode.toUpperCase());
                holder.dest.setText(list.get(position).dname+" "+list.get(position).dcode.toUpperCase());
                holder.src_departure_time.setText(list.get(position).src_departure_time);
                holder.dest_arrival_time.setText(list.get(position).dest_arrival_time);
                holder.days.setText("Days: "+list.get(position).running_days);
                holder.classes.setText("Class: "+list.get(position).classes);
                holder.duration.setText("Duration: "+list.get(position).travel_time);
            }
            catch (Exception e){}
            return convertView;
        }

    }
}

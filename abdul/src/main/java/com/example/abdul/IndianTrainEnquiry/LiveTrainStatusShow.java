/*
 * Shows the route that the search screen parsed. It reads the train name, number, current position
 * and list of stops from the intent extras, then binds each stop to a row of a list view. The
 * inner adapter reads the activity's list directly, so the list is assigned before the adapter is
 * attached. Rows are recycled through a view holder kept in each row's tag.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class LiveTrainStatusShow extends AppCompatActivity{
    String response_code, error;
    String position, train_number;
    String no, name, code,tname,tnumber;
    TextView trainName;
    TextView currentPosition;
    ListView listView;
    ArrayList<LiveTrainDetail> list =new ArrayList<LiveTrainDetail>();
    InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_train_status_show);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        trainName=(TextView)findViewById(R.id.trainName);
        currentPosition=(TextView)findViewById(R.id.currentPosition);
        // Expects the extras put by the search screen; the value under "train_number" goes into
        // tnumber for the title, which uses the same "(number) name" form as that screen.
        Bundle bundle=getIntent().getExtras();
        no=bundle.getString("no");
        name=bundle.getString("name");
        code=bundle.getString("code");
        tname=bundle.getString("tname");
        response_code=bundle.getString("response_code");
        error=bundle.getString("error");
        position=bundle.getString("position");
        tnumber=bundle.getString("train_number");
        // Replaces the empty list created at the field declaration with the one sent under "list".
        list = (ArrayList<LiveTrainDetail>) bundle.getSerializable("list");
        listView=(ListView)findViewById(R.id.listView2);
        listView.setAdapter(new Adapter());
        currentPosition.setText(position);
        trainName.setText("("+tnumber+") "+tname);
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){
            public void onAdLoaded(){
                mAdView.setVisibility(View.VISIBLE);
            }
            public void onAdFailedToLoad(int errorcode){
                mAdView.loadAd(adRequest);
            }
        });
    }

    /**
     * Backs the list view with the stop list; getItem and getItemId both return the row position
     * rather than a stop.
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
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            // A new row is inflated and its views looked up only when no recycled row is offered;
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_live_train_status, parent, false);
                holder = new ViewHolder();
                holder.stationName=(TextView)convertView.findViewById(R.id.stationName);
                holder.scharr=(TextView)convertView.findViewById(R.id.scharr);
                holder.actarr=(TextView)convertView.findViewById(R.id.actarr);
                holder.schdep=(TextView)convertView.findViewById(R.id.schdep);
                holder.actdep=(TextView)convertView.findViewById(R.id.actdep);
                holder.latemin=(TextView)convertView.findViewById(R.id.latemin);
                holder.day=(TextView)convertView.findViewById(R.id.day);
                holder.distance=(TextView)convertView.findViewById(R.id.distance);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Texts are set on every call, recycled rows included, so no value from an earlier
            // stop stays visible; blank actual times and delay come from showList for stops not
            // yet reached.
            try{
                holder.stationName.setText(list.get(position).name);
                holder.scharr.setText(list.get(position).scharr);
                holder.actarr.setText(list.get(position).actarr);
                holder.schdep.setText(list.get(position).schdep);
                holder.actdep.setText(list.get(position).actdep);
                holder.latemin.setText(list.get(position).latemin);
                holder.day.setText(list.get(position).day);
                // Distance gets a "Km." suffix with no space; for example, "120" is shown as
                // "120Km.".
                holder.distance.setText(list.get(position).distance+"Km.");
            }
            catch (Exception e) {   }

            return convertView;
        }
    }

    /**
     * Caches a row's text views so that getView skips repeated findViewById calls on recycled
     * rows.
     */
    class ViewHolder
    {
        TextView stationName;
        TextView scharr;
        TextView actarr;
        TextView schdep;
        TextView actdep;
        TextView latemin;
        TextView day;
        TextView distance;
        TextView train_number;
        TextView position;
        TextView response_code;
        TextView error;
        TextView actarr_date;
        TextView scharr_date;
    }
}

/*
 * Displays one fare result: the train header, the quota, the from and to stations, and one
 * ListView row per fare class. onCreate copies the extras set by FareEnquiry into fields and then
 * attaches an Adapter over list that inflates custom_fare_enquiry rows. A banner ad loads at start
 * and is requested again each time it fails.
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

/**
 * Shows the fares passed in by FareEnquiry; the "name", "qcode" and "tname" extras must be in the
 * bundle, or their toUpperCase calls throw.
 */
public class FareEnquiryShow extends AppCompatActivity {
    TextView trainName,source,quota;
    String name,number,fcode,tcode,qcode,fname,tname,qname;
    /**
     * Replaced in onCreate by the "list" extra, so this empty list only stands until then.
     */
    ArrayList<FareList> list = new ArrayList<>();
    ListView listView;
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fare_enquiry_show);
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
        source = (TextView)findViewById(R.id.source);
        quota = (TextView)findViewById(R.id.quota);
        listView = (ListView)findViewById(R.id.listView);
        // Every value shown comes from these extras. number and name form the header as "(number)
        // NAME".
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("name");
        number = bundle.getString("number");
        trainName.setText("("+number+") "+name.toUpperCase());
        fname = bundle.getString("fname");
        fcode = bundle.getString("fcode");
        tname = bundle.getString("tname");
        tcode = bundle.getString("tcode");
        qname = bundle.getString("qname");
        qcode = bundle.getString("qcode");
        list = (ArrayList<FareList>) bundle.getSerializable("list");
        // The quota reads as name-CODE, so qname General with qcode gn shows as General-GN. The
        // route reads as from name - TO NAME.
        quota.setText(qname+"-"+qcode.toUpperCase());
        source.setText(fname+" - "+tname.toUpperCase());
        // The adapter reads list on demand, so list has to be assigned before this line.
        listView.setAdapter(new Adapter());
        AdView mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // A loaded ad is made visible, and a failed load is retried at once with the same request.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.loadAd(adRequest);
            }
        });
    }
    /**
     * Caches a row's class and fare views so that recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView class1,fare;
    }
    /**
     * Lists the fares in the order the response gave them. getItem returns only the position.
     */
    public class Adapter extends BaseAdapter {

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
            ViewHolder holder = null;

            final LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            if(convertView == null){
                convertView = inflater.inflate(R.layout.custom_fare_enquiry, parent, false);
                holder = new ViewHolder();
                holder.class1 = (TextView)convertView.findViewById(R.id.class1);
                holder.fare = (TextView)convertView.findViewById(R.id.fare);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }

            try{
                // A row with code SL, name Sleeper and fare 300 shows as "(SL) SLEEPER" beside
                // "300/-".
                holder.class1.setText("("+list.get(position).code+") "+list.get(position).full_name.toUpperCase());
                holder.fare.setText(list.get(position).fare+"/-");

            }catch (Exception e){

            }

            return convertView;
        }
    }
}

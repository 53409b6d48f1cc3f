/*
 * Shows the fare result for one train: train name and number, from and to stations, quota, and one
 * row per class with its fare. All data comes from the intent extras that FareEnquiry puts in
 * after a successful reply; nothing is fetched here. The adapter reads the list field each time it
 * draws a row.
 */
package com.fensabex.railway.enquiry;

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

import my_list.FareList;

public class FareEnquiryShow extends AppCompatActivity {
    TextView trainName,source,quota;
    /**
     * Filled from the extras in onCreate; fname, tname, qname and qcode make the header texts,
     * and fcode and tcode are not read.
     */
    String fcode,tcode,fname,tname,qname,qcode;
    ArrayList<FareList> list =new ArrayList<FareList>();
    String name,number;
    ListView listView;
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fare_enquiry_show);
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        try {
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
            source=(TextView)findViewById(R.id.source);
            quota=(TextView)findViewById(R.id.quota);
            listView=(ListView)findViewById(R.id.listView);
            // Keys match those put by FareEnquiry.getData; any missing value or exception from
            // here on is caught below, and the remaining setup steps are then skipped.
            Bundle bundle = getIntent().getExtras();
            name=bundle.getString("name");
            number=bundle.getString("number");
            trainName.setText("("+number+") "+name.toUpperCase());
            fname=bundle.getString("fname");
            fcode=bundle.getString("fcode");
            tname=bundle.getString("tname");
            tcode=bundle.getString("tcode");
            qname=bundle.getString("qname");
            qcode=bundle.getString("qcode");
            list=(ArrayList<FareList>) bundle.getSerializable("list");
            // Shows quota name and code, e.g. "GENERAL-GN".
            quota.setText(qname+"-"+qcode.toUpperCase());
            // Shows the route, e.g. "A - C", with the destination name upper-cased.
            source.setText(fname+" - "+tname.toUpperCase());
            listView.setAdapter(new Adapter());
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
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
    /**
     * List adapter over list; getItem returns the position, not the FareList.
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
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_fare_enquiry, parent, false);
                holder = new ViewHolder();
                holder.class1= (TextView) convertView.findViewById(R.id.class1);
                holder.fare= (TextView) convertView.findViewById(R.id.fare);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Class row text is code and upper-cased name, e.g. "(SL) SLEEPER"; the fare gets
                // "/-" appended.
                holder.class1.setText("("+list.get(position).code+") "+list.get(position).full_name.toUpperCase());
                holder.fare.setText(list.get(position).fare+"/-");
            } catch (Exception e) {
            }
            return convertView;
        }
    }
    /**
     * Caches the class and fare TextViews of a recycled row.
     */
    class ViewHolder {
        TextView class1,fare;
    }
}

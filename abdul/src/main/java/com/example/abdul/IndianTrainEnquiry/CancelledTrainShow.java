/*
 * Shows the cancelled trains passed in the Intent extras as a scrolling list, with a heading for
 * the searched date and the service's last-updated time. onCreate reads the "list", "date", "time"
 * and "onDate" extras. The inner Adapter then draws each entry of the list field through a reused
 * row layout, whose views are cached in a ViewHolder.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class CancelledTrainShow extends AppCompatActivity{
    TextView lastUpdated, heading;
    String onDate = "14/07/2016";
    ListView listView;
    ArrayList<CancelledTrainList> list = new ArrayList<>();
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancelled_train_show);

        lastUpdated=(TextView)findViewById(R.id.lastUpdated);
        heading=(TextView)findViewById(R.id.heading);
        listView=(ListView) findViewById(R.id.listView);
        listView.setAdapter(new Adapter());
        // Extras are required here: getExtras returns null when the caller added none, and the
        // next line would then throw.
        Bundle bundle=getIntent().getExtras();
        list=(ArrayList<CancelledTrainList>) bundle.getSerializable("list");
        lastUpdated.setText("last updated on - "+bundle.getString("date")+","+bundle.getString("time"));
        heading.setText("Cancelled Train on : "+bundle.getString("onDate"));

        final AdView mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // As on the search screen, the banner appears only after a load succeeds, and each failure
        // sends the same request again.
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
     * Reads the outer list field on every call, so its count and rows follow whichever list is
     * currently assigned.
     */
    public class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the train entry; getView indexes list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater;
            ViewHolder viewHolder;
            inflater = LayoutInflater.from(getBaseContext());
            // A new row is inflated and its views are looked up once; recycled rows reuse the
            // lookups stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_cancelled_train, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.trainName = (TextView) convertView
                        .findViewById(R.id.trainName);
                viewHolder.trainNumber = (TextView) convertView
                        .findViewById(R.id.trainNumber);
                viewHolder.startTime = (TextView) convertView
                        .findViewById(R.id.startTime);
                viewHolder.type = (TextView) convertView
                        .findViewById(R.id.type);
                viewHolder.sourecName = (TextView) convertView
                        .findViewById(R.id.sourceName);
                viewHolder.destinationName = (TextView) convertView
                        .findViewById(R.id.destinationName);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Name, type and both station codes are shown in upper case, and stations appear as
            // name-CODE. An exception from a missing value is caught, so the row is still
            // returned.
            try {
                viewHolder.trainName.setText(list.get(position).name.toUpperCase());
                viewHolder.trainNumber.setText(list.get(position).number);
                viewHolder.startTime.setText(list.get(position).start_time);
                viewHolder.type.setText(list.get(position).type.toUpperCase());
                viewHolder.sourecName.setText(list.get(position).sname + "-" + list.get(position).scode.toUpperCase());
                viewHolder.destinationName.setText(list.get(position).dname+"-"+ list.get(position).dcode.toUpperCase());
            } catch (Exception e) {
            }
            return convertView;
        }
    }
    /**
     * Caches a row's text views so that scrolling avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView trainName, trainNumber, startTime, type, sourecName, destinationName;
    }
}

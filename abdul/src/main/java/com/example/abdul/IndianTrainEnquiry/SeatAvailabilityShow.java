/*
 * Shows the reply of one seat-availability search handed over by SeatAvailability: the train,
 * class, quota and the two stations in the header, and one row per date with its availability
 * status in a list. All data comes from the starting intent's extras; this screen makes no
 * requests of its own.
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
 * Every extra read below must be present, since class_code, quota_code, tname and train_name are
 * uppercased and throw on null; SeatAvailability only starts this screen after a full parse has
 * set them.
 */
public class SeatAvailabilityShow extends AppCompatActivity {

    ListView listView;
    TextView trainName,class_,quota,source;
    String train_number,train_name,failure_rate,status,date;
    String flat,fname,flng,fcode;
    String tlat,tname,tlng,tcode;
    String class_name,class_code;
    String quota_name,quota_code;
    String response_code;
    ArrayList<SeatDetail>list = new ArrayList<>();

    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat_availability_show);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        trainName = (TextView) findViewById(R.id.trainName);
        class_ = (TextView) findViewById(R.id.classes);
        quota = (TextView) findViewById(R.id.quota);
        source = (TextView) findViewById(R.id.source);
        listView = (ListView) findViewById(R.id.listView);

        // The adapter reads the list field on each call, so attaching it before the field is
        // replaced below still shows the passed entries; no rows are laid out until onCreate
        // returns.
        listView.setAdapter(new Adapter());

        Bundle bundle = getIntent().getExtras();
        train_number = bundle.getString("train_number");
        train_name = bundle.getString("train_name");
        failure_rate = bundle.getString("failure_rate");
        flat = bundle.getString("flat");
        fname = bundle.getString("fname");
        flng = bundle.getString("flng");
        fcode = bundle.getString("fcode");
        tlat = bundle.getString("tlat");
        tname = bundle.getString("tname");
        tlng = bundle.getString("tlng");
        tcode = bundle.getString("tcode");
        class_name = bundle.getString("class_name");
        class_code = bundle.getString("class_code");
        quota_name = bundle.getString("quota_name");
        quota_code = bundle.getString("quota_code");
        // Rows keep the order of the reply's availability array.
        list = (ArrayList<SeatDetail>)bundle.getSerializable("list");

        class_.setText(class_name + " - (" + class_code.toUpperCase() + ")");
        quota.setText(quota_name + " - (" + quota_code.toUpperCase() + ")");
        // Only the destination name is uppercased; the source name is shown as received.
        source.setText(fname + " - " + tname.toUpperCase());

        trainName.setText("(" + train_number + ") " + train_name.toUpperCase());

        final AdView mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad view is made visible once an ad loads; a failed load retries with the same
        // request.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(AdView.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.loadAd(adRequest);
            }
        });
    }

    /**
     * List adapter with one row per SeatDetail; getItem returns the position rather than the
     * entry.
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
                convertView = inflater.inflate(R.layout.custom_seat_availability, parent, false);
                holder = new ViewHolder();
                holder.date1 = (TextView) convertView.findViewById(R.id.date1);
                holder.avail = (TextView) convertView.findViewById(R.id.avail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.date1.setText(list.get(position).date);
                holder.avail.setText(list.get(position).status);
            } catch (Exception e) {}
            return convertView;
        }
    }
    
    class ViewHolder {
        TextView date1,avail;
    }
}

/*
 * Displays the cancelled-train list that CancelledTrain passes in. onCreate reads the date, time,
 * onDate and list extras from the launching intent, fills the two header texts, and attaches an
 * Adapter that draws one row per CancelledTrainList entry. The Adapter reads the activity's list
 * field directly, so that field must be set before setAdapter runs.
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

import java.util.ArrayList;

import my_list.CancelledTrainList;

public class CancelledTrainShow extends AppCompatActivity
{
    TextView lastUpdated,heading;
    ListView listView;
    /**
     * Not read; the heading shows the "onDate" extra itself.
     */
    String onDate="14/07/2016";
    /**
     * Replaced in onCreate by the list from the intent extras.
     */
    ArrayList<CancelledTrainList>list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancelled_train_show);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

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

        lastUpdated=(TextView)findViewById(R.id.lastUpdated);
        heading=(TextView)findViewById(R.id.heading);
        listView=(ListView)findViewById(R.id.listView);

        // The keys date, time, onDate and list match the ones CancelledTrain puts in its bundle.
        Bundle bundle = getIntent().getExtras(); //receiving data
        // Only the ArrayList type is checked at run time; the element type is checked only when
        // rows read fields from the entries.
        list=(ArrayList<CancelledTrainList>)bundle.getSerializable("list");
        // Produces "LAST UPDATED ON - " followed by date and time joined by a comma with no space.
        lastUpdated.setText("LAST UPDATED ON - "+bundle.getString("date")+","+bundle.getString("time"));
        heading.setText("CANCELLED TRAINS ON : "+bundle.getString("onDate"));
        listView.setAdapter(new Adapter());

        //ad
        final AdView mAdView=(AdView)findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner is made visible only once an ad has loaded.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

    }

    /**
     * Caches a row's six TextViews so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        TextView trainName,trainNumber,startTime, type,sourecName,destinationName;
    }
    public class Adapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the list element; row data is read by indexing list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private int lastPosition = -1;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater=LayoutInflater.from(getBaseContext());
            ViewHolder holder;
            // A null convertView means no row can be recycled, so one is inflated and its holder
            // stored in the tag; otherwise the tagged holder is reused.
            if (convertView == null)
            {
                // Passing parent with false lets the row take its layout params from the ListView
                // without being added to it here.
                convertView = inflater.inflate(R.layout.custom_cancelled_train,parent,false);
                /*setting holder*/
                holder = new ViewHolder();
                holder.trainName=(TextView)convertView.findViewById(R.id.trainName);
                holder.trainNumber=(TextView)convertView.findViewById(R.id.trainNumber);
                holder.startTime=(TextView)convertView.findViewById(R.id.startTime);
                holder.type=(TextView)convertView.findViewById(R.id.type);
                holder.sourecName=(TextView)convertView.findViewById(R.id.sourceName);
                holder.destinationName=(TextView)convertView.findViewById(R.id.destinationName);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // name, type, scode and dcode are upper-cased; a null in one of them throws, and the
            // catch skips the remaining setText calls for that row.
            try {
                holder.trainName.setText(list.get(position).name.toUpperCase());
                holder.trainNumber.setText(list.get(position).number);
                holder.startTime.setText("START TIME - "+list.get(position).start_time);
                holder.type.setText("TYPE - "+list.get(position).type.toUpperCase());
                // Shows the station as name-CODE, e.g. name Central and code ctl give Central-CTL.
                holder.sourecName.setText(list.get(position).sname+"-"+list.get(position).scode.toUpperCase());
                holder.destinationName.setText(list.get(position).dname+"-"+list.get(position).dcode.toUpperCase());

            } catch (Exception e) {
            }
            return convertView;
        }

    }
}

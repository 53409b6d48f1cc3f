/*
 * Reads the train, the chosen station and the list of stops from the Intent extras in onCreate,
 * titles the toolbar with the train number and name, then attaches a two-page adapter to the
 * ViewPager. The adapter's getItem passes the activity's fields to the fragments it builds, so
 * those fields must be filled before setAdapter runs. getItem and getPageTitle both branch on page
 * 0 versus any other index.
 */
package com.fensabex.railway.enquiry;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;

import my_list.LiveTrainDetail;

/**
 * Shows the live status that LiveTrainStatus passed in, as two pages: the chosen station
 * (LeftActivity) and every stop of the route (RightActivity).
 */
public class LiveTrainStatusShow extends AppCompatActivity {

    ViewPager viewPager;
    String selected_station, selected_code, currentPosition, tname, train_number;
    ArrayList<LiveTrainDetail> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_train_status_show);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        Bundle bundle = getIntent().getExtras();
        selected_station = bundle.getString("selected_station");
        selected_code = bundle.getString("selected_code");
        currentPosition = bundle.getString("position");
        tname = bundle.getString("tname");
        train_number = bundle.getString("train_number");
        // The cast is unchecked, and the same list object is given to both pages.
        list = (ArrayList<LiveTrainDetail>) bundle.getSerializable("list");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Train number "N" and name "T" give the title "(N) T".
        getSupportActionBar().setTitle("(" + train_number + ") " + tname);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon only finishes this screen and does nothing else.
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Page 0 is the chosen station, page 1 the full route.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem and getPageTitle, which map every index other than 0
            // to the route page.
            return 2;
        }

        @Override
        public Fragment getItem(int page) {
            if (page == 0)
                return LeftActivity.newInstance(currentPosition, selected_station, selected_code, list);
            else
                return RightActivity.newInstance(list);
        }

        @Override
        public CharSequence getPageTitle(int page) {
            if (page == 0)
                return "Your station";
            else
                return "Full route";
        }
    }
}

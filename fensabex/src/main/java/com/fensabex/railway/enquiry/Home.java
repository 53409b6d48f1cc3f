/*
 * Sets up the launcher's toolbar and eleven buttons, makes this activity the one click listener
 * for all of them, and routes each click by view id. Five buttons (search, route, seat, fare and
 * live status) all open SearchTrain and differ only in the ActivityName string that
 * startSearchTrain passes. The other six open their own screen with no extras. Nothing is kept
 * between clicks.
 */
package com.fensabex.railway.enquiry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

/**
 * Launcher screen: one button per job. SearchTrain is opened with the "ActivityName" extra that
 * names the screen it leads to.
 */
public class Home extends AppCompatActivity implements View.OnClickListener {

    Button pnrStatus, searchTrain, trainRoute, seatAvailability, fareEnquiry, liveTrainStatus,
            trainBetweenStation, cancelledTrain, foodOrdering, mobileSite, complain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold every id looked up below, since setOnClickListener is later called
        // on each findViewById result without a null check.
        setContentView(R.layout.home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pnrStatus = (Button) findViewById(R.id.pnrStatus);
        searchTrain = (Button) findViewById(R.id.searchTrain);
        trainRoute = (Button) findViewById(R.id.trainRoute);
        seatAvailability = (Button) findViewById(R.id.seatAvailability);
        fareEnquiry = (Button) findViewById(R.id.fareEnquiry);
        liveTrainStatus = (Button) findViewById(R.id.liveTrainStatus);
        trainBetweenStation = (Button) findViewById(R.id.trainBetweenStation);
        cancelledTrain = (Button) findViewById(R.id.cancelledTrain);
        foodOrdering = (Button) findViewById(R.id.foodOrdering);
        mobileSite = (Button) findViewById(R.id.mobileSite);
        complain = (Button) findViewById(R.id.complain);

        // Every button shares this activity as its listener, so a new button needs both a listener
        // here and a case in onClick, or its clicks do nothing.
        pnrStatus.setOnClickListener(this);
        searchTrain.setOnClickListener(this);
        trainRoute.setOnClickListener(this);
        seatAvailability.setOnClickListener(this);
        fareEnquiry.setOnClickListener(this);
        liveTrainStatus.setOnClickListener(this);
        trainBetweenStation.setOnClickListener(this);
        cancelledTrain.setOnClickListener(this);
        foodOrdering.setOnClickListener(this);
        mobileSite.setOnClickListener(this);
        complain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id only; an id with no case falls through the switch and is ignored.
        switch (v.getId()) {
            case R.id.pnrStatus:
                // Screens opened directly get an Intent with no extras.
                startActivity(new Intent(getBaseContext(), PNRStatus.class));
                break;
            case R.id.searchTrain:
                startSearchTrain("SearchTrain");
                break;
            case R.id.trainRoute:
                startSearchTrain("TrainRoute");
                break;
            case R.id.seatAvailability:
                startSearchTrain("SeatAvailability");
                break;
            case R.id.fareEnquiry:
                startSearchTrain("FareEnquiry");
                break;
            case R.id.liveTrainStatus:
                // This value is passed as written and starts lower-case, unlike the others;
                // changing its spelling changes what SearchTrain receives.
                startSearchTrain("liveTrainRunningStatus");
                break;
            case R.id.trainBetweenStation:
                startActivity(new Intent(getBaseContext(), TrainBetweenStation.class));
                break;
            case R.id.cancelledTrain:
                startActivity(new Intent(getBaseContext(), CancelledTrain.class));
                break;
            case R.id.foodOrdering:
                startActivity(new Intent(getBaseContext(), FoodOrdering.class));
                break;
            case R.id.mobileSite:
                startActivity(new Intent(getBaseContext(), MobileSite.class));
                break;
            case R.id.complain:
                startActivity(new Intent(getBaseContext(), Complain.class));
                break;
        }
    }

    /**
     * Opens SearchTrain for the given screen; the value must be one SearchTrain switches on.
     */
    private void startSearchTrain(String ActivityName) {
        Intent i = new Intent(getBaseContext(), SearchTrain.class);
        // The one extra is wrapped in a Bundle and attached with putExtras, so SearchTrain finds
        // it under the key "ActivityName" in its extras.
        Bundle bundle = new Bundle();
        bundle.putString("ActivityName", ActivityName);
        i.putExtras(bundle);
        startActivity(i);
    }
}

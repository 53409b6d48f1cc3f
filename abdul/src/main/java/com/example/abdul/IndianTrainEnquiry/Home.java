/*
 * Attaches all eight buttons to one onClick, which switches on the id of the clicked view. Five of
 * the buttons go through searchTrain, each with its own mode string. The other three open
 * PNRStatus, TrainBetweenStation and CancelledTrain directly. Nothing is stored between clicks, so
 * each tap starts a new screen.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

/**
 * First screen, with one button per enquiry. SearchTrain is opened in the mode named by the
 * "ActivityName" extra, which decides what a tap on a train does there.
 */
public class Home extends AppCompatActivity implements View.OnClickListener {
    Button pnrStatus,trainSearch,trainRoute,seatAvailability,fareEnquiry,liveTrainStatus,trainBetweenStation,cancelledTrain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pnrStatus = (Button) findViewById(R.id.pnrStatus);
        trainSearch = (Button) findViewById(R.id.trainSearch);
        trainRoute = (Button) findViewById(R.id.trainRoute);
        seatAvailability = (Button) findViewById(R.id.seatAvailability);
        fareEnquiry = (Button) findViewById(R.id.fareEnquiry);
        liveTrainStatus = (Button) findViewById(R.id.liveTrainStatus);
        trainBetweenStation = (Button) findViewById(R.id.trainBetweenStation);
        cancelledTrain = (Button) findViewById(R.id.cancelledTrain);
        // All buttons share this activity as their listener, so onClick has to tell them apart by
        // id.
        pnrStatus.setOnClickListener(this);
        trainSearch.setOnClickListener(this);
        trainRoute.setOnClickListener(this);
        seatAvailability.setOnClickListener(this);
        fareEnquiry.setOnClickListener(this);
        liveTrainStatus.setOnClickListener(this);
        trainBetweenStation.setOnClickListener(this);
        cancelledTrain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id that matches no case starts nothing.
        switch (v.getId()) {
            case R.id.pnrStatus:
                startActivity(new Intent(getBaseContext(), PNRStatus.class));
                break;
            case R.id.trainSearch:
                searchTrain("SearchTrain");
                break;
            case R.id.trainRoute:
                searchTrain("TrainRoute");
                break;
            case R.id.seatAvailability:
                searchTrain("SeatAvailability");
                break;
            case R.id.fareEnquiry:
                searchTrain("FareEnquiry");
                break;
            case R.id.liveTrainStatus:
                // The mode string is passed exactly as written, including its lowercase first
                // letter.
                searchTrain("liveTrainRunningStatus");
                break;
            case R.id.trainBetweenStation:
                startActivity(new Intent(getBaseContext(), TrainBetweenStation.class));
                break;
            case R.id.cancelledTrain:
                startActivity(new Intent(getBaseContext(), CancelledTrain.class));
                break;
        }
    }

    /**
     * Opens SearchTrain with the mode it reads from the "ActivityName" extra.
     */
    private void searchTrain(String activityName) {
        // Each call builds a new intent and bundle, so the only extra SearchTrain receives is the
        // mode from this tap.
        Intent i = new Intent(getBaseContext(), SearchTrain.class);
        Bundle bundle = new Bundle();
        bundle.putString("ActivityName", activityName);
        i.putExtras(bundle);
        startActivity(i);
    }
}

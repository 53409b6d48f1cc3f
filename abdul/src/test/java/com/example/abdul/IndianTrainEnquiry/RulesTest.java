/*
 * Checks the rules and error paths behind the jobs. These cover empty-field validation,
 * error-panel messages, de-duplication of recent trains, station fields kept between visits,
 * non-run days, a connection over Wi-Fi alone, and input ending in a hyphen. It reuses the helpers
 * in JobsTest and Screens. Error messages are read through Screens.error, which waits for the
 * error panel to become visible. A refused search is confirmed when getNextStartedActivity returns
 * null.
 */
package com.example.abdul.IndianTrainEnquiry;

import static com.example.abdul.IndianTrainEnquiry.Screens.*;
import static java.time.DayOfWeek.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.LocalDate;
import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Rules, branches and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void emptyFieldsGiveTheirMessageAndNoRequest() {
        // With an empty field, the search button sets an error on the field. No activity is
        // started, so no request is sent.
        PNRStatus pnr = fromHome(R.id.pnrStatus, PNRStatus.class);
        pnr.findViewById(R.id.pnrSearch).performClick();
        assertEquals("Enter 10 digit PNR number", ((EditText) pnr.findViewById(R.id.pnrEditText)).getError().toString());
        assertNull(shadowOf(pnr).getNextStartedActivity());

        SearchTrain search = fromHome(R.id.trainSearch, SearchTrain.class);
        search.findViewById(R.id.searchTrain).performClick();
        assertEquals("Enter train name or number", ((AutoCompleteTextView) search.findViewById(R.id.searchEditText)).getError().toString());

        // Both station fields are checked in one click, so each empty field gets its own error.
        TrainBetweenStation between = fromHome(R.id.trainBetweenStation, TrainBetweenStation.class);
        between.findViewById(R.id.search).performClick();
        assertEquals("Enter source station name", ((AutoCompleteTextView) between.findViewById(R.id.fromEditText)).getError().toString());
        assertEquals("Enter destination station name", ((AutoCompleteTextView) between.findViewById(R.id.toEditText)).getError().toString());
        assertNull(shadowOf(between).getNextStartedActivity());
    }

    @Test
    public void pnrNotHeldGivesItsMessage() {
        PNRStatus pnr = fromHome(R.id.pnrStatus, PNRStatus.class);
        ((EditText) pnr.findViewById(R.id.pnrEditText)).setText("1111111111");
        pnr.findViewById(R.id.pnrSearch).performClick();
        // The leading space is part of the message the app shows.
        assertEquals(" PNR not yet generated...", error(pnr));
        assertNull(shadowOf(pnr).getNextStartedActivity());
    }

    @Test
    public void aTrainTappedTwiceInOneVisitIsListedOnce() {
        // The row is tapped twice in the same SearchTrain visit. The started intents are never
        // consumed, because only the recent list on the next visit matters.
        SearchTrain search = JobsTest.search(R.id.liveTrainStatus, "12001");
        ListView trains = search.findViewById(R.id.listView);
        tap(trains, 0);
        tap(trains, 0);
        SearchTrain again = fromHome(R.id.liveTrainStatus, SearchTrain.class);
        // A single row means the second tap did not add a duplicate entry.
        assertEquals(1, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void liveStatusOnADayTheTrainDoesNotRun() {
        // 14205 runs on MON, WED and FRI only, so today or yesterday is not a run day.
        boolean runsToday = EnumSet.of(MONDAY, WEDNESDAY, FRIDAY).contains(LocalDate.now().getDayOfWeek());
        SearchTrain search = JobsTest.search(R.id.liveTrainStatus, "14205");
        tap(search.findViewById(R.id.listView), 0);
        LiveTrainStatus live = next(search, LiveTrainStatus.class);
        ((Spinner) live.findViewById(R.id.spinner)).setSelection(runsToday ? 1 : 0);
        // Spinner index 0 is today and index 1 is yesterday. If today is a run day, yesterday is
        // Sunday, Tuesday or Thursday, none of which are run days. Otherwise today is not a run
        // day, so the search always asks for a date the train does not run.
        live.findViewById(R.id.liveStatus).performClick();
        assertEquals("Train not scheduled to run on the given date", error(live));
    }

    @Test
    public void noTrainBetweenStationsGivesItsMessageAndTheStationsAreKept() {
        TrainBetweenStation between = fromHome(R.id.trainBetweenStation, TrainBetweenStation.class);
        ((AutoCompleteTextView) between.findViewById(R.id.fromEditText)).setText("LALGANJ - LLJ");
        ((AutoCompleteTextView) between.findViewById(R.id.toEditText)).setText("ASHPUR JN - ASP");
        between.findViewById(R.id.search).performClick();
        // This station pair has no trains in either direction of the search, so the error panel
        // shows instead of a result screen.
        assertEquals("No train found between station! Check details and try again...", error(between));

        TrainBetweenStation again = fromHome(R.id.trainBetweenStation, TrainBetweenStation.class);
        AutoCompleteTextView from = again.findViewById(R.id.fromEditText);
        AutoCompleteTextView to = again.findViewById(R.id.toEditText);
        // A new TrainBetweenStation instance still shows both stations from the failed search, so
        // they are stored outside the activity.
        assertEquals("LALGANJ - LLJ", from.getText().toString());
        assertEquals("ASHPUR JN - ASP", to.getText().toString());
        ((ViewGroup) from.getParent()).getChildAt(1).performClick();   // its Clear button
        ((ViewGroup) to.getParent()).getChildAt(1).performClick();
        // The second child of each field's parent is its clear button, which empties the field.
        assertEquals("", from.getText().toString());
        assertEquals("", to.getText().toString());
    }

    @Test
    public void searchesOnAWifiOnlyDevice() {
        // The mobile network is removed and Wi-Fi is marked connected. The PNR and fare searches
        // below must still go through, which the app's connectivity check must allow.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        assertEquals("4521367890", text(JobsTest.checkPnr("4521367890"), R.id.pnr));
        SearchTrain search = JobsTest.search(R.id.fareEnquiry, "12001");
        tap(search.findViewById(R.id.listView), 0);
        FareEnquiry fare = next(search, FareEnquiry.class);
        // Search is clicked without changing any stop, quota or age, so the screen's defaults must
        // be enough to get a result.
        fare.findViewById(R.id.search).performClick();
        assertEquals(JobsTest.SUNRISE, text(next(fare, FareEnquiryShow.class), R.id.trainName));
    }

    @Test
    public void typedTextEndingWithAHyphenFindsNoTrain() {
        SearchTrain search = fromHome(R.id.trainSearch, SearchTrain.class);
        ((AutoCompleteTextView) search.findViewById(R.id.searchEditText)).setText("12001-");
        search.findViewById(R.id.searchTrain).performClick();
        // Text ending in a hyphen gives the "No Train found" header instead of a list.
        waitFor(() -> text(search, R.id.selectTrain).equals("No Train found"));

        TrainBetweenStation between = fromHome(R.id.trainBetweenStation, TrainBetweenStation.class);
        ((AutoCompleteTextView) between.findViewById(R.id.fromEditText)).setText("ASHPUR JN -");
        ((AutoCompleteTextView) between.findViewById(R.id.toEditText)).setText("DEVNAGAR - DVN");
        between.findViewById(R.id.search).performClick();
        // A station entry whose code part is empty after the hyphen gives the same message as a
        // real pair with no trains.
        assertEquals("No train found between station! Check details and try again...", error(between));
    }
}

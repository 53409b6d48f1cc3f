/*
 * Drives each user job end to end under Robolectric. A test opens Home, clicks one of its buttons,
 * and follows every screen the app starts through Screens.next. It then fills in fields or
 * spinners and asserts on the text of the result screen and its list rows. Replies that arrive
 * later are awaited through waitFor, which idles the main looper until a condition holds. Expected
 * dates are built from LocalDate.now(), so those checks follow the clock of the test run. The
 * recent-list tests rely on the app keeping searched items between separate activity instances
 * within one test.
 */
package com.example.abdul.IndianTrainEnquiry;

import static com.example.abdul.IndianTrainEnquiry.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * One test per job, from the home screen through the app's own screens, against the stand-in API
 * (its data: train 12001 SUNRISE EXPRESS runs daily ASP...IDP; PNR 4521367890 is held on it).
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * The label the app shows for train 12001 in titles and list rows. RulesTest reuses it as
     * well.
     */
    static final String SUNRISE = "(12001) SUNRISE EXPRESS";

    /** Types a PNR on PNRStatus and opens its result. */
    static PNRStatusShow checkPnr(String number) {
        // Used by RulesTest too. The search must start PNRStatusShow, because next fails with
        // "timed out" after 15 seconds when no activity is started. A number that is not held
        // therefore cannot go through this helper.
        PNRStatus pnr = fromHome(R.id.pnrStatus, PNRStatus.class);
        ((EditText) pnr.findViewById(R.id.pnrEditText)).setText(number);
        pnr.findViewById(R.id.pnrSearch).performClick();
        return next(pnr, PNRStatusShow.class);
    }

    /** Opens SearchTrain with this home button, searches the text and waits for the trains found. */
    static SearchTrain search(int homeButton, String typed) {
        // Only the home button differs between jobs. The same SearchTrain screen serves route,
        // seat, fare and live-status searches.
        SearchTrain search = fromHome(homeButton, SearchTrain.class);
        ((AutoCompleteTextView) search.findViewById(R.id.searchEditText)).setText(typed);
        search.findViewById(R.id.searchTrain).performClick();
        // The list header reads "Select a train" only once search results are listed. On a revisit
        // it reads "Recently Searched Trains", so this wait separates the two states.
        waitFor(() -> text(search, R.id.selectTrain).equals("Select a train"));
        return search;
    }

    /**
     * Shared by both route tests. Besides the header texts, it checks the stop count and the
     * second stop (index 1) as a sample row.
     */
    static void assertSunriseRoute(TrainRoute route) {
        assertEquals(SUNRISE, text(route, R.id.trainName));
        assertEquals("ASHPUR JN - INDRAPUR", text(route, R.id.source));
        assertEquals("classes - 1A,2A,3A,SL", text(route, R.id.classes));
        assertEquals("Days - MON,TUE,WED,THU,FRI,SAT,SUN", text(route, R.id.days));
        ListView stops = route.findViewById(R.id.listView);
        // Nine stops, ASP through IDP, with BELGARH second.
        assertEquals(9, stops.getAdapter().getCount());
        assertEquals("BELGARH-BLG", row(stops, 1, R.id.stationName));
        assertEquals("03:10", row(stops, 1, R.id.arrival));
        assertEquals("03:15", row(stops, 1, R.id.departure));
        assertEquals("180KM", row(stops, 1, R.id.distance));
    }

    /**
     * Gives day-month-year with no zero padding, matching the app's format. For example, 4 January
     * 2027 gives "4-1-2027".
     */
    static String dmy(LocalDate d) {
        return d.getDayOfMonth() + "-" + d.getMonthValue() + "-" + d.getYear();
    }

    @Test
    public void pnrStatusFromATypedNumber() {
        PNRStatusShow show = checkPnr("4521367890");
        assertEquals(SUNRISE, text(show, R.id.title));
        assertEquals("4521367890", text(show, R.id.pnr));
        // The held PNR boards tomorrow relative to the run's own clock, so the expected text is
        // computed rather than fixed.
        assertEquals(dmy(LocalDate.now().plusDays(1)), text(show, R.id.bordingDate));
        assertEquals("ASHPUR JN-ASP", text(show, R.id.fromStation));
        assertEquals("ASHPUR JN-ASP", text(show, R.id.bordingStation));
        assertEquals("DEVNAGAR-DVN", text(show, R.id.toStation));
        assertEquals("DEVNAGAR-DVN", text(show, R.id.reservationUpto));
        assertEquals("SL", text(show, R.id.class_));
        assertEquals("N", text(show, R.id.chart));
        ListView passengers = show.findViewById(R.id.pnrListView);
        // Four passengers are listed. Row 1 is the second passenger, whose booking and current
        // status are checked.
        assertEquals(4, passengers.getAdapter().getCount());
        assertEquals("Passenger 2", row(passengers, 1, R.id.passenger));
        assertEquals("S1,2,GN", row(passengers, 1, R.id.bookingStatus));
        assertEquals("CNF", row(passengers, 1, R.id.currentStatus));
        assertEquals("5", row(passengers, 1, R.id.coachStatus));
    }

    @Test
    public void pnrStatusAgainFromTheRecentList() {
        // The result of this first search is not examined. Its only purpose is to record the
        // number in the recent list.
        checkPnr("8301552746");
        PNRStatus pnr = fromHome(R.id.pnrStatus, PNRStatus.class);
        // This header appears only when recent PNRs exist, which shows the list below is the
        // recent list rather than an empty state.
        assertEquals("Recently searched PNR", text(pnr, R.id.selectPnr));
        ListView recent = pnr.findViewById(R.id.listView);
        assertEquals("8301552746", row(recent, 0, R.id.pnr));
        // Tapping a recent row starts the result screen directly, without retyping the number.
        tap(recent, 0);
        PNRStatusShow show = next(pnr, PNRStatusShow.class);
        assertEquals("8301552746", text(show, R.id.pnr));
        assertEquals("NARAYANPUR-NRP", text(show, R.id.bordingStation));
        assertEquals("Y", text(show, R.id.chart));
    }

    @Test
    public void findATrainByNameThenItsRoute() {
        SearchTrain search = fromHome(R.id.trainSearch, SearchTrain.class);
        AutoCompleteTextView field = search.findViewById(R.id.searchEditText);
        field.setText("sunrise");
        // The suggestion adapter fills in after the text changes. The test waits for exactly one
        // match, then puts that full suggestion into the field, so the search runs on the app's
        // own label rather than the lower-case input.
        ListAdapter suggestions = field.getAdapter();
        waitFor(() -> suggestions.getCount() == 1);
        field.setText((String) suggestions.getItem(0));
        search.findViewById(R.id.searchTrain).performClick();
        waitFor(() -> text(search, R.id.selectTrain).equals("Select a train"));
        ListView trains = search.findViewById(R.id.listView);
        // The name search must narrow the list to a single train.
        assertEquals(1, trains.getAdapter().getCount());
        assertEquals(SUNRISE, row(trains, 0, R.id.txt1));
        tap(trains, 0);
        assertSunriseRoute(next(search, TrainRoute.class));
    }

    @Test
    public void reopenARecentlySearchedTrain() {
        // The first visit records 12001 by opening its route. Calling next also drains the started
        // intent, so it does not linger on that screen.
        SearchTrain first = search(R.id.trainRoute, "12001");
        tap(first.findViewById(R.id.listView), 0);
        next(first, TrainRoute.class);

        SearchTrain again = fromHome(R.id.trainRoute, SearchTrain.class);
        // The changed header proves the list now shows recent trains instead of search results.
        assertEquals("Recently Searched Trains", text(again, R.id.selectTrain));
        ListView recent = again.findViewById(R.id.listView);
        assertEquals(SUNRISE, row(recent, 0, R.id.txt1));
        tap(recent, 0);
        assertSunriseRoute(next(again, TrainRoute.class));
    }

    @Test
    public void seatAvailabilityForTwoStopsClassAndQuota() {
        // The same search helper is reached through the seat-availability button, so tapping the
        // train opens SeatAvailability instead of a route.
        SearchTrain search = search(R.id.seatAvailability, "12001");
        tap(search.findViewById(R.id.listView), 0);
        SeatAvailability seat = next(search, SeatAvailability.class);
        assertEquals("ASHPUR JN - INDRAPUR", text(seat, R.id.source1));
        ((Spinner) seat.findViewById(R.id.source)).setSelection(1);      // BELGARH, in route order
        ((Spinner) seat.findViewById(R.id.dest)).setSelection(1);        // HARIGARH JN, from the end
        ((Spinner) seat.findViewById(R.id.class_code)).setSelection(2);  // 3A of 1A,2A,3A,SL
        ((Spinner) seat.findViewById(R.id.quota_code)).setSelection(1);  // TATKAL
        // The spinner choices above decide the class, quota and stop pair that the result screen
        // echoes back.
        seat.findViewById(R.id.seatAvailabilitySarch).performClick();
        SeatAvailabilityShow show = next(seat, SeatAvailabilityShow.class);
        assertEquals(SUNRISE, text(show, R.id.trainName));
        assertEquals("THIRD AC - (3A)", text(show, R.id.classes));
        assertEquals("TATKAL QUOTA - (CK)", text(show, R.id.quota));
        assertEquals("BELGARH - HARIGARH JN", text(show, R.id.source));
        ListView days = show.findViewById(R.id.listView);
        // Six dated rows are listed, starting today, so row 0 is compared with today's date.
        assertEquals(6, days.getAdapter().getCount());
        assertEquals(dmy(LocalDate.now()), row(days, 0, R.id.date1));
        // The availability value changes from run to run, so only its form is checked: an
        // available count, an RAC number, or a waiting-list pair.
        assertTrue(row(days, 0, R.id.avail).matches("AVAILABLE \\d+|RAC \\d+|CKWL\\d+/WL\\d+"));
    }

    @Test
    public void fareForTwoStopsAgeQuotaAndDate() {
        SearchTrain search = search(R.id.fareEnquiry, "12001");
        tap(search.findViewById(R.id.listView), 0);
        FareEnquiry fare = next(search, FareEnquiry.class);
        ((Spinner) fare.findViewById(R.id.source)).setSelection(2);      // CHANDPUR CANT
        ((Spinner) fare.findViewById(R.id.dest)).setSelection(2);        // GIRIPUR
        ((Spinner) fare.findViewById(R.id.quota_code1)).setSelection(4); // HANDICAPPED
        ((EditText) fare.findViewById(R.id.age)).setText("30");
        // Age 30 is entered. No travel date is chosen, so the fare screen keeps its default date.
        fare.findViewById(R.id.search).performClick();
        FareEnquiryShow show = next(fare, FareEnquiryShow.class);
        assertEquals(SUNRISE, text(show, R.id.trainName));
        assertEquals("HANDICAPPED QUOTA-HP", text(show, R.id.quota));
        assertEquals("CHANDPUR CANT - GIRIPUR", text(show, R.id.source));
        ListView fares = show.findViewById(R.id.listView);
        // One row per class, 1A, 2A, 3A and SL, so SL is row 3.
        assertEquals(4, fares.getAdapter().getCount());
        assertEquals("(SL) SLEEPER CLASS", row(fares, 3, R.id.class1));
        // (20 + 0.55 per km x 1600 km) x 0.25 for the quota
        assertEquals("225/-", row(fares, 3, R.id.fare));
    }

    @Test
    public void liveStatusWithEveryStop() {
        // For live status, tapping the train opens LiveTrainStatus, where the day spinner is set
        // before the search.
        SearchTrain search = search(R.id.liveTrainStatus, "12001");
        tap(search.findViewById(R.id.listView), 0);
        LiveTrainStatus live = next(search, LiveTrainStatus.class);
        assertEquals("(12001) SUNRISE EXPRESS", text(live, R.id.trainName));
        ((Spinner) live.findViewById(R.id.spinner)).setSelection(1);     // Yesterday
        live.findViewById(R.id.liveStatus).performClick();
        LiveTrainStatusShow show = next(live, LiveTrainStatusShow.class);
        assertEquals(SUNRISE, text(show, R.id.trainName));
        // The current position depends on the time of the run, so only its presence is checked.
        assertFalse(text(show, R.id.currentPosition).isEmpty());
        ListView stops = show.findViewById(R.id.listView2);
        assertEquals(9, stops.getAdapter().getCount());
        assertEquals("ASHPUR JN", row(stops, 0, R.id.stationName));
        // The first stop has no real arrival, and the app shows it as "00:00".
        assertEquals("00:00", row(stops, 0, R.id.actarr));
        assertEquals("INDRAPUR", row(stops, 8, R.id.stationName));
        // Row 8 is the last stop, and its distance is the full route length.
        assertEquals("2890Km.", row(stops, 8, R.id.distance));
    }

    @Test
    public void trainsBetweenStationsAndTheActionsOnOne() {
        TrainBetweenStation between = fromHome(R.id.trainBetweenStation, TrainBetweenStation.class);
        AutoCompleteTextView from = between.findViewById(R.id.fromEditText);
        from.setText("ashpur");
        // The "from" station goes through the suggestion list, while the "to" field is typed
        // directly in the "NAME - CODE" form the app produces.
        waitFor(() -> from.getAdapter().getCount() == 1);
        from.setText((String) from.getAdapter().getItem(0));
        ((AutoCompleteTextView) between.findViewById(R.id.toEditText)).setText("DEVNAGAR - DVN");
        between.findViewById(R.id.search).performClick();
        TrainBetweenStationShow show = next(between, TrainBetweenStationShow.class);
        // The header shows only the two station codes.
        assertEquals("ASP - DVN", text(show, R.id.between));
        ListView trains = show.findViewById(R.id.listViewShow);
        assertEquals("12001", row(trains, 0, R.id.trainNumber));
        assertEquals("ASHPUR JN ASP", row(trains, 0, R.id.source));
        assertEquals("DEVNAGAR DVN", row(trains, 0, R.id.destCode));
        assertEquals("00:45", row(trains, 0, R.id.src_departure_time));
        assertEquals("12:05", row(trains, 0, R.id.dest_arrival_time));
        assertEquals("Duration: 11:20", row(trains, 0, R.id.duration));

        // This order must match the order of items in DialogActivity's list, because the loop
        // index picks both the item and the expected screen.
        Class<?>[] opens = {TrainRoute.class, SeatAvailability.class, LiveTrainStatus.class, FareEnquiry.class};
        for (int action = 0; action < opens.length; action++) {
            // Each pass taps the same row again on the one result screen. Each new DialogActivity
            // is taken from that screen's started intents, and each target is then taken from the
            // dialog.
            tap(trains, 0);
            DialogActivity dialog = next(show, DialogActivity.class);
            tap(dialog.findViewById(R.id.listView), action);
            assertEquals(SUNRISE, text(next(dialog, opens[action].asSubclass(Activity.class)), R.id.trainName));
        }
    }

    @Test
    public void cancelledTrainsOnAChosenDate() {
        CancelledTrain cancelled = fromHome(R.id.cancelledTrain, CancelledTrain.class);
        cancelled.findViewById(R.id.dateText).performClick();
        // Clicking the date field shows a DatePickerDialog, which Robolectric records as the
        // latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months here count from 0, so 0 is January.
        picker.updateDate(2027, 0, 4);                                   // a Monday
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field shows the date as day-month-year with hyphens, while the result heading below
        // uses slashes for the same date.
        waitFor(() -> text(cancelled, R.id.dateText).equals("4-1-2027"));
        cancelled.findViewById(R.id.search).performClick();
        CancelledTrainShow show = next(cancelled, CancelledTrainShow.class);
        assertEquals("Cancelled Train on : 4/1/2027", text(show, R.id.heading));
        // The update time varies, so only the fixed prefix is checked.
        assertTrue(text(show, R.id.lastUpdated).startsWith("last updated on - "));
        ListView trains = show.findViewById(R.id.listView);
        // Only one train is cancelled on this date.
        assertEquals(1, trains.getAdapter().getCount());
        assertEquals("CITY SHUTTLE", row(trains, 0, R.id.trainName));
        assertEquals("11625", row(trains, 0, R.id.trainNumber));
        assertEquals("FULLY CANCELLED", row(trains, 0, R.id.type));
        assertEquals("BELGARH-BLG", row(trains, 0, R.id.sourceName));
        assertEquals("DEVNAGAR-DVN", row(trains, 0, R.id.destinationName));
    }
}

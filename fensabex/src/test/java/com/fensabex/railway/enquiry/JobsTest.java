/*
 * Robolectric end-to-end tests that drive each home-screen job from button press to result screen
 * and check the text the app shows. The static helpers at the top are reused by RulesTest:
 * pickTrain runs the train search that most forms need first, select and pnr fill inputs, and dmy
 * formats dates the way the app prints them. Several tests need an earlier step in the same test
 * to have stored something, such as a searched PNR or a fetched train, before reopening a screen.
 * Expected dates are computed from the current day, so the date and weekday assertions follow the
 * clock.
 */
package com.fensabex.railway.enquiry;

import static com.fensabex.railway.enquiry.Screens.click;
import static com.fensabex.railway.enquiry.Screens.fromHome;
import static com.fensabex.railway.enquiry.Screens.message;
import static com.fensabex.railway.enquiry.Screens.next;
import static com.fensabex.railway.enquiry.Screens.row;
import static com.fensabex.railway.enquiry.Screens.tap;
import static com.fensabex.railway.enquiry.Screens.text;
import static com.fensabex.railway.enquiry.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One test per job of the home screen, against the railway API stand-in (see stubs/railway-api). */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Exact suggestion text for one train: name, a spaced hyphen, then the number.
     */
    static final String SUNRISE = "SUNRISE EXPRESS - 12001";
    /**
     * Computed once when the class loads and shared by every test that picks a travel date.
     */
    static final LocalDate TOMORROW = LocalDate.now().plusDays(1);

    /** d-m-yyyy, unpadded, as the app and the API write dates. */
    static String dmy(LocalDate d) {
        // Each part is written without zero padding, so a ninth day of the first month begins
        // "9-1-".
        return d.getDayOfMonth() + "-" + d.getMonthValue() + "-" + d.getYear();
    }

    /** From home, a SearchTrain for the given button: searches the train, taps the match, opens screen. */
    static <T extends Activity> T pickTrain(int button, String train, Class<T> screen) {
        // Opens SearchTrain from whichever home button is given; the button decides which screen
        // the picked train opens next.
        SearchTrain search = fromHome(button, SearchTrain.class);
        ((AutoCompleteTextView) search.findViewById(R.id.searchEditText)).setText(train, false);
        click(search, R.id.searchTrain);
        ListView results = (ListView) search.findViewById(R.id.listView);
        // Tapping before the heading reads "Select a train" would find no result row, so the test
        // waits for the reply first.
        waitFor(() -> text(search, R.id.selectTrain).equals("Select a train"));
        tap(results, 0);
        // The screen class tells the helper which activity the tap should have started.
        return next(search, screen);
    }

    static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
    }

    /**
     * Types the number and presses search; callers wait for the result screen or a message
     * themselves.
     */
    static void pnr(PNRStatus screen, String number) {
        ((EditText) screen.findViewById(R.id.pnrEditText)).setText(number);
        click(screen, R.id.pnrSearch);
    }

    @Test
    public void pnrStatusFromTypedNumber() {
        PNRStatus screen = fromHome(R.id.pnrStatus, PNRStatus.class);
        // With this number the API replies with a chart-not-prepared booking of four passengers on
        // train 12001.
        pnr(screen, "4521367890");
        PNRStatusShow show = next(screen, PNRStatusShow.class);
        assertEquals("(12001) SUNRISE EXPRESS", text(show, R.id.title));
        assertEquals("4521367890", text(show, R.id.pnr));
        // Boarding date is tomorrow, in the same unpadded d-m-yyyy form dmy builds.
        assertEquals(dmy(TOMORROW), text(show, R.id.bordingDate));
        assertEquals("ASHPUR JN-ASP", text(show, R.id.fromStation));
        assertEquals("ASHPUR JN-ASP", text(show, R.id.bordingStation));
        assertEquals("DEVNAGAR-DVN", text(show, R.id.toStation));
        assertEquals("DEVNAGAR-DVN", text(show, R.id.reservationUpto));
        assertEquals("SL", text(show, R.id.class_));
        assertEquals("N", text(show, R.id.chart));
        ListView passengers = (ListView) show.findViewById(R.id.pnrListView);
        assertEquals(4, passengers.getAdapter().getCount());
        // First row of the passenger list; row looks up the row view by position.
        View first = row(passengers, 0);
        assertEquals("Passenger 1", text(first, R.id.passenger));
        assertEquals("S1,1,GN", text(first, R.id.bookingStatus));
        assertEquals("CNF", text(first, R.id.currentStatus));
    }

    @Test
    public void pnrStatusAgainFromRecentList() {
        PNRStatus first = fromHome(R.id.pnrStatus, PNRStatus.class);
        // Searching a PNR once is what puts it into the recent list checked below.
        pnr(first, "8301552746");
        next(first, PNRStatusShow.class);

        // A fresh PNRStatus opened from home lists the PNR just searched instead of an empty form.
        PNRStatus again = fromHome(R.id.pnrStatus, PNRStatus.class);
        assertEquals("Recently searched PNR", text(again, R.id.selectPnr));
        ListView recent = (ListView) again.findViewById(R.id.listView);
        assertEquals("8301552746", text(row(recent, 0), R.id.pnr));
        // Tapping the recent row searches that PNR again, without typing.
        tap(recent, 0);
        PNRStatusShow show = next(again, PNRStatusShow.class);
        assertEquals("(16310) COASTAL EXPRESS", text(show, R.id.title));
        assertEquals("NARAYANPUR-NRP", text(show, R.id.bordingStation));
    }

    @Test
    public void findTrainAndSeeItsRoute() {
        SearchTrain search = fromHome(R.id.searchTrain, SearchTrain.class);
        // The suggestions are already loaded when the screen opens, before anything is typed, and
        // SUNRISE is the first.
        assertEquals(SUNRISE, ((AutoCompleteTextView) search.findViewById(R.id.searchEditText)).getAdapter().getItem(0));
        // Runs its own search from a new SearchTrain; the screen opened above is used only for the
        // suggestion check.
        TrainRoute route = pickTrain(R.id.searchTrain, SUNRISE, TrainRoute.class);
        assertEquals("(12001) SUNRISE EXPRESS", text(route, R.id.trainName));
        assertEquals("Class - 1A,2A,3A,SL", text(route, R.id.classes));
        assertEquals("Days - MON,TUE,WED,THU,FRI,SAT,SUN", text(route, R.id.days));
        assertEquals("ASHPUR JN - INDRAPUR", text(route, R.id.source));
        ListView stops = (ListView) route.findViewById(R.id.listView);
        // Nine stops; BELGARH is the second, 180 km from the start.
        assertEquals(9, stops.getAdapter().getCount());
        View second = row(stops, 1);
        assertEquals("BELGARH-BLG", text(second, R.id.stationName));
        assertEquals("03:10", text(second, R.id.arrival));
        assertEquals("03:15", text(second, R.id.departure));
        assertEquals("180KM", text(second, R.id.distance));
    }

    /** Also that a train fetched twice is cached once (SearchTrain.insertIntoTable). */
    @Test
    public void recentTrainReopensFromCacheListedOnce() {
        SearchTrain search = fromHome(R.id.trainRoute, SearchTrain.class);
        ((AutoCompleteTextView) search.findViewById(R.id.searchEditText)).setText("14205", false);
        click(search, R.id.searchTrain);
        waitFor(() -> text(search, R.id.selectTrain).equals("Select a train"));
        ListView results = (ListView) search.findViewById(R.id.listView);
        tap(results, 0);
        next(search, TrainRoute.class);
        // The results list on the still-open SearchTrain is tapped again, so the same train is
        // fetched and stored a second time.
        tap(results, 0);
        next(search, TrainRoute.class);

        SearchTrain again = fromHome(R.id.trainRoute, SearchTrain.class);
        // Opened again from home, the screen heads the list as recent trains rather than search
        // results.
        assertEquals("Recently Searched Trains", text(again, R.id.selectTrain));
        ListView recent = (ListView) again.findViewById(R.id.listView);
        // Exactly one row even though the train was fetched twice.
        assertEquals(1, recent.getAdapter().getCount());
        View cached = row(recent, 0);
        // The cached row shows the source and destination station names.
        assertEquals("ASHPUR JN", text(cached, R.id.s));
        assertEquals("LALGANJ", text(cached, R.id.d));
        tap(recent, 0);
        // no request: the route screen is started before any reply could be waited for
        assertNotNull(shadowOf(again).peekNextStartedActivity());
        TrainRoute route = next(again, TrainRoute.class);
        assertEquals("(14205) VALLEY MAIL", text(route, R.id.trainName));
    }

    @Test
    public void seatAvailability() {
        SeatAvailability form = pickTrain(R.id.seatAvailability, SUNRISE, SeatAvailability.class);
        click(form, R.id.dateText);
        // Fragment transactions are committed asynchronously, so they are run now to make the date
        // dialog findable by its tag.
        form.getFragmentManager().executePendingTransactions();
        assertNotNull(form.getFragmentManager().findFragmentByTag("Datepickerdialog"));
        // The date is delivered by calling the listener directly with a null picker; the month is
        // passed zero-based, hence the minus one.
        form.onDateSet(null, TOMORROW.getYear(), TOMORROW.getMonthValue() - 1, TOMORROW.getDayOfMonth());
        // Positions pick ASHPUR JN as source, DEVNAGAR as destination, class 3, which is SL in the
        // list 1A,2A,3A,SL, and quota 0, general.
        select(form, R.id.source, 0);
        select(form, R.id.dest, 5);
        select(form, R.id.class_code, 3);
        select(form, R.id.quota_code, 0);
        click(form, R.id.seatAvailabilitySarch);
        SeatAvailabilityShow show = next(form, SeatAvailabilityShow.class);
        assertEquals("(12001) SUNRISE EXPRESS", text(show, R.id.trainName));
        assertEquals("SLEEPER CLASS - (SL)", text(show, R.id.classes));
        assertEquals("GENERAL QUOTA - (GN)", text(show, R.id.quota));
        assertEquals("ASHPUR JN - DEVNAGAR", text(show, R.id.source));
        ListView days = (ListView) show.findViewById(R.id.listView);
        // Six days of availability are listed, starting with tomorrow.
        assertEquals(6, days.getAdapter().getCount());
        // seven sleeper passengers are booked in the stand-in on tomorrow's run, which has six berths
        assertEquals(dmy(TOMORROW), text(row(days, 0), R.id.date1));
        assertEquals("RAC 2", text(row(days, 0), R.id.avail));
        assertEquals("AVAILABLE 6", text(row(days, 1), R.id.avail));
    }

    @Test
    public void fareEnquiry() {
        FareEnquiry form = pickTrain(R.id.fareEnquiry, SUNRISE, FareEnquiry.class);
        // Same source, destination and quota positions as the seat test, giving the ASHPUR JN to
        // DEVNAGAR general quota fare.
        select(form, R.id.source, 0);
        select(form, R.id.dest, 5);
        select(form, R.id.quota_code1, 0);
        ((EditText) form.findViewById(R.id.age)).setText("30");
        // No date dialog is opened here; the listener is called directly.
        form.onDateSet(null, TOMORROW.getYear(), TOMORROW.getMonthValue() - 1, TOMORROW.getDayOfMonth());
        click(form, R.id.search);
        FareEnquiryShow show = next(form, FareEnquiryShow.class);
        assertEquals("(12001) SUNRISE EXPRESS", text(show, R.id.trainName));
        assertEquals("ASHPUR JN - DEVNAGAR", text(show, R.id.source));
        assertEquals("GENERAL QUOTA-GN", text(show, R.id.quota));
        ListView fares = (ListView) show.findViewById(R.id.listView);
        // Four fare rows for the four classes; row 3, the last, is sleeper class at 438.
        assertEquals(4, fares.getAdapter().getCount());
        assertEquals("(SL) SLEEPER CLASS", text(row(fares, 3), R.id.class1));
        assertEquals("438/-", text(row(fares, 3), R.id.fare));
    }

    @Test
    public void liveTrainStatus() {
        LiveTrainStatus form = pickTrain(R.id.liveTrainStatus, SUNRISE, LiveTrainStatus.class);
        // A run started five days ago, so the live status reports a journey that has already
        // ended.
        LocalDate started = LocalDate.now().minusDays(5);
        form.onDateSet(null, started.getYear(), started.getMonthValue() - 1, started.getDayOfMonth());
        // Source position 3 selects DEVNAGAR as the station the status page reports on.
        select(form, R.id.source, 3);
        click(form, R.id.liveStatus);
        LiveTrainStatusShow show = next(form, LiveTrainStatusShow.class);
        assertEquals("(12001) SUNRISE EXPRESS", ((Toolbar) show.findViewById(R.id.toolbar)).getTitle().toString());
        // waitFor polls until the lambda returns non-null, which happens only once both pages,
        // station and full route, are attached.
        List<Fragment> pages = waitFor(() -> show.getSupportFragmentManager().getFragments().size() == 2
                ? show.getSupportFragmentManager().getFragments() : null);
        View station = pages.get(0).getView();
        assertEquals("DEVNAGAR (DVN)", text(station, R.id.stationName));
        assertEquals("12:05", text(station, R.id.schdArr));
        assertEquals("Act. Arrived", text(station, R.id.arr));
        assertEquals("12:19", text(station, R.id.destnation));
        // 14 minutes is the gap between the scheduled 12:05 and the actual 12:19.
        assertEquals("Delayed by 14 minute", text(station, R.id.delay));
        // Checked by prefix, since the rest of the current-position text is not fixed.
        assertTrue(text(station, R.id.currentPosition).startsWith("Train reached INDRAPUR (IDP)"));
        ListView route = (ListView) pages.get(1).getView().findViewById(R.id.listView2);
        assertEquals(9, route.getAdapter().getCount());
        // Row 8, the last of nine, is the terminus INDRAPUR.
        assertEquals("INDRAPUR", text(row(route, 8), R.id.stationName));
    }

    @Test
    public void trainsBetweenStationsAndTheirActions() {
        TrainBetweenStation form = fromHome(R.id.trainBetweenStation, TrainBetweenStation.class);
        ((AutoCompleteTextView) form.findViewById(R.id.fromEditText)).setText("ASHPUR JN - ASP", false);
        ((AutoCompleteTextView) form.findViewById(R.id.toEditText)).setText("DEVNAGAR - DVN", false);
        form.onDateSet(null, TOMORROW.getYear(), TOMORROW.getMonthValue() - 1, TOMORROW.getDayOfMonth());
        click(form, R.id.search);
        TrainBetweenStationShow show = next(form, TrainBetweenStationShow.class);
        assertEquals("ASP - DVN", text(show, R.id.between));
        ListView trains = (ListView) show.findViewById(R.id.listViewShow);
        assertEquals(1, trains.getAdapter().getCount());
        View train = row(trains, 0);
        assertEquals("12001", text(train, R.id.trainNumber));
        assertEquals("00:45", text(train, R.id.src_departure_time));
        assertEquals("12:05", text(train, R.id.dest_arrival_time));
        // Duration 11:20 is departure 00:45 to arrival 12:05 on the same day.
        assertEquals("Duration: 11:20", text(train, R.id.duration));
        tap(trains, 0);
        // Tapping a train opens a dialog activity listing what can be done with it.
        DialogActivity actions = next(show, DialogActivity.class);
        ListView list = (ListView) actions.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        // Expected screens in the order of the four dialog rows.
        Class<?>[] opens = {LiveTrainStatus.class, TrainRoute.class, SeatAvailability.class, FareEnquiry.class};
        // The same dialog list is tapped again each turn, so the dialog is expected to stay open
        // after each screen starts.
        for (int i = 0; i < opens.length; i++) {
            tap(list, i);
            // asSubclass gives next a Class of an Activity subtype, which its generic signature
            // needs.
            Activity screen = next(actions, opens[i].asSubclass(Activity.class));
            // Checked by prefix because some screens append more text to the train title.
            assertTrue(text(screen, R.id.trainName).startsWith("(12001) SUNRISE EXPRESS"));
        }
    }

    @Test
    public void cancelledRescheduledAndDivertedTrains() {
        LocalDate today = LocalDate.now();
        // The expected trains depend on today's weekday, read once for both lists below.
        DayOfWeek day = today.getDayOfWeek();
        CancelledTrain screen = fromHome(R.id.cancelledTrain, CancelledTrain.class);
        // The cancelled-train screen is driven by button labels rather than view ids.
        click(screen, "Cancelled Trains");
        CancelledTrainShow cancelled = next(screen, CancelledTrainShow.class);
        // The heading date uses slashes, so the dmy text has its hyphens replaced.
        assertEquals("CANCELLED TRAINS ON : " + dmy(today).replace('-', '/'), text(cancelled, R.id.heading));
        assertTrue(text(cancelled, R.id.lastUpdated).startsWith("LAST UPDATED ON - "));
        ListView list = (ListView) cancelled.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // On Sunday, Monday, Wednesday and Friday train 11625 is the cancelled one; on other days
        // it is 22415.
        boolean shuttle = List.of(DayOfWeek.SUNDAY, DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY).contains(day);
        assertEquals(shuttle ? "11625" : "22415", text(row(list, 0), R.id.trainNumber));

        click(screen, "Rescheduled Trains");
        RescheduledTrainsShow rescheduled = next(screen, RescheduledTrainsShow.class);
        list = (ListView) rescheduled.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // DayOfWeek values run from Monday 1 to Sunday 7, so Monday through Thursday expect 16310
        // delayed 01:30, and Friday (5) onward expect 18520 delayed 02:45.
        boolean coastal = day.getValue() <= DayOfWeek.THURSDAY.getValue();
        assertEquals(coastal ? "16310" : "18520", text(row(list, 0), R.id.trainNumber));
        assertEquals(coastal ? "TIME DELAY - 01:30H" : "TIME DELAY - 02:45H", text(row(list, 0), R.id.time_diff));

        click(screen, "Diverted Trains");
        // Diverted trains open the mobile web page instead of a list of their own.
        next(screen, MobileSite.class);
    }

    /** From home, a SearchTrain for the given button, tapping the train cached there before. */
    static <T extends Activity> T fromCache(int button, Class<T> screen) {
        // The SearchTrain list shows recently fetched trains when opened, so row 0 is the one
        // fetched earlier; with nothing fetched there is no row to tap.
        SearchTrain search = fromHome(button, SearchTrain.class);
        tap((ListView) search.findViewById(R.id.listView), 0);
        return next(search, screen);
    }

    static void help(Activity form, String text) {
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.help_box, 0);
        // The expected text is also the assertion message, so a failure names the form.
        assertTrue(text, message().startsWith(text));
    }

    @Test
    public void helpBoxOfEachForm() {
        // Fetches SUNRISE first so the three fromCache calls below have a cached row to tap.
        pickTrain(R.id.trainRoute, SUNRISE, TrainRoute.class);
        help(fromHome(R.id.pnrStatus, PNRStatus.class), "For checking PNR status");
        help(fromHome(R.id.trainBetweenStation, TrainBetweenStation.class), "For getting train between two station");
        help(fromHome(R.id.searchTrain, SearchTrain.class), "Enter train number");
        help(fromCache(R.id.seatAvailability, SeatAvailability.class), "For Checking Seat Availability");
        help(fromCache(R.id.fareEnquiry, FareEnquiry.class), "For getting information about train's fare");
        help(fromCache(R.id.liveTrainStatus, LiveTrainStatus.class), "For live train running status");
    }
}

/*
 * Robolectric tests for the validation messages and less common branches behind the jobs, reusing
 * JobsTest's helpers to reach each form. Messages checked with a plain assertEquals are shown
 * before any request is sent; those checked through waitFor come from the API reply. Some tests
 * set up device state first, such as a connection with no mobile network, then run the same flows
 * JobsTest does.
 */
package com.fensabex.railway.enquiry;

import static com.fensabex.railway.enquiry.JobsTest.SUNRISE;
import static com.fensabex.railway.enquiry.JobsTest.pickTrain;
import static com.fensabex.railway.enquiry.JobsTest.pnr;
import static com.fensabex.railway.enquiry.JobsTest.select;
import static com.fensabex.railway.enquiry.Screens.click;
import static com.fensabex.railway.enquiry.Screens.fromHome;
import static com.fensabex.railway.enquiry.Screens.message;
import static com.fensabex.railway.enquiry.Screens.next;
import static com.fensabex.railway.enquiry.Screens.tap;
import static com.fensabex.railway.enquiry.Screens.text;
import static com.fensabex.railway.enquiry.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Messages and branches the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void pnrEmptyOrNotHeld() {
        PNRStatus screen = fromHome(R.id.pnrStatus, PNRStatus.class);
        // An empty number is refused on the spot, so the message is checked without waiting.
        pnr(screen, "");
        assertEquals("Enter 10 digit PNR number first", message());
        // A ten-digit number the API holds no booking for; the message arrives only after the
        // reply.
        pnr(screen, "1234567890");
        waitFor(() -> message().equals("PNR yet not generated"));
    }

    @Test
    public void emptyTrainOrStationField() {
        SearchTrain search = fromHome(R.id.searchTrain, SearchTrain.class);
        // Searching with the field left empty is refused before any request.
        click(search, R.id.searchTrain);
        assertEquals("Enter train name or number first", message());
        TrainBetweenStation between = fromHome(R.id.trainBetweenStation, TrainBetweenStation.class);
        ((AutoCompleteTextView) between.findViewById(R.id.toEditText)).setText("DEVNAGAR - DVN", false);
        click(between, R.id.search);
        assertEquals("Enter source station code", message());
    }

    @Test
    public void liveStatusOnADayTheTrainDoesNotRun() {
        // Picked through the full suggestion text, name then number.
        LiveTrainStatus form = pickTrain(R.id.liveTrainStatus, "VALLEY MAIL - 14205", LiveTrainStatus.class);
        // TemporalAdjusters.next gives the first Tuesday strictly after today, so the date is
        // always in the future.
        LocalDate tuesday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.TUESDAY));
        form.onDateSet(null, tuesday.getYear(), tuesday.getMonthValue() - 1, tuesday.getDayOfMonth());
        click(form, R.id.liveStatus);
        // The message comes from the reply, hence the wait.
        waitFor(() -> message().equals("Train is not scheduled to run on the given date"));
    }

    /** LeftActivity at the last stop: reached and so not departed, it has no departure time. */
    @Test
    public void stationPageAtTheLastStopReached() {
        LiveTrainStatus form = pickTrain(R.id.liveTrainStatus, SUNRISE, LiveTrainStatus.class);
        // The same five-day-old run JobsTest uses, so the train has finished its journey.
        LocalDate started = LocalDate.now().minusDays(5);
        form.onDateSet(null, started.getYear(), started.getMonthValue() - 1, started.getDayOfMonth());
        // Position 8 is the last of the nine stops, INDRAPUR.
        select(form, R.id.source, 8);
        click(form, R.id.liveStatus);
        LiveTrainStatusShow show = next(form, LiveTrainStatusShow.class);
        // waitFor returns the station page's view once the fragment is attached and has created
        // it.
        View station = waitFor(() -> show.getSupportFragmentManager().getFragments().get(0).getView());
        assertEquals("INDRAPUR (IDP)", text(station, R.id.stationName));
        assertEquals("Act. Arrived", text(station, R.id.arr));
        assertEquals("03:20", text(station, R.id.destnation));
        // At the terminus the departure label reads Destination instead of an actual departure.
        assertEquals("Destination", text(station, R.id.actDep));
        assertEquals("Delayed by 40 minute", text(station, R.id.delay));
        assertTrue(text(station, R.id.currentPosition).startsWith("Train reached INDRAPUR (IDP)"));
    }

    /** A tablet with Wi-Fi and no mobile radio (no mobile NetworkInfo): each screen that sends a request does so. */
    @Test
    public void searchesOnAWifiOnlyDevice() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile NetworkInfo is what a device without a mobile radio returns.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Wi-Fi is reported as available and connected, the only connection the device has.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PNRStatus pnrScreen = fromHome(R.id.pnrStatus, PNRStatus.class);
        pnr(pnrScreen, "4521367890");
        // Reaching each result screen shows the request was sent despite the missing mobile
        // network.
        next(pnrScreen, PNRStatusShow.class);

        FareEnquiry fare = pickTrain(R.id.fareEnquiry, SUNRISE, FareEnquiry.class);
        // Only destination and age are set; the other fields keep their initial values.
        select(fare, R.id.dest, 5);
        ((EditText) fare.findViewById(R.id.age)).setText("30");
        click(fare, R.id.search);
        next(fare, FareEnquiryShow.class);

        TrainBetweenStation between = fromHome(R.id.trainBetweenStation, TrainBetweenStation.class);
        ((AutoCompleteTextView) between.findViewById(R.id.fromEditText)).setText("ASHPUR JN - ASP", false);
        ((AutoCompleteTextView) between.findViewById(R.id.toEditText)).setText("DEVNAGAR - DVN", false);
        click(between, R.id.search);
        TrainBetweenStationShow trains = next(between, TrainBetweenStationShow.class);
        // Tapping the train shows that the dialog of actions opens on this device too.
        tap((ListView) trains.findViewById(R.id.listViewShow), 0);
        next(trains, DialogActivity.class);

        CancelledTrain cancelled = fromHome(R.id.cancelledTrain, CancelledTrain.class);
        click(cancelled, "Cancelled Trains");
        next(cancelled, CancelledTrainShow.class);
    }

    /** A train or station typed with a hyphen and nothing after it: the search runs and finds nothing. */
    @Test
    public void textEndingWithHyphen() {
        SearchTrain search = fromHome(R.id.searchTrain, SearchTrain.class);
        ((AutoCompleteTextView) search.findViewById(R.id.searchEditText)).setText("SUNRISE EXPRESS -", false);
        click(search, R.id.searchTrain);
        // The heading switches to "No Train found" instead of an error or crash.
        waitFor(() -> text(search, R.id.selectTrain).equals("No Train found"));

        TrainBetweenStation between = fromHome(R.id.trainBetweenStation, TrainBetweenStation.class);
        ((AutoCompleteTextView) between.findViewById(R.id.fromEditText)).setText("ASHPUR JN -", false);
        ((AutoCompleteTextView) between.findViewById(R.id.toEditText)).setText("DEVNAGAR - DVN", false);
        click(between, R.id.search);
        // The request goes out and the reply lists no train between the stations.
        waitFor(() -> message().equals("No train found between station! Check details and try again"));
    }

    /** A search that finds no train while the recent trains are listed leaves the list view no stale row to tap. */
    @Test
    public void searchFindingNoTrainAfterRecentList() {
        // Fetching SUNRISE once leaves it in the recent list that SearchTrain shows on opening.
        pickTrain(R.id.trainRoute, SUNRISE, TrainRoute.class);
        SearchTrain search = fromHome(R.id.trainRoute, SearchTrain.class);
        // The same list view shows the recent trains first and the search results later.
        ListView list = (ListView) search.findViewById(R.id.listView);
        // One row before searching: the train fetched above.
        assertEquals(1, list.getCount());
        ((AutoCompleteTextView) search.findViewById(R.id.searchEditText)).setText("NO SUCH TRAIN", false);
        click(search, R.id.searchTrain);
        waitFor(() -> text(search, R.id.selectTrain).equals("No Train found"));
        // After the empty result the list holds no rows, so the old recent row can no longer be
        // tapped.
        assertEquals(0, list.getCount());
    }
}

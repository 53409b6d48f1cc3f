package com.fensabex.railway.enquiry;

import static com.fensabex.railway.enquiry.JobsTest.SUNRISE;
import static com.fensabex.railway.enquiry.JobsTest.pickTrain;
import static com.fensabex.railway.enquiry.JobsTest.pnr;
import static com.fensabex.railway.enquiry.JobsTest.select;
import static com.fensabex.railway.enquiry.Screens.click;
import static com.fensabex.railway.enquiry.Screens.fromHome;
import static com.fensabex.railway.enquiry.Screens.message;
import static com.fensabex.railway.enquiry.Screens.next;
import static com.fensabex.railway.enquiry.Screens.text;
import static com.fensabex.railway.enquiry.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages and branches the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void pnrEmptyOrNotHeld() {
        PNRStatus screen = fromHome(R.id.pnrStatus, PNRStatus.class);
        pnr(screen, "");
        assertEquals("Enter 10 digit PNR number first", message());
        pnr(screen, "1234567890");
        waitFor(() -> message().equals("PNR yet not generated"));
    }

    @Test
    public void emptyTrainOrStationField() {
        SearchTrain search = fromHome(R.id.searchTrain, SearchTrain.class);
        click(search, R.id.searchTrain);
        assertEquals("Enter train name or number first", message());
        TrainBetweenStation between = fromHome(R.id.trainBetweenStation, TrainBetweenStation.class);
        ((AutoCompleteTextView) between.findViewById(R.id.toEditText)).setText("DEVNAGAR - DVN", false);
        click(between, R.id.search);
        assertEquals("Enter source station code", message());
    }

    @Test
    public void liveStatusOnADayTheTrainDoesNotRun() {
        LiveTrainStatus form = pickTrain(R.id.liveTrainStatus, "VALLEY MAIL - 14205", LiveTrainStatus.class);
        LocalDate tuesday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.TUESDAY));
        form.onDateSet(null, tuesday.getYear(), tuesday.getMonthValue() - 1, tuesday.getDayOfMonth());
        click(form, R.id.liveStatus);
        waitFor(() -> message().equals("Train is not scheduled to run on the given date"));
    }

    /** The slip fixed in LeftActivity: the last stop, reached and so not departed, has no departure time. */
    @Test
    public void stationPageAtTheLastStopReached() {
        LiveTrainStatus form = pickTrain(R.id.liveTrainStatus, SUNRISE, LiveTrainStatus.class);
        LocalDate started = LocalDate.now().minusDays(5);
        form.onDateSet(null, started.getYear(), started.getMonthValue() - 1, started.getDayOfMonth());
        select(form, R.id.source, 8);
        click(form, R.id.liveStatus);
        LiveTrainStatusShow show = next(form, LiveTrainStatusShow.class);
        View station = waitFor(() -> show.getSupportFragmentManager().getFragments().get(0).getView());
        assertEquals("INDRAPUR (IDP)", text(station, R.id.stationName));
        assertEquals("Act. Arrived", text(station, R.id.arr));
        assertEquals("03:20", text(station, R.id.destnation));
        assertEquals("Destination", text(station, R.id.actDep));
        assertEquals("Delayed by 40 minute", text(station, R.id.delay));
        assertTrue(text(station, R.id.currentPosition).startsWith("Train reached INDRAPUR (IDP)"));
    }
}

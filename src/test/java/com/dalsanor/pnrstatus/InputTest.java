package com.dalsanor.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import java.util.ArrayList;

import util.InfoReader;
import util.PNRStatusInfo;

public class InputTest extends AppTest {

    /**
     * The report intent carries the PNRStatusInfo inside the "bundle" extra, under the key
     * "PNRInfo".
     */
    static PNRStatusInfo reportOf(Intent intent) {
        return (PNRStatusInfo) intent.getBundleExtra("bundle").get("PNRInfo");
    }

    @Test
    public void typedPnrIsFetchedSavedAndOpensItsReport() throws Exception {
        PNR_INPUT input = Robolectric.setupActivity(PNR_INPUT.class);
        ((EditText) input.findViewById(R.id.pnrNumber)).setText("4567890123");
        // No button is pressed: entering ten digits starts the fetch. The activity finishes once
        // it has started the report.
        waitFor(() -> input.isFinishing());

        Intent report = shadowOf(input).getNextStartedActivity();
        assertEquals(PNR_StatusReport.class.getName(), report.getComponent().getClassName());
        assertEquals("12951", reportOf(report).getTrainNumber());
        // A new search takes position 0 in the list.
        assertEquals(0, report.getIntExtra("ItemPosition", -1));
        assertTrue(new InfoReader().readSearchedPNR().containsKey("4567890123"));
        // The same one-element column list is reused: it asks for "current" here, and for "pnr"
        // after the set below.
        ArrayList<String> column = new ArrayList<>();
        column.add("current");
        assertEquals("CNF", new DbHelper(input).getDataWhere("notify", column, "pnr", "4567890123").get(0).get("current"));
        column.set(0, "pnr");
        // A fresh search stores its pnr_notify row with notify_status "false", so status alerts
        // are off until switched on.
        assertEquals(1, new DbHelper(input).getDataWhere("pnr_notify", column, "notify_status", "false").size());
    }

    @Test
    public void searchErrorsAreShown() throws Exception {
        PNR_INPUT input = Robolectric.setupActivity(PNR_INPUT.class);
        EditText pnr = input.findViewById(R.id.pnrNumber);
        pnr.setText("123456789");
        // A nine-digit number is rejected locally, with no request made, so the dialog is there as
        // soon as the click returns.
        input.findViewById(R.id.btnSearch).performClick();
        assertEquals("Invalid PNR number.", message());

        pnr.setText("9999999999");
        waitFor(() -> "Server is too busy, Please try after some time.".equals(message()));
        assertTrue(new InfoReader().readSearchedPNR().isEmpty());

        // The network check happens before any request, so the message is there right after the
        // click.
        noNetwork();
        input.findViewById(R.id.btnSearch).performClick();
        assertEquals("No internet connection !", message());
    }

    /**
     * Uses the unpadded d-M-yyyy form that journey dates have, for example "20-6-2031". Five days
     * before 10 March 2031 gives "5-3-2031".
     */
    static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return new SimpleDateFormat("d-M-yyyy").format(c.getTime());
    }

    /**
     * Saves four searches. One has a journey three days ago and one a journey two days ago. The
     * recent-list test shows that the first is dropped at launch and the second is kept.
     */
    static PNR_INPUT launchWithSaved() throws Exception {
        notFirstLaunch();
        PNRStatusInfo dropped = booking("3456789012");
        dropped.setDoj(daysAgo(3));
        PNRStatusInfo kept = booking("2345678901");
        kept.setDoj(daysAgo(2));
        save(booking("4567890123"), dropped, booking("1234567890"), kept);
        return Robolectric.setupActivity(PNR_INPUT.class);
    }

    /**
     * Asks the adapter for the row view directly, with no convertView, so the check does not
     * depend on the list having laid out its children.
     */
    static View row(PNR_INPUT input, int position) {
        ListView list = input.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void recentSearchesAreListedAndOldJourneysDropped() throws Exception {
        PNR_INPUT input = launchWithSaved();
        // The header counts only the three searches left after the past journey is dropped.
        assertEquals("My Recent Searches (3)", text(input.getWindow().getDecorView(), R.id.tvRecentSearches));
        ListView list = input.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // Until the window is measured and laid out, the ListView creates no children.
        layOut(input);
        assertTrue(list.getChildCount() > 0);
        // The saved order is kept: insertion order with the dropped PNR removed.
        assertEquals("[4567890123, 1234567890, 2345678901]", new InfoReader().readSearchedPNR().keySet().toString());

        View confirmed = row(input, 0);
        // The stored journey date is shown in the d-MMM-yyyy form.
        assertEquals("15-Mar-2031", text(confirmed, R.id.tvDOJ));
        assertEquals("(4567890123)", text(confirmed, R.id.tvPNRNumber));
        assertEquals("MUMBAI RAJDHANI", text(confirmed, R.id.tvTrainName));
        assertEquals("BCT", text(confirmed, R.id.tvStartStationName));
        // A confirmed passenger shows coach, berth and quota, each followed by a comma or a
        // trailing space, in green.
        assertEquals("B2,45,GN ", text(confirmed, R.id.tvStatus));
        assertEquals(input.getResources().getColor(R.color.green),
                ((TextView) confirmed.findViewById(R.id.tvStatus)).getCurrentTextColor());

        TextView waiting = row(input, 1).findViewById(R.id.tvStatus);
        // Several passengers' statuses are joined into one string, drawn in the delay colour.
        assertEquals(" RAC 3RAC 4W/L 2 ", waiting.getText().toString());
        assertEquals(input.getResources().getColor(R.color.delay_text_Color), waiting.getCurrentTextColor());
    }

    @Test
    public void tappedRowIsFetchedAgainAndOpened() throws Exception {
        PNR_INPUT input = launchWithSaved();
        ((ListView) input.findViewById(R.id.list)).performItemClick(null, 1, 1);
        waitFor(() -> input.isFinishing());
        Intent report = shadowOf(input).getNextStartedActivity();
        assertEquals("1234567890", reportOf(report).getPnrNumber());
        assertEquals(1, report.getIntExtra("ItemPosition", -1));
    }

    @Test
    public void closeMarkAndClearAllRemoveSearches() throws Exception {
        PNR_INPUT input = launchWithSaved();
        // Closing a row removes it from the store and from the header count.
        row(input, 0).findViewById(R.id.buttonClose).performClick();
        assertEquals("[1234567890, 2345678901]", new InfoReader().readSearchedPNR().keySet().toString());
        assertEquals("My Recent Searches (2)", text(input.getWindow().getDecorView(), R.id.tvRecentSearches));

        input.findViewById(R.id.tvCleanAll).performClick();
        // Clear-all waits for the confirmation dialog before it empties the store.
        StatusReportTest.confirm();
        assertTrue(new InfoReader().readSearchedPNR().isEmpty());
        assertEquals("My Recent Searches (0)", text(input.getWindow().getDecorView(), R.id.tvRecentSearches));
    }

    @Test
    public void firstLaunchFetchesThePnrsOfTheInbox() throws Exception {
        // This is a first launch, because firstTime is unset. Only messages containing "pnr:"
        // followed by ten digits are fetched, matched without regard to case and in inbox order.
        // The third message is ignored.
        inbox.add("Your PNR:4567890123 is booked on train 12951");
        inbox.add("Booked. pnr:1234567890, train 12627");
        inbox.add("No booking here");
        PNR_INPUT input = Robolectric.setupActivity(PNR_INPUT.class);
        ListView list = input.findViewById(R.id.list);
        // The adapter is set only once the inbox fetches have finished.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("[4567890123, 1234567890]", new InfoReader().readSearchedPNR().keySet().toString());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        PNR_INPUT input = Robolectric.setupActivity(PNR_INPUT.class);
        // The first back press only shows the toast. A second press finishes the activity.
        input.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        input.onBackPressed();
        assertTrue(input.isFinishing());
    }

    @Test
    public void rateIsAskedOnTheDayAfterTheFirstLaunch() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Robolectric.setupActivity(PNR_INPUT.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // A first launch saves tomorrow's date in dd/MM/yyyy form. For example, a launch on
        // 14/03/2031 saves "15/03/2031".
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime()), prefs.getString("date", ""));

        // When the saved date is today's, launching shows the rate dialog. confirm presses its
        // positive button, which sets "rated" and opens the store page.
        prefs.edit().putString("date", new SimpleDateFormat("dd/MM/yyyy").format(new Date())).commit();
        PNR_INPUT input = Robolectric.setupActivity(PNR_INPUT.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        StatusReportTest.confirm();
        assertTrue(prefs.getBoolean("rated", false));
        Intent store = shadowOf(input).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dalsanor.pnrstatus", store.getData().toString());
    }

    @Test
    public void rateIsNotAskedOnAnotherDayOrOnceRated() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("firstTime", false).putString("date", "01/01/2020").commit();
        Robolectric.setupActivity(PNR_INPUT.class);
        // The date matches today, but "rated" is already true, so no prompt should appear.
        prefs.edit().putString("date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()))
                .putBoolean("rated", true).commit();
        Robolectric.setupActivity(PNR_INPUT.class);
        // Sleeping and then idling gives any background task time to post a dialog before the test
        // checks that there is none.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Returns null while no dialog exists, so waitFor can keep polling until one appears.
     */
    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}

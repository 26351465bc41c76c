/*
 * Drives the PNR status report screen under Robolectric and checks its header fields, the
 * passenger table's text and colours, the notify switch's stored state, the share intent, delete,
 * back navigation and the feedback menu. Each test opens the activity with a booking bundled into
 * its intent. The static helpers are shared by all tests: open sets up the activity and lets the
 * main looper run, text and cell read views, and confirm accepts the latest dialog.
 */
package com.dalsanor.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import util.InfoReader;

public class StatusReportTest extends AppTest {

    /**
     * Creates, starts and resumes the activity, then advances the paused main looper by 100 ms so
     * posted or slightly delayed UI work has run before any view is read.
     */
    static PNR_StatusReport open(Intent intent) {
        PNR_StatusReport report = Robolectric.buildActivity(PNR_StatusReport.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return report;
    }

    /**
     * Saves the booking among stored searches first, then nests the same booking as the "PNRInfo"
     * serializable inside a Bundle carried as the "bundle" extra, the same nesting the unsaved
     * case below builds by hand.
     */
    static PNR_StatusReport open(String pnr) throws Exception {
        save(booking(pnr));
        Bundle bundle = new Bundle();
        bundle.putSerializable("PNRInfo", booking(pnr));
        return open(new Intent().putExtra("bundle", bundle));
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    static String text(PNR_StatusReport report, int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    /**
     * Row and column are zero-based child indexes; the assertions below read the current status
     * from column 1 and the booking status from column 2.
     */
    static TextView cell(PNR_StatusReport report, int row, int column) {
        TableRow tableRow = (TableRow) ((TableLayout) report.findViewById(R.id.tablePassengers)).getChildAt(row);
        return (TextView) tableRow.getChildAt(column);
    }

    /**
     * Idling after the click lets the dialog's action, such as starting the input screen after
     * delete, finish before the test inspects started activities.
     */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportShowsTheJourneyAndPassengersColouredByStatus() throws Exception {
        PNR_StatusReport report = open("1234567890");
        assertEquals("1234567890", text(report, R.id.tvPNR));
        assertEquals("20-Jun-2031", text(report, R.id.tvDOJ));
        assertEquals("12627(KARNATAKA EXP)", text(report, R.id.tvTrainName));
        assertEquals("BANGALORE CITY JN", text(report, R.id.tvFrom));
        assertEquals("NEW DELHI", text(report, R.id.tvTo));
        assertEquals("SL", text(report, R.id.tvClass));
        assertEquals("NOT PREPARED", text(report, R.id.tvChartPrepared));
        TableLayout table = report.findViewById(R.id.tablePassengers);
        assertEquals(3, table.getChildCount());
        // Heights are checked only after layout, because before a layout pass every view reports a
        // height of 0.
        layOut(report);
        assertTrue(table.getHeight() > 0);
        for (int i = 0; i < 3; i++) {
            assertTrue(table.getChildAt(i).getHeight() > 0);
        }
        assertEquals("RAC 3", cell(report, 0, 1).getText().toString());
        assertEquals("W/L 12,GNWL", cell(report, 0, 2).getText().toString());
        assertEquals(Color.RED, cell(report, 2, 1).getCurrentTextColor());
        // Only the RAC row's colour is checked to differ from red; its exact colour is not fixed
        // here.
        assertTrue(cell(report, 0, 1).getCurrentTextColor() != Color.RED);

        // A second booking checks that the class code is shown as a full name, that the chart
        // reads PREPARED, and that both status cells of row 1 take the colour rgb(4, 180, 4).
        PNR_StatusReport confirmed = open("2345678901");
        assertEquals("AC Chair Car", text(confirmed, R.id.tvClass));
        assertEquals("PREPARED", text(confirmed, R.id.tvChartPrepared));
        assertEquals(Color.rgb(4, 180, 4), cell(confirmed, 1, 1).getCurrentTextColor());
        assertEquals(Color.rgb(4, 180, 4), cell(confirmed, 1, 2).getCurrentTextColor());

        // This booking is bundled without being saved, so the report still shows its journey date,
        // but the table holds just one child and the notify switch stays unchecked.
        Bundle unwatched = new Bundle();
        unwatched.putSerializable("PNRInfo", booking("3456789012"));
        PNR_StatusReport noRow = open(new Intent().putExtra("bundle", unwatched));
        assertEquals("10-Dec-2031", text(noRow, R.id.tvDOJ));
        assertEquals(1, ((TableLayout) noRow.findViewById(R.id.tablePassengers)).getChildCount());
        assertFalse(((Switch) noRow.findViewById(R.id._notify)).isChecked());
    }

    @Test
    public void switchTurnsTheWatchOnAndOff() throws Exception {
        PNR_StatusReport report = open("4567890123");
        Switch notify = report.findViewById(R.id._notify);
        // getDataWhere returns only the listed columns, and get(0) reads the first row found for
        // this PNR, so a row must exist once the first click has run.
        ArrayList<String> column = new ArrayList<>();
        column.add("notify_status");

        notify.performClick();
        assertEquals("true", new DbHelper(report).getDataWhere("pnr_notify", column, "pnr", "4567890123").get(0).get("notify_status"));
        assertEquals("Notification ON:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        notify.performClick();
        assertEquals("false", new DbHelper(report).getDataWhere("pnr_notify", column, "pnr", "4567890123").get(0).get("notify_status"));
        assertEquals("Notification OFF:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void shareSendsTheSmsOfThePnrOrASummary() throws Exception {
        // With only an unrelated message in the inbox, the shared text falls back to a summary of
        // PNR, journey date and train.
        inbox.add("Other message");
        PNR_StatusReport report = open("1234567890");
        report.findViewById(R.id._send).performClick();
        Intent share = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("PNR:1234567890,DOJ:20-Jun-2031,TRAIN NO:12627(KARNATAKA EXP)", share.getStringExtra(Intent.EXTRA_TEXT));

        // Once a message containing the PNR is present, that message's exact text is shared
        // instead of the summary.
        inbox.add("PNR:1234567890 Trn:12627 Dt:20-06-2031");
        report.findViewById(R.id._send).performClick();
        assertEquals("PNR:1234567890 Trn:12627 Dt:20-06-2031",
                shadowOf(report).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteRemovesThatVeryPnrAfterATypedSearch() throws Exception {
        // Two bookings are saved first, so the assertion below can show that exactly the typed
        // third PNR is removed and the other two keep their order.
        notFirstLaunch();
        save(booking("4567890123"), booking("1234567890"));
        PNR_INPUT input = Robolectric.setupActivity(PNR_INPUT.class);
        ((EditText) input.findViewById(R.id.pnrNumber)).setText("2345678901");
        // Setting the text alone, with no click, is expected to make the input screen start the
        // report and finish; waitFor blocks until it is finishing.
        waitFor(() -> input.isFinishing());

        PNR_StatusReport report = open(shadowOf(input).getNextStartedActivity());
        report.findViewById(R.id._delete).performClick();
        confirm();
        Intent back = shadowOf(report).getNextStartedActivity();
        assertEquals(PNR_INPUT.class.getName(), back.getComponent().getClassName());
        // The input screen is set up from the returned intent before saved searches are read, so
        // anything it does on start has already happened.
        Robolectric.buildActivity(PNR_INPUT.class, back).setup();
        assertEquals("[4567890123, 1234567890]", new InfoReader().readSearchedPNR().keySet().toString());
    }

    @Test
    public void backIconAndBackKeyReturnToTheInput() throws Exception {
        PNR_StatusReport report = open("4567890123");
        report.findViewById(R.id._back).performClick();
        assertEquals(PNR_INPUT.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        // The back icon also finishes the report; for the back key, only the started input
        // activity is checked.
        assertTrue(report.isFinishing());

        PNR_StatusReport other = open("4567890123");
        other.onBackPressed();
        assertEquals(PNR_INPUT.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensFeedback() throws Exception {
        PNR_StatusReport report = open("4567890123");
        shadowOf(report).clickMenuItem(R.id.action_feedback);
        assertEquals(Feedback.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }
}

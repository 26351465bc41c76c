/*
 * Tests helpers from the util package inside Robolectric. Both JSON parsers are fed answers that
 * differ only in the passenger-count key and the passenger serial key, and both must fill a
 * PNRStatusInfo the same way. MonthInString turns compact timestamps, dates and delays into
 * display text. InfoReader and InfoWriter round-trip the saved searches.
 */
package com.dalsanor.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import util.InfoReader;
import util.InfoWriter;
import util.MonthInString;
import util.PNRStatusInfo;
import util.PNR_DataParser;
import util.PNR_DataParserNew;

public class UtilTest extends AppTest {
    /**
     * These four station objects are shared by both answer shapes; boarding point and source are
     * both SBC, and destination and reservation-up-to are both NDLS.
     */
    static final String STATIONS = "\"boarding_point\":{\"code\":\"SBC\",\"name\":\"BANGALORE CITY JN\"},"
            + "\"to_station\":{\"code\":\"NDLS\",\"name\":\"NEW DELHI\"},\"from_station\":{\"code\":\"SBC\",\"name\":\"BANGALORE CITY JN\"},"
            + "\"reservation_upto\":{\"code\":\"NDLS\",\"name\":\"NEW DELHI\"}";

    /**
     * The older shape counts passengers under no_of_passengers with serial "sr", the newer under
     * total_passengers with serial "no"; each must still give the serial list [1].
     */
    @Test
    public void bothAnswerShapesAreParsed() {
        PNRStatusInfo old = new PNRStatusInfo();
        new PNR_DataParser("", old).readAndParseJSON("{\"pnr\":\"1234567890\",\"train_name\":\"KARNATAKA EXP\","
                + "\"train_num\":\"12627\",\"doj\":\"20-6-2027\",\"class\":\"SL\",\"chart_prepared\":\"N\",\"no_of_passengers\":\"1\","
                + "\"passengers\":[{\"sr\":\"1\",\"booking_status\":\"W/L 12\",\"current_status\":\"RAC 3\"}]," + STATIONS + "}");
        assertEquals("1", old.getPassengersCount());
        assertEquals("[1]", old.getListPassengerSerial().toString());
        assertEquals("RAC 3", old.getListPassengerCurrentStatus().get(0));
        assertEquals("NEW DELHI", old.getReservationUpToStationName());

        PNRStatusInfo current = new PNRStatusInfo();
        new PNR_DataParserNew("", current).readAndParseJSON("{\"pnr\":\"1234567890\",\"train_name\":\"KARNATAKA EXP\","
                + "\"train_num\":\"12627\",\"doj\":\"20-6-2027\",\"class\":\"SL\",\"chart_prepared\":\"N\",\"total_passengers\":\"1\","
                + "\"passengers\":[{\"no\":\"1\",\"booking_status\":\"W/L 12\",\"current_status\":\"RAC 3\"}]," + STATIONS + "}");
        assertEquals("[1]", current.getListPassengerSerial().toString());
        assertEquals("W/L 12", current.getListPassengerBookingStatus().get(0));
        assertEquals("SBC", current.getBoardingPointStationCode());
    }

    @Test
    public void datesTimesAndDelaysAreFormatted() {
        MonthInString format = new MonthInString(RuntimeEnvironment.getApplication());
        TextView delay = new TextView(RuntimeEnvironment.getApplication());
        // The input "yyyyMMdd HH:mm:ss" becomes the time first, then the day and short month name:
        // 20270315 14:05:00 becomes "14:05 15-Mar".
        assertEquals("14:05 15-Mar", format.formatTime("20270315 14:05:00"));
        assertEquals("01-Dec", format.getDate("20271201"));
        assertEquals("Source", format.formatTimeScheduledArr("null"));
        // With the flag true the answer is " -- " even for a ten-minute delay, while with false a
        // zero delay reads "No Delay" and 01:45:00 spells out hours and minutes; the TextView ends
        // up coloured delay_text_Color.
        assertEquals(" -- ", format.parseDelay("00:10:00", delay, true));
        assertEquals("No Delay", format.parseDelay("00:00:00", delay, false));
        assertEquals("Delayed by 1 Hour 45 Min.", format.parseDelay("01:45:00", delay, false));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.delay_text_Color),
                delay.getCurrentTextColor());
        // The result is 1 h 45 min after the given time: 23:30 on 15 Mar plus 1:45 rolls past
        // midnight to "01:15 16-Mar".
        assertEquals("01:15 16-Mar", format.parseNull("null", "20270315 23:30:00", true));
        // The pipe-separated status, code&name pair and timestamp come out as one sentence that
        // uses only the station code, the formatted time, and the delay wording seen above.
        assertEquals("Departed from NDLS at 14:05 15-Mar Delayed by 1 Hour 45 Min.",
                format.getLastUpdateString("DEPARTED|NDLS&NEW DELHI|20270315 14:05:00"));
    }

    @Test
    public void savedSearchesReadBackOnlyAsAMap() throws Exception {
        save(booking("4567890123"));
        assertEquals("12951", new InfoReader().readSearchedPNR().get("4567890123").getTrainNumber());
        // Overwriting the saved searches with a plain string makes the reader return an empty map
        // rather than fail.
        new InfoWriter().writeSearchedPNRFirst("sample");
        assertTrue(new InfoReader().readSearchedPNR().isEmpty());
    }
}

/*
 * Delivers SMS text through the system broadcast and checks what SmsReciver does with it. pdu()
 * builds an SMS-DELIVER PDU with 7-bit packed text. receive() broadcasts it, then blocks until
 * every AsyncTask queued so far has run, which covers the receiver's fetch. The tests show three
 * things: a known PNR in an arriving SMS is appended to the saved searches with report-ready data,
 * unknown or absent PNRs save nothing, and extractPNR rules on the exact "pnr:" pattern.
 */
package com.dalsanor.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import util.InfoReader;

public class SmsReciverTest extends AppTest {

    /** An SMS-DELIVER PDU from +919876543210, its text in the GSM 7-bit alphabet. */
    static byte[] pdu(String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fixed header whose last byte is the user-data length. For the 7-bit alphabet, that
        // length counts characters, not bytes.
        out.writeBytes(new byte[] {0x00, 0x04, 0x0C, (byte) 0x91, 0x19, (byte) 0x89, 0x67, 0x45, 0x23, 0x01,
                0x00, 0x00, 0x62, 0x21, 0x71, (byte) 0x90, 0x00, 0x00, 0x00, (byte) body.length()});
        // n septets need ceil(7n/8) bytes. For example, 10 characters give (70+7)/8 = 9 bytes.
        byte[] packed = new byte[(body.length() * 7 + 7) / 8];
        for (int i = 0; i < body.length(); i++) {
            // Character i starts at bit 7i, least significant bit first. Its low bits go into byte
            // bit/8, shifted left by bit%8, and the (byte) cast drops whatever does not fit.
            int bit = i * 7;
            packed[bit / 8] |= (byte) (body.charAt(i) << (bit % 8));
            // Only 8 - bit%8 bits fit in the current byte. When bit%8 is 2 or more, the remaining
            // bit%8 - 1 bits spill into the next byte. For example, at i=1 (bit 7), one bit goes
            // into byte 0 and the other six go into byte 1.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (body.charAt(i) >> (8 - bit % 8));
            }
        }
        out.writeBytes(packed);
        return out.toByteArray();
    }

    /** Delivers the SMS as the system does, and waits until its fetch has run. */
    static void receive(String body) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu(body)}));
        // Idling runs the receiver, which is delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time, in order. This marker therefore runs only
        // after any task the receiver queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
    }

    @Test
    public void arrivingPnrJoinsTheSavedSearchesAndItsReportShows() throws Exception {
        save(booking("4567890123"));
        receive("Booking confirmed, PNR:1234567890 Trn:12627 Dt:20-06-2031");
        // The SMS's PNR is added after the searches already saved.
        assertEquals("[4567890123, 1234567890]", new InfoReader().readSearchedPNR().keySet().toString());

        Bundle bundle = new Bundle();
        bundle.putSerializable("PNRInfo", new InfoReader().readSearchedPNR().get("1234567890"));
        // The stored entry already holds fetched data, so the report can show train number and
        // name.
        PNR_StatusReport report = StatusReportTest.open(new Intent().putExtra("bundle", bundle));
        assertEquals("12627(KARNATAKA EXP)", ((TextView) report.findViewById(R.id.tvTrainName)).getText().toString());
    }

    @Test
    public void smsWithoutAKnownPnrSavesNothing() throws Exception {
        receive("Your train is on time");
        receive("PNR:9999999999 is not a booking");
        assertTrue(new InfoReader().readSearchedPNR().isEmpty());
    }

    @Test
    public void pnrIsTheTenDigitsRightAfterPnrColon() {
        SmsReciver reciver = new SmsReciver();
        // The prefix is matched without regard to case, and the first ten digits are taken even
        // when more follow.
        assertEquals("1234567890", reciver.extractPNR("your pnr:1234567890 for train"));
        assertEquals("1234567890", reciver.extractPNR("PNR:12345678901"));
        // No space may come after the colon, and nine digits are too few.
        assertNull(reciver.extractPNR("PNR: 1234567890"));
        assertNull(reciver.extractPNR("PNR:123456789"));
    }
}

package com.dalsanor.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

public class MainServiceTest extends AppTest {
    MainService service;
    NotificationManager notifications;

    /**
     * The service must exist before the switch is turned on, because DbHelper is opened with the
     * service as its context.
     */
    void watch(String pnr) throws Exception {
        save(booking(pnr));
        service = Robolectric.setupService(MainService.class);
        notifications = service.getSystemService(NotificationManager.class);
        ArrayList<HashMap<String, String>> on = new ArrayList<>();
        on.add(row("notify_status", "true"));
        new DbHelper(service).updateData("pnr_notify", pnr, on, "pnr");
    }

    /**
     * String.replace changes every occurrence, so each search string carries enough surrounding
     * JSON to pick out one field.
     */
    static void change(String from, String to) throws Exception {
        String all = new String(Files.readAllBytes(bookings), StandardCharsets.UTF_8);
        Files.write(bookings, all.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Polls once and returns how many notifications it posted. */
    int poll() {
        // Clearing first means the count reflects only this poll's posts.
        notifications.cancelAll();
        // getNotify is called directly on the test thread, so it has finished by the next line.
        service.getNotify();
        return shadowOf(notifications).size();
    }

    @Test
    public void changedStatusIsNotifiedOnce() throws Exception {
        watch("4567890123");
        // Nothing has changed since the booking was saved, so no notification is posted.
        assertEquals(0, poll());
        // Only the passenger followed by the BCT boarding point goes from CNF to RAC 1.
        change("\"current_status\":\"CNF\"}],\"boarding_point\":{\"code\":\"BCT\"",
                "\"current_status\":\"RAC 1\"}],\"boarding_point\":{\"code\":\"BCT\"");
        assertEquals(1, poll());
        Notification update = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Trip Update", shadowOf(update).getContentTitle().toString());
        assertEquals("Your PNR 4567890123 Status has been updated", shadowOf(update).getContentText().toString());
        Intent opens = shadowOf(update.contentIntent).getSavedIntent();
        assertEquals(PNR_INPUT.class.getName(), opens.getComponent().getClassName());
        // The new status was stored by the previous poll, so polling again posts nothing.
        assertEquals(0, poll());
    }

    @Test
    public void eachPassengerAndTheChartAreRememberedAfterAChange() throws Exception {
        watch("1234567890");
        change("\"current_status\":\"RAC 4\"", "\"current_status\":\"CNF\"");
        assertEquals(1, poll());
        assertEquals(0, poll());
        // A change to the chart flag alone counts as an update, just as a passenger change does.
        change("\"train_num\":\"12627\",\"doj\":\"20-6-2031\",\"class\":\"SL\",\"chart_prepared\":\"N\"",
                "\"train_num\":\"12627\",\"doj\":\"20-6-2031\",\"class\":\"SL\",\"chart_prepared\":\"Y\"");
        assertEquals(1, poll());
        assertEquals(0, poll());
    }

    @Test
    public void pnrWithTheSwitchOffIsNotWatched() throws Exception {
        watch("4567890123");
        // This booking keeps the default "false" switch from save, so its waitlist change is not
        // notified.
        save(booking("3456789012"));
        change("\"current_status\":\"W/L 10\"", "\"current_status\":\"W/L 5\"");
        assertEquals(0, poll());
    }

    @Test
    public void startedServicePollsAtOnce() throws Exception {
        watch("3456789012");
        change("\"current_status\":\"W/L 10\"", "\"current_status\":\"W/L 5\"");
        // Starting the service launches its polling thread, which checks at once rather than after
        // an interval.
        service.onStartCommand(new Intent(), 0, 1);
        waitFor(() -> shadowOf(notifications).size() == 1);

        Thread polling = service.pollingThread;
        // A second start reuses the running thread instead of adding another.
        service.onStartCommand(new Intent(), 0, 2);
        assertSame(polling, service.pollingThread);
        // onDestroy must stop the thread; the join waits up to five seconds.
        service.onDestroy();
        polling.join(5000);
        assertFalse(polling.isAlive());
    }
}

/*
 * Background service that polls the status of every PNR whose watch flag is "true" and posts a
 * notification when a passenger's status has changed. onStartCommand starts a single thread that
 * calls getNotify about every 14 minutes while a network is up, and onDestroy interrupts that
 * thread to end the loop. The pollingThread field is shared by these two methods. getNotify
 * fetches each PNR's current data through PNR_DataParserNew and compares each passenger against
 * the stored notify rows. On a mismatch it posts a notification and writes the new values back, so
 * the same change is not reported twice.
 */
package com.dalsanor.pnrstatus;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import util.PNRStatusInfo;
import util.PNR_DataParserNew;

public class MainService extends Service {
    /**
     * The request URL is url1, then the PNR number, then url2.
     */
    String url1 = "http://api.railwayapi.com/pnr_status/pnr/";
    String url2 = "/apikey/YOUR_API_KEY/";
    ArrayList<PNRStatusInfo> list;
    /**
     * Reassigned to the parsed list for each PNR in getNotify, so between polls it holds the
     * statuses of the last PNR checked.
     */
    ArrayList<String> srPassengerCurrentStatus = new ArrayList<String>();
    Thread pollingThread;

    @Override
    public void onCreate() {


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // One polling thread at a time; it polls until the service is destroyed.
        if (pollingThread != null && pollingThread.isAlive()) {
            return START_REDELIVER_INTENT;
        }
        pollingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {

                    // With no connected network, the check is skipped but the sleep below still
                    // runs.
                    if (isConnectingToInternet()) {
                        getNotify();
                    }
                    try {
                        // Waits 850000 ms, about 14 minutes 10 seconds, between checks. If
                        // interrupted, the thread ends.
                        Thread.sleep(850000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
            }

        });
        pollingThread.start();

        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if
        // its process is killed.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (pollingThread != null) {
            pollingThread.interrupt();
        }

    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only PNRs whose pnr_notify row has notify_status "true" are polled. insertNotify stores
     * "false", so a PNR is covered only after its flag is changed to "true".
     */
    public void getNotify() {
        ArrayList<String> alst = new ArrayList<String>();
        alst.add("pnr");
        DbHelper db = new DbHelper(getBaseContext());
        ArrayList<HashMap<String, String>> lstpnr = db.getDataWhere("pnr_notify", alst, "notify_status", "true");
        for (int k = 0; k < lstpnr.size(); k++) {
            String finalUrl = url1 + lstpnr.get(k).get("pnr") + url2;
            PNRStatusInfo info = new PNRStatusInfo();
            PNR_DataParserNew parser = new PNR_DataParserNew(finalUrl,
                    info);
            // fetchJSON fills info in place, and its lists are read as soon as it returns.
            parser.fetchJSON();

            srPassengerCurrentStatus = info
                    .getListPassengerCurrentStatus();
            ArrayList<String> srPassengerBookingStatus = info
                    .getListPassengerBookingStatus();
            String chartstatus = info.getChartPrepared();
            // For each passenger index, the code looks for a notify row of this PNR whose current,
            // booking and chart_prepare values all equal the fresh ones. The booking status is
            // paired with the current status by the same index.
            for (int i = 0; i < srPassengerCurrentStatus.size(); i++) {

                ArrayList<String> collst = new ArrayList<String>();
                collst.add("id");
                ArrayList<String> aland = new ArrayList<String>();
                aland.add("booking");
                aland.add("pnr");
                aland.add("chart_prepare");

                ArrayList<String> alvalue = new ArrayList<String>();
                alvalue.add(srPassengerBookingStatus.get(i));
                alvalue.add(lstpnr.get(k).get("pnr"));
                alvalue.add(chartstatus);

                ArrayList<HashMap<String, String>> lst = db.getDataWhere("notify",
                        collst, "current", srPassengerCurrentStatus.get(i), aland,
                        alvalue);
                // No matching row means a value differs from what was stored, for example the
                // current status moved or chart_prepare changed. An empty result also triggers a
                // notification when the PNR has no stored rows at all.
                if (lst.size() <= 0) {
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                            this).setSmallIcon(R.mipmap.notifyicon)
                            .setContentTitle("Trip Update")
                            .setContentText("Your PNR " + lstpnr.get(k).get("pnr") + " Status has been updated");
                    // Creates an Intent for the Activity
                    Intent resultIntent = new Intent(this, PNR_INPUT.class);
                    // addParentStack adds the parent activities declared for PNR_INPUT, so
                    // pressing Back from the opened screen follows that chain.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    // Adds the back stack for the Intent
                    stackBuilder.addParentStack(PNR_INPUT.class);

                    // Adds the Intent to the top of the stack
                    stackBuilder.addNextIntent(resultIntent);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // refreshes it each time.
                    PendingIntent resultPendingIntent =
                            stackBuilder.getPendingIntent(
                                    0,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );
                    mBuilder.setContentIntent(resultPendingIntent);

                    // Issue the notification
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Notification id 1 is fixed, so a later update for any PNR replaces the one
                    // on screen rather than adding another.
                    mNotificationManager.notify(1, mBuilder.build());
                    // The fresh current, booking and chart values become the stored ones. The next
                    // poll then finds a match and stays silent until the status moves again.
                    ArrayList<HashMap<String, String>> value = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("current", srPassengerCurrentStatus.get(i));
                    hm.put("booking", srPassengerBookingStatus.get(i));
                    hm.put("chart_prepare", chartstatus);
                    value.add(hm);
                    // This updates this passenger's row, the i-th notify row of this PNR, and does
                    // not insert any.
                    String rowId = db.getDataWhere("notify", collst, "pnr", lstpnr.get(k).get("pnr")).get(i).get("id");
                    db.updateData("notify", rowId, value, "id");
                }
            }
        }
        // The helper is closed once, after all PNRs are checked, and a new DbHelper is created on
        // every poll.
        db.close();
    }


}

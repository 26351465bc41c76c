package com.dalsanor.pnrstatus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import pnrapi.PnrApi;
import util.InfoWriter;
import util.PNRStatusInfo;
import util.PNR_DataParserNew;

/**
 * Runs each test with the PNR web API stand-in serving a fresh copy of the bookings (reached
 * through the JVM's proxy setting, the app's URLs unchanged) and with an SMS inbox of the test's
 * own messages, as the device supplies it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static HttpServer api;
    static Path bookings;
    static final List<String> inbox = new ArrayList<>();

    @Before
    public void startStandIns() throws Exception {
        if (api == null) {
            bookings = Files.createTempFile("bookings", ".txt");
            api = PnrApi.start(0, bookings);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + api.getAddress().getPort());
        }
        Files.copy(Paths.get("stubs/pnrapi/bookings.txt"), bookings, StandardCopyOption.REPLACE_EXISTING);
        inbox.clear();
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
    }

    public static class SmsInbox extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"body"});
            for (String body : inbox) {
                cursor.addRow(new Object[] {body});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Marks the launch as a later one, so PNR_INPUT keeps the saved searches. */
    static void notFirstLaunch() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstTime", false).commit();
    }

    /** The stand-in's answer for a PNR, parsed as the app parses it. */
    static PNRStatusInfo booking(String pnr) throws Exception {
        PNRStatusInfo info = new PNRStatusInfo();
        new PNR_DataParserNew("", info).readAndParseJSON(PnrApi.find(bookings, pnr));
        return info;
    }

    /** Saves the PNRs as recent searches, with the rows that a search stores. */
    static void save(PNRStatusInfo... infos) {
        LinkedHashMap<String, PNRStatusInfo> map = new LinkedHashMap<>();
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        for (PNRStatusInfo info : infos) {
            map.put(info.getPnrNumber(), info);
            db.insertNotify(info);
        }
        new InfoWriter().writeSearchedPNR(map);
    }

    static HashMap<String, String> row(String... keyValues) {
        HashMap<String, String> row = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /** Measures and lays the activity's window out as a 480x800 px screen does. */
    static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** Takes every network down. */
    static void noNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Runs the main looper until the condition holds, while background tasks run their course. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}

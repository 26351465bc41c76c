/*
 * Launches the whole app in Robolectric the way the launcher would, feeding it one inbox SMS and
 * optionally a typed PNR. It prints the visible text of each screen, indented by view depth. The
 * splash is resolved from the manifest's launch intent. The intent the splash starts is then
 * handed to PNR_INPUT, and the intent PNR_INPUT starts is handed to the report. Each hand-over
 * waits until the previous screen finishes or its list is filled.
 */
package com.dalsanor.pnrstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, as Android starts it from the manifest's launcher, with the PNR web
 * API stand-in serving, and prints what the screens show, laid out on a 480x800 px screen:
 * mvn test -Dtest=StartApp [-Dpnr=2345678901] [-Dsms="text of an SMS in the inbox"]
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // Without -Dsms, a default message with a known PNR fills the inbox, so the first-launch
        // import has something to fetch.
        inbox.add(System.getProperty("sms", "Booking confirmed, PNR:4567890123 Trn:12951 Dt:15-03-2031"));
        Application app = RuntimeEnvironment.getApplication();
        // The activity class is read from the manifest's launcher entry, not named in the code.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(splash);
        waitFor(splash::isFinishing);

        // PNR_INPUT is given exactly the intent the splash started.
        PNR_INPUT input = Robolectric.buildActivity(PNR_INPUT.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ListView list = input.findViewById(R.id.list);
        // The adapter is set once the first-launch inbox fetch has finished, so the list is
        // printed complete.
        waitFor(() -> list.getAdapter() != null);
        print(input);

        String pnr = System.getProperty("pnr");
        // Typing ten digits is enough to start the fetch. The report is opened with the intent
        // PNR_INPUT started.
        if (pnr != null) {
            ((EditText) input.findViewById(R.id.pnrNumber)).setText(pnr);
            waitFor(() -> input.isFinishing());
            print(StatusReportTest.open(shadowOf(input).getNextStartedActivity()));
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        // Layout must come first: before it, every view has height 0 and would be skipped.
        layOut(activity);
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // Hidden views and views with no height, and everything beneath them, are left out.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Indentation deepens only below views that have an id, so wrapper groups without
                // an id print their children at the same level.
                print(((ViewGroup) view).getChildAt(i), indent + (view.getId() == View.NO_ID ? "" : "  "));
            }
        }
    }
}

/*
 * Shows a splash layout with a day or night background chosen by the current time, then after five
 * seconds opens PNR_INPUT with a rotate transition and finishes. The wait runs on thread t, which
 * onCreate starts last, so the screen draws while the thread sleeps.
 */
package com.dalsanor.pnrstatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SplashScreen extends Activity implements Runnable {


    /**
     * Built with this activity as its Runnable, so starting it runs run() below.
     */
    Thread t = new Thread(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.splashBackground);

        // Day background between these times, night background otherwise
        String DAY_START = "6:00:00";
        String DAY_END = "18:00:00";

        Calendar rightNow = Calendar.getInstance();
        // The bounds and the current time are all formatted and parsed with one pattern, so only
        // the time of day is compared; e.g. 18:30:00 is after 18:00:00 and picks the night image.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        String strCurrentTime = sdf.format(rightNow.getTime());

        Date startDate = null, endDate = null, currentDate = null;
        try {
            startDate = sdf.parse(DAY_START);
            endDate = sdf.parse(DAY_END);
            currentDate = sdf.parse(strCurrentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long startTime = startDate.getTime();
        long endTime = endDate.getTime();
        long currentTime = currentDate.getTime();

        // Both bounds are inclusive, so exactly 6:00:00 or 18:00:00 counts as day.
        if ((currentTime>=startTime) && (currentTime<=endTime))
            relativeLayout.setBackgroundResource(R.drawable.pnr_splash_day);
        else
            relativeLayout.setBackgroundResource(R.drawable.pnr_splash_night);

        t.start();
    }

    @Override
    public void run() {
        try {
            // Runs on the background thread t, so the splash stays responsive while it waits.
            Thread.sleep(5000);
            Intent in = new Intent(SplashScreen.this, PNR_INPUT.class);
            startActivity(in);
            // Placed right after startActivity so the transition applies to that launch.
            overridePendingTransition(R.layout.rotate_in, R.layout.rotate_out);
            finish();

        }
        catch (Exception s){}
    }
}

package com.dalsanor.pnrstatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks a day or night background by the clock, then opens PNR_INPUT after five seconds.
 */
public class SplashScreen extends Activity implements Runnable {


    Thread t = new Thread(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.splashBackground);

        // Day background between these times, night background otherwise
        String OLD_TIME = "6:00:00";
        String NEW_TIME = "18:00:00";

        java.util.Calendar rightNow = java.util.Calendar.getInstance();
        // All three times are parsed with this one pattern, so they fall on the same base day and
        // compare purely as times of day.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        String strCurrentTime = sdf.format(rightNow.getTime());

        Date otime = null, ntime = null, ctime = null;
        try {
            otime = sdf.parse(OLD_TIME);
            ntime = sdf.parse(NEW_TIME);
            ctime = sdf.parse(strCurrentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long oldTime = otime.getTime();
        long newTime = ntime.getTime();
        long currentTIme = ctime.getTime();

        // Both bounds are inclusive: 06:00:00 to 18:00:00 gives the day image, while 18:00:01 or
        // 05:59:59 gives the night image.
        if ((currentTIme>=oldTime) && (currentTIme<=newTime))
            relativeLayout.setBackgroundResource(R.drawable.pnr_splash_day);
        else
            relativeLayout.setBackgroundResource(R.drawable.pnr_splash_night);

        t.start();
    }

    @Override
    public void run() {
        try {
            // sleep is static, so it pauses the background thread t, not the UI thread. The splash
            // stays responsive while it waits.
            t.sleep(5000);
            Intent in = new Intent(SplashScreen.this, PNR_INPUT.class);
            startActivity(in);
            overridePendingTransition(R.layout.rotate_in, R.layout.rotate_out);
            finish();

        }
        catch (Exception s){}
    }
}

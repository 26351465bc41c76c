/*
 * Checks that SplashScreen picks its background by the current hour and then moves on to PNR_INPUT
 * with the rotate_in enter animation.
 */
package com.dalsanor.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalTime;

public class LaunchTest extends AppTest {

    @Test
    public void splashShowsTheBackgroundOfTheHourThenOpensTheInput() throws Exception {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        LocalTime now = LocalTime.now().withNano(0);
        // Day is 06:00 through 18:00, both ends included. withNano(0) drops the fraction of a
        // second, so 18:00:00.5 still counts as day.
        boolean day = !now.isBefore(LocalTime.of(6, 0)) && !now.isAfter(LocalTime.of(18, 0));
        assertEquals(day ? R.drawable.pnr_splash_day : R.drawable.pnr_splash_night,
                shadowOf(splash.findViewById(R.id.splashBackground).getBackground()).getCreatedFromResId());

        // The splash finishes on its own after a delay, which waitFor sits through while idling
        // the looper.
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PNR_INPUT.class.getName(), next.getComponent().getClassName());
        assertEquals(R.layout.rotate_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
    }
}

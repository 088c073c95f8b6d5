/*
 * Robolectric tests of SplashActivity, together with the navigation helpers that the other test
 * classes import. launch starts whichever activity the launcher intent names, follow builds the
 * activity the app asked for last, and openFirstHelp and openMain chain these through the splash
 * and first help screens. The stub interstitial loads and closes on later main-looper turns, so
 * each tap is followed by idle() before follow can find the started intent.
 */
package com.solmevik.mirrorcast_tvall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the app as the launcher does: the package manager's launch intent for the package. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs what is due on the main looper: ad loads and ad closes. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the app asked for last, from the app's own intent. */
    static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails unless the next start names this class; throws NullPointerException when no start
        // is recorded.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    static ActivityController<HelpFirstActivity> openFirstHelp() throws Exception {
        launch().findViewById(R.id.miracast_view).performClick();
        idle();
        return follow(HelpFirstActivity.class);
    }

    static ActivityController<MainActivity> openMain() throws Exception {
        // The first help screen's card leads to the main screen once its ad closes.
        openFirstHelp().get().findViewById(R.id.card_view_helpfirst).performClick();
        idle();
        return follow(MainActivity.class);
    }

    @Test
    public void startsFromLauncherAndOpensFirstHelpAfterTheAd() throws Exception {
        Activity splash = launch();
        assertEquals(SplashActivity.class, splash.getClass());
        assertNotNull(splash.findViewById(R.id.adView_splashheader));
        assertNotNull(splash.findViewById(R.id.adView_splashfooter));

        splash.findViewById(R.id.miracast_view).performClick();
        // The tap shows this toast at once, before the ad.
        assertEquals("Loading", ShadowToast.getTextOfLatestToast());
        // An ad was loaded while the splash started: it is shown, and the help screen waits for it.
        assertNull(shadowOf(splash).getNextStartedActivity());

        idle();
        follow(HelpFirstActivity.class);

        // A second tap while the next ad is shown finds none loaded and opens help at once.
        splash.findViewById(R.id.miracast_view).performClick();
        splash.findViewById(R.id.miracast_view).performClick();
        follow(HelpFirstActivity.class);
    }
}

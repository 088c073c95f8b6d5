/*
 * Robolectric tests of HelpFirstActivity and HelpActivity that reach both screens through
 * SplashActivityTest's helpers, so each test first taps through the splash screen. The stub
 * InterstitialAd closes a shown ad only on a later main-looper turn, so an action that waits for
 * an ad runs only when idle() executes that close. leaveAndReturn and NO_NETWORK are shared with
 * MainActivityTest.
 */
package com.solmevik.mirrorcast_tvall;

import static com.solmevik.mirrorcast_tvall.SplashActivityTest.follow;
import static com.solmevik.mirrorcast_tvall.SplashActivityTest.idle;
import static com.solmevik.mirrorcast_tvall.SplashActivityTest.openFirstHelp;
import static com.solmevik.mirrorcast_tvall.SplashActivityTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * The exact toast text shown for a missing network; MainActivityTest compares against it too.
     */
    static final String NO_NETWORK = "Network not available. Please check your network settings and try again.";

    /** Leaves a screen mid-countdown for over 6 s: the countdown stands still, then runs again. */
    static void leaveAndReturn(ActivityController<?> screen) {
        // Works on any screen that has this view id, so MainActivityTest also runs it on
        // HelpActivity and MainActivity.
        View wait = screen.get().findViewById(R.id.wait_seconds_firsthelpactivity);
        screen.pause().stop();
        // Seven seconds is past the 6 s the countdown needs, so text that is still visible proves
        // no timer ran while the screen was stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, wait.getVisibility());
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, wait.getVisibility());
    }

    @Test
    public void firstHelpCountsDownAndItsCardOpensTheMainScreen() throws Exception {
        ActivityController<HelpFirstActivity> screen = openFirstHelp();
        HelpFirstActivity help = screen.get();
        TextView wait = help.findViewById(R.id.wait_seconds_firsthelpactivity);
        assertTrue(wait.getText().toString().matches("Ads will show in \\d seconds\\."));
        leaveAndReturn(screen);

        // An ad was loaded while the screen started, so the click only shows it; the main screen
        // starts when idle() runs the ad close.
        help.findViewById(R.id.card_view_helpfirst).performClick();
        idle();
        follow(MainActivity.class);
        // Unlike HelpActivity's card, this one finishes its own screen after opening the main
        // screen.
        assertTrue(help.isFinishing());
    }

    @Test
    public void firstHelpCardNeedsNetworkBackClosesAtOnceAndUpAfterTheAd() throws Exception {
        HelpFirstActivity help = openFirstHelp().get();
        // Both wifi and mobile are disconnected, so the card only shows a toast and starts
        // nothing.
        MainActivityTest.network(false, false);
        help.findViewById(R.id.card_view_helpfirst).performClick();
        idle();
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertNull(MainActivityTest.started());

        // Up waits for the ad: the screen is still open until idle() runs the close.
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertFalse(help.isFinishing());
        idle();
        assertTrue(help.isFinishing());

        HelpFirstActivity other = openFirstHelp().get();
        // Back on this screen finishes it at once, with no ad in between.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void helpTypeDecidesWhatTheAdCloseDoes() throws Exception {
        HelpActivity help = MainActivityTest.openHelp(openMain().get()).get();
        View card = help.findViewById(R.id.card_view_helpfirst);
        // HelpActivity hides the card, yet a click on it still runs its action.
        assertEquals(View.GONE, card.getVisibility());

        // 1103: the countdown's own ad keeps the screen open when it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(help.isFinishing());
        assertEquals(View.GONE, help.findViewById(R.id.wait_seconds_firsthelpactivity).getVisibility());

        // 1101: the card opens the main screen once the ad closes, and help stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        card.performClick();
        // Null here shows the start is held until the ad closes.
        assertNull(MainActivityTest.started());
        idle();
        follow(MainActivity.class);
        assertFalse(help.isFinishing());

        // Any other type (Back sets 1102) finishes the screen once the ad closes.
        help.onBackPressed();
        // Here Back waits for the ad close, unlike Back on the first help screen.
        assertFalse(help.isFinishing());
        idle();
        assertTrue(help.isFinishing());
    }
}

/*
 * Robolectric tests of MainActivity: the device details, the four cards and their menu twins, the
 * automatic rate prompt, behaviour with no network and the repeating ad countdown. Every test
 * reaches the main screen through the splash and first help screens via openMain. The helpers here
 * fake the network state, tap a view or menu item and then idle the main looper so the stub
 * interstitial's close runs, and read started intents from Robolectric's record. Each started()
 * call removes the intent it returns, so a test must read every start it expects, in turn, before
 * asserting the next one.
 */
package com.solmevik.mirrorcast_tvall;

import static com.solmevik.mirrorcast_tvall.HelpActivityTest.NO_NETWORK;
import static com.solmevik.mirrorcast_tvall.HelpActivityTest.leaveAndReturn;
import static com.solmevik.mirrorcast_tvall.SplashActivityTest.follow;
import static com.solmevik.mirrorcast_tvall.SplashActivityTest.idle;
import static com.solmevik.mirrorcast_tvall.SplashActivityTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The same URL that RateThisApp builds from the package name.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.solmevik.mirrorcast_tvall";
    static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=SampleStudio";

    /**
     * Overwrites the shadow's entries for both types, so one call fully decides what
     * MiracastUtils.isNetAvailable sees for wifi and mobile.
     */
    static void network(boolean wifi, boolean mobile) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
    }

    static NetworkInfo info(int type, boolean connected) {
        // The detailed and coarse states always agree; the subtype is 0 and isAvailable is true in
        // both cases.
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    static ActivityController<HelpActivity> openHelp(MainActivity main) {
        menu(main, R.id.action_help);
        // follow fails unless the next started intent names HelpActivity.
        return follow(HelpActivity.class);
    }

    static Intent started() {
        // Takes the intent out of the shadow's record, so each start is read once; returns null
        // when none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a view; the ad that the tap shows closes before this returns. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Like click, it idles afterwards, so any ad shown by the menu action has closed before this
     * returns.
     */
    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDeviceDetails() throws Exception {
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setProduct("tokay");
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setBrand("google");
        MainActivity main = openMain().get();
        // The labels and their spacing are exact strings that MainActivity puts before each Build
        // value.
        assertEquals("Model    :Pixel 9", text(main, R.id.modelName));
        assertEquals("Product    :tokay", text(main, R.id.productName));
        assertEquals("Version :15", text(main, R.id.osVersionName));
        // No ShadowBuild call sets this value; it is the SDK level the test runs at.
        assertEquals("API        :35", text(main, R.id.versionSDKVersion));
        assertEquals("Brand    :google", text(main, R.id.widiconnection));
    }

    @Test
    public void castSwitchesWifiOnAndOpensDisplaySettingsOrToastsWhenNoneOpens() throws Exception {
        MainActivity main = openMain().get();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wifi is turned off first, so the assertion below proves the click switched it on.
        wifi.setWifiEnabled(false);
        click(main, R.id.card_view_wifi);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(MainActivity.ACTION_WIFI_DISPLAY_SETTINGS, started().getAction());

        // With activity checks on, a started intent that no activity resolves throws
        // ActivityNotFoundException, so the second click takes the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(main, R.id.card_view_wifi);
        assertEquals("Np compatible device were found on your network.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateCardAndMenuShowTheDialogWhoseRateButtonOpensTheStore() throws Exception {
        MainActivity main = openMain().get();
        click(main, R.id.card_view_rateus);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());

        // The dialog shows again after Rate now set the opt-out flag, so the card and menu ignore
        // that flag.
        menu(main, R.id.action_rateus);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void fifthStartPromptsLaterStartsOverAndNoThanksEndsIt() throws Exception {
        ActivityController<MainActivity> main = openMain();
        AlertDialog prompt = null;
        // The first round answers Later, which resets the counters; the second answers No, thanks,
        // which opts out.
        for (int button : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            // Five starts from the first, or from Later.
            for (int start = prompt == null ? 2 : 1; start <= 4; start++) {
                main.pause().stop().restart().resume();
            }
            // Starts below the fifth bring no new dialog: the latest is still the previous prompt,
            // or null at first.
            assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
            main.pause().stop().restart().resume();
            // The fifth start creates a new dialog.
            assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
            prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(prompt.isShowing());
            prompt.getButton(button).performClick();
            idle();
        }
        // After No, thanks a further start brings no new dialog.
        main.pause().stop().restart().resume();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void moreCardAndMenuOpenTheDeveloperPage() throws Exception {
        MainActivity main = openMain().get();
        click(main, R.id.card_view_more);
        assertEquals(DEVELOPER_PAGE, started().getDataString());
        menu(main, R.id.action_more);
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(DEVELOPER_PAGE, browser.getDataString());
    }

    @Test
    public void shareCardAndMenuOpenAChooserWithTheStoreLink() throws Exception {
        MainActivity main = openMain().get();
        click(main, R.id.card_view_share);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        menu(main, R.id.action_share);
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with a newline, a space and the store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n " + STORE_PAGE));
        assertEquals("Let's try the Miracast All to cast Smart TV", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void helpMenuOpensHelpWhoseUpArrowReturnsHere() throws Exception {
        MainActivity main = openMain().get();
        ActivityController<HelpActivity> screen = openHelp(main);
        leaveAndReturn(screen);
        HelpActivity help = screen.get();
        // Up closes help and returns to the main screen, which leaves main open.
        menu(help, android.R.id.home);
        assertTrue(help.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void withNoNetworkEveryActionOnlyToasts() throws Exception {
        MainActivity main = openMain().get();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // Wifi is off as well, so the cast card cannot succeed through wifi alone.
        network(false, false);
        int toasts = ShadowToast.shownToastCount();
        for (int card : new int[] {R.id.card_view_wifi, R.id.card_view_rateus, R.id.card_view_more, R.id.card_view_share}) {
            click(main, card);
        }
        for (int item : new int[] {R.id.action_help, R.id.action_rateus, R.id.action_share, R.id.action_more}) {
            menu(main, item);
        }
        // Four cards plus four menu items give exactly one toast each, 8 in all; counting from the
        // earlier total keeps toasts from the first screens out of the sum.
        assertEquals(toasts + 8, ShadowToast.shownToastCount());
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertNull(started());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The cast card did not turn wifi on when there was no network.
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void networkIsAvailableOnWifiOrMobileOnly() throws Exception {
        MainActivity main = openMain().get();
        network(true, false);
        assertTrue(MiracastUtils.isNetAvailable(main));
        network(false, true);
        assertTrue(MiracastUtils.isNetAvailable(main));
        network(false, false);
        assertFalse(MiracastUtils.isNetAvailable(main));
        network(false, true);
        // Mobile is connected but the wifi entry is null, and the result is still false.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(MiracastUtils.isNetAvailable(main));
    }

    @Test
    public void adsCountDownRepeatAndDelayTheActionUntilClosed() throws Exception {
        ActivityController<MainActivity> screen = openMain();
        MainActivity main = screen.get();
        View wait = main.findViewById(R.id.wait_seconds_firsthelpactivity);
        assertTrue(text(main, R.id.wait_seconds_firsthelpactivity).matches("Ads will show in \\d seconds\\."));
        // After 7 s the countdown has run out and its text is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, wait.getVisibility());
        // Fifteen seconds later the countdown text is visible again, so the countdown repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, wait.getVisibility());
        leaveAndReturn(screen);

        main.findViewById(R.id.card_view_more).performClick();
        // The developer page opens only after idle() closes the ad.
        assertNull(started());
        idle();
        assertEquals(DEVELOPER_PAGE, started().getDataString());

        // While the next ad is shown none is loaded, so a second action runs at once.
        main.findViewById(R.id.card_view_share).performClick();
        main.findViewById(R.id.card_view_more).performClick();
        assertEquals(DEVELOPER_PAGE, started().getDataString());
    }
}

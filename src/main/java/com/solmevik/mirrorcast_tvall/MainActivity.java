/*
 * Main screen. It shows the device's model, product, OS version, API level and brand, and offers
 * cards and menu items to open a wireless display settings screen, rate, share, see more apps, or
 * open help. Each action checks the network, stores a code in type and calls startfullAd. That
 * method shows a loaded full-screen ad and runs the action when it closes, or runs the action at
 * once if no ad is ready. Every code that maps to an action is cleared just before that action
 * runs. A 6-second countdown also tries an ad with code "ADS", which runs no action, and restarts
 * 15 seconds later.
 */
package com.solmevik.mirrorcast_tvall;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Obtained from the application context in onCreate; enablingWiFiDisplay uses it to check
     * Wi-Fi and switch it on.
     */
    WifiManager wifi;
    /**
     * This, the Samsung and HTC strings and the CAST action below are intent actions.
     */
    public static final String ACTION_WIFI_DISPLAY_SETTINGS = "android.settings.WIFI_DISPLAY_SETTINGS";
    private static final String HTC_WIFI_DISPLAY_ACTION = "com.htc.wifidisplay.CONFIGURE_MODE_NORMAL";
    private static final String SAMSUNG_WIFI_DISPLAY_ACTION = "com.samsung.wfd.LAUNCH_WFD_PICKER_DLG";
    /**
     * A new Handler is made on each countdown cycle; onPause and onDestroy clear whichever one the
     * field holds.
     */
    private Handler handler;
    private static final String CAST_SETTINGS_DISPLAY_ACTION = "android.settings.CAST_SETTINGS";
    private AdView mAdView;
    private AdView mAdViewfooter;
    private TextView widiconnection;
    /**
     * Uses the full_splash unit. It is replaced after every close and on every startfullAd call
     * that finds nothing loaded.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Pending action code. The user sets "CAST", "MORE", "RATE", "SHARE" or "HELP", and the
     * countdown sets "ADS". Each user code is reset to empty just before its action runs.
     */
    public String type = "";
    SharedPreferences app_preferences;
    DeviceSpecs device;
    TextView modelTextView, productTextView, osTextView, sdkTextView;
    private CountDownTimer myCountDownTimer;
    private TextView wait_seconds_firsthelpactivity;
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);

        app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        device = new DeviceSpecs();
        modelTextView = findViewById(R.id.modelName);
        productTextView = findViewById(R.id.productName);
        osTextView = findViewById(R.id.osVersionName);
        sdkTextView = findViewById(R.id.versionSDKVersion);
        modelTextView.setText("Model    :" + device.getModel());
        productTextView.setText("Product    :" + device.getProductName());
        osTextView.setText("Version :" + device.getOSVersion());
        sdkTextView.setText("API        :" + device.getSDKVersion());
        wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        CardView btn_startwifi = findViewById(R.id.card_view_wifi);
        btn_startwifi.setOnClickListener(this);

        CardView btn_rateus = findViewById(R.id.card_view_rateus);
        btn_rateus.setOnClickListener(this);
        CardView btn_more = findViewById(R.id.card_view_more);
        btn_more.setOnClickListener(this);
        CardView btn_share = findViewById(R.id.card_view_share);
        btn_share.setOnClickListener(this);

        widiconnection = findViewById(R.id.widiconnection);
        widiconnection.setText("Brand    :" + device.getBrand());
        // Initialised in onCreate, which runs before onStart calls RateThisApp.onStart and
        // showRateDialogIfNeeded.
        RateThisApp.Config config = new RateThisApp.Config(3,5);
        RateThisApp.init(config);


        mAdView =  findViewById(R.id.adView_mainheader);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdViewfooter =  findViewById(R.id.adView_mainfotter);
        mAdViewfooter.loadAd(new AdRequest.Builder().build());

        wait_seconds_firsthelpactivity = findViewById(R.id.wait_seconds_firsthelpactivity);
        // methodCallTimer writes to wait_seconds_firsthelpactivity, so the lookup above must come
        // first.
        methodCallTimer();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_splash));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Handles the close of the first ad. It builds and loads a replacement, then runs the
        // stored action. A shown ad gets the same logic again from startfullAd.
        mInterstitialAd.setAdListener(new AdListener() {
                                          public void onAdClosed() {
                                              mInterstitialAd = new InterstitialAd(MainActivity.this);
                                              mInterstitialAd.setAdUnitId(getString(R.string.full_splash));
                                              mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                              // Each branch clears type before acting, so a later
                                              // close with no new action does nothing; "ADS" or an
                                              // empty code matches no branch.
                                              if (type.equals("CAST")) {
                                                  type = "";
                                                  enablingWiFiDisplay();
                                              } else if (type.equals("MORE")) {
                                                  type = "";
                                                  Intent browserintent = new Intent(Intent.ACTION_VIEW);
                                                  browserintent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
                                                  startActivity(browserintent);
                                              } else if (type.equals("RATE")) {
                                                  type = "";
                                                  RateThisApp.showRateDialog(MainActivity.this);
                                              } else if (type.equals("SHARE")) {
                                                  type = "";
                                                  shareApp();
                                              } else if (type.equals("HELP")) {
                                                  type = "";
                                                  openHelp();
                                              }
                                          }
                                      }
        );

    }

    /**
     * Switches Wi-Fi on first if it is off, then calls wifidisplay in both cases. Any exception
     * that escapes these calls is caught here and ends the attempt without a message.
     */
    public void enablingWiFiDisplay() {
        try {
            if (wifi.isWifiEnabled()) {
                wifidisplay();
            } else {
                wifi.setWifiEnabled(true);
                wifidisplay();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Tries four settings screens in a fixed order and moves to the next only when starting the
     * previous one throws. The order is the generic wireless display action, the Samsung picker,
     * the cast settings, then the HTC screen. A toast appears only when all four fail. The outer
     * catch takes only ActivityNotFoundException, so any other exception from the first start
     * passes to enablingWiFiDisplay's catch.
     */
    public void wifidisplay() {
        try {
            Intent intent = new Intent(ACTION_WIFI_DISPLAY_SETTINGS);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                startActivity(new Intent(SAMSUNG_WIFI_DISPLAY_ACTION));
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(CAST_SETTINGS_DISPLAY_ACTION);
                    startActivity(intent);
                } catch (Exception exe) {
                    try {
                        startActivity(new Intent(HTC_WIFI_DISPLAY_ACTION));
                    } catch (Exception exex) {
                        Toast.makeText(this, "Np compatible device were found on your network.",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Starts true, so a known item counts as handled even when it only shows the offline
        // toast; other ids go to the superclass.
        boolean retvalue = true;
        int id = item.getItemId();
        // Every known item follows one pattern. With a network it sets type and calls startfullAd.
        // Without one it shows a toast and leaves type unchanged.
        if (id == R.id.action_help) {
            if (MiracastUtils.isNetAvailable(this)) {
                type = "HELP";
                startfullAd();
            } else {
                MiracastUtils
                        .displayToast(
                                this,
                                "Network not available. Please check your network settings and try again.");
            }
        } else if (id == R.id.action_rateus) {
            if (MiracastUtils.isNetAvailable(this)) {
                type = "RATE";
                startfullAd();
            } else {
                MiracastUtils
                        .displayToast(
                                this,
                                "Network not available. Please check your network settings and try again.");
            }
        } else if (id == R.id.action_share) {
            if (MiracastUtils.isNetAvailable(this)) {
                type = "SHARE";
                startfullAd();
            } else {
                MiracastUtils
                        .displayToast(
                                this,
                                "Network not available. Please check your network settings and try again.");
            }
        } else if (id == R.id.action_more) {
            if (MiracastUtils.isNetAvailable(this)) {
                type = "MORE";
                startfullAd();
            } else {
                MiracastUtils
                        .displayToast(
                                this,
                                "Network not available. Please check your network settings and try again.");
            }
        } else {
            retvalue = super.onOptionsItemSelected(item);
        }
        return retvalue;
    }

    @Override
    public void onClick(View v) {
        // Taps follow the menu's pattern, but help is reachable only from the menu; ids not listed
        // fall out of the switch and are ignored.
        switch (v.getId()) {
            case R.id.card_view_wifi: {
                if (MiracastUtils.isNetAvailable(this)) {
                    type = "CAST";
                    startfullAd();
                } else {
                    MiracastUtils
                            .displayToast(
                                    this,
                                    "Network not available. Please check your network settings and try again.");
                }
                break;
            }
            case R.id.card_view_rateus:
                if (MiracastUtils.isNetAvailable(this)) {
                    type = "RATE";
                    startfullAd();
                } else {
                    MiracastUtils
                            .displayToast(
                                    this,
                                    "Network not available. Please check your network settings and try again.");
                }
                break;

            case R.id.card_view_more:
                if (MiracastUtils.isNetAvailable(this)) {
                    type = "MORE";
                    startfullAd();
                } else {
                    MiracastUtils
                            .displayToast(
                                    this,
                                    "Network not available. Please check your network settings and try again.");
                }
                break;


            case R.id.card_view_share:
                if (MiracastUtils.isNetAvailable(this)) {
                    type = "SHARE";
                    startfullAd();
                } else {
                    MiracastUtils
                            .displayToast(
                                    this,
                                    "Network not available. Please check your network settings and try again.");
                }
                break;


        }
    }

    /**
     * This can run when an ad closes, some time after the tap's network check, so the network is
     * checked again.
     */
    private void shareApp() {

        if (MiracastUtils.isNetAvailable(this)) {
            MiracastUtils.shareTheApp(this);
        } else {
            MiracastUtils
                    .displayToast(this,
                            "Network not available. Please check your network settings and try again.");
        }
    }

    public void openHelp() {
        // Opens HelpActivity on top; this activity stays in the back stack beneath it.
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);

    }

    @Override
    protected void onStart() {
        super.onStart();

        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);


    }

    public void onResume() {
        super.onResume();
        // The header check also guards the footer, since both are assigned together in onCreate.
        if (mAdView != null) {
            mAdView.resume();
            mAdViewfooter.resume();
        }
        // The countdown stopped in onPause starts over; the one begun in onCreate is replaced.
        myCountDownTimer.cancel();
        methodCallTimer();
    }

    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
            mAdViewfooter.pause();
        }
        // The countdown and any pending restart stop while the screen is not in front, as when a
        // shown ad covers it, so no ad is tried over it and type keeps the action for its close.
        myCountDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        // super.onPause runs last, after the banners are paused and the countdown is stopped.
        super.onPause();

    }

    /**
     * If an ad is loaded it is shown and given a close listener. This is needed because an
     * instance built by the no-ad branch below has no listener. The close listener loads the next
     * ad before it dispatches. If nothing is loaded, a new ad starts loading and the action runs
     * at once. Example: the cast card tapped before any ad is ready starts a load, clears "CAST",
     * then opens the wireless display settings.
     */
    private void startfullAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                                              public void onAdClosed() {
                                                  mInterstitialAd = new InterstitialAd(MainActivity.this);
                                                  mInterstitialAd.setAdUnitId(getString(R.string.full_splash));
                                                  mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                                  if (type.equals("CAST")) {
                                                      type = "";
                                                      enablingWiFiDisplay();
                                                  } else if (type.equals("MORE")) {
                                                      type = "";
                                                      Intent browserintent = new Intent(Intent.ACTION_VIEW);
                                                      browserintent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
                                                      startActivity(browserintent);
                                                  } else if (type.equals("RATE")) {
                                                      type = "";
                                                      RateThisApp.showRateDialog(MainActivity.this);
                                                  } else if (type.equals("SHARE")) {
                                                      type = "";
                                                      shareApp();
                                                  } else if (type.equals("HELP")) {
                                                      type = "";
                                                      openHelp();
                                                  }
                                              }
                                          }
            );
        } else {
            // Each call that finds nothing loaded replaces the pending instance with a new load,
            // including every countdown end without an ad.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.full_splash));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            // With "ADS" no branch matches, so a countdown end without an ad only restarts the
            // load.
            if (type.equals("CAST")) {
                type = "";
                enablingWiFiDisplay();
            } else if (type.equals("MORE")) {
                type = "";
                Intent browserintent = new Intent(Intent.ACTION_VIEW);
                browserintent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
                startActivity(browserintent);
            } else if (type.equals("RATE")) {
                type = "";
                RateThisApp.showRateDialog(MainActivity.this);
            } else if (type.equals("SHARE")) {
                type = "";
                shareApp();
            } else if (type.equals("HELP")) {
                type = "";
                openHelp();
            }
        }
    }


    /**
     * The same countdown as the help screens, but the restart waits 15000 ms. A new countdown
     * therefore begins about every 21 s (6 s + 15 s) while the screen is in front.
     */
    private void methodCallTimer() {

        wait_seconds_firsthelpactivity .setVisibility(View.VISIBLE);
        handler = new Handler();
        myCountDownTimer = new CountDownTimer(6000, 1000) {
            public final void onTick(long millisUntilFinished) {
                // The int cast truncates, so 5400 ms left reads as 5 seconds.
                wait_seconds_firsthelpactivity .setText("Ads will show in " + (int) (millisUntilFinished * 0.001F) + " seconds.");

            }

            public final void onFinish() {
                wait_seconds_firsthelpactivity .setVisibility(View.GONE);
                // "ADS" matches no dispatch branch, so the attempt ends once an ad has shown or
                // the next ad has started loading.
                type = "ADS";
                startfullAd();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Clears anything else queued on this handler before methodCallTimer
                        // replaces it with a new one.
                        handler.removeCallbacksAndMessages(null);
                        methodCallTimer();
                    }
                }, 15000);

            }
        };
        myCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {

        // The header check also covers the footer, as both are set in onCreate.
        if (mAdView != null) {
            mAdView.destroy();
            mAdViewfooter.destroy();
        }
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        // handler is set through methodCallTimer in onCreate, so it is not null-checked like the
        // timer.
        handler.removeCallbacksAndMessages(null);

        // super.onDestroy runs after the banners are destroyed and all timers are cleared.
        super.onDestroy();
    }

}

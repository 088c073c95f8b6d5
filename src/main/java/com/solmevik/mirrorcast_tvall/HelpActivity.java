/*
 * Shows a help screen with header and footer banner ads and a full-screen ad that is tried each
 * time a 6-second on-screen countdown runs out. User actions and the countdown all go through
 * startfullAd. Each caller first stores a code in type. startfullAd then either shows a loaded ad
 * and leaves the action to the ad's close listener, or runs the action at once. Code "1101" opens
 * MainActivity, "1103" from the countdown does nothing more, and any other code, such as "1102"
 * from back or the up arrow, finishes the screen. The countdown is stopped in onPause and rebuilt
 * in onResume, so it only runs while the screen is in front.
 */
package com.solmevik.mirrorcast_tvall;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HelpActivity extends AppCompatActivity {

    /**
     * After each show this is replaced by a new, still-loading instance, so the field holds the
     * next ad rather than the one on screen.
     */
    private InterstitialAd interstitial;
    /**
     * Read both by the close listeners and by startfullAd's no-ad branch; it stays empty until the
     * first action or countdown end sets it.
     */
    private String type = "";

    /**
     * A new Handler is made on every countdown cycle; the restart runnable, onPause and onDestroy
     * clear whichever instance the field holds at that moment.
     */
    private Handler handler;
    private CountDownTimer myCountDownTimer;
    private TextView wait_seconds_firsthelpactivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_helpfirst);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //declare the time counter
        wait_seconds_firsthelpactivity = findViewById(R.id.wait_seconds_firsthelpactivity);
        methodCallTimer();
        //ads
        AdView mAdView_header =  findViewById(R.id.adView_helpheader);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView_header.loadAd(adRequest);

        AdView mAdView_footer =  findViewById(R.id.adView_helpfooter);
        mAdView_footer.loadAd(new AdRequest.Builder().build());

        //ads ends
        CardView btn_start = findViewById(R.id.card_view_helpfirst);
        // With the card gone it takes no taps, although its listener is still attached below.
        btn_start.setVisibility(View.GONE);
        btn_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a network connection only a toast appears and type keeps its previous
                // value.
                if (MiracastUtils.isNetAvailable(HelpActivity.this)) {
                    type = "1101";
                    startfullAd();
                } else {
                    MiracastUtils
                            .displayToast(
                                    HelpActivity.this,
                                    "Network not available. Please check your network settings and try again.");
                }

            }
        });


        // The first ad starts loading here; until the load completes, isLoaded is false and
        // startfullAd runs the action without showing anything.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_main));
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
                                       public void onAdClosed() {

                                           // type is read when the ad closes, not when it was
                                           // shown. The countdown stands still while an ad covers
                                           // the screen, so a back-press ad still finishes it.
                                           if (type.equals("1101")) {
                                               Intent i = new Intent(HelpActivity.this, MainActivity.class);
                                               startActivity(i);

                                           } else if (!type.equals("1103")) {
                                               finish();
                                           }

                                       }
                                   }
        );

    }


    private void methodCallTimer() {

        wait_seconds_firsthelpactivity.setVisibility(View.VISIBLE);
        handler = new Handler();
        myCountDownTimer = new CountDownTimer(6000, 1000) {
            public final void onTick(long millisUntilFinished) {
                // The float product is truncated by the int cast, so 5400 ms left reads as 5
                // seconds.
                wait_seconds_firsthelpactivity.setText("Ads will show in " + (int) (millisUntilFinished * 0.001F) + " seconds.");

            }

            public final void onFinish() {
                wait_seconds_firsthelpactivity.setVisibility(View.GONE);
                // With "1103" a shown ad's close does nothing, and with no loaded ad startfullAd
                // does nothing at all, so the countdown never leaves the screen.
                type = "1103";
                startfullAd();
                // A new countdown starts 5000 ms after the ad attempt. This repeats about every 11
                // s (6 s + 5 s) while the screen is in front.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Drops anything else still queued on this handler before methodCallTimer
                        // swaps in a new one.
                        handler.removeCallbacksAndMessages(null);
                        methodCallTimer();
                    }
                }, 5000);

            }
        };
        myCountDownTimer.start();
    }


    protected void onResume() {
        super.onResume();
        // The countdown stopped in onPause starts over; the one begun in onCreate is replaced.
        myCountDownTimer.cancel();
        methodCallTimer();
    }

    protected void onPause() {
        super.onPause();
        // The countdown and any pending restart stop while the screen is not in front, as when a
        // shown ad covers it, so no ad is tried over it and type keeps the action for its close.
        myCountDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
    }


    protected void onDestroy() {

        super.onDestroy();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        // The handler is created through methodCallTimer in onCreate, so unlike the timer it is
        // not null-checked here.
        handler.removeCallbacksAndMessages(null);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean retValue = false;

        switch (id) {
            case android.R.id.home:
                // The up arrow acts like back: "1102" finishes the screen, after the ad closes if
                // one was ready.
                type = "1102";
                startfullAd();
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;

        }

        return retValue;
    }


    /**
     * If an ad is loaded it is shown, and a new instance with an identical close listener starts
     * loading for next time. The ad on screen keeps the listener it got when it was created. If no
     * ad is loaded, the action runs at once and no new load starts; the load already in progress
     * is left as it is. Example: back pressed before the first ad is ready sets "1102", isLoaded
     * is false, and the screen finishes immediately.
     */
    private void startfullAd() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.full_main));
            interstitial.loadAd(new AdRequest.Builder().build());
            interstitial.setAdListener(new AdListener() {
                                           public void onAdClosed() {
                                               if (type.equals("1101")) {
                                                   Intent i = new Intent(HelpActivity.this, MainActivity.class);
                                                   startActivity(i);

                                               } else if (!type.equals("1103")) {
                                                   finish();
                                               }
                                           }
                                       }
            );
        } else {
            // Same dispatch as onAdClosed, run now because there is no ad to wait for.
            if (type.equals("1101")) {
                Intent i = new Intent(HelpActivity.this, MainActivity.class);
                startActivity(i);

            } else if (!type.equals("1103")) {
                finish();
            }
        }
    }

    /**
     * super is not called, so the screen finishes only through startfullAd's "1102" path.
     */
    public void onBackPressed() {
        type = "1102";
        startfullAd();
    }
}

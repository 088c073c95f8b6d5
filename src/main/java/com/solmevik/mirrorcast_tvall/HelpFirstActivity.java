/*
 * Shows the first help screen with banner ads, a start card and a 6-second countdown. When the
 * countdown ends it tries a full-screen ad and restarts 5 seconds later. Taps and the countdown
 * store a code in type and call startfullAd. If an ad is loaded, the action waits for its close;
 * otherwise it runs at once. "1101" from the card opens MainActivity and finishes this screen,
 * "1103" from the countdown does nothing more, and "1102" from the up arrow finishes it. The back
 * key bypasses this flow and uses the default handling. The lifecycle hooks stop the countdown
 * when the screen leaves the front and rebuild it on resume.
 */
package com.solmevik.mirrorcast_tvall;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HelpFirstActivity extends AppCompatActivity {

    /**
     * After each show this is swapped for a fresh loading instance, so it points at the next ad
     * and not the one on screen.
     */
    private InterstitialAd interstitial;
    /**
     * Action code read by the close listeners and by the no-ad branch of startfullAd.
     */
    private String type = "";

    /**
     * Replaced on every countdown cycle; cleanup always targets the current instance.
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
        // methodCallTimer writes to wait_seconds_firsthelpactivity, so the lookup just above must
        // come first.
        methodCallTimer();
        //ads
        AdView mAdView_header =  findViewById(R.id.adView_helpheader);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView_header.loadAd(adRequest);

        AdView mAdView_footer =  findViewById(R.id.adView_helpfooter);
        mAdView_footer.loadAd(new AdRequest.Builder().build());

        //ads ends
        CardView btn_start = findViewById(R.id.card_view_helpfirst);
        btn_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Offline taps only show a toast and leave type unchanged.
                if (MiracastUtils.isNetAvailable(HelpFirstActivity.this)) {
                    type = "1101";
                    startfullAd();
                } else {
                    MiracastUtils
                            .displayToast(
                                    HelpFirstActivity.this,
                                    "Network not available. Please check your network settings and try again.");
                }

            }
        });


        // Until this first load completes, startfullAd finds nothing loaded and acts at once.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_main));
        interstitial.loadAd(new AdRequest.Builder().build());
        // type is read when the ad closes. The countdown stands still while an ad covers the
        // screen, so it cannot set "1103" over the user's action.
        interstitial.setAdListener(new AdListener() {
                                       public void onAdClosed() {

                                           if (type.equals("1101")) {
                                               Intent i = new Intent(HelpFirstActivity.this, MainActivity.class);
                                               startActivity(i);
                                               // Finishing after starting MainActivity removes this
                                               // screen from the back stack, so back from
                                               // MainActivity does not return here.
                                               finish();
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
                // The int cast truncates, so 2999 ms left shows as 2 seconds.
                wait_seconds_firsthelpactivity.setText("Ads will show in " + (int) (millisUntilFinished * 0.001F) + " seconds.");

            }

            public final void onFinish() {
                wait_seconds_firsthelpactivity.setVisibility(View.GONE);
                // "1103" makes both the close listener and the no-ad branch do nothing, so the
                // countdown never navigates.
                type = "1103";
                startfullAd();
                // The next countdown starts 5000 ms after the ad attempt, about every 11 s while
                // the screen is in front.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Clears anything else queued on this handler before methodCallTimer
                        // replaces it.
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
        // handler is set by methodCallTimer in onCreate, so it is not null-checked here.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so only the toolbar's up arrow reaches onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean retValue = false;

        switch (id) {
            case android.R.id.home:
                // "1102" finishes the screen, after the ad closes if one was loaded.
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
     * With an ad loaded it shows the ad and starts loading a replacement that carries the same
     * close listener; the ad on screen keeps its own listener. With none loaded it runs the action
     * now and leaves the pending load alone. Example: the card tapped before any ad is ready sets
     * "1101", so MainActivity opens and this screen finishes immediately.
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
                                                   Intent i = new Intent(HelpFirstActivity.this, MainActivity.class);
                                                   startActivity(i);
                                                   finish();
                                               } else if (!type.equals("1103")) {
                                                   finish();
                                               }
                                           }
                                       }
            );
        } else {
            // Same dispatch as the close listener, run now because no ad is shown.
            if (type.equals("1101")) {
                Intent i = new Intent(HelpFirstActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            } else if (!type.equals("1103")) {
                finish();
            }
        }
    }

    /**
     * Default back handling finishes the screen without an ad and leaves type untouched.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }
}

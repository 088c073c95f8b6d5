/*
 * Splash screen with two banner ads and a full-screen ad. Tapping its button sets a
 * pending-navigation marker and tries to show the interstitial. The help screen opens when that ad
 * is closed, or at once if no ad is loaded. A fresh interstitial is then built and loaded for the
 * next tap, and the banners follow the activity's pause, resume and destroy calls.
 */
package com.solmevik.mirrorcast_tvall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener
{

    Button miracast_view;

    private AdView mAdView,mAdViewfooter;
    private AdRequest adRequest;
    private InterstitialAd interstitial;
    /**
     * Holds "1101" while a tap is waiting to navigate. It is cleared to empty just before the help
     * screen starts, so each tap leads to at most one navigation.
     */
    private String string_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        miracast_view = findViewById(R.id.miracast_view);
        miracast_view.setOnClickListener(this);

        mAdView = findViewById(R.id.adView_splashheader);
        // One request object is shared by both banners.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdViewfooter = findViewById(R.id.adView_splashfooter);
        mAdViewfooter.loadAd(adRequest);

        interstitial = new InterstitialAd(SplashActivity.this);
        interstitial.setAdUnitId(getString(R.string.full_splash));

        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitial.loadAd(interstitialRequest);

        // This listener is bound to the first interstitial instance only. Closing that ad replaces
        // it with a newly loaded one and navigates if the marker is set.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial = new InterstitialAd(SplashActivity.this);
                interstitial.setAdUnitId(getString(R.string.full_splash));
                interstitial.loadAd(adRequest);
                if(string_type.equals("1101")){
                    string_type="";
                    startHelpFirstActivity();
                }
            }
        });
    }

    @Override
    public void onPause()
    {
        if (mAdView != null) {
            mAdView.pause();
            mAdViewfooter.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
            mAdViewfooter.resume();
        }
    }

    @Override
    public void onDestroy()
    {
        // The ad views are torn down before the superclass destroy call runs.
        if (mAdView != null)
        {
            mAdView.destroy();
            mAdViewfooter.destroy();
        }
        super.onDestroy();
    }

    private void startHelpFirstActivity()
    {
        startActivity(new Intent(SplashActivity.this,HelpFirstActivity.class));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.miracast_view:
                // The toast appears immediately, before it is known whether an ad will be shown.
                Toast.makeText(SplashActivity.this,"Loading",Toast.LENGTH_LONG).show();
                string_type="1101";
                startfullAd();
                break;
            default:
                break;
        }
    }

    private void startfullAd()
    {
        // If an ad is ready, it is shown and a close listener is attached that reloads and then
        // navigates. Otherwise a fresh ad is requested for the next tap and the help screen opens
        // right away.
        if (interstitial.isLoaded())
        {
            interstitial.show();
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial = new InterstitialAd(SplashActivity.this);
                    interstitial.setAdUnitId(getString(R.string.full_splash));
                    interstitial.loadAd(adRequest);
                    if (string_type.equals("1101")) {
                        string_type = "";
                        startHelpFirstActivity();
                    }
                }
            });
        }
        else
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(SplashActivity.this);
            interstitial.setAdUnitId(getString(R.string.full_splash));
            interstitial.loadAd(adRequest);
            if (string_type.equals("1101")) {
                string_type = "";
                startHelpFirstActivity();
            }
        }
    }

}

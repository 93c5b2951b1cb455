/*
 * Shows the same loading layout and custom font as the other loading screen, but with shorter
 * timings. onCreate loads an interstitial ad, posts a single show attempt at 1900 ms on a
 * main-thread handler, and starts a background thread that finishes the activity after 2000 ms.
 * onDestroy cancels the pending attempt and releases the ad. The ad, handler and runnable are
 * static fields of this class, separate from the other screen's, and every instance of this class
 * shares them.
 */
package com.velvitia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public  class LoadingCategory extends Activity {
    Intent intent;
    LinearLayout mainLayout;
    Typeface custom_font;

    public static final String TAG = LoadingCategory.class.getSimpleName();
    /**
     * Shared by every instance of this class; the runnable reads it at run time, so it sees null
     * once onDestroy has cleared it.
     */
    public static InterstitialAd interstitialAd;
    public static Handler handler = null;
    public static Runnable myRunnable = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        setContentView(R.layout.activity_loading);

        // The ad load starts before the layout views are set up, which gives it the full 1900 ms
        // before the show check.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged callback
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }
        });

        interstitialAd.loadAd();
        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(),  "fonts/Helvetica-Condensed.otf");
        mainLayout = findViewById(R.id.LoadingActivity_linearLayout);
        TextView loadingText = findViewById(R.id.LoadingActivity_loadingText);
        loadingText.setTypeface(custom_font);


        handler = new Handler();
        myRunnable = new Runnable() {
            @Override
            public void run() {
                // Shows the ad only if it has finished loading by 1900 ms; a later load is never
                // shown, because no retry is posted.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        };
        // 1900 ms is 100 ms before the 2000 ms finish, so the attempt runs while the activity is
        // still open.
        handler.postDelayed(myRunnable, 1900);

        Thread timer = new Thread() {
            public void run() {
                // Wait again if interrupted, then close the loading screen
                while (true) {
                    try {
                        sleep(2000);
                        finish();
                        return;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        timer.start();


    }

    /**
     * The pending show and the ad are released with the screen; the static fields no longer hold
     * it afterwards.
     */
    @Override
    protected void onDestroy() {
        // Cancels a show still queued when the screen is destroyed early, for example after 1000
        // ms.
        handler.removeCallbacks(myRunnable);
        interstitialAd.destroy();
        interstitialAd = null;
        myRunnable = null;
        super.onDestroy();
    }



}

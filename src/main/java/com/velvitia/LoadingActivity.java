/*
 * Shows a loading screen in a custom font while an interstitial ad loads, tries once to show the
 * ad, then closes itself. onCreate starts the ad load, posts a delayed show on a main-thread
 * handler at 2900 ms, and starts a background thread that calls finish() after 3000 ms. onDestroy
 * cancels the pending show and releases the ad. The ad, handler and runnable sit in static fields,
 * so every instance of this class shares them, and onDestroy clears them.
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

public  class LoadingActivity extends Activity {
    Intent intent;
    LinearLayout mainLayout;
    Typeface custom_font;

    public static final String TAG = LoadingActivity.class.getSimpleName();
    /**
     * Static, so the delayed runnable reads whichever ad was assigned last, and sees null after
     * onDestroy; the runnable's null check covers that case.
     */
    public static InterstitialAd interstitialAd;
    public static Handler handler = null;
    public static Runnable myRunnable = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // Loading starts at once, so the ad has up to 2900 ms to arrive before the delayed show
        // checks it.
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
                // An ad that is not loaded by this moment is skipped for good, because nothing
                // posts another attempt.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        };
        // 2900 ms is 100 ms before the timer's 3000 ms finish, so the show is tried while the
        // activity is still open.
        handler.postDelayed(myRunnable, 2900);

        // Runs off the main thread, so the sleep does not block the UI.
        Thread timer = new Thread() {
            public void run() {
                // Wait again if interrupted, then close the loading screen
                while (true) {
                    try {
                        sleep(3000);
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
        // Removing the callback stops a show that is still pending when the screen is destroyed
        // before 2900 ms.
        handler.removeCallbacks(myRunnable);
        interstitialAd.destroy();
        interstitialAd = null;
        myRunnable = null;
        super.onDestroy();
    }



}

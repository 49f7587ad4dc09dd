package com.alsavo.memesoundeffects;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Splash screen that may show one interstitial before MainActivity. An ad is attempted only when
 * canShow is true and the last ad was shown more than minutesBetweenAds ago; otherwise it goes
 * straight on.
 */
public class LoadActivityB extends Activity {
    //in minutes
    //Adjust value to allow for threshold between ad showing again
    private final int minutesBetweenAds = 30;

    private final boolean areTesting = false;

    private final String admobPublisherId = "pub-XXXXXXXXXXXXXXXX";

    private final String TAG = "LoadActivity - XY";
    public boolean admobFailed = false;
    private final boolean displayingAd = false;
    private final boolean unityFailed = false;
    private final boolean showPersonalizedAds = false;
    private final boolean isConsentUnknownAndInEEA = false;
    private final boolean initAdsHasAlreadyExecuted = false;
    private static final long COUNTER_TIME = 15;
    private long secondsRemaining;
    private TextView loadingText;
    private View loadingView;
    private Button startButton;
    String ADMOB_LAUNCH_1;

    String ADMOB_LAUNCH_2;
    //Controls for ad timing
    boolean isVisible = true;
    private int admobFailedTimes = 0;
    public long adShownTime = 0;
    public boolean isAdReady = false;

    private boolean canShow = false;

    boolean useTestAds = false;

    String valid_until = "23/07/2022";

    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);

        //ads are only shown once the valid_until date has passed
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd/MM/yyyy", Locale.US);

        // The date is parsed as local midnight, so ads become allowed from the start of that day.
        Date strDate = null;
        try {
            strDate = dateFormat.parse(valid_until);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentDate = new Date();
        // If parsing fails, strDate stays null and ads are allowed rather than blocked.
        if (strDate != null) {
            canShow = currentDate.after(strDate);
        } else {
            canShow = true;
        }

        //Prevent the screen from turning off
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //retrieve text and views
        loadingText = findViewById(R.id.loadingText);
        loadingView = findViewById(R.id.animationView);

        startButton = findViewById(R.id.start);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // A missing "lastShown" reads as 0, so a first launch always passes the minutes check.
        adShownTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("lastShown", 0);

        if (wasLoadTimeMoreThanNMinsAgo(minutesBetweenAds) && canShow) {
            LoadAppData();
            createTimer(COUNTER_TIME);
        } else {
            //just go to main activity
            startMainActivity();
        }

    }

    /**
     * Create the countdown timer, which counts down to zero and show the ad when the timer is finished.
     */
    private void createTimer(long seconds) {

        // Waits at most COUNTER_TIME seconds (15 s), checking once a second whether an ad is ready
        // or loading has given up.
        new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Two failures means both the first and the fallback ad unit failed, so stop
                // waiting and offer the start button at once.
                if (admobFailedTimes >= 2) {
                    //hide the views and start button
                    loadingView.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    cancel();
                    showStartButton(250);
                } else {
                    // Show the ad only while the activity is visible. Cancelling first keeps
                    // onFinish from showing it a second time.
                    if (isAdReady) {
                        //Ads have been successfully loaded
                        if (isVisible) {
                            cancel();
                            ShowAd();
                        }
                    }
                }
                // Rounds up, e.g. 14,300 ms left gives 14 + 1 = 15 seconds.
                secondsRemaining = ((millisUntilFinished / 1000) + 1);
            }

            @Override
            public void onFinish() {
                //Counting down to zero
                secondsRemaining = 0;
                //hide the views
                loadingText.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                // On timeout, show an ad that arrived late if possible. If the activity is hidden,
                // only offer the button, since showing or starting anything then is avoided.
                if (isVisible) {
                    if (mInterstitialAd != null) {
                        ShowAd();
                    } else {
                        showStartButton(250);
                    }
                } else {
                    showStartButton(250);
                }
            }
        }.start();
    }


    /**
     * Load the app data, such as the ads ready to show
     */
    private void LoadAppData() {
        //Preload AdMob ad
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        if (useTestAds) {
            ADMOB_LAUNCH_1 = getString(R.string.admob_launch_test);
        } else {
            ADMOB_LAUNCH_1 = getString(R.string.admob_launch_1);
        }

        // On failure this falls back exactly once to a second ad unit through LoadData2.
        InterstitialAd.load(this, ADMOB_LAUNCH_1, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        isAdReady = true;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                            }

                            // Clearing the reference stops a later tick or onFinish from showing
                            // the same ad again.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                isAdReady = false;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isAdReady = false;
                        mInterstitialAd = null;
                        // Counts towards the two-failure limit checked in onTick.
                        admobFailedTimes++;
                        LoadData2();
                    }
                });

    }

    /**
     * Load the app data again in case we need to try again
     */
    private void LoadData2() {
        //Preload AdMob ad
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        if (useTestAds) {
            ADMOB_LAUNCH_2 = getString(R.string.admob_launch_test);
        } else {
            ADMOB_LAUNCH_2 = getString(R.string.admob_launch_2);
        }

        // The fallback load does not retry again. After its failure admobFailedTimes reaches 2 and
        // onTick gives up.
        InterstitialAd.load(this, ADMOB_LAUNCH_2, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        isAdReady = true;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                isAdReady = false;
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Second failure. The next tick hides the loader and shows the start
                        // button.
                        admobFailedTimes++;
                        isAdReady = false;
                        mInterstitialAd = null;
                    }
                });
    }


    /**
     * Show the Ad
     */
    private void ShowAd() {
        //hide the views
        loadingView.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
        // The button is scheduled before the ad opens, so it is already waiting behind the ad when
        // the user dismisses it.
        showStartButton(500);

        if (isVisible) {
            if (mInterstitialAd != null) {
                //Store the time of the most recent ad shown
                adShownTime = new Date().getTime();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong("lastShown", adShownTime);
                editor.apply();
                mInterstitialAd.show(this);
            } else {
                showStartButton(500);
            }
        } else {
            showStartButton(500);
        }
    }

    /**
     * Calls the function that shows the "TAP TO START" button
     *
     * @param timeDuration The delayed time in milliseconds until the button shows
     */
    private void showStartButton(long timeDuration) {
        // The Handler binds to the calling thread's looper. All callers run on the main thread.
        // Repeated calls only set the same visibility and listener again.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startButton.setVisibility(View.VISIBLE);
                startButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Animation shake = AnimationUtils.loadAnimation(LoadActivityB.this, R.anim.bounce);
                        startButton.startAnimation(shake);
                        startMainActivity();
                    }
                });
            }
        }, timeDuration);
    }

    /**
     * Check if the ad was displayed more than X minutes ago
     *
     * @param minutes Minute get checked
     * @return Return true if the last ad displayed has been shown over X minutes ago
     */
    private boolean wasLoadTimeMoreThanNMinsAgo(long minutes) {
        Date now = new Date();

        // A long multiply, so 30 minutes is 1,800,000 ms. The gap must be strictly greater.
        return now.getTime() - adShownTime > (1000 * 60 * minutes);
    }

    /**
     * Start the main activity, or show the start button if this activity isn't visible
     */
    public void startMainActivity() {
        // Starting an activity while hidden is avoided. The user continues through the button
        // instead.
        if (!isVisible) {
            showStartButton(500);
        } else {
            Intent myIntent = new Intent(LoadActivityB.this,
                    MainActivity.class);
            // Clears the task so Back from MainActivity does not return to this loader.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(myIntent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    protected void onStop() {
        isVisible = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Visibility drops on pause as well as stop, so a partly covered screen also suppresses
        // ads and navigation.
        isVisible = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

}

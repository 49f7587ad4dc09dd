/*
 * Hosts a four-page swipeable screen, with a ViewPager2 kept in step with a TabLayout, and wraps
 * the ad handling around it: consent gathering, an adaptive banner inside a ViewFlipper, a
 * time-gated interstitial, a rewarded ad whose reward is saved in shared preferences, and a native
 * ad kept for the exit dialog. The interstitial, rewarded and native loaders each work through up
 * to three ad unit strings, counting failures in a field to pick the next unit. The tab listener
 * records tabPosition, and onBackPressed reads it to step back one page or, on page 0, to choose
 * between the exit dialog and the preloaded exit interstitial. A static instance lets other code
 * reach the running activity.
 */
package com.alsavo.memesoundeffects;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.appbrain.AdId;
import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Single activity of the screen; VF is the flipper around the banner area, switched to child 0
 * when the banner loads and child 2 when it fails.
 */
public class MainActivity extends AppCompatActivity {ViewFlipper VF;
	/**
	 * Latest native ad, handed to the exit dialog; stays null until a native load succeeds.
	 */
	NativeAd adobj;
	int tabPosition;
	ViewPager2 viewPager2;
	TabLayout tabLayout;
	FragmentAdapter fragmentAdapter;
	Bundle rating;
	private static MainActivity instance;
	private InterstitialBuilder interstitialBuilder;
	/**
	 * InitAdAlreadyCalled makes InitAds run its loads only once per activity instance.
	 */
	private boolean InitAdAlreadyCalled, isRunning = true;
	private AdView adView;
	//ADMOB
	int admobFailedTimes=0,rewardedFailedTimes=0;
	/**
	 * Set by a successful load and cleared as soon as the ad shows, so a shown interstitial is
	 * never reused.
	 */
	private InterstitialAd mInterstitialAd;//Admob
	private RewardedAd mRewardedAd;
	private  boolean fullScreenShown=false;
	/**
	 * Start of the interstitial cooldown; seeded in onCreate, so even the first interstitial waits
	 * timeBetweenAds after launch.
	 */
	private long mLastFullScreenAdTime=0;
//NATIVE ADS
	boolean nativeAdFailed=false;
	/**
	 * Native fallback step: 0 while the first unit is loading, 1 while the second is, 2 while the
	 * third is.
	 */
	int nativeFailedTimes=0;
	private  boolean nativeAdShown=false;
	/**
	 * Filled from string resources each time StartLoadingNativeAds runs.
	 */
	String nativeAd1=" ",nativeAd2=" ",nativeAd3=" ";
//ADMOB config
	private final String TAG = "MainActivity";
	/**
	 * True only between a rewarded load and that ad being shown, failing to show or being
	 * dismissed.
	 */
	private boolean rewardedLoaded=false;
	boolean usingRewardedAds=true;
	boolean takingScreenShots=false;
	private final boolean useTestAds=false;
	private final boolean shouldLimitAds=false;
	private final boolean shouldTryUnityIfAdmodFSFails=false;
	/**
	 * Example: the first interstitial may show 45000 ms after launch; showing it raises this to
	 * 180000 ms for every later one.
	 */
	private long timeBetweenAds=45000;//pushed back to 3 minute mark on the first settings ad shown
	private boolean firstSettingsAdShown=false;
	private final long subsequentAdsTimeBtwn=180000;
	private ConsentInformation consentInformation;
	private ConsentForm consentForm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An activity without an action bar makes getSupportActionBar return null; the exception
		// is swallowed so startup goes on.
		try{getSupportActionBar().hide(); }catch (NullPointerException e){}
		// Prepares the exit interstitial now so onBackPressed on the first page can show it
		// without waiting.
		interstitialBuilder =InterstitialBuilder.create().setAdId(AdId.EXIT).setFinishOnExit(this).preload(this);
		instance = this;
		// elapsedRealtime is used because it keeps counting through sleep and is unaffected by
		// wall clock changes.
		mLastFullScreenAdTime = SystemClock.elapsedRealtime();//admob ad ready to show tracker
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
//Hide the status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before any findViewById below, or the lookups return null.
		setContentView(R.layout.activity_main);
		// Set tag for under age of consent. false means users are not under age
// of consent.
		ConsentRequestParameters params = new ConsentRequestParameters
				.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();
		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		// Runs asynchronously; the ad loads below start without waiting for it, and a failed
		// update is ignored.
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
					@Override
					public void onConsentInfoUpdateSuccess() {
						// The consent information state was updated.
						// You are now ready to check if a form is
						// available.
						if (consentInformation.isConsentFormAvailable()) {
							loadForm();
						}
					}
				},
				new ConsentInformation.OnConsentInfoUpdateFailureListener() {
					@Override
					public void onConsentInfoUpdateFailure(FormError formError) {
						//Consent gathering failed.
					}
				});
		//admob stuff
		VF =  findViewById(R.id.ViewFlipper01);
		// InitAds is guarded, so a second call in the same instance does nothing.
		InitAds();//ADMOB INITS
		MobileAds.initialize(this, new OnInitializationCompleteListener() {@Override
		public void onInitializationComplete(InitializationStatus initializationStatus) { }});
		//end admob stuff
		// ------------setup fragments and tabs----------------
		InitializeScreen();
		tabLayout = findViewById(R.id.tab_layout);
		viewPager2 = findViewById(R.id.view_pager2);
		// -------------setup the fragments and adapter and add them------
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentAdapter = new FragmentAdapter(fragmentManager, getLifecycle());
		viewPager2.setAdapter(fragmentAdapter);
		// --------------create tabs - can add tab text or icons -------
		tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.tab_a_icon));
		tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.tab_b_icon));
		tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_star_active));
		tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.info));
		// if you click on a tab it displays a fragment
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Moves the pager to the tapped tab; the resulting onPageSelected selects the same
				// tab again, which only reaches onTabReselected, so the two listeners do not loop.
				viewPager2.setCurrentItem(tab.getPosition(), true);
				// On pages 1, 2 and 0 the banner is shown, unless in screenshot mode, where it is
				// removed from layout with GONE and the navigation bar is hidden.
				if(tab.getPosition()==1){
					if(takingScreenShots){
						HideNavigationBar();
						VF.setVisibility(View.GONE);if (adView!=null)
							adView.setVisibility(View.GONE);}
					else{
						VF.setVisibility(View.VISIBLE);
						if (adView!=null)adView.setVisibility(View.VISIBLE);
						// The popup to dismiss belongs to the fragment tagged "f0"; the lookup
						// returns null if that page has not been created yet.
						Fragment1 frag1 = (Fragment1) getSupportFragmentManager().findFragmentByTag("f0");
						if (frag1!=null) {
							frag1.dismissThePopUp();//remove selector popup if onscreen
						}
					}
					tabPosition=1;
				}else if(tab.getPosition()==2){
					if(takingScreenShots){
						HideNavigationBar();
						VF.setVisibility(View.GONE);if (adView!=null)
							adView.setVisibility(View.GONE);}
					else{
						VF.setVisibility(View.VISIBLE);
						if (adView!=null)adView.setVisibility(View.VISIBLE);
						Fragment1b frag1b = (Fragment1b) getSupportFragmentManager().findFragmentByTag("f1");
						if (frag1b!=null) {
							frag1b.dismissThePopUp();
						}
					}
					tabPosition=2;
				}else if(tab.getPosition()==3){
					// On page 3 INVISIBLE hides the banner but keeps its space in the layout,
					// unlike GONE in screenshot mode.
					VF.setVisibility(View.INVISIBLE);if (adView!=null)
						adView.setVisibility(View.INVISIBLE);
					Fragment2 frag2 = (Fragment2) getSupportFragmentManager().findFragmentByTag("f2");
					if (frag2!=null) {
						frag2.dismissThePopUp();//remove selector popup if onscreen
					}
					tabPosition=3;
				}else if(tab.getPosition()==4){
					VF.setVisibility(View.INVISIBLE);if (adView!=null)
						adView.setVisibility(View.INVISIBLE);
					tabPosition=4;
				}else{
					if(takingScreenShots){
						HideNavigationBar();
						VF.setVisibility(View.GONE);if (adView!=null)
							adView.setVisibility(View.GONE);}
					else{
						VF.setVisibility(View.VISIBLE);if (adView!=null)
							adView.setVisibility(View.VISIBLE);
						Fragment1b frag1b = (Fragment1b) getSupportFragmentManager().findFragmentByTag("f1");
						if (frag1b!=null) {
							frag1b.dismissThePopUp();
						}
					}
					tabPosition=0;
				}
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {}
		});
		// allow you to swipe to change the tab/fragment
		viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab highlight in step when the user swipes instead of tapping.
				tabLayout.selectTab(tabLayout.getTabAt(position));
			}
		});    }
	/**
	 * Sticky immersive flags hide both bars until the user swipes from an edge, after which they
	 * hide again on their own.
	 */
	private void HideNavigationBar() {
		View decorView = getWindow( ).getDecorView( );
		int uiOptions =
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility( uiOptions );
	}
	/**
	 * Returns the last selected page index as recorded by the tab listener; 0 until a tab other
	 * than the first is chosen.
	 */
	public int TabPosition(){
		return(tabPosition);
	}
	/**
	 * Keeps the loaded form in a field and shows it only while consent status is REQUIRED; each
	 * dismissal loads it again, so the form reappears until the status changes.
	 */
	public void loadForm() {
// Loads a consent form. Must be called on the main thread.
		UserMessagingPlatform.loadConsentForm(
				this,
				new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
					@Override
					public void onConsentFormLoadSuccess(ConsentForm consentForm) {
						MainActivity.this.consentForm = consentForm;
						if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
							consentForm.show(
									MainActivity.this,
									new ConsentForm.OnConsentFormDismissedListener() {
										@Override
										public void onConsentFormDismissed(FormError formError) {
// Handle dismissal by reloading form.
											loadForm();
										}
									});
						}
					}
				},
				new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
					@Override
					public void onConsentFormLoadFailure(FormError formError) {
					}
				});
	}
	/**
	 * Null until the first onCreate runs; after a recreation it points to the newest activity.
	 */
	public static MainActivity getInstance() {
		return instance;
	}
	//ADMOB
	private void InitAds(){
		// Loads the first interstitial unit, and a rewarded ad only when usingRewardedAds is on
		// and the user has not yet earned the reward in a previous session.
		if(InitAdAlreadyCalled)
			return;
		loadAdMob(getString(R.string.admob_settings_1));
		//check sharedprefs, if the user has been given a rewarded video already
		SharedPreferences sharedPrefs = getSharedPreferences("shared preferences", MODE_PRIVATE);
		boolean didWatchAdAlready = sharedPrefs.getBoolean("didUserWatchAd", false);
		// only load ad unit if user hasnt watched ad yet
		if(usingRewardedAds){
			if(!didWatchAdAlready){
				loadRewardedAd(getString(R.string.admob_rewarded_1));
			}
		}
		InitAdAlreadyCalled=true;
	}//end of init
	/**
	 * Loads a rewarded ad from the given unit. The first failure retries with unit 2 and the
	 * second with unit 3; from the third on nothing is retried, and the counter is never reset, so
	 * after three failures no rewarded ad loads for the rest of the activity.
	 */
	private void loadRewardedAd(String adUnitID) {
		RewardedAd.load(this, adUnitID,
				new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						// Handle the error by trying the next ad unit.
						mRewardedAd = null;
						rewardedLoaded=false;
						rewardedFailedTimes++;
						if(rewardedFailedTimes==1){
							loadRewardedAd(getBaseContext().getString(R.string.admob_rewarded_2));
						}else if(rewardedFailedTimes==2){
							loadRewardedAd(getBaseContext().getString(R.string.admob_rewarded_3));
						}
					}
					@Override
					public void onAdLoaded(@NonNull RewardedAd ad) {
						mRewardedAd = ad;
						rewardedLoaded=true;
						// Each outcome of showing clears rewardedLoaded, so RewardedAdIsReady
						// turns false as soon as the ad is on screen.
						mRewardedAd.setFullScreenContentCallback(
								new FullScreenContentCallback(){
									@Override
									public void onAdShowedFullScreenContent() {
										rewardedLoaded = false;
									}
									@Override
									public void onAdFailedToShowFullScreenContent(AdError adError) {
										rewardedLoaded = false;
									}
									@Override
									public void onAdDismissedFullScreenContent() {
										// After dismissal the ad is dropped and no new rewarded
										// load is started here.
										mRewardedAd = null;
										rewardedLoaded = false;
									}
								});
					}});
	}
	/**
	 * With a loaded ad, the flag is written only when the reward callback fires; without one, the
	 * flag is written at once, and a fullscreen ad is tried, which may itself be skipped by the
	 * cooldown.
	 */
	public void ShowRewardedAd(){
		if(mRewardedAd!=null){
			mRewardedAd.show(this, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					int rewardAmount = rewardItem.getAmount();
					String rewardType = rewardItem.getType();
					//user can now use the pro features listed via sharedprefs
					SharedPreferences mSettings = MainActivity.this.getBaseContext().
							getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
					SharedPreferences.Editor mEditor = mSettings.edit();
					mEditor.putBoolean("didUserWatchAd", true);
					// commit writes synchronously, so the flag is on disk before this callback
					// returns.
					mEditor.commit();
				}});
		}
		else{
			showFullScreenAd();//if its possible, just show a fullscreen ad instead if we cant do a rewarded
			//still let them access pro
			SharedPreferences mSettings = MainActivity.this.getBaseContext().
					getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor mEditor = mSettings.edit();
			mEditor.putBoolean("didUserWatchAd", true);
			mEditor.commit();
		}
	}
	/**
	 * Reports rewardedLoaded; this can be true while the reward is already stored, since loading
	 * is skipped only at startup.
	 */
	public boolean RewardedAdIsReady(){
		return(rewardedLoaded);//flag set when ad is ready to use
	}
	/**
	 * Loads an interstitial from the given unit. Failures walk units 1, 2 and 3 and then stop;
	 * after a dismissal or a failed show the counter resets to 0 and loading starts again from
	 * unit 1, so one ad is kept ready after each use.
	 */
	private void loadAdMob(String admob_settings_ID) {
		InterstitialAd.load(this, admob_settings_ID,
				new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						mInterstitialAd = interstitialAd;
						mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Load the next ad starting again from the first ad unit.
								admobFailedTimes=0;
								loadAdMob(getBaseContext().getString(R.string.admob_settings_1));
							}
							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {// Called when fullscreen content failed to show.
								// The failed ad is dropped and the next one requested, as after a dismissal.
								mInterstitialAd = null;
								admobFailedTimes=0;
								loadAdMob(getBaseContext().getString(R.string.admob_settings_1));
							}
							@Override
							public void onAdShowedFullScreenContent() {
								// Clearing here means a second showFullScreenAd during or after
								// this ad finds nothing to show.
								mInterstitialAd = null;
							}
						});
					}
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						mInterstitialAd = null;
						admobFailedTimes++;
						if(admobFailedTimes==1){
							loadAdMob(getBaseContext().getString(R.string.admob_settings_2));
						}else if(admobFailedTimes==2){
							loadAdMob(getBaseContext().getString(R.string.admob_settings_3));
						}
					}
				});
	}
	/**
	 * Returns early while the cooldown runs. Example: launch at 0 s, a call at 30 s returns; a
	 * call at 50 s passes, sets the gap to 180 s, so the next can show at 230 s or later. The
	 * timestamp is updated even when no interstitial is loaded, so the cooldown restarts either
	 * way.
	 */
	public void showFullScreenAd() {
		if(SystemClock.elapsedRealtime()-mLastFullScreenAdTime<timeBetweenAds)
			return;
		if(!firstSettingsAdShown){
			firstSettingsAdShown=true;
			timeBetweenAds=subsequentAdsTimeBtwn;
		}
		mLastFullScreenAdTime = SystemClock.elapsedRealtime();
		if (mInterstitialAd != null) {
			mInterstitialAd.show(this);
			fullScreenShown = true;
		}
	}
	//END ADMOB
	private void InitializeScreen() {//BANNER CODE
		VF =  findViewById(R.id.ViewFlipper01);
		// The banner is built in code and appended to mainLayout rather than declared in the
		// layout file.
		adView = new AdView(MainActivity.this);
		adView.setAdUnitId(getString(R.string.admob_banner));
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}
			@Override
			public void onAdLoaded() {
				VF.setDisplayedChild(0);
			}
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				VF.setDisplayedChild(2);
				// Code to be executed when an ad request fails.
			}
			@Override
			public void onAdOpened() {
			}
		});
		LinearLayout layout = findViewById(R.id.mainLayout);
		layout.addView(adView);
		AdRequest adRequest =  new AdRequest.Builder().build();
		// The adaptive size needs the screen width in dp, so it is set before loadAd.
		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);
		adView.loadAd(adRequest);
		StartLoadingNativeAds();
	}
	/**
	 * Resets both native fallback markers so a new pass starts from the first unit and the back
	 * button again prefers the exit dialog.
	 */
	public void StartReloadingNativeAds(){
		nativeFailedTimes=0;nativeAdFailed=false;
		StartLoadingNativeAds();
	}
	/**
	 * Starts the native chain with unit 1. Its first failure sets the counter to 1 and hands over
	 * to LoadNativeAd with unit 2.
	 */
	public void StartLoadingNativeAds() {
		nativeAd1=getString(R.string.admob_native_1);
		nativeAd2=getString(R.string.admob_native_2);
		nativeAd3=getString(R.string.admob_native_3);
		AdLoader.Builder builder = new AdLoader.Builder(this, nativeAd1);
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
// Code to be executed when an ad request fails.
				super.onAdFailedToLoad(adError);
				// Once the counter is above 0, later callbacks from this first loader are dropped,
				// so only the fallback chain can set adobj.
				if(nativeFailedTimes>0) //fallback already started, ignore these
					return;
				if(nativeFailedTimes==0){
					nativeFailedTimes++;
					LoadNativeAd(nativeAd2);
				}
			}
		});
		builder.forNativeAd(
				new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
						if(nativeFailedTimes>0) //fallback already started, ignore these
							return;
						adobj=unifiedNativeAd;
					}
				});
		AdLoader adLoader = builder.build();
		AdRequest adRequest = new AdRequest.Builder().build();
		adLoader.loadAd(adRequest);
	}
	/**
	 * Loads the given native unit. A failure at step 1 moves to step 2 with unit 3; a failure at
	 * any other step sets nativeAdFailed, which makes onBackPressed use the exit interstitial.
	 */
	private void LoadNativeAd(String admob_native_ID) {
		// fallback loader: tries the next native ad unit if this one fails
		AdLoader.Builder builder = new AdLoader.Builder(this, admob_native_ID);
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
// Code to be executed when an ad request fails.
				super.onAdFailedToLoad(adError);
				if(nativeFailedTimes==1){
					nativeFailedTimes++;
					LoadNativeAd(nativeAd3);
				}else{
					nativeAdFailed=true;
				}
			}
		});
		builder.forNativeAd(
				new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
						// Any success here replaces adobj, with no check of the step counter.
						adobj=unifiedNativeAd;
					}
				});
		AdLoader adLoader = builder.build();
		AdRequest adRequest = new AdRequest.Builder().build();
		adLoader.loadAd(adRequest);
	}
	/**
	 * Example: a screen 1080 px wide with density 2.75 gives 392.7 dp, truncated to 392 for the ad
	 * width.
	 */
	private AdSize getAdSize() {
// Determine the screen width (less decorations) to use for the ad
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidth = (int) (widthPixels / density);
// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	@Override
	public void onBackPressed() {//go back one tab, exit from the first tab
		// Pages 1 to 4 step back one page; the page change then fires the tab listener, which
		// updates tabPosition.
		if(tabPosition==1){
			viewPager2.setCurrentItem(0, true);
		}else if(tabPosition==2){
			viewPager2.setCurrentItem(1, true);
		}else if(tabPosition==3){
			viewPager2.setCurrentItem(2, true);
		}else if(tabPosition==4){
			viewPager2.setCurrentItem(3, true);
		}else if(tabPosition==0){
			// Until the native chain has failed, the exit dialog is shown with adobj, which may
			// still be null if no native ad has loaded yet.
			if(!nativeAdFailed){
				new ExitDialog(MainActivity.this, adobj).show();
			}else if(!interstitialBuilder.show(this)){
				super.onBackPressed();
			}
		}
	}
}

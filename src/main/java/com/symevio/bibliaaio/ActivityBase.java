/*
 * Base screen for the app's activities, tying together theme, data loading, ads and navigation.
 * onCreate picks the theme and registers a local "destroy" broadcast that closes the screen;
 * subclasses then call initialize to set layout, toolbar, menu and whether data loads at start.
 * Loading runs through timerTimeout into executeTask, which either opens the module downloader or
 * calls loadData and posts DATA_LOADED to the handler, where dataLoaded runs. Ads start on each
 * resume: loadAds initializes the ads library, requests an interstitial and a banner when allowed,
 * and reschedules itself with timerLoadAds. finish shows a ready interstitial first, and the ad's
 * dismissal calls finish again to really close.
 */
package com.symevio.bibliaaio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.symevio.bibliaaio.ads.AdsInitializer;
import com.symevio.bibliaaio.ads.ConsentMessage;
import com.symevio.bibliaaio.ads.Sound;
import com.symevio.bibliaaio.db.DBInitializer;
import com.symevio.bibliaaio.singletons.Ads;
import com.symevio.bibliaaio.singletons.Modules;
import com.symevio.bibliaaio.singletons.SeparatorsResults;
import com.symevio.bibliaaio.util.Network;
import com.symevio.bibliaaio.util.RunnableTask;
import com.symevio.log.configuration.LogConfiguration;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.TimerTimeout;
import com.symevio.bibliaaio.util.Util;
import com.symevio.log.Log;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class ActivityBase extends AppCompatActivity implements RunnableTask, OnInitializationCompleteListener {
    /**
     * These ids serve both as TimerTimeout task ids passed to executeTask and as Handler message
     * codes read in handleMessages; LOAD_MODULES_REQUEST is only the request code for the
     * downloader screen.
     */
    protected final static int LOAD_DATA = 101;
    protected final static int DATA_LOADED = 102;
    protected final static int LOAD_MODULES_REQUEST = 314;
    protected final static int SHOW_BUY_MESSAGE = 103;
    protected final static int LOAD_ADS = 104;

    /**
     * Manifest name of the concrete activity, used to tag log lines; it is empty if the lookup
     * fails.
     */
    String activityName;

    private AdView adView;
    private ConstraintLayout adViewContainer;
    private InterstitialAd interstitialAd;
    /**
     * Subclasses turn the ad types on per screen; each also needs ads available and consent given,
     * as checked in isAdEnabled.
     */
    private boolean interstitialEnabled = false;
    private boolean bannerEnabled = false;
    /**
     * Both counters cap their path at 3 tries and are never reset for this activity instance.
     */
    private int initializationAttempts = 0;
    private int loadAttempts = 0;
    private boolean loadAtTheBeginning;
    /**
     * These flags become true when a request is issued, not when the ad arrives, so a second
     * request is not started while one is pending; a failed interstitial load resets its flag.
     */
    private boolean bannerLoaded = false;
    private boolean interstitialLoaded = false;

    /**
     * User actions reported by subclasses; an interstitial is only requested once this reaches
     * MINIMUM_CLICK_EVENTS.
     */
    private int clickEvents = 0;
    private int MINIMUM_CLICK_EVENTS = 1;

    /**
     * -1 means the screen inflates no options menu.
     */
    private int menuResource;
    /**
     * Screen to reopen when this one finishes while Menu is not running; null disables that.
     */
    private Class parentClass;
    protected TimerTimeout timerTimeout;
    protected TimerTimeout timerLoadAds;
    protected FirebaseAnalytics firebaseAnalytics;

    /**
     * Created with no explicit Looper, so it is bound to the thread that constructs the activity,
     * normally the main thread. Work done in executeTask posts here so dataLoaded, the buy dialog
     * and ad loading run on that thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMessages(msg.what);
        }
    };

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Any "destroy" broadcast closes every activity still registered. It nulls parentClass and
     * interstitialAd first, so finish neither reopens a parent nor shows an ad and closes right
     * away.
     */
    private BroadcastReceiver destroyListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            interstitialLoaded = false;
            bannerEnabled = false;
            interstitialAd = null;
            parentClass = null;

            finish();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the stored logs flag, so file logging stays on after a restart.
        LogConfiguration.getInstance(getApplicationContext());

        timerTimeout = new TimerTimeout(this);
        timerLoadAds = new TimerTimeout(this);

        // The theme must be set before any content view is inflated; subclasses inflate later
        // through initialize, after super.onCreate returns.
        if (SharedPreferences.get(getApplicationContext(), "dark_theme", false))
            setTheme(R.style.Theme_AppCompat_Dark_NoActionBar_FullScreen);
        else
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);

        activityName = getActivityName();

        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Paired with unregisterReceiver in onDestroy.
        localBroadcastManager.registerReceiver(destroyListener, new IntentFilter("destroy"));

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getClass().getSimpleName());
        // Logs one view event per created screen, named after the concrete subclass.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // loadAtTheBeginning is set by initialize during the subclass's onCreate, so it is known
        // here; it stays false if initialize is never called.
        if (loadAtTheBeginning)
            reloadData();

        // Runs after the layout exists so the ad views can be found.
        initializeAdsView();
        setupNavigationBarInsets();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh timer replaces the one cancelled in onPause, so ad retries can be scheduled
        // again after each resume.
        timerLoadAds = new TimerTimeout(this);
        loadAds();
    }

    @Override
    protected void onPause() {
        super.onPause();

        timerLoadAds.cancel();
    }

    @Override
    public void executeTask(final int id) {
        // Called by the timers with the scheduled task id.
        if (id == LOAD_DATA) {
            DBInitializer.initialize(getApplicationContext());

            // modules are missing: let the downloader fetch them first
            if (Modules.getInstance(getApplicationContext()).getBibles().size() == 0 ||
                    Modules.getInstance(getApplicationContext()).getCommentaries().size() == 0 ||
                    Modules.getInstance(getApplicationContext()).getDictionaries().size() == 0) {
                Intent downloaderActivity = new Intent(this, DownloaderActivity.class);
                startActivityForResult(downloaderActivity, LOAD_MODULES_REQUEST);
            }
            else {
                loadData();
                handler.sendMessage(handler.obtainMessage(DATA_LOADED));
            }
        }
        if (id == LOAD_ADS) {
            // Forwards the timer's retry to the handler so loadAds runs on the handler's thread.
            handler.sendMessage(handler.obtainMessage(LOAD_ADS));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Cancels pending loads and ad retries so none fire after leaving the screen.
        timerTimeout.cancel();
        timerLoadAds.cancel();

        // Resets the shared separator result position to 0 on every back press.
        SeparatorsResults.getInstance().setPosition(0);
    }

    protected boolean isParentActivityRunning() {
        return Menu.isRunning;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // A repeat count of 0 means only the first event of a held key triggers a back press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(final android.view.Menu menu) {
        // Inflated each time the menu is prepared, unless no menu was given.
        if (menuResource != -1)
            getMenuInflater().inflate(menuResource, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Downloader outcome: success reloads data, anything else closes the screen because the
        // modules are still missing.
        if (requestCode == LOAD_MODULES_REQUEST) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                reloadData();
            }
            else {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Every one of the five conditions must hold for the ad to be shown; in that case the
        // screen stays open and the ad's dismissal callback calls finish again, this time with
        // interstitialAd already null.
        if (interstitialEnabled && interstitialAd != null &&
                Ads.getInstance(getApplicationContext()).isAvailable() &&
                Ads.getInstance(getApplicationContext()).hasValidElapsedTimeForInterstitial() &&
                ConsentMessage.getInstance(this).canRequestAds()) {
            // Sound is muted while the ad is on screen and unmuted on dismissal.
            Sound.mute(getApplicationContext());

            // Recorded before showing so the elapsed-time rule counts from this display.
            Ads.getInstance(getApplicationContext()).setLastTimeInterstitialShowed();
            interstitialAd.show(this);
        }
        else {
            restoreParentActivity();
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i("onDestroy: " + activityName);
        localBroadcastManager.unregisterReceiver(destroyListener);
    }

    private void restoreParentActivity() {
        // Reopens the parent only when Menu is not running and a parent was set.
        if (!isParentActivityRunning() && parentClass != null) {
            Log.i("Re-startActivity");

            Intent activityIntent = new Intent(this, parentClass);
            startActivity(activityIntent);
        }
    }

    public void setParentClass(final Class parentClass) {
        this.parentClass = parentClass;
    }

    public void showToast(final String message, final int... duration_) {
        // The duration is optional and defaults to short; posting to the UI thread lets worker
        // code call this.
        final int duration = duration_.length > 0 ? duration_[0] : Toast.LENGTH_SHORT;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Toast toast = Toast.makeText(ActivityBase.this, message, duration);
                toast.show();
            }
        });
    }

    protected void reloadData(final int... interval) {
        // An optional delay, default 0, before LOAD_DATA reaches executeTask.
        int delay = interval.length > 0 ? interval[0] : 0;
        timerTimeout.setInterval(delay, LOAD_DATA);
    }

    /**
     * Hook for subclasses, called from executeTask once modules exist.
     */
    protected void loadData() {
        //Override
    }

    /**
     * Hook for subclasses, run from the handler after loadData returns.
     */
    protected void dataLoaded() {
        //Override
    }

    protected void handleMessages(int what) {
        switch (what) {
            case DATA_LOADED:
                dataLoaded();
                break;
            case SHOW_BUY_MESSAGE:
                this.showUpdatePro();
                break;
            case LOAD_ADS:
                loadAds();
                break;
        }
    }

    /**
     * toolbarId -1 skips the toolbar; a null or empty title keeps the toolbar's own title;
     * loadAtTheBeginning defaults to true when omitted.
     */
    protected void initialize(final int layoutId, final String title, final int toolbarId, final int menuResource, final boolean... loadAtTheBeginning) {
        setContentView(layoutId);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (toolbarId != -1) {
            Toolbar toolbar = (Toolbar) findViewById(toolbarId);
            if (!Util.isNullOrEmpty(title))
                toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        this.menuResource = menuResource;
        this.loadAtTheBeginning = loadAtTheBeginning.length > 0 ? loadAtTheBeginning[0] : true;
    }

    protected void initialize(final int layoutId, final int title, final int toolbarId, final int menuResource, final boolean... loadAtTheBeginning) {
        // A title id of -1 becomes an empty string, which keeps the toolbar's own title.
        initialize(layoutId, title == -1 ? "" : getString(title),
                toolbarId, menuResource,
                loadAtTheBeginning.length > 0 ? loadAtTheBeginning[0] : true);
    }

    /**
     * Dialog style follows the same stored dark_theme flag as the activity theme.
     */
    protected int getDialogStyle() {
        if (SharedPreferences.get(this.getApplicationContext(), "dark_theme", false))
            return R.style.ProgressDialogDark;
        else
            return R.style.ProgressDialogLight;
    }

    public void showUpdateProMessage() {
        // Goes through the handler so the dialog is built on the handler's thread even when called
        // from a worker.
        sendHandlerMessage(SHOW_BUY_MESSAGE);
    }

    protected void sendHandlerMessage(final int id) {
    	handler.sendMessage(handler.obtainMessage(id));
    }

    private void showUpdatePro() {
        new AlertDialog.Builder(this, getDialogStyle())
                .setTitle(R.string.not_available)
                .setMessage(R.string.update_to_complete_version)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Yes" opens the store link for the complete version; "No" just
                        // dismisses.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_pro)));
                        startActivity(browserIntent);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    protected void setInterstitialEnabled(final boolean enabled) {
        this.interstitialEnabled = enabled;
    }

    protected void setBannerEnabled(final boolean enabled) {
        bannerEnabled = enabled;
    }

    /**
     * adView is kept for loadBanner; when the banner is not allowed, both it and its container are
     * hidden so the layout takes no space for them.
     */
    private void initializeAdsView() {
        adView = (AdView) findViewById(R.id.adView);
        if (!isAdEnabled(bannerEnabled)) {
            if (adView != null)
                adView.setVisibility(View.GONE);
            adViewContainer = findViewById(R.id.adViewContainer);
            if (adViewContainer != null)
                adViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A screen flag alone is not enough: ads must also be available and consent must allow
     * requests.
     */
    private boolean isAdEnabled(final boolean screenEnabled) {
        return screenEnabled && Ads.getInstance(getApplicationContext()).isAvailable() && ConsentMessage.getInstance(this).canRequestAds();
    }

    private void loadAds() {
        // Before the ads library is initialized, up to three initialization calls are made; each
        // completion arrives in onInitializationComplete, which calls back here.
        if (AdsInitializer.getInstance().isInitialized()) {
            // loadAttempts only rises on interstitial load failures, so after three failures this
            // screen stops all ad loading, banners included.
            if (loadAttempts < 3) { // prevention for infinite loop if some error occurs

                Log.w(activityName + " loadAttempts: " + loadAttempts);
                if (isAdEnabled(interstitialEnabled) && !interstitialLoaded && hasValidClickEvents() && Ads.getInstance(getApplicationContext()).hasValidElapsedTimeForInterstitial() &&
                        Network.hasConnectivity(getApplicationContext())) {
                    loadInterstitial();
                }
                else
                    Log.v(activityName + " loadAds.interstitial: enabled=" + isAdEnabled(interstitialEnabled) + " loaded=" + interstitialLoaded + " hasClicks=" + hasValidClickEvents() + " validElapsedTime=" + Ads.getInstance(getApplicationContext()).hasValidElapsedTimeForInterstitial() +
                            " net: " + Network.hasConnectivity(getApplicationContext()));

                if (isAdEnabled(bannerEnabled) && !bannerLoaded && Ads.getInstance(getApplicationContext()).hasValidElapsedTimeForBanner() &&
                        Network.hasConnectivity(getApplicationContext())) {
                    loadBanner();
                }
                else
                    Log.v(activityName + " loadAds.banner: isAdEnabled=" + isAdEnabled(bannerEnabled) + " Loaded=" + bannerLoaded + " hasClicks=" + hasValidClickEvents() + " validElapsedTime=" + Ads.getInstance(getApplicationContext()).hasValidElapsedTimeForBanner() +
                            " net: " + Network.hasConnectivity(getApplicationContext()));

                // While either enabled ad is still not requested, a retry is scheduled after the
                // minimum elapsed time multiplied by 1000, e.g. 30 gives 30000, unless the timer
                // was already cancelled.
                if ((!interstitialLoaded && isAdEnabled(interstitialEnabled)) || (!bannerLoaded && isAdEnabled(bannerEnabled))) {
                    if (!timerLoadAds.isDestroyed()) {
                        Log.v(activityName + " loadAds.setInterval: " + Ads.getInstance(getApplicationContext()).getMinimumElapsedTime() * 1000);
                        timerLoadAds.setInterval(Ads.getInstance(getApplicationContext()).getMinimumElapsedTime() * 1000, LOAD_ADS);
                    }
                    else
                        Log.w(activityName + "loadAds.setInterval: destroyed");
                }
            }
            else {
                Log.w(activityName + " loadAttempts: exceeded=" + loadAttempts);
            }
        }
        else {
            if (initializationAttempts < 3) { // prevention for infinite loop if some error occurs
                initializationAttempts++;
                Log.w(activityName + " AdsInitializer.initialize: attempts=" + initializationAttempts);
                AdsInitializer.getInstance().initialize(getApplicationContext(), this);
            }
            else
                Log.w(activityName + " AdsInitializer: exceeded=" + initializationAttempts);
        }
    }

    private String getActivityName() {
        final PackageManager packageManager = getPackageManager();
        try {
            // Looks up the manifest entry of this component; a missing entry returns an empty
            // string.
            final ActivityInfo info = packageManager.getActivityInfo(getComponentName(), 0);
            return info.name;
        }
        catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void loadInterstitial() {
        // Set before the request so retries or clicks do not start a second one while this one is
        // pending.
        interstitialLoaded = true;

        InterstitialAd.load(
                this,
                "YOUR_INTERSTITIAL_AD_UNIT_ID", // interstitial id
                new AdRequest
                        .Builder()
                        .build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull final InterstitialAd ad) {
                        interstitialAd = ad;
                        setContentCallback();
                        Log.w("loadInterstitial loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull final LoadAdError loadAdError) {
                        interstitialAd = null;
                        interstitialLoaded = false;
                        Log.e("loadInterstitial.onAdFailedToLoad" + loadAdError.toString());
                        // A failure clears the flag, counts the attempt and retries at once, so
                        // the third failure ends loading for this screen.
                        loadAttempts++;
                        loadAds();
                    }
                });
    }

    private void loadBanner() {
        if (adView != null) {
            // The flag and the banner timestamp are set when the request is sent, whatever its
            // outcome; without an adView nothing happens.
            bannerLoaded = true;

            Ads.getInstance(getApplicationContext()).setLastTimeBannerShowed();

            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    private void setContentCallback() {
        if (interstitialAd != null) {
            // Dismissal clears interstitialAd before calling finish so the second finish closes
            // the screen instead of trying to show the ad again. A failed show only clears the ad,
            // leaving the screen open until finish is called again.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    Sound.unmute(getApplicationContext());

                    ActivityBase.this.onAdDismissedFullScreenContent();

                    finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("onAdFailedToShowFullScreenContent: " + (adError != null ? adError.toString() : ""));
                    interstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }

                @Override
                public void onAdClicked() {
                }
            });
        }
    }

    /**
     * Hook for subclasses, run after an interstitial is dismissed and before the screen closes.
     */
    protected void onAdDismissedFullScreenContent() {
    }

    @Override
    public void onInitializationComplete(@NonNull InitializationStatus status) {
        Log.i("onInitializationComplete");
        // Re-enters loadAds, which now finds the ads library initialized and requests ads.
        loadAds();
    }

    private boolean hasValidClickEvents() {
        return clickEvents >= MINIMUM_CLICK_EVENTS;
    }

    protected void addClickEvent() {
        // Triggers loadAds only on the click that reaches the minimum, e.g. with a minimum of 1
        // the first click loads and later clicks do not.
        if (++clickEvents == MINIMUM_CLICK_EVENTS)
            loadAds();
    }

    /**
     * Lets subclasses restore or reset the count; setting it does not trigger loadAds.
     */
    protected void setClickEvents(int clickEvents) {
        this.clickEvents = clickEvents;
    }

    private void setupNavigationBarInsets() {
        setupNavigationBarInsets(this);
    }

    public static void setupNavigationBarInsets(Activity activity) {
        // The listener returns the insets unchanged, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(
                activity.findViewById(android.R.id.content),
                (view, windowInsets) -> {
                    Insets navBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    applyNavigationBarPadding(activity, navBarInsets.bottom);
                    return windowInsets;
                }
        );
    }

    public static void applyNavigationBarPadding(Activity activity, int navigationBarHeight) {
        View bottomReferenceView = activity.findViewById(R.id.bottomReference);

        // Screens without a bottomReference view, or whose view has no margin parameters, are left
        // untouched.
        if (bottomReferenceView == null || !(bottomReferenceView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
            return;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomReferenceView.getLayoutParams();

        // The margin is at least 8dp, e.g. at density 2.75 a 0px bar gives 22px and a 63px bar
        // gives 63px.
        int bottomMargin = Math.max(navigationBarHeight, dpToPx(activity, 8));
        params.bottomMargin = bottomMargin;

        bottomReferenceView.setLayoutParams(params);
    }

    public static int dpToPx(Activity activity, int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel, e.g. 8dp at density 2.75 is 22px.
        return Math.round(dp * density);
    }
}

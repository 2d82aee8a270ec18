/*
 * Gives the game font scaling, permission, audio and screen size queries, and speaks text through
 * the platform text-to-speech engine. init stores the instance in a static field, so getInstance
 * returns null until init has run. The first Speak call creates the engine and parks its text and
 * rate, and onInit later replays them through Speak on a worker thread. Button requests are posted
 * to the UI thread as runnables that add or remove transparent buttons tagged by id.
 */
package com.evtetec.mobilenetwork.plugins;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evtetec.mobilenetwork.utils.BuildSettings;
import com.evtetec.mobilenetwork.utils.Plugin;

import java.util.Locale;

public class AccessibilityPlugin extends Plugin implements TextToSpeech.OnInitListener {
    public static AccessibilityPlugin mInstance = null;
    TextToSpeech mSpeakApi = null;
    /**
     * volatile because onInit writes it on a worker thread while Speak may read it on another.
     */
    volatile boolean mApiReady = false;
    String mPendingText = null;
    float mPendingRate = 0.5f;

    public static AccessibilityPlugin getInstance() {
        return mInstance;
    }

    public AccessibilityPlugin() {

    }

    @Override
    public void init(Application aApp, BuildSettings aBuildSettings) {
        mInstance = this;
        super.init(aApp, aBuildSettings);
    }

    /**
     * Multiplies by the user's font scale setting, e.g. 1.3 × 20 gives 26.
     */
    public float GetAdjustedFontSize(float aFontSize) {
        return mActivity.getResources().getConfiguration().fontScale * aFontSize;
    }

    public boolean CheckPermission(String aPermission) {
        return (mActivity.checkCallingOrSelfPermission(aPermission) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean IsOtherAudioPlaying() {
        return ((AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
    }

    /**
     * Rates are doubled for the engine, so 0.5 becomes 1.0, the engine's normal pace. Only the
     * first call creates the engine. Calls made while it is still starting, or after it failed to
     * start, say nothing and are not queued.
     */
    public void Speak(String aText, float aRate) {
        float speechRate = aRate * 2.0f;
        if (mSpeakApi == null && mPendingText == null) {
            mPendingText = aText;
            // Kept unscaled, the deferred call to Speak scales it
            mPendingRate = aRate;
            mSpeakApi = new TextToSpeech(mActivity, this);
        } else if (mApiReady) {
            mSpeakApi.setSpeechRate(speechRate);
            // QUEUE_FLUSH cuts off anything still being spoken.
            mSpeakApi.speak(aText, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Puts an invisible button over the content view; a click on it is sent to the game.
     */
    public void AddButton(String aLabel, int aX, int aY, int aWidth, int aHeight, int aId) {
        // The runnable's constructor takes id before height, so the arguments are passed in that
        // order.
        mActivity.runOnUiThread(new AddButtonRunnable(this, aLabel, aX, aY, aWidth, aId, aHeight));
    }

    public void RemoveButton(int aId) {
        mActivity.runOnUiThread(new RemoveButtonRunnable(this, aId));
    }

    public int GetScreenWidth() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public int GetFullScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = mActivity.getWindowManager();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public int GetScreenHeight() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Example: a real height of 2400, a usable height of 2280 and a 96 pixel status bar give 2304.
     * When the two heights match, the real height is returned unchanged.
     */
    public int GetFullScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = mActivity.getWindowManager();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        int realHeight = displayMetrics.heightPixels;

        // When the usable height differs from the real height, leave out the status bar
        int safeHeight = GetScreenHeight();
        if (safeHeight != realHeight) {
            int statusBarHeight = GetStatusBarHeight();
            realHeight = realHeight - statusBarHeight;
        }

        return realHeight;
    }

    public int GetStatusBarHeight() {
        Resources resources = mActivity.getResources();
        // Looks up the platform's own dimension by name. A result of 0 means it was not found, so
        // the method returns 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void onInit(final int aStatus) {
        // On ERROR nothing is set, so mApiReady stays false and later Speak calls do nothing,
        // because the engine already exists.
        new Thread(new Runnable()
        {
            public void run()
            {
                if (aStatus != TextToSpeech.ERROR) {
                    // This must be set before the replay, or Speak would see the engine as not
                    // ready and drop the pending text.
                    mApiReady = true;
                    mSpeakApi.setLanguage(Locale.US);
                    Speak(mPendingText, mPendingRate);
                }
            }
        }).start();
    }
}

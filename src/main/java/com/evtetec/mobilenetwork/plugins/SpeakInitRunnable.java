package com.evtetec.mobilenetwork.plugins;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Runs the same steps as AccessibilityPlugin.onInit on a separate thread.
 */
class SpeakInitRunnable implements Runnable
{
    final AccessibilityPlugin plugin;
    final int status;

    SpeakInitRunnable(AccessibilityPlugin aPlugin, int aStatus)
    {
        plugin = aPlugin;
        status = aStatus;
    }

    public void run()
    {
        // The ready flag is set before the replay so Speak does not drop the text.
        if (status != TextToSpeech.ERROR)
        {
            plugin.mApiReady = true;
            plugin.mSpeakApi.setLanguage(Locale.US);
            plugin.Speak(plugin.mPendingText, plugin.mPendingRate);
        }
    }
}

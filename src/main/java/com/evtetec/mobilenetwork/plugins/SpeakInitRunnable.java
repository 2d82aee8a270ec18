package com.evtetec.mobilenetwork.plugins;

import java.util.Locale;

/**
 * Runs the same steps as AccessibilityPlugin.onInit on a separate thread.
 */
class SpeakInitRunnable implements Runnable
{
    final AccessibilityPlugin plugin;
    final int status;

    SpeakInitRunnable(AccessibilityPlugin accessibilityplugin, int i)
    {
        super();
        plugin = accessibilityplugin;
        status = i;
    }

    public void run()
    {
        // -1 is TextToSpeech.ERROR. The ready flag is set before the replay so Speak does not drop
        // the text.
        if (status != -1)
        {
            plugin.mApiReady = true;
            plugin.mSpeakApi.setLanguage(Locale.US);
            plugin.Speak(plugin.mPendingText, plugin.mPendingRate);
        }
    }
}

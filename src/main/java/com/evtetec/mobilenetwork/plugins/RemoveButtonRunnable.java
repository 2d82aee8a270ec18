/*
 * Removes the button that AddButtonRunnable added for an id, finding it in the current activity's
 * content view by the same tag. It must run on the UI thread.
 */
package com.evtetec.mobilenetwork.plugins;

import android.util.Log;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

class RemoveButtonRunnable implements Runnable
{
    final AccessibilityPlugin plugin;
    final int id;

    RemoveButtonRunnable(AccessibilityPlugin aPlugin, int aId)
    {
        plugin = aPlugin;
        id = aId;
    }

    public void run()
    {
        Log.i("TMG", "=== Remove");
        ViewGroup viewgroup = UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // findViewWithTag returns a single match, so each call removes at most one button with
        // this id.
        viewgroup.removeView(viewgroup.findViewWithTag("MixButton_" + id));
    }
}

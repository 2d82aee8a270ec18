/*
 * Click handler for a button added by AddButtonRunnable: it sends the button's id, as text, to the
 * game object AccessibilityManager through its OnButtonClicked message.
 */
package com.evtetec.mobilenetwork.plugins;

import android.view.View;

import com.unity3d.player.UnityPlayer;

class AddButtonClickListener implements View.OnClickListener
{
    final AddButtonRunnable outer;

    AddButtonClickListener(AddButtonRunnable aRunnable)
    {
        outer = aRunnable;
    }

    public void onClick(View view)
    {
        UnityPlayer.UnitySendMessage("AccessibilityManager", "OnButtonClicked", String.valueOf(outer.id));
    }
}

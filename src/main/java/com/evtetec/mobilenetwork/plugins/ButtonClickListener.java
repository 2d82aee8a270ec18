/*
 * Click handler that sends the id of the given AddButtonRunnable, as text, to the game object
 * AccessibilityManager through OnButtonClicked. It behaves the same as AddButtonClickListener.
 */
package com.evtetec.mobilenetwork.plugins;

import android.view.View;

import com.unity3d.player.UnityPlayer;

class ButtonClickListener implements View.OnClickListener
{
    final AddButtonRunnable outer;

    ButtonClickListener(AddButtonRunnable aRunnable)
    {
        outer = aRunnable;
    }

    public void onClick(View view)
    {
        UnityPlayer.UnitySendMessage("AccessibilityManager", "OnButtonClicked", String.valueOf(outer.id));
    }
}

package com.evtetec.mobilenetwork.plugins;

import android.view.View;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the click to the Unity object AccessibilityManager, method OnButtonClicked, with the id as
 * decimal text.
 */
class ButtonClickListener implements View.OnClickListener
{
    final AccessibilityPlugin$1 outer;

    ButtonClickListener(AccessibilityPlugin$1 var1)
    {
        super();
        outer = var1;
    }

    public void onClick(View view)
    {
        UnityPlayer.UnitySendMessage((new StringBuilder("AccessibilityManager")).toString(), (new StringBuilder("OnButtonClicked")).toString(), (new StringBuilder("")).append(outer.val$aId).toString());
    }
}

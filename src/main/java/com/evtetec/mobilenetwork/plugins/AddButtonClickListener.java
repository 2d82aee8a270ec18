package com.evtetec.mobilenetwork.plugins;

import android.view.View;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the click to Unity's AccessibilityManager.OnButtonClicked, passing the runnable's id as
 * decimal text.
 */
class AddButtonClickListener implements View.OnClickListener
{
    final AddButtonRunnable outer;

    AddButtonClickListener(AddButtonRunnable var1)
    {
        super();
        outer = var1;
    }

    public void onClick(View view)
    {
        UnityPlayer.UnitySendMessage((new StringBuilder("AccessibilityManager")).toString(), (new StringBuilder("OnButtonClicked")).toString(), (new StringBuilder("")).append(outer.id).toString());
    }
}

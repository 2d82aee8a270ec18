/*
 * Builds one transparent button from the label, position, size and id captured at construction,
 * and adds it to the current activity's content view, so it must run on the UI thread. Clicks go
 * to AddButtonClickListener, which reads id back from this runnable.
 */
package com.evtetec.mobilenetwork.plugins;

import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

class AddButtonRunnable implements Runnable
{
    final AccessibilityPlugin plugin;
    final String label;
    final int x;
    final int y;
    final int width;
    final int id;
    final int height;

    AddButtonRunnable(AccessibilityPlugin aPlugin, String aLabel, int aX, int aY, int aWidth, int aId, int aHeight)
    {
        plugin = aPlugin;
        label = aLabel;
        x = aX;
        y = aY;
        width = aWidth;
        id = aId;
        height = aHeight;
    }

    public void run()
    {
        Log.i("TMG", "=== Render");
        ViewGroup viewgroup = UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        Button button = new Button(UnityPlayer.currentActivity);
        // Neither the background nor the label shows.
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.TRANSPARENT);
        button.setText(label);
        button.setX(x);
        button.setY(y);
        button.setWidth(width);
        // RemoveButtonRunnable finds the button again by this exact tag, so both must build the
        // tag the same way.
        button.setTag("MixButton_" + id);
        button.setHeight(height);
        button.setOnClickListener(new AddButtonClickListener(this));
        // The layout params fix the view's size in its parent, while setX and setY place it in
        // pixels relative to the content view.
        button.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        viewgroup.addView(button);
    }
}

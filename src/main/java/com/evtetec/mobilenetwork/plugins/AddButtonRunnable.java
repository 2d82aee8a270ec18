package com.evtetec.mobilenetwork.plugins;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

/**
 * Adds an invisible button over the content view. It must run on the UI thread because it changes
 * views.
 */
class AddButtonRunnable implements Runnable
{
    final AccessibilityPlugin plugin;
    final String label;
    final int x;
    final int y;
    final int width;
    final int id;
    final int height;

    /**
     * Argument order is label, x, y, width, id, height, with id before height.
     */
    AddButtonRunnable(AccessibilityPlugin accessibilityplugin, String s, int i, int j, int k, int l, int i1)
    {
        super();
        plugin = accessibilityplugin;
        label = s;
        x = i;
        y = j;
        width = k;
        id = l;
        height = i1;
    }

    public void run()
    {
        Log.i((new StringBuilder("TMG")).toString(), (new StringBuilder("=== Render")).toString());
        ViewGroup viewgroup = (ViewGroup)UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        Button button = new Button(UnityPlayer.currentActivity);
        // Colour 0 is fully transparent, so neither the background nor the label shows.
        button.setBackgroundColor(0);
        button.setTextColor(0);
        button.setText(label);
        button.setX(x);
        button.setY(y);
        button.setWidth(width);
        // RemoveButtonRunnable finds the button again by this tag.
        button.setTag((new StringBuilder("MixButton_")).append(id).toString());
        button.setHeight(height);
        button.setOnClickListener(new AddButtonClickListener(this));
        button.setLayoutParams(new android.view.ViewGroup.LayoutParams(width, height));
        viewgroup.addView(button);
    }
}

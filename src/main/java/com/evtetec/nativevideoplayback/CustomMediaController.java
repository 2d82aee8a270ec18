/*
 * Media controller that also owns the placement of the video's holder layout. It remembers the
 * windowed rectangle it was built with, and SetFullScreen switches between that rectangle and the
 * whole display, notifies the Unity object NativeVideoPlaybackManager, and turns the player's
 * orientation polling on or off.
 */
package com.evtetec.nativevideoplayback;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.unity3d.player.UnityPlayer;

public class CustomMediaController extends MediaController 
{
	private boolean isFullscreen = false;
	private Context context;	
	private ViewGroup holder;
	/**
	 * Windowed position and size in pixels, restored whenever fullscreen is turned off.
	 */
	private int startX = 0, startY = 0, startWidth = 0, startHeight = 0;
	
	public CustomMediaController(Context aContext, ViewGroup aHolder, int aX, int aY, int aWidth, int aHeight)
	{
		super(aContext);
		context = aContext;
		holder = aHolder;
		startX = aX;
		startY = aY;
		startWidth = aWidth;
		startHeight = aHeight;
	}

	public void setAnchorView(View view) 
	{
		super.setAnchorView(view);
	}

	public void SetFullScreen(boolean aState) 
	{
		isFullscreen = aState;
		
		if(!isFullscreen)
		{
			UnityPlayer.UnitySendMessage("NativeVideoPlaybackManager", "Reset", "");
		}
		else
		{
			UnityPlayer.UnitySendMessage("NativeVideoPlaybackManager", "AllowLandscape", "");
		}
		
		// Polling runs only while fullscreen, so rotations resize the holder only in that mode.
		NativeVideoPlayback.CheckOrientation(isFullscreen);
		SetHolder();
	}
	
	public void SetHolder()
	{
		ViewGroup.LayoutParams holderParams = holder.getLayoutParams();
		
		if(!isFullscreen)
		{
			holder.setX(startX);
			holder.setY(startY);
			holderParams.width = startWidth;
			holderParams.height = startHeight;			
		}
		else
		{
			// Display size is read on every call, so calling this again after a rotation picks up
			// the new width and height; the context must be an Activity.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			holder.setX(0);
			holder.setY(0);
			holderParams.width = dm.widthPixels;
			holderParams.height = dm.heightPixels;			
		}	
		
		holder.setLayoutParams(holderParams);
	}
}

/*
 * Shows one video at a time over the Unity activity's content view, in a black holder layout that
 * contains a VideoView and a CustomMediaController, all kept in static fields. View changes go
 * through the UI thread. PlayVideo first tears down any previous player through Destroy, then
 * builds the new one and switches it to fullscreen. Going fullscreen starts a loop that polls the
 * screen orientation every 100 ms. Pausing the app suspends that loop, and OnApplicationPause
 * saves the playback position and restores it on resume.
 */
package com.evtetec.nativevideoplayback;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

/**
 * Play a video file by passing in the URL of the video file to the PlayVideo function.
 */
public class NativeVideoPlayback 
{
	private static VideoView videoView = null;
	private static RelativeLayout holder = null;
	private static ViewGroup baseView = null;
	private static CustomMediaController mediaController = null;
	/**
	 * Orientation seen at the last check; the polling loop compares the current orientation
	 * against it to detect a rotation.
	 */
	private static int currentOrientation = 0;
	private static boolean checkOrientation = false;
	/**
	 * Set by PauseVideo; while true, the polling loop stops rescheduling itself.
	 */
	private static boolean appPaused = false;
	/**
	 * Playback position in milliseconds, saved when the app pauses; zero means there is nothing to
	 * restore.
	 */
	private static int lastPosition = 0;

	/**
	 * Play a video by passing in the URL of the video.
	 */
	public static void PlayVideo(final String aURL, final int aX, final int aY, final int aWidth, final int aHeight)
	{		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					if(baseView == null)
					{
						// The activity's content view is looked up once and reused as the parent
						// for every holder.
						baseView = UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
					}
					
					// Removes any previous holder, so two players never stack.
					Destroy();
					
					currentOrientation = UnityPlayer.currentActivity.getResources().getConfiguration().orientation;
					
					ViewGroup.LayoutParams holderParams = new ViewGroup.LayoutParams(aWidth, aHeight);
					holder = new RelativeLayout(UnityPlayer.currentActivity);
					holder.setClickable(true);
					holder.setGravity(Gravity.CENTER);
					holder.setBackgroundColor(Color.BLACK);
					holder.setY(aY);
					holder.setX(aX);
					baseView.addView(holder, holderParams);

					ViewGroup.LayoutParams videoParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					videoView = new VideoView(UnityPlayer.currentActivity);
					videoView.setBackgroundColor(Color.BLACK);
					// Puts the video surface above the rest of the window, including Unity's own
					// view.
					videoView.setZOrderOnTop(true);
					videoView.setClickable(true);
					holder.addView(videoView, videoParams);
					
					// The controller keeps the requested rectangle, so leaving fullscreen restores
					// it.
					mediaController = new CustomMediaController(UnityPlayer.currentActivity, holder, aX, aY, aWidth, aHeight);
					mediaController.setAnchorView(videoView);							
					
	                Uri uri = Uri.parse(aURL);
					videoView.setMediaController(mediaController);
					videoView.setVideoURI(uri);
					videoView.setOnCompletionListener(COMPLETE_LISTENER);
					videoView.setOnPreparedListener(PREPARED_LISTENER);
					videoView.setOnErrorListener(ERROR_LISTENER);
					videoView.requestFocus();
					videoView.start();

					// Immediately fills the display, overriding the requested rectangle, and
					// starts orientation polling.
					mediaController.SetFullScreen(true);
				}
				catch (Exception ex) 
				{
				}
			}
		});
	}
	
	/**
	 * Stops the video without destroying the view.
	 */
	public static void StopVideo()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try 
				{
					if(videoView != null)
					{
						// The view is kept, so IsVideoPlaying still returns true after this.
						videoView.stopPlayback();
					}
				}
				catch (Exception ex) {}
			}
		});
	}
	
	/**
	 * Forces the video to stop and destroys the video view.
	 */
	public static void UnloadVideo()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Destroy();
			}
		});
	}
	
	public static void PauseVideo(final boolean aState)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				appPaused = aState;
				if(!appPaused)
				{
					CheckForOrientationChanges();
				} 
			}
		});	
	}

	/**
	 * Returns whether the video is currently being played.
	 */
	public static boolean IsVideoPlaying()
	{
		// True from PlayVideo until Destroy, even while stopped or paused.
		return videoView != null;
	}
	
	public static void OnApplicationPause(boolean aState)
	{
		// Read once, since the UI thread may clear videoView while this runs on the engine's thread.
		VideoView view = videoView;
		if(aState && view != null)
		{
			lastPosition = view.getCurrentPosition();
		}
		else if(!aState && view != null && lastPosition > 0)
		{
			// Seeks and starts so the saved frame is shown, then queues a pause on the UI thread;
			// the video comes back paused at its old position.
			view.seekTo(lastPosition);
			view.start();
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					if(videoView != null)
					{
						videoView.pause();
					}
				}
			});
			// Cleared so a later resume does not seek again.
			lastPosition = 0;
		}
	}

	/**
	 * Sets whether the orientation of the view is checked for changes. This becomes true by default when the video is displayed.
	 */
	public static void CheckOrientation(boolean aState)
	{
		// Only the switch from off to on starts a loop, so repeated true calls do not stack
		// polling loops.
		if(!checkOrientation && aState)
		{
			checkOrientation = true;
			CheckForOrientationChanges();
		}
		else if(!aState)
		{
			checkOrientation = false;			
		}
	}
	
	private static void CheckForOrientationChanges()
	{
		// Read once into a local, because Destroy can null the field.
		RelativeLayout view = holder;
		if(view != null && checkOrientation && !appPaused)
		{
			view.postDelayed(new Runnable()
			{
				public void run() 
				{
					if(checkOrientation && !appPaused)
					{
						// On rotation the holder is resized, which recomputes the fullscreen size
						// from the new display metrics.
						if(currentOrientation != UnityPlayer.currentActivity.getResources().getConfiguration().orientation)
						{
							if(mediaController != null)
							{
								mediaController.SetHolder();
							}
							
							currentOrientation = UnityPlayer.currentActivity.getResources().getConfiguration().orientation;
						}
						
						// Reschedules itself; the chain ends once polling is turned off or the app
						// pauses.
						CheckForOrientationChanges();
					}
				}
			}, 100);
		}
	}

    // Defines what happens when the video finishes playing.
    static MediaPlayer.OnCompletionListener COMPLETE_LISTENER = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
        }
    };

    // Defines what happens when the video is prepared to display.
    static MediaPlayer.OnPreparedListener PREPARED_LISTENER = new MediaPlayer.OnPreparedListener()
    {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
        }
    };

    // Defines what happens when the video encounters an error.
    static MediaPlayer.OnErrorListener ERROR_LISTENER = new MediaPlayer.OnErrorListener()
    {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
        	// Returning true marks the error as handled, so VideoView shows no error dialog of its
        	// own and the completion listener is not called.
        	return true;
        }
    };
	
	private static void Destroy()
	{
		try
		{
			// Stops polling first, so no tick resizes a holder that is being removed.
			CheckOrientation(false);
			if(videoView != null)
			{
				videoView.stopPlayback();
				// Restores the windowed rectangle and sends Reset to Unity before the holder is
				// detached.
				mediaController.SetFullScreen(false);
				
				if(holder != null && baseView != null)
				{
					baseView.removeView(holder);
					holder.removeAllViews();
					holder.setVisibility(View.GONE);
					holder = null;
				}
				
				videoView = null;
			}
		}		
		catch (Exception ex) {}
	}
}

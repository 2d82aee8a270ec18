/*
 * Stand-in for the Unity engine (not served by any registry): only the members the plug-ins use.
 * UnitySendMessage logs each call, so a run can read what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage( String object, String method, String message )
	{
		Log.i( "Unity", object + "." + method + "(" + message + ")" );
	}
}

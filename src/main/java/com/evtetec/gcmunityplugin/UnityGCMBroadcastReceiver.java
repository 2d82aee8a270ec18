/*
 * Routes the GCM library's broadcasts to UnityGCMIntentService by returning its fully qualified
 * class name.
 */
package com.evtetec.gcmunityplugin;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class UnityGCMBroadcastReceiver extends GCMBroadcastReceiver
{

	@Override
	protected String getGCMIntentServiceClassName( Context context )
	{
		return "com.evtetec.gcmunityplugin.UnityGCMIntentService";
	}

}

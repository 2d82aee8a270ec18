/*
 * Stand-in for the GCM client library (com.google.android.gcm, not served by any registry): only
 * the members the plug-in calls. It checks the device and manifest and sends GCM's request intents.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public final class GCMRegistrar
{
	public static final String INTENT_TO_GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTER";
	public static final String INTENT_TO_GCM_UNREGISTRATION = "com.google.android.c2dm.intent.UNREGISTER";
	public static final String GSF_PACKAGE = "com.google.android.gsf";

	private GCMRegistrar()
	{
	}

	public static void checkDevice( Context context )
	{
		// Checks only the API level. The GCM library also throws when the package
		// com.google.android.gsf is not installed.
		if( Build.VERSION.SDK_INT < 8 )
		{
			throw new UnsupportedOperationException( "Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")" );
		}
	}

	public static void checkManifest( Context context )
	{
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try
		{
			context.getPackageManager().getPermissionInfo( permission, PackageManager.GET_PERMISSIONS );
		}
		catch( PackageManager.NameNotFoundException e )
		{
			throw new IllegalStateException( "Application does not define permission " + permission );
		}
	}

	public static void register( Context context, String... senderIds )
	{
		Intent intent = request( context, INTENT_TO_GCM_REGISTRATION );
		intent.putExtra( "sender", String.join( ",", senderIds ) );
		context.startService( intent );
	}

	public static void unregister( Context context )
	{
		context.startService( request( context, INTENT_TO_GCM_UNREGISTRATION ) );
	}

	private static Intent request( Context context, String action )
	{
		Intent intent = new Intent( action );
		intent.setPackage( GSF_PACKAGE );
		intent.putExtra( "app", PendingIntent.getBroadcast( context, 0, new Intent(), 0 ) );
		return intent;
	}
}

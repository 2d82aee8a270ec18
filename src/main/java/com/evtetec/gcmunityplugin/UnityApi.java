/*
 * Static entry points called from Unity that start and stop GCM registration for the current Unity
 * activity and poll state that UnityGCMIntentService fills in. The sender id is stored where the
 * service's getSenderIds reads it. getToken hands out the service's token once, and getMessage
 * drains queued JSON messages one at a time. onResume and onPause flip the service's inBackground
 * flag, which decides whether incoming messages also post a system notification, and reset its
 * unread state.
 */
package com.evtetec.gcmunityplugin;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityApi
{
	private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
	private static final int MAX_MESSAGE_STACK = 5;
	private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
	
	public static void register( String senderId )
	{
		// Set first so the service's getSenderIds returns this id instead of its fallback.
		UnityGCMIntentService.senderIds = new String[]{ senderId };
		
		Activity activity = UnityPlayer.currentActivity;
		GCMRegistrar.checkDevice( activity );
		GCMRegistrar.checkManifest( activity );
		GCMRegistrar.register( activity, senderId );
	}
	
	public static void unregister()
	{
		Activity activity = UnityPlayer.currentActivity;
		GCMRegistrar.checkDevice( activity );
		GCMRegistrar.checkManifest( activity );
		GCMRegistrar.unregister( activity );
	}
	
	public static String getToken()
	{
		// Each registration id is handed out once: it is cleared after being read, so later polls
		// return null until onRegistered stores a new one.
		String temp = UnityGCMIntentService.token;
		
		if( temp != null )
		{
			UnityGCMIntentService.token = null;
		}
		
		return temp;
	}
	
	public static String getMessage()
	{
		if( UnityGCMIntentService.messages.size() == 0 )
		{
			return null;
		}
		else
		{
			// Keeps only the newest MAX_MESSAGE_STACK entries, then returns the oldest of them;
			// with 8 queued, the 3 oldest are dropped, the 4th is returned, and 4 remain.
			while( UnityGCMIntentService.messages.size() > MAX_MESSAGE_STACK )
			{
				UnityGCMIntentService.messages.remove( 0 );
			}
			
			return UnityGCMIntentService.messages.remove( 0 );
		}
	}

	public static void onResume()
	{
		// Back in the foreground, onMessage stops posting notifications, and unread counting
		// restarts.
		UnityGCMIntentService.inBackground = false;
		UnityGCMIntentService.numUnreadMessages = 0;
		UnityGCMIntentService.summaryMessages.clear();
		NotificationManagerCompat.from(UnityPlayer.currentActivity).cancelAll();
	}
	
	public static void onPause()
	{
		UnityGCMIntentService.inBackground = true;
		UnityGCMIntentService.numUnreadMessages = 0;
		UnityGCMIntentService.summaryMessages.clear();
	}
	
	public static boolean isNotificationEnabled()
	{
	    Context context = UnityPlayer.currentActivity.getApplication().getApplicationContext();
	    AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
	    ApplicationInfo appInfo = context.getApplicationInfo();
	    String pkg = context.getApplicationContext().getPackageName();
	    int uid = appInfo.uid;
	    
	    Class<?> appOpsClass = null;
	    
	    try
	    {
	        appOpsClass = Class.forName(AppOpsManager.class.getName());
	        
	        Method checkOpNoThrow = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
	        
	        // Both the OP_POST_NOTIFICATION field and checkOpNoThrow are looked up by reflection;
	        // the field is static, so the argument passed to get is ignored.
	        Field opValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
	        int opPostNotification = (int) opValue.get(Integer.class);
	        
	        return ((int) checkOpNoThrow.invoke(appOps, opPostNotification, uid, pkg) == AppOpsManager.MODE_ALLOWED);
	    }
	    catch (ClassNotFoundException e)
	    {
	        e.printStackTrace();
	    }
	    catch (NoSuchMethodException e)
	    {
	        e.printStackTrace();
	    }
	    catch (NoSuchFieldException e)
	    {
	        e.printStackTrace();
	    }
	    catch (InvocationTargetException e)
	    {
	        e.printStackTrace();
	    }
	    catch (IllegalAccessException e)
	    {
	        e.printStackTrace();
	    }
	    
	    // Any reflection failure is logged and reported as notifications disabled.
	    return false;
	}
}

/*
 * Receives GCM pushes, turns each into a JSON string in the shared messages queue read by
 * UnityApi.getMessage, and posts a grouped system notification while the app is in the background.
 * onMessage decodes the payload through a push receiver given a key from stored preferences, then
 * decides whether to notify. The notification's click and delete actions come back to this same
 * service through onStartCommand. A click marks the matching queued message and opens the app
 * activity, while a delete resets the unread count and summary lines that onMessage builds up. The
 * static fields are shared with UnityApi, which sets senderIds and inBackground and reads token
 * and messages.
 */
package com.evtetec.gcmunityplugin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Base64;

import com.evtetec.mix.sdk.IBroadcastPushNotification;
import com.evtetec.mix.sdk.IChatMessageAddedPushNotification;
import com.evtetec.mix.sdk.IFriendshipAddedPushNotification;
import com.evtetec.mix.sdk.IFriendshipInvitationReceivedPushNotification;
import com.evtetec.mix.sdk.IPushNotification;
import com.evtetec.mix.sdk.IPushNotificationReceiver;
import com.evtetec.mix.sdk.PushNotificationReceiverFactory;
import com.evtetec.mobilenetwork.plugins.ObscuredSharedPreferences;
import com.evtetec.mobilenetwork.utils.MobileNetworkActivity;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityGCMIntentService extends GCMBaseIntentService
{
	/**
	 * Latest registration id; UnityApi.getToken reads it and sets it back to null.
	 */
	public static String token;
	public static String[] senderIds = null;
	/**
	 * Set by UnityApi.onPause and onResume; true until the first onResume, so messages arriving
	 * before then also post notifications.
	 */
	public static boolean inBackground = true;
	/**
	 * Queue of JSON strings, oldest first: appended in onMessage, trimmed and drained by
	 * UnityApi.getMessage, and rewritten in place when a notification is clicked.
	 */
	public static final Vector<String> messages = new Vector<String>();

	/**
	 * Count of messages notified since the last reset by onResume, onPause or a dismiss; it can
	 * exceed the number of summary lines.
	 */
	public static int numUnreadMessages = 0;
	/**
	 * Holds the alerts of at most the last MAX_SUMMARY_MESSAGES notified messages, shown as inbox
	 * lines.
	 */
	public static List<String> summaryMessages = Collections.synchronizedList(new ArrayList<String>());

	private final int MAX_SUMMARY_MESSAGES = 3;
	private final String GROUP_KEY_CHATS = "group_key_chats";

	/**
	 * Cached per service instance: resolved from the first notified message's sound name and
	 * reused for later notifications.
	 */
	private Uri notificationSound = null;
	
	private IPushNotificationReceiver pushReceiver = null;
	private ObscuredSharedPreferences prefs = null;
	
	public UnityGCMIntentService()
	{
		super();
	}
	
	@Override
	protected void onRegistered( Context context, String registrationId )
	{
		UnityGCMIntentService.token = registrationId;
	}

	@Override
	protected void onUnregistered( Context context, String registrationId )
	{
	}

	public void clearExistingNotifications(){
		NotificationManagerCompat.from(getApplicationContext()).cancelAll();
    }

	private final String ACTION_DELETE = "ACTION_DELETE";
	private final String ACTION_CLICKED = "ACTION_CLICKED";
	private final String NOTE_KEY = "NOTE";
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
	    // These actions come from the PendingIntents built in onMessage; both use request code 0
	    // but differ by action, so they stay distinct PendingIntents.
	    if (intent.getAction().equals(ACTION_DELETE)){
	    	numUnreadMessages = 0;
	    	summaryMessages.clear();
	        // User dismissed the notifications without opening a message; pass it back to super
	        return super.onStartCommand( intent, flags, startId );
	    }else if (intent.getAction().equals(ACTION_CLICKED)){
	    	String clicked_msg = null;
	    	
	    	//Find the message in the queue and mark it as clicked
	    	synchronized (messages) {
	    	// The note extra is the exact JSON string queued by onMessage, so it is found by
	    	// string equality; if getMessage already removed it, nothing is marked but the
	    	// activity is still opened.
	    	if(messages.contains(intent.getExtras().getString(NOTE_KEY))){
	    		clicked_msg = messages.get(messages.indexOf(intent.getExtras().getString(NOTE_KEY)));
	    		try {
					// The entry is replaced by a new JSON string with Clicked set to true, so a
					// later getMessage returns the flagged version.
					JSONObject dataobj = new JSONObject(clicked_msg);
					dataobj.put("Clicked", true);
					messages.set(messages.indexOf(intent.getExtras().getString(NOTE_KEY)), dataobj.toString());
				} catch (JSONException e) {
					// Message stays in the queue without the clicked flag
				}
	    	}
	    	}
	    	
	    	//Since the user has touched the message, start the app's activity
	    	Intent myIntent = new Intent (getBaseContext(), MobileNetworkActivity.class);
	        // NEW_TASK is required because the activity is started from the application context
	        // rather than from an activity.
	        myIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
			getApplication().startActivity (myIntent);
	    }else{
	    	//Unrecognized action, pass it back to super
	    	return super.onStartCommand( intent, flags, startId );
	    }
	    
	    return super.onStartCommand( intent, flags, startId );
	}
	
	@SuppressWarnings( "deprecation" )
	@Override
	protected void onMessage( Context context, Intent intent )
	{
		if(pushReceiver == null)
		{
			// Created lazily on the first message and reused afterwards.
			pushReceiver = new PushNotificationReceiverFactory().create();
		}
		
		Bundle bundle = intent.getExtras();
		Set<String> keySet = bundle.keySet();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		
		for(String keyBundle : keySet)
		{
			hashMap.put(keyBundle, bundle.get(keyBundle));
		}
		//Flag the message as to have been received when in the background
		hashMap.put("inBackground", (inBackground ? "true" : "false"));
		
		IPushNotification receivedNotification = null;

		try
		{
			// Any exception from decoding leaves receivedNotification null, so the message is
			// dropped without being queued or notified.
			receivedNotification = pushReceiver.receive(GetPushKey(), hashMap);
		}
		catch(Exception ex)
		{

		}
		
		if(receivedNotification != null)
		{
			// Only these four types with a non-empty alert can notify; other decoded messages are
			// still queued in the else branch but never shown.
			if((receivedNotification instanceof IChatMessageAddedPushNotification ||
					receivedNotification instanceof IFriendshipInvitationReceivedPushNotification || 
					receivedNotification instanceof IFriendshipAddedPushNotification || 
					receivedNotification instanceof IBroadcastPushNotification) && 
					receivedNotification.getAlert() != null && 
					!receivedNotification.getAlert().isEmpty())
			{
				String note = new JSONObject(hashMap).toString();
				messages.add(note);

				if (inBackground)
				{
					NotificationManagerCompat nmc = NotificationManagerCompat.from(getApplicationContext());
					numUnreadMessages += 1;
					
					synchronized (summaryMessages)
					{
					// Caps the summary by dropping the oldest alert before adding; with alerts A,
					// B, C, a fourth alert D leaves B, C, D.
					if (summaryMessages.size() == MAX_SUMMARY_MESSAGES)
					{
						summaryMessages.remove(0);
					}
					
					summaryMessages.add(receivedNotification.getAlert());
					}

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());

					if(notificationSound == null)
					{
						// getIdentifier returns 0 when no raw resource has that name, giving a URI
						// ending in /0.
						int soundFileId = getResources().getIdentifier(receivedNotification.getSound(), "raw", getPackageName());
						//Raw resource URI: android.resource://<package>/<resource id>
						notificationSound = Uri.parse("android.resource://" + getPackageName() + "/" + soundFileId);
					}

					Intent onNotificationClicked = new Intent().setClassName(this.getPackageName(), this.getClass().getCanonicalName());
					onNotificationClicked.setAction(ACTION_CLICKED);
					onNotificationClicked.putExtra(NOTE_KEY, note);
					// FLAG_UPDATE_CURRENT replaces the extras of the existing click PendingIntent,
					// so a tap always carries the newest note.
					PendingIntent pIntentClick = PendingIntent.getService(context, 0, onNotificationClicked, PendingIntent.FLAG_UPDATE_CURRENT);
					
					// From the second unread message on, an inbox-style group summary replaces the
					// single notification; with 5 unread it shows the 3 latest alerts and "+ 2
					// more".
					if(numUnreadMessages > 1)
					{
						mBuilder.setContentTitle(numUnreadMessages + " new messages");
						// The icon name from the payload has its [type] token replaced with
						// single, then is resolved in the app's R.drawable.
						mBuilder.setSmallIcon(getResourceIdByName(getApplication().getPackageName(), "drawable", receivedNotification.getSmallIcon().replace("[type]", "single")));
						mBuilder.setSound(notificationSound);
						
						NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
						style.setBigContentTitle(numUnreadMessages + " new messages");
						
						synchronized (summaryMessages)
						{
						for (String oneMessage : summaryMessages)
						{
							style.addLine(oneMessage);
						}
						}
						
						if(numUnreadMessages > MAX_SUMMARY_MESSAGES)
						{
							style.setSummaryText("+ " + (numUnreadMessages - MAX_SUMMARY_MESSAGES) + " more");
						}
						
						mBuilder.setStyle(style);//Apply style to notification
						mBuilder.setContentIntent(pIntentClick);
						mBuilder.setGroup(GROUP_KEY_CHATS);
						mBuilder.setGroupSummary(true);
						
						// Existing notifications are cancelled before the summary is posted.
						clearExistingNotifications();
					}
					else
					{
						mBuilder.setContentTitle("Disney Mix");
						mBuilder.setContentText(receivedNotification.getAlert());
						mBuilder.setSmallIcon(getResourceIdByName(getApplication().getPackageName(), "drawable", receivedNotification.getSmallIcon().replace("[type]", "single")));
						mBuilder.setSound(notificationSound);
						mBuilder.setContentIntent(pIntentClick);
						mBuilder.setGroup(GROUP_KEY_CHATS);
					}
					
					Intent onNotificationDeleted = new Intent().setClassName(this.getPackageName(), this.getClass().getCanonicalName());
					//Whenever the user explicitly dismisses the notifications
					onNotificationDeleted.setAction(ACTION_DELETE);
					// Dismissing the notification sends ACTION_DELETE back to onStartCommand,
					// which resets the unread count and summary lines.
					PendingIntent pIntent = PendingIntent.getService(context, 0, onNotificationDeleted, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setDeleteIntent(pIntent);
					
					//A single notification id is used, so each post replaces the previous one
					nmc.notify(1, mBuilder.build());
				}
			}
			else
			{
				// Decoded messages of other types, or without an alert, are queued for the app
				// with no notification.
				messages.add(new JSONObject(hashMap).toString());
			}
		}
	}
	

	private byte[] GetPushKey()
	{
		if(prefs == null)
		{
			// Preferences are wrapped once per service instance; GenerateAndStoreKey runs only on
			// that first use.
			prefs = new ObscuredSharedPreferences(getApplicationContext(), getApplicationContext().getSharedPreferences("Store", Context.MODE_PRIVATE));
			prefs.GenerateAndStoreKey();
		}

		byte[] result;
		// The stored Base64 text is decoded into the byte key passed to pushReceiver.receive.
		String privateKeyString = prefs.getString("PushNotificationUnlockKey", "");
		result = Base64.decode(privateKeyString, Base64.DEFAULT);

		return result;
	}

	@Override
	protected void onError( Context context, String errorId )
	{
	}

	@Override
	protected void onDeletedMessages( Context context, int total )
	{
	}

	@Override
	protected String[] getSenderIds( Context context )
	{
		// Uses the ids set by UnityApi.register, or a fixed one-element array if register has not
		// run in this process.
		return senderIds == null ? new String[]{ "YOUR_GCM_SENDER_ID" } : senderIds;
	}

	private int getResourceIdByName(String packageName, String className,
		String name) {
		Class[] classes = null;
		Class desiredClass = null;
		int ret = 0;
		try {
			// Loads the app's generated R class and scans its nested classes for the one named
			// className; for example, a name ending in R$drawable splits to drawable.
			classes = Class.forName(packageName+".R").getClasses();

		for(int index=0; index<classes.length;index++){
			if(classes[index].getName().split("\\$")[1].equals(className)){
			desiredClass = classes[index];
			break;
			}
		}
		if(desiredClass != null)
			ret = desiredClass.getField(name).getInt(desiredClass);
		} catch (ClassNotFoundException e) {
		e.printStackTrace();
		} catch (IllegalArgumentException e) {
		e.printStackTrace();
		} catch (SecurityException e) {
		e.printStackTrace();
		} catch (IllegalAccessException e) {
		e.printStackTrace();
		} catch (NoSuchFieldException e) {
		e.printStackTrace();
		}
		// Stays 0 when no nested class matches, the field is missing, or any caught reflection
		// error occurs.
		return ret;

		}
}

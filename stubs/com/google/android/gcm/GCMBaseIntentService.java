/*
 * Stand-in for the GCM client library's service (not served by any registry): turns GCM's
 * REGISTRATION and RECEIVE intents into the callbacks its subclass implements.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService()
	{
		super( "GCMIntentService" );
	}

	@Override
	protected final void onHandleIntent( Intent intent )
	{
		Context context = getApplicationContext();
		String action = intent.getAction();
		if( INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals( action ) )
		{
			String registrationId = intent.getStringExtra( "registration_id" );
			String error = intent.getStringExtra( "error" );
			// Unlike the GCM library, this stub neither stores the registration id nor retries
			// after an error. Each REGISTRATION intent only leads to one callback.
			if( registrationId != null )
			{
				onRegistered( context, registrationId );
			}
			else if( intent.getStringExtra( "unregistered" ) != null )
			{
				onUnregistered( context, intent.getStringExtra( "unregistered" ) );
			}
			else if( error != null )
			{
				onError( context, error );
			}
		}
		else if( INTENT_FROM_GCM_MESSAGE.equals( action ) )
		{
			if( "deleted_messages".equals( intent.getStringExtra( "message_type" ) ) )
			{
				onDeletedMessages( context, Integer.parseInt( intent.getStringExtra( "total_deleted" ) ) );
			}
			else
			{
				onMessage( context, intent );
			}
		}
	}

	protected String[] getSenderIds( Context context )
	{
		throw new IllegalStateException( "sender id not set on constructor" );
	}

	protected abstract void onMessage( Context context, Intent intent );

	protected void onDeletedMessages( Context context, int total )
	{
	}

	protected abstract void onError( Context context, String errorId );

	protected abstract void onRegistered( Context context, String registrationId );

	protected abstract void onUnregistered( Context context, String registrationId );
}

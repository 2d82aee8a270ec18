package com.evtetec.mobilenetwork.plugins;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps SharedPreferences so that values are stored encrypted with the device key store:
 * AndroidKeyStore where the platform has one, else BouncyCastleKeyStore.
 */
public class ObscuredSharedPreferences
{
	private final Context context;
	private final SharedPreferences delegate;
	private boolean useAndroidKeyStore = false;

	public ObscuredSharedPreferences(Context context, SharedPreferences delegate)
	{
		this.context = context;
		this.delegate = delegate;
	}

	/**
	 * Must run before values are read or written. Returns false when neither store could be set up.
	 */
	public boolean GenerateAndStoreKey()
	{
		useAndroidKeyStore = AndroidKeyStore.Generate(context);
		return useAndroidKeyStore || BouncyCastleKeyStore.Generate(context);
	}

	public void putString(String key, String value)
	{
		String encrypted = useAndroidKeyStore ? AndroidKeyStore.Encrypt(value) : BouncyCastleKeyStore.Encrypt(value);
		delegate.edit().putString(key, encrypted).commit();
	}

	/**
	 * The stored value decrypted, or defValue when nothing is stored under the key.
	 */
	public String getString(String key, String defValue)
	{
		String stored = delegate.getString(key, null);
		if (stored == null)
		{
			return defValue;
		}
		return useAndroidKeyStore ? AndroidKeyStore.Decrypt(stored) : BouncyCastleKeyStore.Decrypt(stored);
	}
}

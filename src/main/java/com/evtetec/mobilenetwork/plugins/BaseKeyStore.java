package com.evtetec.mobilenetwork.plugins;

import android.util.Log;

import java.security.KeyStore;
import java.security.SecureRandom;

/**
 * State and helpers shared by AndroidKeyStore and BouncyCastleKeyStore. The keystore field is set
 * by whichever store's Generate ran last.
 */
public class BaseKeyStore
{
	protected static KeyStore keystore = null;

	private static final SecureRandom random = new SecureRandom();

	public static void Log(String tag, String message)
	{
		Log.i(tag, message);
	}

	/**
	 * A stable word derived from the number: its base-26 digits as lower-case letters, so the same
	 * number always gives the same alias or password.
	 */
	public static String generateWord(int number)
	{
		StringBuilder word = new StringBuilder();
		long rest = Math.abs((long)number);
		do
		{
			word.append((char)('a' + rest % 26));
			rest /= 26;
		}
		while (rest > 0);
		return word.toString();
	}

	/**
	 * That many random bytes, for example an AES initialisation vector.
	 */
	public static byte[] generateKey(int length)
	{
		byte[] key = new byte[length];
		random.nextBytes(key);
		return key;
	}
}

/*
 * Keeps an RSA key pair in the platform key store and uses it to encrypt and decrypt strings.
 * Generate loads that store into the shared BaseKeyStore.keystore and creates the pair under an
 * alias from generateWord(ANDROID_ID) if it is missing. Encrypt and Decrypt read that shared
 * field, so Generate must succeed before them. Exists opens its own instance and leaves the shared
 * field alone.
 */
package com.evtetec.mobilenetwork.plugins;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Calendar;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class AndroidKeyStore extends BaseKeyStore
{
	private static int ANDROID_ID = 3311983;

	public static boolean Generate(Context context)
	{
		boolean status = false;

		try
		{
			BaseKeyStore.Log("TMG", "== Generate And Store Android Key - Start");
			BaseKeyStore.keystore = KeyStore.getInstance("AndroidKeyStore");
			BaseKeyStore.keystore.load(null);

			// A pair made earlier is reused, so repeated calls keep the same key.
			if (GetAlias(BaseKeyStore.keystore) == null)
			{
				BaseKeyStore.Log("TMG", "== Generate And Store Key - No Alias");
				Calendar outStartDate = Calendar.getInstance();
				Calendar outEndDate = Calendar.getInstance();

				// The certificate stays valid for fifty years from now.
				outEndDate.add(Calendar.YEAR, 50);

				KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(BaseKeyStore.generateWord(ANDROID_ID)).setSubject(new X500Principal("CN=com.evtetec.mix, O=Android Authority")).setSerialNumber(BigInteger.ONE).setStartDate(outStartDate.getTime()).setEndDate(outEndDate.getTime()).build();

				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
				generator.initialize(spec);
				generator.generateKeyPair();
			}

			// Reached whether the pair was new or already there. Any exception instead leaves
			// status false.
			status = true;
			BaseKeyStore.Log("TMG", "== Generate And Store Android Key - Passed");
		}
		catch (Exception e)
		{
			BaseKeyStore.Log("TMG", "== Generate And Store Android Key - Failed, Trying to Generate BKS Keystore");
		}
		return status;
	}

	public static String Encrypt(String aValue)
	{
		String encVal = null;
		byte[] data = null;
		try
		{
			// A null value encrypts as zero bytes. Text longer than the RSA PKCS#1 limit for the
			// key makes doFinal throw, and that surfaces as a RuntimeException.
			data = aValue != null ? aValue.getBytes("utf-8") : new byte[0];
			KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)BaseKeyStore.keystore.getEntry(BaseKeyStore.generateWord(ANDROID_ID), null);
			final Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
			data = inputCipher.doFinal(data);
			// DEFAULT inserts line breaks into long output, and Decrypt decodes with the same
			// flag.
			encVal = new String(Base64.encode(data, Base64.DEFAULT), "utf-8");
		}
		catch(Exception e)
		{
			throw new RuntimeException("Failed to Encrypt Android: " + e.toString());
		}

		return encVal;
	}

	public static String Decrypt(String aValue)
	{
		String decryptedString = null;
		byte[] data = null;
		try
		{
			data = aValue != null ? Base64.decode(aValue, Base64.DEFAULT) : new byte[0];
			KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)BaseKeyStore.keystore.getEntry(BaseKeyStore.generateWord(ANDROID_ID), null);
			final Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			inputCipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

			decryptedString = new String(inputCipher.doFinal(data), "utf-8");
		}
		catch(Exception ex)
		{

		}
		// Any failure, such as a wrong key or damaged input, is swallowed and yields null.
		return decryptedString;
	}

	public static boolean Exists(Context context)
	{
		try
		{
			KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
			keystore.load(null);

			if (GetAlias(keystore) != null)
			{
				BaseKeyStore.Log("TMG", "== Found Android Keychain");
				return true;
			}
		}
		catch (Exception e)
		{

		}
		return false;
	}

	private static String GetAlias(KeyStore keystore)
	{
		Enumeration<String> aliases;
		try {
			aliases = keystore.aliases();
		} catch (KeyStoreException e) {
			e.printStackTrace();
			return null;
		}
		String alias;
		while (aliases.hasMoreElements()) {
			alias = aliases.nextElement();
			// Compares each alias to the generated name. Returns null when none match or when the
			// aliases cannot be read.
			if (alias.equals(BaseKeyStore.generateWord(ANDROID_ID))) {
				return alias;
			}
		}
		return null;
	}
}

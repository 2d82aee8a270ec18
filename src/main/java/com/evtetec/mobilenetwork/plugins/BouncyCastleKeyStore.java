/*
 * Keeps a 128-bit AES key in a password-protected BKS key store file in the app's private storage,
 * and uses it to encrypt strings with AES/CBC. Generate creates the file if needed, loads it into
 * the shared BaseKeyStore.keystore and adds the key entry if it is absent. Encrypt and Decrypt
 * read that shared field, so Generate must succeed before them. The store password and the entry
 * password come from generateWord with the two ids.
 */
package com.evtetec.mobilenetwork.plugins;

import android.content.Context;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BouncyCastleKeyStore extends BaseKeyStore
{
	private static String BKSFilePath = "com.evtetec.mix.keystore";
	private static String KEY_NAME = "COM_DISNEY_MIX_KEY";

	private static int BKS_ID1 = 9875432;
	private static int BKS_ID2 = 1321457;

	public static boolean Generate(Context context)
	{
		boolean status = false;

		BaseKeyStore.Log("TMG", "== Generate And Store BKS Key - Start");
		try
		{
			BaseKeyStore.keystore = KeyStore.getInstance("BKS");
			FileInputStream is;
			try
			{
				is = context.openFileInput(BKSFilePath);
			}
			catch (FileNotFoundException e)
			{
				//Generate if doesnt exist
				BaseKeyStore.keystore.load(null, null);
				try
				{
					FileOutputStream fos = context.openFileOutput(BKSFilePath, Context.MODE_PRIVATE);
					BaseKeyStore.keystore.store(fos, BaseKeyStore.generateWord(BKS_ID1).toCharArray());
					fos.close();
					is = context.openFileInput(BKSFilePath);

					// A fresh instance is loaded below from the file just written, rather than
					// reusing the one already loaded empty.
					BaseKeyStore.keystore = KeyStore.getInstance("BKS");
				}
				catch (Exception e1)
				{
					BaseKeyStore.Log("TMG", "== Generate And Store BKS Key - Failed");
					// Deleting the partly written file makes Exists report false, and the next
					// Generate starts from scratch.
					context.getFileStreamPath(BKSFilePath).delete();

					return false;
				}
			}

			BaseKeyStore.keystore.load(is, BaseKeyStore.generateWord(BKS_ID1).toCharArray());
			is.close();

			KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry)BaseKeyStore.keystore.getEntry(KEY_NAME, new KeyStore.PasswordProtection(BaseKeyStore.generateWord(BKS_ID2).toCharArray()));

			// An entry already present means an earlier run stored the key, so it is reused and
			// the file is not rewritten.
			if (entry != null)
			{
				BaseKeyStore.Log("TMG", "== Generate And Store BKS Key - Entry Already Made - Passed");
				status = true;
			}
			else
			{
				KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
				keyGenerator.init(128);
				SecretKey key = keyGenerator.generateKey();
				KeyStore.SecretKeyEntry entry2 = new KeyStore.SecretKeyEntry(key);
				BaseKeyStore.keystore.setEntry(KEY_NAME, entry2, new KeyStore.PasswordProtection(BaseKeyStore.generateWord(BKS_ID2).toCharArray()));

				// The new entry lives only in memory until the whole store is written back to the
				// file.
				FileOutputStream fos = context.openFileOutput(BKSFilePath, Context.MODE_PRIVATE);
				BaseKeyStore.keystore.store(fos, BaseKeyStore.generateWord(BKS_ID1).toCharArray());
				fos.close();
				status = true;

				BaseKeyStore.Log("TMG", "== Generate And Store BKS Key - Passed");
			}
		}
		catch (Exception e)
		{
			BaseKeyStore.Log("TMG", "== Generate And Store BKS Key - Failed");
			// Any failure deletes the file, so the next Generate starts over with a new key. Text
			// encrypted with the old key then can no longer be decrypted.
			context.getFileStreamPath(BKSFilePath).delete();
		}

		return status;
	}

	public static String Encrypt(String aValue)
	{
		try
		{
			byte[] data = aValue != null ? aValue.getBytes("utf-8") : new byte[0];

			SecretKey secretKey = ((KeyStore.SecretKeyEntry)BaseKeyStore.keystore.getEntry(KEY_NAME, new KeyStore.PasswordProtection(BaseKeyStore.generateWord(BKS_ID2).toCharArray()))).getSecretKey();

			final Cipher inputCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] keyBytes = new byte[16]; // 16 bytes, a 128 bit key
			byte[] secret = secretKey.getEncoded();
			int length = secret.length;
			// Copies at most 16 bytes: a longer key is cut to its first 16, and a shorter one is
			// zero-padded.
			System.arraycopy(secret, 0, keyBytes, 0, length > keyBytes.length ? keyBytes.length : length);

			//get 16 byte random init vector for AES
			byte[] IV = BaseKeyStore.generateKey(16);
			//init cipher
			inputCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(IV));
			//get encrypted data
			byte[] encryptedData = inputCipher.doFinal(data);//combine IV with data
			// The output is the IV followed by the ciphertext. Example: 5 bytes of text pad to 16,
			// giving 32 bytes in all and 44 Base64 characters. NO_WRAP keeps the result on one
			// line.
			byte[] encryptedWithIV = new byte[IV.length + encryptedData.length];
			System.arraycopy(IV, 0, encryptedWithIV, 0, IV.length);
			System.arraycopy(encryptedData, 0, encryptedWithIV, IV.length, encryptedData.length);

			return new String(Base64.encode(encryptedWithIV, Base64.NO_WRAP), "utf-8");
		}
		catch(Exception e)
		{
			throw new RuntimeException("Failed to Encrypt BKS: " + e.toString());
		}
	}

	public static String Decrypt(String aValue)
	{
		try
		{
			// A null value decodes to zero bytes. Any input under 16 bytes makes the array size
			// below negative, which ends as a RuntimeException.
			byte[] encryptedWithIV = aValue != null ? Base64.decode(aValue, Base64.DEFAULT) : new byte[0];

			// The first 16 bytes are the IV that Encrypt wrote.
			byte[] IV = new byte[16];
			byte[] cipherText = new byte[encryptedWithIV.length - 16];

			//get IV out of encoded byte array
			System.arraycopy(encryptedWithIV, 0, IV, 0, IV.length);
			//get encoded data without IV
			System.arraycopy(encryptedWithIV, IV.length, cipherText, 0, cipherText.length);

			SecretKey secretKey = ((KeyStore.SecretKeyEntry)BaseKeyStore.keystore.getEntry(KEY_NAME, new KeyStore.PasswordProtection(BaseKeyStore.generateWord(BKS_ID2).toCharArray()))).getSecretKey();

			final Cipher inputCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] keyBytes = new byte[16]; // 16 bytes, a 128 bit key
			byte[] secret = secretKey.getEncoded();
			int length = secret.length;
			System.arraycopy(secret, 0, keyBytes, 0, length > keyBytes.length ? keyBytes.length : length);

			inputCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(IV));
			return new String(inputCipher.doFinal(cipherText), "utf-8");
		}
		catch(Exception e)
		{
			throw new RuntimeException("Failed to Decrypt BKS: " + e.toString());
		}
	}

	public static boolean Exists(Context context)
	{
		// Only checks that the file is present, not that it loads or holds the key.
		if (context.getFileStreamPath(BKSFilePath).exists())
		{
			BaseKeyStore.Log("TMG", "== Found BKS Keychain");
			return true;
		}

		return false;
	}
}

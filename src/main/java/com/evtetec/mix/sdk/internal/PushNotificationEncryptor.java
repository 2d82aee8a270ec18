package com.evtetec.mix.sdk.internal;

import android.util.Base64;

import com.evtetec.mix.sdk.IPushNotificationEncryptor;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * The two working buffers are reused by every call, so one instance must not decrypt on two
 * threads at once.
 */
public final class PushNotificationEncryptor implements IPushNotificationEncryptor {

	private byte[] inputBuffer = new byte[16];
	/**
	 * A 16-byte read yields at most 32 output bytes, and doFinal yields at most 16, so 512 bytes
	 * is ample.
	 */
	private byte[] outputBuffer = new byte[512];
	
	@Override
	public JsonValue deserialize(byte[] bytes) throws Exception {
		// Json.parse throws on invalid JSON rather than returning null.
		String serialized = new String(bytes, "UTF8");
		return Json.parse(serialized);
	}
	
	@Override
	public byte[] decrypt (byte[] key, String b64) throws Exception {
		// Malformed Base64 throws IllegalArgumentException before any decryption.
		byte[] bytes = Base64.decode(b64, Base64.DEFAULT);
		return decrypt(key, bytes);
	}

	/****
	 * Decrypt some bytes - the bytes are a concatenation of the IV and the encrypted data,
	 * which are:
	 * IV 		16 bytes
	 * data		everything else
	 */
	private byte[] decrypt (byte[] key, byte[] bytes) throws Exception{
		// Separate the IV from the encrypted data
		byte[] iv = new byte[16];
		// Input shorter than 16 bytes makes this copy throw.
		System.arraycopy(bytes, 0, iv, 0, iv.length);

		// For example, 48 input bytes give a 16-byte IV and 32 bytes of ciphertext. That decrypts
		// to 16 to 31 bytes once the padding is stripped.
		byte[] data = new byte[bytes.length - iv.length];
		System.arraycopy(bytes, iv.length, data, 0, data.length);
		
		return decrypt(key, iv, data);
	}

	/*****
	 * Decrypt AES-CBC bytes with PKCS7 padding, using the given raw key and IV.
	 */
	private byte[] decrypt (byte[] key, byte[] iv, byte[] data) throws Exception {
		// Set up the cipher and create it
		AESFastEngine engine = new AESFastEngine();
		CBCBlockCipher cipher = new CBCBlockCipher(engine);
		PaddedBufferedBlockCipher pbCipher = new PaddedBufferedBlockCipher(cipher);

		// The key must be 16, 24 or 32 bytes long, or init throws.
		KeyParameter keyParam = new KeyParameter(key);
		ParametersWithIV paramsIv = new ParametersWithIV(keyParam, iv);

		// Initialize the cipher for decryption
		pbCipher.init(false, paramsIv);

		// Set up the input and output streams
		ByteArrayInputStream instream = new ByteArrayInputStream(data);
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();

		// Process the payload up to 16 bytes at a time
		while (true) {
			// Empty ciphertext, a length that is not a whole number of blocks, or bad padding only
			// surfaces at doFinal, which throws and returns no partial output.
			int cb = instream.read(inputBuffer);
			if (cb < 0)
				break;

			int count = pbCipher.processBytes(inputBuffer, 0, cb,
					outputBuffer, 0);
			outstream.write(outputBuffer, 0, count);
		}

		// Finalize the decryption
		int count = pbCipher.doFinal(outputBuffer, 0);
		outstream.write(outputBuffer, 0, count);

		outstream.flush();

		// Clean up
		instream.close();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
		// collected bytes.
		outstream.close();

		// Return the decrypted bytes
		return outstream.toByteArray();
	}
}

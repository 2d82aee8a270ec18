/*
 * Stand-in for the device's key store (Android installs a JCA provider named "AndroidKeyStore";
 * Robolectric has none): a KeyStore that holds its entries in memory and a KeyPairGenerator "RSA"
 * that takes a KeyPairGeneratorSpec and stores the pair under its alias. Whoever plays the device
 * installs it with Security.addProvider.
 */
package androidkeystore;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidKeyStoreProvider extends Provider
{
	/** The device's entries, shared by every KeyStore instance as on a device. */
	static final Map<String, KeyStore.Entry> ENTRIES = new ConcurrentHashMap<>();

	public AndroidKeyStoreProvider()
	{
		super( "AndroidKeyStore", "1.0", "In-memory stand-in for the device key store" );
		put( "KeyStore.AndroidKeyStore", Store.class.getName() );
		put( "KeyPairGenerator.RSA", RsaGenerator.class.getName() );
	}

	/** A certificate that only carries its public key. */
	static final class KeyCertificate extends Certificate
	{
		private final PublicKey key;

		KeyCertificate( PublicKey key )
		{
			super( "X.509" );
			this.key = key;
		}

		/**
		 * Returns the public key's own encoding. A real certificate, such as the self-signed X.509
		 * one the Android key store makes for a generated pair, returns the whole encoded
		 * certificate.
		 */
		@Override public byte[] getEncoded() { return key.getEncoded(); }
		/**
		 * Accepts any key without checking a signature, whereas Certificate.verify throws when the
		 * signature does not verify.
		 */
		@Override public void verify( PublicKey key ) { }
		@Override public void verify( PublicKey key, String sigProvider ) { }
		@Override public String toString() { return "KeyCertificate " + key; }
		@Override public PublicKey getPublicKey() { return key; }
	}

	public static final class RsaGenerator extends KeyPairGeneratorSpi
	{
		private KeyPairGeneratorSpec spec;

		@Override
		public void initialize( int keysize, SecureRandom random )
		{
			throw new IllegalArgumentException( "a KeyPairGeneratorSpec is required" );
		}

		@Override
		public void initialize( AlgorithmParameterSpec params, SecureRandom random ) throws InvalidAlgorithmParameterException
		{
			if( !( params instanceof KeyPairGeneratorSpec ) )
			{
				throw new InvalidAlgorithmParameterException( "a KeyPairGeneratorSpec is required" );
			}
			spec = (KeyPairGeneratorSpec)params;
		}

		@Override
		public KeyPair generateKeyPair()
		{
			try
			{
				KeyPairGenerator generator = KeyPairGenerator.getInstance( "RSA", "SunRsaSign" );
				generator.initialize( spec.getKeySize() > 0 ? spec.getKeySize() : 2048 );
				KeyPair pair = generator.generateKeyPair();
				ENTRIES.put( spec.getKeystoreAlias(), new KeyStore.PrivateKeyEntry( pair.getPrivate(),
						new Certificate[]{ new KeyCertificate( pair.getPublic() ) } ) );
				return pair;
			}
			catch( Exception e )
			{
				throw new IllegalStateException( e );
			}
		}
	}

	public static final class Store extends KeyStoreSpi
	{
		@Override
		public KeyStore.Entry engineGetEntry( String alias, KeyStore.ProtectionParameter protParam )
		{
			return ENTRIES.get( alias );
		}

		@Override
		public Key engineGetKey( String alias, char[] password )
		{
			KeyStore.Entry entry = ENTRIES.get( alias );
			return entry instanceof KeyStore.PrivateKeyEntry ? ( (KeyStore.PrivateKeyEntry)entry ).getPrivateKey() : null;
		}

		@Override
		public Certificate[] engineGetCertificateChain( String alias )
		{
			KeyStore.Entry entry = ENTRIES.get( alias );
			return entry instanceof KeyStore.PrivateKeyEntry ? ( (KeyStore.PrivateKeyEntry)entry ).getCertificateChain() : null;
		}

		@Override
		public Certificate engineGetCertificate( String alias )
		{
			Certificate[] chain = engineGetCertificateChain( alias );
			return chain == null ? null : chain[0];
		}

		@Override
		public Date engineGetCreationDate( String alias )
		{
			// Gives the current time for any stored alias. The Android key store returns the date
			// the entry was created.
			return ENTRIES.containsKey( alias ) ? new Date() : null;
		}

		@Override
		public void engineSetKeyEntry( String alias, Key key, char[] password, Certificate[] chain )
		{
			ENTRIES.put( alias, new KeyStore.PrivateKeyEntry( (PrivateKey)key, chain ) );
		}

		@Override
		public void engineSetKeyEntry( String alias, byte[] key, Certificate[] chain )
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetCertificateEntry( String alias, Certificate cert )
		{
			ENTRIES.put( alias, new KeyStore.TrustedCertificateEntry( cert ) );
		}

		@Override public void engineDeleteEntry( String alias ) { ENTRIES.remove( alias ); }
		@Override public Enumeration<String> engineAliases() { return Collections.enumeration( ENTRIES.keySet() ); }
		@Override public boolean engineContainsAlias( String alias ) { return ENTRIES.containsKey( alias ); }
		@Override public int engineSize() { return ENTRIES.size(); }
		@Override public boolean engineIsKeyEntry( String alias ) { return ENTRIES.get( alias ) instanceof KeyStore.PrivateKeyEntry; }
		@Override public boolean engineIsCertificateEntry( String alias ) { return ENTRIES.get( alias ) instanceof KeyStore.TrustedCertificateEntry; }

		@Override
		public String engineGetCertificateAlias( Certificate cert )
		{
			for( String alias : ENTRIES.keySet() )
			{
				if( cert.equals( engineGetCertificate( alias ) ) )
				{
					return alias;
				}
			}
			return null;
		}

		@Override public void engineStore( OutputStream stream, char[] password ) { }
		@Override public void engineLoad( InputStream stream, char[] password ) { }
	}
}

package app.ui;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;

/**
 * A new RSA key pair (2048 bits); making one takes a moment, see KeyPairGeneratorThread.
 */
public class AsymmetricKeyPair {

	private final PublicKey publicKey;

	private final PrivateKey privateKey;

	public AsymmetricKeyPair() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			java.security.KeyPair pair = g.generateKeyPair();
			publicKey = new PublicKey(pair.getPublic());
			privateKey = new PrivateKey(pair.getPrivate());
		} catch (GeneralSecurityException e) {
			throw new CryptoRuntimeException("RSA not available", e);
		}
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}
}

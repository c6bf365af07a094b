package app.ui;

/**
 * Static factory: createMessage builds an EncryptedSignature from a new DefaultKeyHolder and the
 * shared SignatureContext, and the getters return the static public keys.
 */
public class MessageFactory3 {
	public static Signature createMessage() {
		return new EncryptedSignature(createIdentity(), ClientHolder.client);
	}

	public static KeyHolder createIdentity() {
		return new DefaultKeyHolder();
	}

	public static PublicKey getPrimaryPublicKey() {
		return PrimaryPublicKeyHolder.publicKey;
	}

	public static PublicKey getSecondaryPublicKey() {
		return SecondaryPublicKeyHolder.publicKey;
	}
}

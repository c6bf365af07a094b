/*
 * Exposes CertificateHolder.certificate through a static getter; the private constructor blocks
 * instances.
 */
package app.ui;

public class Factories {
	
	public static PublicKey getFactory() {
		return CertificateHolder.certificate;
	}
	
	private Factories() {}
}

/*
 * Holds one shared SignatureContext, built from PrivateKeyHolder's key when the class is first
 * initialized.
 */
package app.ui;

class ClientHolder {
	private ClientHolder() {}
	final static SignatureContext client = new SignatureContext(PrivateKeyHolder.privateKey);
}

/*
 * KeyHolder whose key is always ElementKey.ONE_ZERO_KEY.
 */
package app.ui;

class DefaultKeyHolder implements KeyHolder {
	public ElementKey key() {
		return ElementKey.ONE_ZERO_KEY;
	}
}

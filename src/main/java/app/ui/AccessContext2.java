/*
 * Per-thread access state: the checking password and an in-check flag.
 */
package app.ui;

class AccessContext2 {
	public boolean inCheck;
	public Password accessContext;

	private AccessContext2() {
	}
}

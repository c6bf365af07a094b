/*
 * Three-state load result; UNKNOWN is separate from both OK and NOTOK.
 */
package app.ui;

public enum LoadState {
	UNKNOWN,
	OK,
	NOTOK
}

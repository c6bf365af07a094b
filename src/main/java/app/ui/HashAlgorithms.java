/*
 * Three fixed byte markers, shared as constant interface fields.
 */
package app.ui;

public interface HashAlgorithms {

	final byte[] headerMarker = { -51, -17, 122, -17 };
	final byte[] trailerMarker = { 3, -111, 88, 97};
	final byte[] footerMarker = { 41, -21, -80, -113, 3, 77, 31, -1 };
}

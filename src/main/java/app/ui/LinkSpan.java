/*
 * Immutable record of a link: its start offset, length and target URI.
 */
package app.ui;

public class LinkSpan {

	public final int start;
	
	public final int length;
	
	public final String uri;
	
	LinkSpan(int start, int length, String uri) {
		this.start = start;
		this.length = length;
		this.uri = uri;
	}
}

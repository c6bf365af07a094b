/*
 * Contract for a named status source: it reports text and detail, can be reset or have its detail
 * cleared, reports enabled and active flags, and accepts a level.
 */
package app.ui;

public interface StatusSource {
	
	String getStatusText();
	
	void reset();
	
	String getDetail();
	
	void clearDetail();
	
	boolean isEnabled();
	
	boolean isActive();
	
	String getName();
	
	void setLevel(int level);
}

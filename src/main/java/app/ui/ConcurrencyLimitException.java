/*
 * Content error raised when no more concurrent downloads are allowed, with a localized message.
 */
package app.ui;

@SuppressWarnings("serial")
public class ConcurrencyLimitException extends ContentException {
	public ConcurrencyLimitException() {
		super(Messages2.getString("Error.NoMoreConcurrentDownloadsAllowed"));
	}
}

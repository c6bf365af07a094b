package app.ui;

/**
 * Told whether a content is available (Content.consider): whether it has the data, or the
 * error that kept the question from being answered.
 */
public interface ConsiderCallback {

	void consume(Content2 content, boolean hasContent);

	void onError(Content2 content, ChainedIOException e);

	void onRemoteError(Content2 content, SerializableException e);
}

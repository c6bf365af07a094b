package app.ui;

/**
 * Output handler for text response.
 * It's a {@link ResponseFuture} that takes the received text as its result.
 */
class ForwardingWriter extends ResponseFuture implements TextHandler {

	final AbuseReport outer;
	ForwardingWriter(AbuseReport formData) throws SerializableException {
		this.outer = formData;
	}
	
	@Override
	public void handleText(String text) {
		super.setResult(text);
	}

}

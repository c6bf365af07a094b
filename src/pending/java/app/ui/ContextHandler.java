package app.ui;

public class ContextHandler implements Accessor {

	private ElementCallback context;

	public ContextHandler(ElementCallback context0) {
		this.context = context0;
	}

	/**
	 * Always returns null. The work is done by resolveWithContext with the stored callback.
	 */
	public Element2 handle(Resolver result, ElementMatcher branch, KeyPair tip) {
		result.resolveWithContext(branch, tip, context);
		return null;
	}

}

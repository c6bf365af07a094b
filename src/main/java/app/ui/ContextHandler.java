package app.ui;

public class ContextHandler implements Accessor {

	private ElementCallback context;

	public ContextHandler(ElementCallback context0) throws ElementException {
		this.context = context0;
	}

	/**
	 * Always returns null. The work is done by the resolver's callback fetch with the stored callback.
	 */
	public Element2 fetch(Resolver result, ElementMatcher branch, KeyPair tip) {
		result.fetch(branch, tip, context);
		return null;
	}

}

package app.ui;

import lombok.SneakyThrows;

/**
 * Queries a sequence of resolvers in order and returns the first result that
 * is obtained without an <code>ElementException</code>.
 */
public class ChainedHandler extends AbstractDispatch {

	private Resolver[] handlers;
	
	/**
	 * Creates a new chaining resolver instance.
	 * @param handlers The resolvers to query, in order
	 */
	public ChainedHandler(Resolver... handlers) {
		this.handlers = handlers;
	}

	/**
	 * SneakyThrows lets the checked ElementException escape without a throws clause.
	 */
	@SneakyThrows
	public Element2 getCached(KeyPair id) {
		ElementException error = null;
		
		// The first handler that resolves wins; later handlers are not queried.
		for (Resolver h : handlers) {
			try {
				return h.loadCached(id);
			} catch (ElementException e) {/* continue with next in line - or abort afterwards */
				error = e;
			}
			
		}
		
		// Rethrows the last handler's error; with no handlers, a new ElementException for the id.
		throw (error != null) ? error : new ElementException(id);
	}
}

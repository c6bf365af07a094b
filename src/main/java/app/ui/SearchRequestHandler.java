/*
 * Turns each ResultVisitor call into a request message carrying the same user, query, type,
 * paging, category flags and preview switch. It sends the message through inner together with the
 * callback that gets the reply. The three visits differ only in the message class: SearchRequest,
 * SessionRequest or UserRequest.
 */
package app.ui;

public class SearchRequestHandler extends Delegate implements ResultVisitor {

	public SearchRequestHandler(final Transport localImis) {
		super(localImis);
	}

	@Override
	public void visitAnswer(final AnswerReceiver callback, final ElementKey user, final String query, final byte type,
			final int offset, final int limit, final boolean[] categories, final boolean includePreviews) {
		inner.send(new SearchRequest(user, query, type, offset, limit, categories, includePreviews), callback);
	}

	@Override
	public void visitParent(final ParentReceiver callback, final ElementKey userId, final String query, final byte type,
			final int offset, final int limit, final boolean[] categories, final boolean includePreviews) {
		inner.send(new SessionRequest(userId, query, type, offset, limit, categories, includePreviews), callback);
	}

	@Override
	public void visitChild(final ChildReceiver callback, final ElementKey userId, final String query, final byte type,
			final int offset, final int limit, final boolean[] categories, final boolean includePreviews) {
		inner.send(new UserRequest(userId, query, type, offset, limit, categories, includePreviews), callback);
	}

}

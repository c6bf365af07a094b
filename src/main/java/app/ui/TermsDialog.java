/*
 * Handles the two link commands that ItemListView puts in the terms message. "terms" opens the
 * legal page in an external browser, and "ok" watches a finish message whose dispatcher refreshes
 * once it is done.
 */
package app.ui;

/**
 * Terms update message; handles the links to show and to accept the terms.
 */
class TermsDialog extends ActionItem {
	final ItemListView view;
	private final ChatRoom file;

	TermsDialog(ItemListView view, String msg, boolean cancel, ChatRoom file) {
		super(msg, cancel);
		this.view = view;
		this.file = file;
	}

	@Override
	public void setMessage(String msg) {
		// Other commands do nothing.
		if ("terms".equals(msg)) {
			ExternalBrowser browser = ServiceLocator
					.getService(ExternalBrowser.class);
			browser.openUrl(view.getWindowControl().getDisplay(), AppUrls
					.legalUrl());
		} else if ("ok".equals(msg)) {
			FinishMessage finish = new FinishMessage(file);
			MainFacade main = ServiceLocator.getUi().getMainFacade();
			TermsAcceptTask th = new TermsAcceptTask(this,
					main, main);
			finish.setDispatcher(th);
			finish.watch();
		}
	}	
}

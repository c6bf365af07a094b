package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Frees the icons of a search box when the box is disposed.
 */
class SearchBoxDisposeListener implements DisposeListener {

	final SearchBox owner;

	SearchBoxDisposeListener(SearchBox owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (owner.searchIconImage != null) {
			owner.searchIconImage.dispose();
			owner.searchIconImage = null;
		}
		if (owner.clearIconImage != null) {
			owner.clearIconImage.dispose();
			owner.clearIconImage = null;
		}
	}
}

package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The cancel icon of a native search field clears the query. The search icon and Enter arrive as
 * default selection at the box itself, which runs the search.
 */
class SearchBoxSelectionListener extends SelectionAdapter {

	final SearchBox owner;

	SearchBoxSelectionListener(SearchBox owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		if (e.detail == SWT.ICON_CANCEL) {
			owner.clearQuery();
		}
	}
}

/*
 * Clears the local cache when its button is pressed, showing a busy cursor meanwhile and
 * refreshing the page's items afterwards. A StoreException is wrapped in IOException so that both
 * kinds of failure reach the single outer handler, which shows them in an error dialog.
 */
package app.ui;

import java.io.IOException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ClearCacheListener extends SelectionAdapter {
	final LocalDataPreferencesPage2 page;
	private final Composite parent;
	private final LocalDataPreferencesPage settings;

	ClearCacheListener(LocalDataPreferencesPage2 page, Composite parent, LocalDataPreferencesPage settings) {
		super();
		this.page = page;
		this.parent = parent;
		this.settings = settings;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// the busy cursor is cleared before any error dialog opens
		try {
			try {
				WidgetFactory.showBusyCursor(parent.getShell());
				settings.clearCache();
				page.refreshItems();
				// The notice appears only when the cache still reports a size above zero after
				// clearing, and it carries that size as formatted by Formatter.
				if (settings.getCacheSize() > 0) {
					String title = Messages2.getString("LocalDataPreferencesPagePane.Info.Title");
					String subtitle = Messages2.getString("LocalDataPreferencesPagePane.Info.Subtitle", Formatter.formatSize(settings.getCacheSize()));
					ServiceLocator.getUi().showSuccess(parent.getShell(), title, subtitle);
				}
			} catch (StoreException ex) {
				throw new IOException(ex);
			} finally {
				WidgetFactory.hideBusyCursor(parent.getShell());
			}
		} catch (IOException error) {
			new ErrorDialog(parent.getShell(), new ErrorEvent(error)).open();
		}
	}
}

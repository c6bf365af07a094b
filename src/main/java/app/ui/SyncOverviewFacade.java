/*
 * Backs the sync overview dialog, which lists the monitor's sync roots. It registers with the
 * monitor's notifier when constructed and unregisters in disposeIcons. getItems caches a copy of
 * the roots. A removal event clears the cache and schedules a refresh, while an addition does
 * nothing.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class SyncOverviewFacade extends DialogFacade implements ItemListener {

    private final MainFacade browserFacade;

    private final ColorPalette model;

    private List cachedItems;

    public SyncOverviewFacade(MainFacade browserFacade, ColorPalette model) {
        this.browserFacade = browserFacade;
        this.model = model;
        App.getInstance().getMonitor().getNotifier().addListener(this);
    }

    public MainFacade getBrowserFacade() {
        return browserFacade;
    }

    /**
     * Synchronized with the cache reset in onItemsRemoved. The first call after a reset copies the
     * current roots again.
     */
    public synchronized List getItems() {
        List services = cachedItems;
        if (services == null) {
            services = new ArrayList(App.getInstance().getMonitor().getSyncRoots());
            cachedItems = services;
        }
        return services;
    }

    @Override
    public void disposeIcons() {
        App.getInstance().getMonitor().getNotifier().removeListener(this);
        super.disposeIcons();
    }

    /**
     * Does nothing; the cache is cleared only on removal.
     */
    public void onItemsAdded(List services) {
    }

    public void onItemsRemoved(List paramList) {
        synchronized (this) {
            cachedItems = null;
        }
        scheduleDelayedRefresh();
    }

    @Override
    public FacadeHeader createHeader() {
        // The intro text shows the number of cached items.
        return new FacadeHeader(Messages2.getString("SyncOverviewPane.title"), Messages2.getString("SyncOverviewPane.intro", Integer.valueOf(getItems().size())), new ImageLoader("perspective/sync_big.png"));
    }

    @Override
    public FooterPane createFooter() {
        return new FooterPane(DialogMessages.getCloseLabel(), null);
    }

	public ColorPalette getModel() {
		return model;
	}

	@Override
	public String getTitle() {
		return Messages2.getString("SyncOverview.Title");
	}

}

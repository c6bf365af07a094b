/*
 * Refreshes, at once, every main facade that the UI service lists when run is called.
 */
package app.ui;

import java.util.ArrayList;

class RefreshTask3 implements Runnable {
    final AddToFavoritesItemAction owner;
    
    RefreshTask3(AddToFavoritesItemAction owner) {
        this.owner = owner;
    }

    public void run() {
        for (MainFacade facade : (ArrayList<MainFacade>) ServiceLocator.getUi().getFacades()) {
            facade.refreshNow();
        }
    }
}

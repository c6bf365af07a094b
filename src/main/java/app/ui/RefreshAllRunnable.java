package app.ui;

import java.util.ArrayList;

/**
 * Refreshes the data of every open main window.
 */
class RefreshAllRunnable implements Runnable {

    final SyncListener2 owner;

    RefreshAllRunnable(SyncListener2 owner) {
        this.owner = owner;
    }

    public void run() {
      // getFacades must return an ArrayList of MainFacade, or the casts throw ClassCastException.
      for (MainFacade actions : (ArrayList<MainFacade>) ServiceLocator.getUi().getFacades()) {
        actions.refreshAll();
      }
    }
    
  }

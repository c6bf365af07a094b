/*
 * Calls updateView on every facade from the UI; the cast requires getFacades to return an
 * ArrayList.
 */
package app.ui;

import java.util.ArrayList;

class RefreshAllRunnable2 implements Runnable {

  final GroupUpdateListener owner;

  RefreshAllRunnable2(GroupUpdateListener listener) {
    owner = listener;
  }

  public void run() {
    for (MainFacade root : (ArrayList<MainFacade>) ServiceLocator.getUi().getFacades())
      root.updateView();
  }
}

package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A click on the magnifier of the search box runs the search for the typed query.
 */
class SearchIconMouseListener extends MouseAdapter {

    final SearchBox handler;

    SearchIconMouseListener(SearchBox handler) {
        this.handler = handler;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        if (e.button == 1) {
            handler.submitSearch();
        }
    }
}

/*
 * Fills table items on demand from the view's row list, where a null entry marks a group header
 * row. For a header, the following entry chooses the content: another null gives an empty group
 * row, and a file gives a group row built from that file's source key. A header in the last
 * position, or an index past the list, leaves the item blank. Each filled index is recorded in the
 * view's renderedRows.
 */
package app.ui;

import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

class TableSetDataListener implements Listener {

    final DetailsView view;

    TableSetDataListener(final DetailsView view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public void handleEvent(final Event event) {
        final int visibleIndex = event.index;
        // An index of -1 carries no row, so nothing is recorded.
        if (visibleIndex == -1) {
            return;
        }
        // Recorded before the bounds check, so indexes past the list end are also noted.
        view.renderedRows.add(visibleIndex);
        final TableItem item = (TableItem) event.item;
        final List<FileRow> entryList = view.getItems();
        if (visibleIndex < entryList.size()) {
            final FileRow entry = entryList.get(visibleIndex);
            if (entry != null) {
                view.setFileRow(item, entry);
            } else if ((visibleIndex + 1) < entryList.size()) {
                final FileRow continued = entryList.get(visibleIndex + 1);
                if (continued == null) {
                    view.setEmptyGroupRow(item);
                } else {
                    view.setGroupRow(item, (TreeNodeFactory) continued.getSourceKey());
                }
            }
        }
    }

}

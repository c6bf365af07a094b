/*
 * Sorts the view when a sortable column header is clicked, using a SortByAction bound to the
 * column's sort key. It sets the header's sort indicator before running the action.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

class ColumnSortListener implements Listener {
    private final Action2 sortAction;
    final DetailsView view;

    ColumnSortListener( final DetailsView view, final SortKey sortKey ) {
        this.view = view;
        sortAction = new SortByAction().init( view.mainFacade, "", null, sortKey );
    }

    public void handleEvent( final Event args ) {
        final TableColumn column = ( TableColumn )args.widget;
        // A disabled action leaves both the table's indicator and the order unchanged.
        if( sortAction.isEnabled() ) {
            // Read before execute runs, so it is the order in effect before this click.
            final SortKey currentSort = view.context.getSortOrder();
            view.table.setSortColumn( column );
            int direction;
            // DOWN only when the current order is the reversed NAME order; every other case, for
            // any column, shows UP.
            if( ( currentSort == SortKey.NAME || currentSort == SortKey.NAME.reverse() ) && currentSort.isReverse() ) {
                direction = SWT.DOWN;
            } else {
                direction = SWT.UP;
            }
            view.table.setSortDirection( direction );
            sortAction.execute();
        }
    }
}

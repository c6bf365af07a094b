/*
 * Restores the default visible columns, saves them as the dialog settings' filters, rebuilds the
 * table columns, spreads the free width over them, applies the widths and clears item contents so
 * rows are filled again.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener for resetting the visible columns to the default columns.
 */
class ResetColumnsListener implements Listener 
{
    final HeaderMenuListener owner;

    ResetColumnsListener( HeaderMenuListener owner )
    {
        this.owner = owner;
    }

    public void handleEvent( Event e )
    {
        // A copy, so later toggles that add or remove columns leave defaultColumns unchanged.
        owner.view.columns = new ArrayList<ItemField>( owner.view.defaultColumns );
        App.getController().getDialogSettings().setFilters( owner.view.columns );
        owner.view.restoreColumns();
        int freeWidth = owner.view.computeFreeWidth();
        owner.view.distributeWidths( freeWidth );
        owner.view.applyColumnWidths();
        owner.view.table.clearAll();
    }
}

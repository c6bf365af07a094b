package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Listener attached to the columns of the header menu in order to react on the selection of the column according to 
 * the {@link MenuItem}'s selection status.
 */
class ColumnToggleListener implements Listener 
{
    final HeaderMenuListener owner;
    private final MenuItem item;
    private final ItemField property;

    ColumnToggleListener( HeaderMenuListener owner, MenuItem item, ItemField property )
    {
        this.owner = owner;
        this.item = item;
        this.property = property;
    }
    
    /**
     * SWT has already flipped the check mark when this fires, so the item's state says whether to
     * show or hide the column.
     */
    public void handleEvent( Event e )
    {
        if( item.getSelection())
        {    //show the column:
            // The column is appended at the end of the visible order. Preferences are saved before
            // the table is rebuilt from the list.
            owner.view.columns.add( property );
            App.getController().getDialogSettings().setFilters( owner.view.columns );
            owner.view.restoreColumns();
            // Free width is redistributed after every change so the columns still fill the table.
            int freeWidth = owner.view.computeFreeWidth();
            owner.view.distributeWidths( freeWidth );
            owner.view.applyColumnWidths();
            // The virtual table must request every row again so the new column gets its values.
            owner.view.table.clearAll();
        }
        else
        {    //hide the column:
            // Removing a column that is not in the list changes nothing.
            owner.view.columns.remove( property );
            App.getController().getDialogSettings().setFilters( owner.view.columns );
            owner.view.restoreColumns();
            int freeWidth = owner.view.computeFreeWidth();
            owner.view.distributeWidths( freeWidth );
            owner.view.applyColumnWidths();
        }
    }
}

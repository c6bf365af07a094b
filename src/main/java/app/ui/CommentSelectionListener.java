/*
 * Reacts to a selection in the owner's pointCombo by looking up the Long at the selected index in
 * items. It activates the time machine filter at that value and asks the owner to lay out for it.
 */
package app.ui;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CommentSelectionListener extends SelectionAdapter {
    final BackupPointChooser owner;
    private final List items;

    CommentSelectionListener( BackupPointChooser owner, List items ) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        // items must be indexed like the combo entries, and a selection must exist for the lookup
        // to succeed.
        int selectionIndex = owner.pointCombo.getSelectionIndex();
        owner.mainFacade.getContentFacade().getTimeMachineFilter().activateAt( ( Long )items.get( selectionIndex ) );
        owner.applyPointLayout( ( Long )items.get( selectionIndex ) );
    }
}

/*
 * Selects all of the description field's text when it gains focus. It is registered only when the
 * platform version reports 0.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class DescriptionFocusListener extends FocusAdapter {
    final EditDetailsDialog owner;

    DescriptionFocusListener(EditDetailsDialog owner_) {
        owner = owner_;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        owner.descriptionField.selectAll();
    }
}

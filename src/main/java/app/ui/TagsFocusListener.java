/*
 * Selects all of the tags field's text when it gains focus. It is registered only when the
 * platform version reports 0.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class TagsFocusListener extends FocusAdapter {
    final EditDetailsDialog owner;

    TagsFocusListener(EditDetailsDialog owner_) {
        owner = owner_;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        owner.tagsField.selectAll();
    }
}

/*
 * Reacts to clicks on the expander arrow: it first applies the new content visibility, then reruns
 * onChanged so subclasses refresh content that has just become visible.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpandableToggleAdapter extends SelectionAdapter {

	final ExpandableSection section;
	
	ExpandableToggleAdapter(ExpandableSection section) {
		this.section = section;
	}

    @Override
    public void widgetSelected( SelectionEvent e )
    {
    	section.updateExpanded();
    	section.onChanged();
    }
}

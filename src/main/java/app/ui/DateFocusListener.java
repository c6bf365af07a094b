/*
 * Commits the date editor's value to its setting each time the picker loses keyboard focus.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class DateFocusListener extends FocusAdapter {
	final DateSettingEditor editor;

	DateFocusListener(DateSettingEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void focusLost(FocusEvent event) {
		editor.commit();
	}
}

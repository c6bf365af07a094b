/*
 * Commits the combo editor's selection to its setting each time the combo loses keyboard focus.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ComboFocusListener extends FocusAdapter {
	final ComboSettingEditor editor;

	ComboFocusListener(ComboSettingEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void focusLost(FocusEvent event) {
		editor.commit();
	}
}

/*
 * Holds the checkbox, text field, label and button of one row in the synchronize-folders dialog.
 * All four are set once in the constructor and read through getters; the label getter alone is
 * package-private and final, so only code in this package reads it.
 */
package app.ui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class RowControls {
	private final Button checkbox;

	private final Text text;

	private final Label label;

	private final Button button;
final SynchronizeFoldersDialog owner; // $codepro.audit.disable

	public RowControls(SynchronizeFoldersDialog owner, Button checkbox, Text text, Label label, Button button) {
	this.owner = owner;
		this.checkbox = checkbox;
		this.text = text;
		this.label = label;
		this.button = button;
	}

	public Button getCheckbox() {
		return checkbox;
	}

	public Text getText() {
		return text;
	}

	final Label getLabel() {
		return label;
	}

	public Button getButton() {
		return button;
	}
}

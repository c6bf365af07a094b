/*
 * Builds a password-recovery page. The name field starts with the model's username and copies each
 * edit into the recovery facade. A prompt label and an empty label follow, then a second field
 * starting with the model's hint, whose edits go to its own listener.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextFieldPage extends PageHolder {

	public TextFieldPage(Composite parent, PasswordRecoveryStep model) {
		super(parent, model);

		Text nameField;
		nameField = WidgetFactory.createLabeledText(parent, model.getInstructions(), model.getUsername());
		nameField.addModifyListener(new NameModifyListener(this, model, nameField));
		WidgetFactory.createLabel(parent, model.getPrompt(), SWT.CENTER, 1, false);
		WidgetFactory.createLabel(parent, "", SWT.CENTER, 3, false);
		Text buttonField = WidgetFactory.createLabeledText(parent, model.getButtonText(), model.getHint());
		buttonField.addModifyListener(new ButtonTextModifyListener(this, model, buttonField));
	}
}

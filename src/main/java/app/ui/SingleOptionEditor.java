package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edits one property in a four-column grid: a check box across all columns for a true/false
 * property, otherwise a label and a text field across the other three. The editor adds its
 * widgets to the parent; commit writes them into the property, as does leaving the field, refresh
 * reads it back.
 */
public class SingleOptionEditor implements SettingEditor {

	private final Property property;

	private final Button checkBox;

	private final Text text;

	/** The refusal of the value the editor shows, or null once the property took it. */
	private ErrorEvent refusal;

	/** The stored value the field shows again after a refusal, until the next commit. */
	private Object restored;

	/** The notice that tells the refusal, while it is open. */
	private ErrorMessageDialog notice;

	public SingleOptionEditor(Composite parent, Property property) {
		this.property = property;
		int style = property.isEditable() ? SWT.NONE : SWT.READ_ONLY;
		if (property.getValue() instanceof Boolean) {
			checkBox = new Button(parent, SWT.CHECK);
			checkBox.setText(property.getName());
			checkBox.setEnabled(property.isEditable());
			checkBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
			text = null;
		} else {
			Label label = new Label(parent, SWT.NONE);
			label.setText(property.getName());
			label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
			text = new Text(parent, SWT.BORDER | style | (property.getFlags() & SWT.PASSWORD));
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			checkBox = null;
		}
		if (property.hasDescription()) {
			getControl().setToolTipText(property.getDescription());
		}
		refresh();
		// As the combo editor does, the value is written into the property when the field loses
		// focus (the profile page saves its model without committing the editors first).
		getControl().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commit();
			}
		});
	}

	/** The text field, or null when the property is edited with a check box. */
	public Text getText() {
		return text;
	}

	private Control getControl() {
		return checkBox != null ? checkBox : text;
	}

	public GridData getGridData() {
		return (GridData) getControl().getLayoutData();
	}

	/**
	 * A value the property refuses is told in the program's notice, once while that notice is open
	 * (OK pressed as the field loses the focus tells it once), and the field shows the stored value
	 * again; getRefusal keeps the refusal until the property takes the field's value. The commit
	 * right after a refusal (OK pressed as the field loses the focus) keeps it, told again if its
	 * notice was closed, so the dialog stays open; the next one commits the stored value.
	 */
	public void commit() {
		if (!property.isEditable() || getControl().isDisposed()) {
			return;
		}
		Object value = shownValue();
		if (refusal != null && value.equals(restored)) {
			restored = null;
		} else {
			try {
				property.setValue(value);
				refusal = null;
				return;
			} catch (ErrorEvent error) {
				refusal = error;
				refresh();
				restored = shownValue();
			}
		}
		if (notice == null || notice.isDisposed()) {
			notice = new ErrorMessageDialog(getControl().getShell(), refusal);
			notice.open();
		}
	}

	private Object shownValue() {
		return checkBox != null ? (Object) Boolean.valueOf(checkBox.getSelection()) : text.getText();
	}

	/** The refusal of the value shown (told already), or null when the property holds it. */
	public ErrorEvent getRefusal() {
		return refusal;
	}

	public void refresh() {
		if (getControl().isDisposed()) {
			return;
		}
		Object value = property.getValue();
		if (checkBox != null) {
			checkBox.setSelection(Boolean.TRUE.equals(value));
		} else {
			text.setText(value == null ? "" : value.toString());
		}
	}
}

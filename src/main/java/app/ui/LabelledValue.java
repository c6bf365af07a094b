package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * One row of a details pane: a title label and the control that shows the value (a label or a
 * command link). The row's controls are shown and hidden together by the pane.
 */
public class LabelledValue {

	private final Label titleLabel;

	private final Label valueLabel;

	private final CommandLink valueLink;

	public LabelledValue(Label titleLabel, Label valueLabel) {
		this.titleLabel = titleLabel;
		this.valueLabel = valueLabel;
		this.valueLink = null;
	}

	public LabelledValue(Label titleLabel, CommandLink valueLink) {
		this.titleLabel = titleLabel;
		this.valueLabel = null;
		this.valueLink = valueLink;
	}

	public Label getTitleLabel() {
		return titleLabel;
	}

	/**
	 * The control that shows the value; for a command link, its label.
	 */
	public Control getValueControl() {
		return valueLink != null ? valueLink.getLabel() : valueLabel;
	}

	public void setTitle(String title) {
		titleLabel.setText(title == null ? "" : title);
	}

	/**
	 * Shows the value; null clears it.
	 */
	public void setValue(String value) {
		String text = value == null ? "" : value;
		if (valueLink != null) {
			valueLink.setText(text);
		} else {
			valueLabel.setText(text);
		}
	}
}

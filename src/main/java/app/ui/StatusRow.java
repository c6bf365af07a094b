package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * One line showing an item's icon and text (for example the file a comment is about). With linked
 * set the text is drawn in the theme's link colour and a click activates the item. The row listens
 * to the item, so a change of the item shows on the next refresh.
 */
public class StatusRow extends Composite implements ControlListener2 {

	private final TextIconItem item;

	private final Label iconLabel;

	private final Label textLabel;

	public StatusRow(Composite parent, TextIconItem item, ColorTheme theme, boolean showIcon, boolean linked) {
		super(parent, SWT.NONE);
		this.item = item;
		GridLayout layout = new GridLayout(showIcon ? 2 : 1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		iconLabel = showIcon ? WidgetFactory.createLabel(this, SWT.NONE) : null;
		textLabel = WidgetFactory.createLabel(this, SWT.NONE);
		textLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		if (linked) {
			textLabel.setForeground(theme.getLinkColor());
			textLabel.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
			textLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent e) {
					if (e.button == 1) {
						StatusRow.this.item.onActivate();
					}
				}
			});
		}
		item.setListener(this);
		refresh();
	}

	/** Shows the item's current text and icon. */
	public void refresh() {
		if (isDisposed()) {
			return;
		}
		textLabel.setText(WidgetFactory.escapeMnemonics(item.getText()));
		if (iconLabel != null) {
			iconLabel.setImage(item.getImage());
		}
		layout(true);
	}

	public void onChanged() {
		refresh();
	}

	public Control getControl() {
		return this;
	}
}

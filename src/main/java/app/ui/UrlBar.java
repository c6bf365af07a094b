/*
 * Address bar showing the NavigationFacade's current URL, with the search panel's image beside it.
 * Enter opens the typed path, and focus changes make the model refresh its actions. focusPending
 * makes the first mouse click after focus arrives select all the text, so typing replaces the
 * address instead of inserting at a caret.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class UrlBar extends Composite implements ControlListener2, Listener {
	private Label iconLabel;
	private Text urlText;
	private NavigationFacade model;
	private boolean focusPending;

	public UrlBar(Composite parent, NavigationFacade model) {
		super(parent, SWT.BORDER);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 4;
		gridLayout.verticalSpacing = 4;
		setLayout(gridLayout);
		this.model = model;
		// Starts true, so the very first click also selects all.
		focusPending = true;

		((GridLayout) getLayout()).horizontalSpacing = 2;
		((GridLayout) getLayout()).marginWidth = 2;
		((GridLayout) getLayout()).marginTop = 1;

		// With INHERIT_DEFAULT below, the icon label and text draw on this white background.
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

		// iconLabel
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		iconLabel = WidgetFactory.createLabel(this, SWT.NONE);
		if (model.getSearchPanel() != null) {
			iconLabel.setImage(model.getSearchPanel().getImage());
		}
		GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, true);
		iconLabel.setLayoutData(layoutData);

		urlText = WidgetFactory.createText(this, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		urlText.setLayoutData(layoutData);
		urlText.addListener(SWT.DefaultSelection, this);
		urlText.addListener(SWT.FocusOut, this);
		urlText.addListener(SWT.FocusIn, this);
		urlText.addListener(SWT.MouseDown, this);
		urlText.setData(CopyAction.lock);
		urlText.setToolTipText(model.getTitle());

		// init UI
		refresh();
	}

	public void refresh() {
		// A null search panel clears the icon.
		iconLabel.setImage(model.getSearchPanel() != null ? model.getSearchPanel().getImage() : null);
		urlText.setText(model.getUrl());
	}

	public void handleEvent(Event e) {
		if (e.type == SWT.FocusOut) {
			// Losing focus re-arms select-all for the next click.
			focusPending = true;
			model.refreshActions();
		} else if (e.type == SWT.FocusIn) {
			model.refreshActions();
		} else if (e.type == SWT.DefaultSelection) {
			model.openPath(urlText.getText());
		} else {
			// Only four event types are registered, so anything else reaching here is MouseDown.
			assert (e.type == SWT.MouseDown);
			if (focusPending) {
				focusPending = false;
				urlText.selectAll();
			}
		}
	}

	public void onChanged() {
	}

	public Control getControl() {
		return this;
	}
}

/*
 * Abstract preferences composite. It registers itself with its PreferencesPage model, uses a
 * one-column grid with zero margins, and lets subclasses fill it through buildContent. Each
 * addItem call adds a bold title, an optional wrapped description and a PreferencesOptionsPane. It
 * also makes this page the bundle's listener, so any bundle change refreshes every pane. saveItems
 * commits all panes, and save is left to subclasses.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class OptionsPage extends Composite implements ControlListener2 {
	private PreferencesPage model;
	private ArrayList items;

	public OptionsPage(Composite parent, PreferencesPage node) {
		super(parent, SWT.NONE);
		model = node;
		// Gives the model a back-reference before any content is built.
		model.setOptionsPage(this);
		items = new ArrayList();
		GridLayout layout = new GridLayout(1, false);
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		// Runs from the superclass constructor, so field initializers in a subclass have not run
		// yet when buildContent executes.
		buildContent(this);
	}

	protected abstract void buildContent(Composite composite);

	public Control getControl() {
		return this;
	}

	/**
	 * Call this before adding items: addSectionTitle and addItem read numColumns for their spans,
	 * so earlier items keep the old span.
	 */
	protected void setColumns(int columnCount) {
		((GridLayout) getLayout()).numColumns = columnCount;
	}

	protected void addSectionTitle(String title) {
		// The title spans every current column and uses the shared bold font.
		WidgetFactory.createLabel(this, title, 1, ((GridLayout) getLayout()).numColumns, false).setFont(FontCache.getInstance().getBoldFont());
	}

	protected PreferencesOptionsPane addItem(PropertyGroup bundle) {
		addSectionTitle(bundle.getTitle());
		String description = bundle.getDescription();
		if (description != null) {
			Label messageLabel = WidgetFactory.createWrappedLabel(this, description);
			((GridData) messageLabel.getLayoutData()).horizontalIndent = 5;
			((GridData) messageLabel.getLayoutData()).widthHint = 448;
		}
		PreferencesOptionsPane pane = new PreferencesOptionsPane(this, bundle);
		pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, ((GridLayout) getLayout()).numColumns, 1));
		items.add(pane);
		// With this page as listener, a change in one bundle calls onChanged, which refreshes all
		// panes, not only this one.
		bundle.setListener(this);
		return pane;
	}

	public void refreshItems() {
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			PreferencesOptionsPane item = (PreferencesOptionsPane) iter.next();
			item.refreshAll();
		}
	}

	public PreferencesPage getModel() {
		return model;
	}

	public void onChanged() {
		refreshItems();
	}

	public abstract void save() throws InterruptedException, ErrorEvent;

	public void saveItems() {
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			PreferencesOptionsPane item = (PreferencesOptionsPane) iter.next();
			item.commitAll();
		}
	}

	/**
	 * Returns the live list, so changes by callers affect refreshItems and saveItems.
	 */
	public ArrayList getItems() {
		return items;
	}
}

/*
 * Shows the profile's contacts in a four-column table (icon, type, ID, visibility) beside a
 * vertical toolbar with add, edit and remove buttons. The pane registers itself as the listener of
 * its ContactPreferencesPage. The add, edit and remove paths each end in onChanged, which rebuilds
 * every row from the model and re-evaluates the buttons. The small listener classes reach back
 * into table, editSelected, updateButtons and isLastEmail, and disposing the pane disposes the
 * model.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ContactsPane extends Composite implements ControlListener2,
		DisposeListener {
	Table table;
	private final ContactPreferencesPage contacts;
	private ToolItem removeItem;
	private ToolItem editItem;

	public ContactsPane(Composite composite, ContactPreferencesPage contacts) {
		super(composite, SWT.NONE);
		this.contacts = contacts;
		// The pane takes the model's notifications as a ControlListener2, with getControl
		// returning the pane itself.
		contacts.setListener(this);
		setLayout(new GridLayout(2, false));
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createTable();
		createToolbar();
		// Must come after createTable and createToolbar: onChanged fills table, and updateButtons
		// touches editItem and removeItem, which are null until then.
		onChanged();
		addDisposeListener(this);
	}

	private Composite createTable() {
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table = WidgetFactory.createTable(composite, SWT.SINGLE | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayout(new GridLayout(2, false));
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// Column 0 has no title, is 24 pixels wide and holds only the contact icon that addRow
		// sets.
		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setWidth(24);
		TableColumn typeColumn = new TableColumn(table, SWT.LEFT);
		typeColumn.setText(Messages2.getString("ContactDialog.Type"));
		typeColumn.setWidth(85);
		TableColumn idColumn = new TableColumn(table, SWT.LEFT);
		idColumn.setText(Messages2.getString("ContactDialog.ID"));
		idColumn.setWidth(155);
		TableColumn visibilityColumn = new TableColumn(table, SWT.LEFT);
		visibilityColumn.setText(Messages2.getString("ContactDialog.Visibility"));
		visibilityColumn.setWidth(94);
		table.addSelectionListener(new ContactsSelectionListener(this));
		table.addMouseListener(new ContactsDoubleClickListener(this));
		return composite;
	}

	/**
	 * Edit needs any selection; remove also needs one, but is refused for an email contact while
	 * isLastEmail holds, so the last email row cannot be removed from the toolbar.
	 */
	final void updateButtons() {
		TableItem[] selection = table.getSelection();
		editItem.setEnabled(selection.length > 0);
		if (selection.length > 0 && selection[0].getData() instanceof EmailContact)
			removeItem.setEnabled(!isLastEmail());
		else
			removeItem.setEnabled(selection.length > 0);
	}

	private Composite createToolbar() {
		ToolBar toolbar = new ToolBar(this, SWT.FLAT | SWT.VERTICAL);
		toolbar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		toolbar.setLayout(new GridLayout(1, false));
		ToolItem addItem = new ToolItem(toolbar, SWT.PUSH);
		addItem.setToolTipText(Messages2.getString("ContactDialog.Add"));
		addItem.setImage(getContacts().getAddIcon());
		addItem.addSelectionListener(new ContactAddListener(this));
		editItem = new ToolItem(toolbar, SWT.PUSH);
		editItem.setToolTipText(Messages2.getString("ContactDialog.Edit"));
		editItem.setImage(getContacts().getEditIcon());
		editItem.addSelectionListener(new ContactEditListener(this));
		removeItem = new ToolItem(toolbar, SWT.PUSH);
		removeItem.setToolTipText(Messages2.getString("ContactDialog.Remove"));
		removeItem.setImage(getContacts().getDeleteIcon());
		removeItem.addSelectionListener(new ContactRemoveListener(this));
		return toolbar;
	}

	/**
	 * Counts email rows in the table, not in the model, and returns true for zero or one. For
	 * example, rows [email, non-email] give a count of 1 and true, while two email rows give
	 * false.
	 */
	final boolean isLastEmail() {
		int emailCount = 0;
		TableItem[] items;
		int length = (items = table.getItems()).length;
		for (int index = 0; index < length; index++)
			if (items[index].getData() instanceof EmailContact)
				emailCount++;
		if (emailCount <= 1)
			return true;
		else
			return false;
	}

	final void editSelected() {
		TableItem[] selection = table.getSelection();
		// The table is SWT.SINGLE, so this acts on exactly one selected row and does nothing when
		// none is selected.
		if (selection.length == 1) {
			Contact contact = (Contact) selection[0].getData();
			boolean isPublic = getContacts().isPublicContact(contact);
			try {
				ContactDialogPage page = new ContactDialogPage(getContacts(), contact, isPublic, true);
				ContactDialog dialog = new ContactDialog(getParent().getShell(), page);
				dialog.open();
				dialog.onFinish();
				if (dialog.isCompleted()) {
					// replaceContact gets the original contact, the edited one and the visibility
					// chosen in the dialog.
					getContacts().replaceContact(contact, page.getContact(), page.isPublic());
					onChanged();
				}
			} catch (ErrorEvent ex) {
				new ErrorDialog(getParent().getShell(), ex).open();
			}
		}
	}

	public ContactPreferencesPage getContacts() {
		return contacts;
	}

	public void onChanged() {
		// Removing all rows also clears the selection, so after each rebuild updateButtons
		// disables edit and remove until a row is selected again.
		table.removeAll();
		Contact[] allContacts;
		int length = (allContacts = getContacts().getContacts()).length;
		for (int index = 0; index < length; index++)
			addRow(allContacts[index]);

		updateButtons();
	}

	private void addRow(Contact contact) {
		TableItem item = new TableItem(table, SWT.NONE);
		item.setData(contact);
		item.setImage(0, getContacts().getIcon(contact));
		item.setText(1, contact.getTypeName());
		item.setText(2, contact.getDisplayId());
		if (getContacts().isPublicContact(contact))
			item.setText(3, Messages2.getString("ContactDialog.Anyone"));
		else
			item.setText(3, Messages2.getString("ContactDialog.Friends"));
	}

	/**
	 * The pane owns the model's lifetime: disposing the pane disposes the model.
	 */
	public void widgetDisposed(DisposeEvent event) {
		getContacts().dispose();
	}

	public Control getControl() {
		return this;
	}
}

package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Lists the contacts read from an address book with a check box each, all checked at first. OK
 * hands the checked ones to the model (EmailInvitationFacade.setChosen).
 */
public class ContactSendDialog extends AbstractDialog<EmailInvitationFacade> {

	private Table table;

	public ContactSendDialog(Shell shell, EmailInvitationFacade model) {
		super(shell, model);
	}

	@Override
	protected void createBody(Composite parent, EmailInvitationFacade model) {
		parent.setLayout(new GridLayout(1, false));
		table = new Table(parent, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 400;
		data.heightHint = 250;
		table.setLayoutData(data);
		new TableColumn(table, SWT.NONE).setText(Messages2.getString("EmailInvitationFacade.name")); //$NON-NLS-1$
		new TableColumn(table, SWT.NONE).setText(Messages2.getString("EmailInvitationFacade.address")); //$NON-NLS-1$
		for (Iterator it = model.getContacts().iterator(); it.hasNext();) {
			EmailContact contact = (EmailContact) it.next();
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(new String[] { contact.getName(), contact.getIdentifier() });
			item.setData(contact);
			item.setChecked(true);
		}
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
	}

	@Override
	protected void beforeExecute() {
		List chosen = new ArrayList();
		for (TableItem item : table.getItems()) {
			if (item.getChecked()) {
				chosen.add(item.getData());
			}
		}
		getContext().setChosen(chosen);
	}
}

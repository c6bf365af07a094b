/*
 * Shows a group storage quota notice as wrapped link text in a dialog at least 500 by 220 pixels,
 * and clicking a link opens the business site. For admin actions, beforeExecute opens group
 * management for the notice's group. The overrides that take a DialogFacade cast the context to
 * GroupStorageQuotaNotice and forward to the typed methods, so any other context type fails with
 * ClassCastException.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class ErrorDialog2 extends AbstractDialog {
	public ErrorDialog2(Shell shell, GroupStorageQuotaNotice quota) {
		super(shell, quota);
	}

	protected Shell createShell(Shell shell, GroupStorageQuotaNotice quota, int style) {
		Shell res = super.createShell(shell, quota, style);

		res.setMinimumSize(500, 220);
		return res;
	}

	protected void createContents(Composite parent, GroupStorageQuotaNotice context) {
		parent.setLayout(new GridLayout(1, false));
		Link label = WidgetFactory.createLink(parent, SWT.WRAP);
		// The message is read from getContext() and not from the context argument, and
		// markExternalLinks is applied before it becomes the link text.
		label.setText(Messages2.markExternalLinks(((GroupStorageQuotaNotice) getContext()).getMessage()));
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.widthHint = 450;
		label.setLayoutData(gd);
		label.addSelectionListener(new OpenWebsiteHandler(this));
	}

	@Override
	protected void beforeExecute() {
		// Only an admin action opens group management, parented to the parent shell. A
		// ItemException is shown in an error dialog instead.
		if (((GroupStorageQuotaNotice) getContext()).isAdminAction()) {
			GroupFolder group = ((GroupStorageQuotaNotice) getContext()).getGroup();
			try {
				ManageGroupFacade manager = new ManageGroupFacade(group, group.getAccessControl());
				new ManageGroupDialog(getShell().getParent().getShell(), manager).open();
			} catch (ItemException exc) {
				// The error dialog is opened and then onFinish is called on it directly.
				ErrorDialog x = new ErrorDialog(getShell(), new ErrorEvent(exc));
				x.open();
				x.onFinish();
			}
		}
	}

	@Override
	protected Shell createShell(Shell shell, DialogFacade context, int style) {
		return createShell(shell, (GroupStorageQuotaNotice) context, style);
	}

	@Override
	protected void createBody(Composite parent, DialogFacade context) {
		createContents(parent, (GroupStorageQuotaNotice) context);
	}
}

/*
 * Builds a confirmation dialog for one friend request. It shows a table with headers and a single
 * row: the friend's picture, name, date, country flag, gender icon and an info icon. Below the
 * table sit a message box and an icon. createBody forwards to createContent, which builds the
 * widgets, and the constructor then fills the table. The two mouse listener classes read
 * friendTable to react to the row's cells. On confirm, beforeExecute passes the typed message to
 * the facade's sendRequest.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Confirmation dialog for one friend request: a one-row table describing the friend, a message box
 * and an icon. beforeExecute sends the request.
 */
public class AddFriendDialog extends AbstractDialog {

	/**
	 * Package-visible so AddFriendMouseListener and AddFriendMouseMoveListener can read the cell
	 * bounds of its single row.
	 */
	Table friendTable;
	private Text messageText;

	public AddFriendDialog(Shell parent, AddFriendDialogFacade ctx) {
		super(parent, ctx);
		getButtonPanel().getOkButton().setFocus();
		// fillTable adds columns and the row to friendTable, so it must run only after
		// createContent has created that table.
		fillTable();
	}

	protected void createContent(Composite client, AddFriendDialogFacade facade) {
		// Two columns: the table spans both, then the message box takes the first and the icon the
		// second.
		GridLayout layout = new GridLayout(2, false);
		client.setLayout(layout);

		//user info data
		friendTable = WidgetFactory.createTable(client, 24);
		friendTable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		((GridData) friendTable.getLayoutData()).horizontalSpan = 2;
		friendTable.setHeaderVisible(true);

		addTableListeners();

		//message text
		messageText = WidgetFactory.createText(client, ((AddFriendDialogFacade) getContext()).getDefaultText(), 1, SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
		// The box height is counted in text lines: with a 15-pixel font line, heightHint is 7 × 15
		// = 105 pixels.
		int lineHeight = getTextLineHeight(messageText);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		gridData.heightHint = 7 * lineHeight;
		messageText.setLayoutData(gridData);
		// Caps the message at 120 characters, including the default text the facade supplies.
		messageText.setTextLimit(120);

		//image
		Label imgLabel = WidgetFactory.createLabel(client, SWT.CENTER | SWT.BORDER);
		imgLabel.setImage(((AddFriendDialogFacade) getContext()).getIcon());
		GridData imageData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		// The icon gets a fixed 96×96 cell whatever the image size.
		imageData.heightHint = 96;
		imageData.widthHint = 96;
		imgLabel.setLayoutData(imageData);

	}

	/**
	 * On platform version 1 the title bar has no close button; any other version gets one.
	 */
	@Override
	protected int getStyle() {
		if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1) {
			return SWT.BORDER | SWT.TITLE;
		} else {
			return SWT.BORDER | SWT.TITLE | SWT.CLOSE;
		}
	}

	private void addTableListeners() {
		friendTable.addMouseMoveListener(new AddFriendMouseMoveListener(this));
		friendTable.addMouseListener(new AddFriendMouseListener(this));
	}

	/// fills the table with info
	private void fillTable() {
		AddFriendDialogFacade facade = (AddFriendDialogFacade) getContext();
		RemoteUser friend = facade.getFriend();

		/// picture column
		final int j = 0;
		// Six columns are created in this order, and the constants j through i1 (0 to 5) are the
		// indexes later used with setImage and setText. Column order and these values must stay in
		// step, and the mouse listeners use the same indexes.
		final TableColumn iconColumn = new TableColumn(friendTable, SWT.NONE);
		// Icon-only columns are 24 pixels wide and carry a tooltip instead of header text.
		iconColumn.setWidth(24);
		iconColumn.setToolTipText(Messages2.getString("AddFriendDialog.UserIcon"));

		/// user name column
		final int k = 1;
		final TableColumn column = new TableColumn(friendTable, SWT.NONE);
		column.setWidth(130);
		column.setText(Messages2.getString("AddFriendDialog.Username"));

		/// user birthday column
		final int l = 2;
		final TableColumn birthdayColumn = new TableColumn(friendTable, SWT.NONE);
		birthdayColumn.setWidth(100);
		birthdayColumn.setText(Messages2.getString("AddFriendDialog.Birthday"));

		/// user country column
		final int m = 3;
		final TableColumn countryColumn = new TableColumn(friendTable, SWT.NONE);
		countryColumn.setWidth(24);
		countryColumn.setToolTipText(Messages2.getString("AddFriendDialog.Country"));

		/// user gender column
		final int n = 4;
		final TableColumn genderColumn = new TableColumn(friendTable, SWT.NONE);
		genderColumn.setWidth(24);
		genderColumn.setToolTipText(Messages2.getString("AddFriendDialog.Gender"));

		/// user info column
		final int i1 = 5;
		final TableColumn infoColumn = new TableColumn(friendTable, SWT.NONE);
		infoColumn.setWidth(24);
		infoColumn.setToolTipText(Messages2.getString("AddFriendDialog.UserInfo"));


		// The row is created before any cell is set. If a setter throws ItemException, the
		// remaining cells stay empty, but getItems()[0], which the listeners read, still exists.
		try {
			TableItem item = new TableItem(friendTable, SWT.NONE);

			// fill row elements
			item.setImage(j, facade.getFriendImage());
			item.setText(k, friend.getDisplayName());
			item.setText(l, friend.getCreatedDateString());
			// The flag image is looked up by the country's code, and the gender image by the
			// friend's flags value.
			item.setImage(m, facade.getImageByName(friend.getCountry().getCode()));
			item.setImage(n, facade.getImageById(friend.getFlags()));
			// Column 5 holds the info icon that the mouse listeners turn into a clickable cell
			// with a hand cursor.
			item.setImage(i1, facade.getDefaultImage());

		} catch (ItemException e) {
			// ignored
		}
	}

	/// sends the friend request with the entered message
	@Override
	protected void beforeExecute() throws ErrorEvent {
		AddFriendDialogFacade context = (AddFriendDialogFacade) getContext();
		// Sends whatever is in the box, which may still be the unedited default text.
		context.sendRequest(messageText.getText());
	}

	/**
	 * Nothing is refreshed here; the content stays as built and filled at construction.
	 */
	@Override
	public void onChanged() {
	}

	@Override
	protected void createBody(Composite client, DialogFacade facade) {
		// Casts the base-class facade to the type this dialog was constructed with, so
		// createContent can use its typed getters.
		createContent(client, (AddFriendDialogFacade) facade);
	}

	private int getTextLineHeight(Control control) {
		// The GC holds a native graphics resource, so it is disposed in finally even if measuring
		// throws; the result is one line's height in the control's own font.
		GC gc = new GC(control);
		try {
			gc.setFont(control.getFont());
			return gc.getFontMetrics().getHeight();
		} finally {
			gc.dispose();
		}
	}
}

/*
 * Builds and drives a dialog for choosing a folder's access level with three radio buttons, where
 * the middle one unlocks a friends table and a web-link table, each with its own toolbar.
 * buildControls lays out the widgets once and then calls onChanged, which re-reads the
 * AccessControlDialogFacade context and refreshes the enable states, the friends rows and the web
 * rows, in that order. refreshFriends and refreshWeb both finish with refreshButtons, which sets
 * the checkboxes and tables from the restricted radio and from inherited grants, and then updates
 * the toolbar items from the current table selections. The listener classes keep a reference to
 * the panel and call back into its package-visible methods. When a facade read fails because an
 * element has not yet arrived, the refresh is retried 200 ms later through a display timer rather
 * than shown as an error.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class AccessControlPanel extends AbstractDialog {
	/**
	 * Each row's data is the AccessCandidate it shows; inherited grants come first, then the
	 * folder's own grants.
	 */
	Table friendsTable;

	/**
	 * Each row's data is a Password: links found on ancestor access nodes come first, and the
	 * folder's own link, when it has one, is always the last row.
	 */
	Table webTable;

	private ToolItem addFriendItem;

	/**
	 * Enabled only while the restricted radio is selected and at least one selected friend row is
	 * a non-inherited grant.
	 */
	ToolItem removeFriendItem;

	private ToolItem addWebItem;

	private ToolItem removeWebItem;

	/**
	 * Enabled together with removeWebItem, only when a selected row holds the folder's own link.
	 */
	ToolItem editWebItem;

	private ToolItem copyLinkItem;

	/**
	 * Used for the folder's own link row; inheritedPrivateIcon marks links that come from
	 * ancestors.
	 */
	ImageHandle privateIcon;

	ImageHandle inheritedPrivateIcon;

	/**
	 * Used for the folder's own friend grants; inheritedFriendIcon marks grants that come from
	 * ancestors.
	 */
	ImageHandle friendIcon;

	ImageHandle inheritedFriendIcon;

	Button shareFriendsButton;

	Button webAccessButton;

	Button privateButton;

	private Button restrictedButton;

	Button publicButton;

	/**
	 * Created lazily by getPalette, so read it through that method and not directly.
	 */
	ColorPalette palette;

	public AccessControlPanel(Shell parent, AccessControlDialogFacade data) {
		super(parent, data);
	}

	/**
	 * Keeps the superclass shell but sets a minimum size of 400 by 400. It is reached from the
	 * DialogFacade override further down, which casts the context to this type.
	 */
	protected Shell createShell(Shell parent, AccessControlDialogFacade settings,
			int title) {
		Shell shell = super.createShell(parent, settings, title);
		shell.setMinimumSize(400, 400);
		return shell;
	}

	/**
	 * The footer uses AccessControlPanelTab, whose execute starts beforeExecute.
	 */
	@Override
	protected ButtonPanel createButtonPanel(Shell composite, FooterPane footer) {
		OptionalCheckPanel panel = new AccessControlPanelTab(this, composite,
				footer);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return panel;
	}

	/**
	 * Builds the whole body into parent itself, given a one-column grid: the private radio and its
	 * description, the restricted radio with a nested two-column area holding the friends and web
	 * sections, then the public radio and its description. The tables are filled only at the end,
	 * through onChanged, and then the radio that matches the facade is selected.
	 */
	protected void buildControls(Composite parent,
			final AccessControlDialogFacade data) {

		Composite bar = parent;
		bar.setLayout(new GridLayout());
		// The four icons stored in fields are used later by fillFriendItem and fillWebItem for
		// table rows. The three folder icons stay local and are handed to a dispose listener on
		// parent.
		privateIcon = new ImageLoader("misc/world_link.png").load();
		inheritedPrivateIcon = new ImageLoader("misc/world_link_inherited.png")
				.load();
		friendIcon = new ImageLoader("misc/friend.png").load();
		inheritedFriendIcon = new ImageLoader("misc/friend_inherited.png")
				.load();
		ImageHandle privateFolderIcon = new ImageLoader("folder/FP_small.png")
				.load();
		ImageHandle friendFolderIcon = new ImageLoader("folder/FF_small.png").load();
		ImageHandle publicFolderIcon = new ImageLoader("folder/FU_small.png").load();
		parent.addDisposeListener(new ResourceDisposeListener2(this,
				privateFolderIcon, friendFolderIcon, publicFolderIcon));
		privateButton = new Button(bar, SWT.RADIO);
		GridData privateButtonData = new GridData(SWT.LEFT, SWT.FILL, false,
				false);
		privateButton.setLayoutData(privateButtonData);
		privateButton
				.setText(Messages2.getString("AccessControlDialogFacade.13")); //$NON-NLS-1$
		privateButton.addSelectionListener(new ToggleSelectionListener2(this,
				data));
		Composite privateEntry = new Composite(bar, SWT.NONE);
		GridLayout privateEntryData = new GridLayout(2, false);
		privateEntryData.marginWidth = 0;
		privateEntryData.marginHeight = 0;
		privateEntry.setLayout(privateEntryData);
		GridData privateEntryLayout = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		privateEntryLayout.horizontalIndent = 20;
		privateEntry.setLayoutData(privateEntryLayout);
		Label privatePic = WidgetFactory.createLabel(privateEntry, SWT.NONE);
		privatePic.setImage(privateFolderIcon.getImage());
		privatePic.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		Label privateText = WidgetFactory.createLabel(privateEntry,
				SWT.WRAP);
		// The average character width of the label font sets the width hint of every wrapped text
		// and of both tables to 60 characters; an average of 7 px gives 420 px. The GC holds a
		// native resource, so it is disposed right after measuring.
		GC widthCalc = new GC(privateText);
		int minWidth = 60 * widthCalc.getFontMetrics().getAverageCharWidth();
		widthCalc.dispose();
		privateText.setText(Messages2
				.getString("AccessControlDialogFacade.14")); //$NON-NLS-1$
		GridData privateTextLayout = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		privateTextLayout.widthHint = minWidth;
		privateText.setLayoutData(privateTextLayout);
		restrictedButton = new Button(bar, SWT.RADIO);
		GridData restrictedButtonData = new GridData(SWT.LEFT, SWT.FILL,
				false, false);
		restrictedButtonData.verticalIndent = 5;
		restrictedButton.setLayoutData(restrictedButtonData);
		restrictedButton
				.setText(Messages2.getString("AccessControlDialogFacade.15")); //$NON-NLS-1$
		restrictedButton.addSelectionListener(new ClearSelectionListener2(this,
				data));
		// Two-column grid with tables on the left and their toolbars on the right, while the
		// description, the checkboxes and the friend text span both columns. It takes extra space
		// in both directions so the tables grow with the shell.
		Composite trustWarning = new Composite(bar, SWT.NONE);
		GridLayout trustWarningData = new GridLayout(2, false);
		trustWarningData.marginWidth = 0;
		trustWarningData.marginHeight = 0;
		trustWarning.setLayout(trustWarningData);
		GridData trustWarningLayout = new GridData(SWT.FILL, SWT.FILL, true,
				true);
		trustWarningLayout.horizontalIndent = 20;
		trustWarning.setLayoutData(trustWarningLayout);
		Composite friendEntry = new Composite(trustWarning, SWT.NONE);
		GridLayout friendEntryData = new GridLayout(2, false);
		friendEntryData.marginWidth = 0;
		friendEntryData.marginHeight = 0;
		friendEntry.setLayout(friendEntryData);
		friendEntry.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 2, 1));
		Label friendPic = WidgetFactory.createLabel(friendEntry, SWT.NONE);
		friendPic.setImage(friendFolderIcon.getImage());
		friendPic.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		Label friendText = WidgetFactory.createLabel(friendEntry,
				SWT.WRAP);
		friendText
				.setText(Messages2.getString("AccessControlDialogFacade.16")); //$NON-NLS-1$
		GridData friendTextLayout = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		friendTextLayout.widthHint = minWidth;
		friendText.setLayoutData(friendTextLayout);
		shareFriendsButton = WidgetFactory.createButton(trustWarning,
				SWT.CHECK);
		shareFriendsButton
				.setText(Messages2.getString("AccessControlPanel.ShareFriends")); //$NON-NLS-1$
		shareFriendsButton.setLayoutData(new GridData(SWT.LEFT, SWT.FILL,
				false, false, 2, 1));
		shareFriendsButton.addSelectionListener(new EditOrClearSelectionListener(
				this));
		friendsTable = WidgetFactory.createTable(trustWarning, SWT.MULTI
				| SWT.BORDER | SWT.FULL_SELECTION);
		GridData friendsTableData = new GridData(SWT.FILL, SWT.FILL, true,
				true);
		friendsTableData.horizontalIndent = 20;
		// Sized for four rows plus the border on both sides: a border of 1 and an item height of
		// 20 give 2*1 + 4*20 = 82 px.
		friendsTableData.heightHint = 2 * friendsTable.getBorderWidth() + 4
				* friendsTable.getItemHeight();
		friendsTableData.widthHint = minWidth;
		friendsTable.setLayoutData(friendsTableData);
		ToolBar buttonBar = new ToolBar(trustWarning, SWT.FLAT);
		GridData buttonBarData = new GridData(SWT.LEFT, SWT.TOP, false,
				false);
		buttonBar.setLayoutData(buttonBarData);
		webAccessButton = WidgetFactory.createButton(trustWarning, SWT.CHECK);
		webAccessButton
				.setText(Messages2.getString("AccessControlPanel.WebAccess")); //$NON-NLS-1$
		GridData webAccessButtonData = new GridData(SWT.LEFT, SWT.FILL,
				false, false, 2, 1);
		webAccessButtonData.verticalIndent = 20;
		webAccessButton.setLayoutData(webAccessButtonData);
		webAccessButton.addSelectionListener(new MergeSelectionListener(this,
				data));
		webTable = WidgetFactory.createTable(trustWarning, SWT.MULTI
				| SWT.BORDER | SWT.FULL_SELECTION);
		GridData webTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		webTableData.horizontalIndent = 20;
		// Sized for two rows the same way: a border of 1 and an item height of 20 give 2*1 + 2*20
		// = 42 px.
		webTableData.heightHint = 2 * webTable.getBorderWidth() + 2
				* webTable.getItemHeight();
		webTableData.widthHint = minWidth;
		webTable.setLayoutData(webTableData);
		webTable.addListener(SWT.MenuDetect, new MenuSetupListener(this));
		ToolBar webButtonBar = new ToolBar(trustWarning, SWT.FLAT);
		GridData webButtonBarData = new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1);
		webButtonBar.setLayoutData(webButtonBarData);
		// Collects the toolbar icons so the dispose listener on bar can release them. The add and
		// remove icons are shared by both toolbars, so each is added only once.
		List itemIcons = new ArrayList();
		ImageHandle addIcon = new ImageLoader("misc/add.png").load();
		itemIcons.add(addIcon);
		addFriendItem = new ToolItem(buttonBar, SWT.PUSH);
		addFriendItem.setToolTipText(Messages2.getString("AccessControlPanel.Add")); //$NON-NLS-1$
		addFriendItem.setImage(addIcon.getImage());
		addFriendItem.addSelectionListener(new OpenDialogSelectionListener(this));
		ImageHandle removeIcon = new ImageLoader("misc/delete.png").load();
		itemIcons.add(removeIcon);
		removeFriendItem = new ToolItem(buttonBar, SWT.PUSH);
		removeFriendItem.setToolTipText(Messages2
				.getString("AccessControlPanel.Remove")); //$NON-NLS-1$
		removeFriendItem.setImage(removeIcon.getImage());
		// Both remove items start disabled; updateFriendButtons and updateWebButtons enable them
		// once a qualifying row is selected.
		removeFriendItem.setEnabled(false);
		removeFriendItem.addSelectionListener(new ClearItemsSelectionListener(
				this));
		addWebItem = new ToolItem(webButtonBar, SWT.PUSH);
		addWebItem.setToolTipText(Messages2.getString("AccessControlPanel.Add")); //$NON-NLS-1$
		addWebItem.setImage(addIcon.getImage());
		// does not add to itemIcons - already added
		addWebItem.addSelectionListener(new AddWebSettingListener(this, data));
		removeWebItem = new ToolItem(webButtonBar, SWT.PUSH);
		removeWebItem.setToolTipText(Messages2
				.getString("AccessControlPanel.Remove")); //$NON-NLS-1$
		removeWebItem.setImage(removeIcon.getImage());
		// does not add to itemIcons - already added
		removeWebItem.setEnabled(false);
		removeWebItem.addSelectionListener(new ClearSelectionListener(this,
				data));
		editWebItem = new ToolItem(webButtonBar, SWT.PUSH);
		editWebItem.setToolTipText(Messages2.getString("AccessControlPanel.Edit")); //$NON-NLS-1$
		ImageHandle editIcon = new ImageLoader("misc/pencil.png").load();
		itemIcons.add(editIcon);
		editWebItem.setImage(editIcon.getImage());
		editWebItem.addSelectionListener(new EditItemListener(this, data));
		copyLinkItem = new ToolItem(webButtonBar, SWT.PUSH);
		copyLinkItem.setToolTipText(Messages2
				.getString("AccessControlPanel.CopyLink")); //$NON-NLS-1$
		ImageHandle copyIcon = new ImageLoader("misc/page_copy.png")
				.load();
		itemIcons.add(copyIcon);
		copyLinkItem.setImage(copyIcon.getImage());
		copyLinkItem.addSelectionListener(new RefreshSelectionListener(this));
		friendsTable.addSelectionListener(new OpenSelectionListener2(this));
		webTable.addSelectionListener(new EditSelectionListener(this, data));
		publicButton = new Button(bar, SWT.RADIO);
		GridData publicButtonData = new GridData(SWT.LEFT, SWT.FILL, false,
				false);
		publicButtonData.verticalIndent = 5;
		publicButton.setLayoutData(publicButtonData);
		publicButton
				.setText(Messages2.getString("AccessControlDialogFacade.19")); //$NON-NLS-1$
		publicButton.addSelectionListener(new ToggleSelectionListener(this,
				data));
		Composite warningPublic = new Composite(bar, SWT.NONE);
		GridLayout warningPublicData = new GridLayout(2, false);
		warningPublicData.marginWidth = 0;
		warningPublicData.marginHeight = 0;
		warningPublic.setLayout(warningPublicData);
		GridData warningPublicLayout = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		warningPublicLayout.horizontalIndent = 20;
		warningPublic.setLayoutData(warningPublicLayout);
		Label publicPic = WidgetFactory.createLabel(warningPublic, SWT.NONE);
		publicPic.setImage(publicFolderIcon.getImage());
		publicPic.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		Label publicText = WidgetFactory.createLabel(warningPublic, SWT.WRAP);
		publicText.setText(Messages2
				.getString("AccessControlDialogFacade.9")); //$NON-NLS-1$
		GridData publicTextLayout = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		publicTextLayout.widthHint = minWidth;
		publicText.setLayoutData(publicTextLayout);
		bar.addDisposeListener(new DisposeAllListener2(this, itemIcons));
		// onChanged runs before any radio is selected, so its refreshButtons takes the
		// non-restricted branch and disables the sections. The updateEnableState call at the end
		// runs refreshButtons again once the matching radio is set.
		this.onChanged();
		// A facade that reports private wins over public; anything that is neither shows the
		// restricted radio.
		if (data.isPrivate()) {
			privateButton.setSelection(true);
			privateButton.setFocus();
		} else if (data.isPublic()) {
			publicButton.setSelection(true);
			publicButton.setFocus();
		} else {
			restrictedButton.setSelection(true);
			restrictedButton.setFocus();
		}
		updateEnableState();
	}

	/**
	 * Each radio's enabled state comes from its own facade query: private from getIsolated,
	 * restricted from isAccessEditable, public from canChangeAccess. refreshButtons runs in
	 * between to bring the section controls in line with the current radio.
	 */
	final void updateEnableState() {
		privateButton.setEnabled(((AccessControlDialogFacade) getContext())
				.getIsolated());
		restrictedButton.setEnabled(((AccessControlDialogFacade) getContext())
				.isAccessEditable());
		refreshButtons();
		publicButton.setEnabled(((AccessControlDialogFacade) getContext())
				.canChangeAccess());
	}

	/**
	 * Returns a pop-up menu on the table's shell with a single Copy item, or null when no web row
	 * is selected, so callers must handle null.
	 */
	final Menu createCopyMenu() {
		if (webTable.getSelectionCount() > 0) {
			Menu menu = new Menu(webTable.getShell(), SWT.POP_UP);
			MenuItem copyItem = new MenuItem(menu, SWT.NONE);
			copyItem.addSelectionListener(new ForwardSelectionListener2(this));
			copyItem.setText(Messages2
					.getString("AccessControlPanel.Copy")); //$NON-NLS-1$
			return menu;
		} else {
			return null;
		}
	}

	/**
	 * Only a RemoteFolder yields the facade's folder link; any other node, null included, gives
	 * null.
	 */
	final Password resolveSetting(Folder2 selectedNode) {
		Password setting = null;
		if (selectedNode instanceof RemoteFolder) {
			setting = ((AccessControlDialogFacade) getContext())
					.getFolderLink();
		}
		return setting;
	}

	/**
	 * Copies the link URLs of selected Password rows, one per line with no trailing newline:
	 * rows a and b give "a\nb". A URL that fails is reported and skipped; an empty result copies
	 * nothing.
	 */
	final void copySelectedLinks() {
		List copyData = new ArrayList();
		TableItem[] selection = webTable.getSelection();
		int count = selection.length;

		// Rows whose data is not a Password are left out of the copy.
		for (int index = 0; index < count; ++index) {
			TableItem item = selection[index];
			if (item.getData() instanceof Password) {
				copyData.add((Password) item.getData());
			}
		}

		String copyText = "";
		Iterator iterator = copyData.iterator();

		while (iterator.hasNext()) {
			Password setting = (Password) iterator.next();

			try {
				String url = ((AccessControlDialogFacade) getContext()).getFolder()
						.buildUrlFor(setting);
				// The separator is added only once text already exists, so if the first row's URL
				// fails, the text still does not start with a newline.
				if (!"".equals(copyText)) {
					copyText = copyText + "\n";
				}
				copyText = copyText + url;
			} catch (ItemException e) {
				showError(new ErrorEvent(e));
			}
		}

		if (!"".equals(copyText)) {
			CopyAction.copyToClipboard(copyLinkItem.getDisplay(), copyText);
		}
	}

	/**
	 * Disables OK so the change cannot be confirmed again while it is pending. It then opens an
	 * application-modal progress shell with the lock icon and the facade's label, and hands a
	 * ProcessTask to OverdueWatcher's default schedule.
	 */
	@Override
	protected void beforeExecute() {
		getButtonPanel().getOkButton().setEnabled(false);
		ProgressShell progress = new ProgressShell(getShell(),
				new ImageLoader("statusbar/lock.png"),
				((AccessControlDialogFacade) getContext())
						.getChangingAccessLabel(), SWT.APPLICATION_MODAL);
		OverdueWatcher.INSTANCE.scheduleDefault(new ProcessTask(this, progress));
	}

	/**
	 * A null setting does nothing, not even a button update. Otherwise the first row whose data
	 * equals the setting becomes the selection, replacing any earlier one, and the web buttons are
	 * updated even when no row matches.
	 */
	final void selectItem(Password setting) {
		if (setting != null) {
			TableItem[] items = webTable.getItems();
			int count = items.length;

			for (int index = 0; index < count; ++index) {
				TableItem item = items[index];
				if (setting.equals(item.getData())) {
					webTable.setSelection(item);
					break;
				}
			}

			updateWebButtons();
		}
	}

	/**
	 * The checkboxes are enabled only while restricted is selected. If any ancestor access node
	 * carries a link, web access is forced on and locked; otherwise it mirrors whether the folder
	 * has its own link. Likewise, an inherited friend grant forces sharing on and locks it;
	 * otherwise sharing mirrors whether the friends table has rows. In the other branch,
	 * everything is disabled and the checkbox selections are left as they were.
	 */
	final void refreshButtons() {
		try {

			if (restrictedButton.getSelection()) {
				if (hasAncestorOverride()) {
					webAccessButton.setEnabled(false);
					webAccessButton.setSelection(true);
					webTable.setEnabled(true);
				} else {
					webAccessButton.setEnabled(true);
					webAccessButton.setSelection(((AccessControlDialogFacade) getContext())
							.getFolderLink() != null);
					webTable
							.setEnabled(((AccessControlDialogFacade) getContext())
									.getFolderLink() != null);
				}

				if (hasAnyFriendGrant()) {
					shareFriendsButton.setEnabled(false);
					shareFriendsButton.setSelection(true);
					friendsTable.setEnabled(true);
				} else {
					shareFriendsButton.setEnabled(true);
					boolean hasFriends = hasFriendEntries();
					shareFriendsButton.setSelection(hasFriends);
					friendsTable.setEnabled(hasFriends);
				}
			} else {
				shareFriendsButton.setEnabled(false);
				webAccessButton.setEnabled(false);
				friendsTable.setEnabled(false);
				webTable.setEnabled(false);
			}

			updateWebButtons();
			updateFriendButtons();
		} catch (ItemException e) {
			// An ItemException skips the two toolbar updates above. A cause of
			// ElementNotYetArrivedException schedules RefreshIfAliveRunnable after 200 ms; any
			// other cause is shown as an error.
			if (e.getCause() instanceof ElementNotYetArrivedException) {
				this.getDisplay().timerExec(200,
						new RefreshIfAliveRunnable(this));
			} else {
				showError(new ErrorEvent(e));
			}
		}

	}

	/**
	 * Counts every row, inherited grants included.
	 */
	private boolean hasFriendEntries() {
		return friendsTable.getItems().length > 0 ? true : false;
	}

	/**
	 * Scans users, then contacts, then others, and returns true at the first candidate that is
	 * granted with getNameUnqualified false, the same test refreshFriends uses for rows marked
	 * inherited. The do-while over others returns false once that iterator runs out.
	 */
	private boolean hasAnyFriendGrant() {
		Iterator iterator = ((AccessControlDialogFacade) getContext())
				.getUserCandidates().iterator();

		while (iterator.hasNext()) {
			AccessCandidate userCandidate = (AccessCandidate) iterator.next();
			if (userCandidate.isGranted() && !userCandidate.getNameUnqualified()) {
				return true;
			}
		}

		iterator = ((AccessControlDialogFacade) getContext())
				.getContactCandidates().iterator();

		AccessCandidate item;
		while (iterator.hasNext()) {
			item = (AccessCandidate) iterator.next();
			if (item.isGranted() && !item.getNameUnqualified()) {
				return true;
			}
		}

		iterator = ((AccessControlDialogFacade) getContext())
				.getOtherCandidates().iterator();

		do {
			if (!iterator.hasNext()) {
				return false;
			}

			item = (AccessCandidate) iterator.next();
		} while (!item.isGranted() || item.getNameUnqualified());

		return true;
	}

	/**
	 * Walks from the folder's access info up through getAccessInfo until it reaches null or the
	 * root store, and returns true at the first node with a non-null getParentPath. The root store
	 * itself is never checked. An ItemException propagates to refreshButtons.
	 */
	private boolean hasAncestorOverride() throws ItemException {
		AbstractItemNode node = ((AccessControlDialogFacade) getContext())
				.getFolder().getAccessInfo();

		while (node != null && !node.equals(ItemManager.getRootStore())) {
			if (node.getParentPath() != null) {
				return true;
			}

			node = node.getAccessInfo();
		}

		return false;
	}

	/**
	 * Remove needs at least one selected row whose candidate has getNameUnqualified true, meaning
	 * a row without the inherited mark. Add only needs the restricted radio.
	 */
	final void updateFriendButtons() {
		boolean editable = false;
		TableItem[] selection = friendsTable.getSelection();
		int count = selection.length;

		for (int index = 0; index < count; ++index) {
			TableItem item = selection[index];
			if (item.getData() instanceof AccessCandidate
					&& ((AccessCandidate) item.getData()).getNameUnqualified()) {
				editable = true;
				break;
			}
		}

		addFriendItem.setEnabled(restrictedButton.getSelection());
		removeFriendItem.setEnabled(editable
				&& restrictedButton.getSelection());
	}

	/**
	 * Edit and remove need a selected row equal to the facade's own folder link, so selecting only
	 * inherited links leaves them off. Copy works on any selection. Add is offered only while the
	 * folder has no link of its own, which keeps it to one own-link row.
	 */
	final void updateWebButtons() {
		boolean editable = false;
		TableItem[] selection = webTable.getSelection();
		int count = selection.length;

		for (int index = 0; index < count; ++index) {
			TableItem item = selection[index];
			if (item.getData() instanceof Password
					&& ((AccessControlDialogFacade) getContext()).getFolderLink() != null
					&& ((AccessControlDialogFacade) getContext()).getFolderLink()
							.equals(item.getData())) {
				editable = true;
				break;
			}
		}

		editable = editable && restrictedButton.getSelection();
		editWebItem.setEnabled(editable);
		removeWebItem.setEnabled(editable);
		copyLinkItem.setEnabled(webTable.getSelectionCount() > 0
				&& restrictedButton.getSelection());
		addWebItem.setEnabled(((AccessControlDialogFacade) getContext())
				.getFolderLink() == null
				&& restrictedButton.getSelection());
	}

	/**
	 * A candidate with getNameUnqualified false is shown as inherited, with the localized
	 * inherited word in parentheses after its name, dark gray text and the overlay icon. Own
	 * grants reset the foreground to null so a reused row gets the default color back.
	 */
	private void fillFriendItem(TableItem item, AccessCandidate candidate) {
		String ancestorSuffix = "";
		if (!candidate.getNameUnqualified()) {
			ancestorSuffix = Messages2.format(" ({0})",
					Messages2.getString("AccessControlPanel.inherited"));
			item.setForeground(getPalette().getDarkGray());
			item.setImage(inheritedFriendIcon.getImageWithOverlay());
		} else {
			item.setForeground(null);
			item.setImage(friendIcon.getImage());
		}

		item.setText(candidate.getSimpleName() + ancestorSuffix);
		item.setData(candidate);
	}

	/**
	 * Only a setting equal to the facade's folder link counts as the folder's own link; every
	 * other setting gets the inherited suffix, overlay icon and gray text.
	 */
	private void fillWebItem(TableItem item, Password setting) {
		String title = "";
		if (((AccessControlDialogFacade) getContext()).getFolderLink() != null
				&& ((AccessControlDialogFacade) getContext()).getFolderLink()
						.equals(setting)) {
			item.setForeground(null);
			item.setImage(privateIcon.getImage());
		} else {
			title = Messages2.format(" ({0})",
					Messages2.getString("AccessControlPanel.inherited"));
			item.setImage(inheritedPrivateIcon.getImageWithOverlay());
			item.setForeground(getPalette().getDarkGray());
		}

		String text;
		try {
			text = ((AccessControlDialogFacade) getContext()).getFolder()
					.buildUrlFor(setting);
		} catch (ItemException e) {
			// A URL that cannot be built is shown as "..."; if the element has not yet arrived,
			// UpdateIfAliveRunnable is scheduled for 200 ms later.
			text = "...";
			if (e.getCause() instanceof ElementNotYetArrivedException) {
				this.getDisplay().timerExec(200,
						new UpdateIfAliveRunnable(this));
			}
		}

		item.setText(text + title);
		item.setData(setting);
	}

	/**
	 * The null check guards both the lookup and the shell dispose listener, so that listener is
	 * registered only once per panel.
	 */
	private ColorPalette getPalette() {
		if (palette == null) {
			palette = ColorPalette.getInstance(getDisplay());
			getShell().addDisposeListener(new ImageDisposeListener3(this));
		}

		return palette;
	}

	/**
	 * Rebuilds the table from scratch in two passes over users, contacts and others, skipping
	 * candidates that are not granted. For example, an own grant for a user and an inherited grant
	 * for a contact give the contact row first, then the user row. It ends with refreshButtons
	 * because the row count feeds the share checkbox.
	 */
	final void refreshFriends() {
		friendsTable.removeAll();
		List users = ((AccessControlDialogFacade) getContext())
				.getUserCandidates();
		List contacts = ((AccessControlDialogFacade) getContext())
				.getContactCandidates();
		List others = ((AccessControlDialogFacade) getContext())
				.getOtherCandidates();
		Iterator iterator = users.iterator();

		// inherited grants first, own grants after them
		AccessCandidate item;
		while (iterator.hasNext()) {
			item = (AccessCandidate) iterator.next();
			if (item.isGranted() && !item.getNameUnqualified()) {
				TableItem tableItem = new TableItem(friendsTable, SWT.NONE);
				this.fillFriendItem(tableItem, item);
			}
		}

		iterator = contacts.iterator();

		while (iterator.hasNext()) {
			item = (AccessCandidate) iterator.next();
			if (item.isGranted() && !item.getNameUnqualified()) {
				TableItem tableItem = new TableItem(friendsTable, SWT.NONE);
				this.fillFriendItem(tableItem, item);
			}
		}

		iterator = others.iterator();

		while (iterator.hasNext()) {
			item = (AccessCandidate) iterator.next();
			if (item.isGranted() && !item.getNameUnqualified()) {
				TableItem tableItem = new TableItem(friendsTable, SWT.NONE);
				this.fillFriendItem(tableItem, item);
			}
		}

		iterator = users.iterator();

		while (iterator.hasNext()) {
			item = (AccessCandidate) iterator.next();
			if (item.isGranted() && item.getNameUnqualified()) {
				TableItem tableItem = new TableItem(friendsTable, SWT.NONE);
				this.fillFriendItem(tableItem, item);
			}
		}

		iterator = contacts.iterator();

		while (iterator.hasNext()) {
			item = (AccessCandidate) iterator.next();
			if (item.isGranted() && item.getNameUnqualified()) {
				TableItem tableItem = new TableItem(friendsTable, SWT.NONE);
				this.fillFriendItem(tableItem, item);
			}
		}

		iterator = others.iterator();

		while (iterator.hasNext()) {
			item = (AccessCandidate) iterator.next();
			if (item.isGranted() && item.getNameUnqualified()) {
				TableItem tableItem = new TableItem(friendsTable, SWT.NONE);
				this.fillFriendItem(tableItem, item);
			}
		}

		this.updateFriendButtons();
		this.refreshButtons();
	}

	/**
	 * The previous selection is read before removeAll only to learn whether anything was selected.
	 * Ancestor links are added walking upward, and a link equal to the one just added is skipped,
	 * so only consecutive repeats collapse.
	 */
	final void refreshWeb() {
		TableItem[] selection = webTable.getSelection();
		webTable.removeAll();

		try {
			AbstractItemNode node = ((AccessControlDialogFacade) getContext())
					.getFolder().getAccessInfo();
			Password lastSetting = null;

			while (node != null && !node.equals(ItemManager.getRootStore())) {
				Password setting = node.getParentPath();
				if (setting != null && !setting.equals(lastSetting)) {
					TableItem tableItem = new TableItem(webTable, SWT.NONE);
					this.fillWebItem(tableItem, setting);
					lastSetting = setting;
				}

				node = node.getAccessInfo();
			}
		} catch (ItemException e) {
			if (e.getCause() instanceof ElementNotYetArrivedException) {
				this.getDisplay().timerExec(200,
						new ReloadIfAliveRunnable(this));
			} else {
				showError(new ErrorEvent(e));
			}
		}

		if (((AccessControlDialogFacade) getContext()).getFolderLink() != null) {
			TableItem tableItem = new TableItem(webTable, SWT.NONE);
			this.fillWebItem(tableItem,
					((AccessControlDialogFacade) getContext()).getFolderLink());
		}

		// If nothing was selected before, the last row is selected, which is the folder's own link
		// when it has one; with three rows that is index 2. Otherwise a single row is selected,
		// and in other cases the table ends with no selection.
		if (selection.length == 0 && webTable.getItemCount() > 0) {
			webTable.setSelection(webTable.getItemCount() - 1);
		} else if (webTable.getItemCount() == 1) {
			webTable.setSelection(0);
		}

		this.updateWebButtons();
		this.refreshButtons();
	}

	/**
	 * Order matters: enable states and buttons first, then the tables, each of which runs
	 * refreshButtons again once its rows are in place.
	 */
	@Override
	public void onChanged() {
		this.updateEnableState();
		this.refreshButtons();
		this.refreshFriends();
		this.refreshWeb();
	}

	/**
	 * The cast throws ClassCastException if the dialog was given any other kind of DialogFacade;
	 * the same holds for createBody below.
	 */
	@Override
	protected Shell createShell(Shell parent, DialogFacade data, int title) {
		return this.createShell(parent, (AccessControlDialogFacade) data, title);
	}

	@Override
	protected void createBody(Composite parent, DialogFacade data) {
		this.buildControls(parent, (AccessControlDialogFacade) data);
	}

}

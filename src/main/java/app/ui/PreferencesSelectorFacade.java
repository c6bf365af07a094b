package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The preferences dialog: a list of pages on the left, the selected page on the right, and OK,
 * Cancel and Help below. The shell's data is this object, so DialogManager finds an open dialog and
 * turns it to another page instead of opening a second one. A page's model and view are built the
 * first time the page is shown; OK saves every page built so far.
 */
public class PreferencesSelectorFacade {
	private static final Logger log = LoggerFactory.getLogger(PreferencesSelectorFacade.class);

	/**
	 * Page indexes, as the callers open them (PreferencesFacade.show / open): Tools > Options and
	 * the end of an install the general page, the connection light the connection, a full cache
	 * the local data, "get more" the storage, the storage requirements the trading, the news
	 * settings the notifications, "manage account" the account, "edit profile" the profile.
	 */
	static final int PAGE_GENERAL = 0;
	static final int PAGE_CONNECTION = 1;
	static final int PAGE_LOCAL_DATA = 2;
	static final int PAGE_STORAGE = 3;
	static final int PAGE_TRADE = 4;
	static final int PAGE_NOTIFICATIONS = 5;
	static final int PAGE_ACCOUNT = 6;
	static final int PAGE_PROFILE = 7;
	private static final int PAGE_COUNT = 8;

	/** The bundle keys of the page labels, by page index. */
	private static final String[] PAGE_LABELS = { "General", "Connection", "LocalData", "Storage", "Trading",
			"Notifications", "Account", "Profile" };

	private final PreferencesFacade facade;
	private final Shell shell;
	private final List pageList;
	private final Composite pageArea;
	private final StackLayout stack = new StackLayout();
	private final Composite[] pages = new Composite[PAGE_COUNT];
	private final OptionsPage[] views = new OptionsPage[PAGE_COUNT];
	private int current = -1;

	public PreferencesSelectorFacade(Shell parent, PreferencesFacade facade) {
		this.facade = facade;
		int style = SWT.DIALOG_TRIM | SWT.RESIZE;
		shell = parent == null ? new Shell(Display.getDefault(), style) : new Shell(parent, style);
		shell.setData(this);
		shell.setText(Messages2.getString("PreferencesSelectorFacade.Title")); //$NON-NLS-1$
		shell.setLayout(new GridLayout(2, false));

		pageList = new List(shell, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		pageList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		for (int i = 0; i < PAGE_COUNT; i++) {
			pageList.add(Messages2.getString("PreferencesSelectorFacade." + PAGE_LABELS[i])); //$NON-NLS-1$
		}
		pageList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectPage(pageList.getSelectionIndex());
			}
		});

		pageArea = new Composite(shell, SWT.NONE);
		GridData areaData = new GridData(SWT.FILL, SWT.FILL, true, true);
		areaData.widthHint = 500;
		areaData.heightHint = 420;
		pageArea.setLayoutData(areaData);
		pageArea.setLayout(stack);

		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false, 2, 1));
		buttons.setLayout(new GridLayout(3, false));
		Button help = createButton(buttons, Messages2.getString("PreferencesSelectorFacade.Help")); //$NON-NLS-1$
		help.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		help.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showHelp();
			}
		});
		Button ok = createButton(buttons, DialogMessages.getOkLabel());
		ok.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (saveAll()) {
					shell.close();
				}
			}
		});
		Button cancel = createButton(buttons, Messages2.getString("PreferencesSelectorFacade.Cancel")); //$NON-NLS-1$
		cancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
		shell.setDefaultButton(ok);
		facade.setDialog(this);
	}

	private static Button createButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
		data.widthHint = Math.max(80, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		button.setLayoutData(data);
		return button;
	}

	/** Shows the dialog on the page the model asks for. */
	public void open() {
		selectPage(facade.getInitialPage());
		shell.pack();
		shell.open();
	}

	/** Turns the dialog to the page; an unknown index shows the first page. */
	public void selectPage(int page) {
		if (shell.isDisposed()) {
			return;
		}
		if (page < 0 || page >= PAGE_COUNT) {
			log.warn("No preferences page {}, showing the first one", page); //$NON-NLS-1$
			page = 0;
		}
		if (pages[page] == null) {
			pages[page] = buildPage(page);
			// the area widens to the new page's width, as far as the screen allows
			GridData area = (GridData) pageArea.getLayoutData();
			int rest = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).x - area.widthHint;
			int width = Math.min(pages[page].computeSize(SWT.DEFAULT, SWT.DEFAULT).x, shell.getDisplay().getClientArea().width - rest);
			if (width > area.widthHint) {
				area.widthHint = width;
				if (shell.isVisible()) {
					shell.pack();
				}
			}
		}
		current = page;
		pageList.setSelection(page);
		stack.topControl = pages[page];
		pageArea.layout(true, true);
		shell.setActive();
	}

	/** Builds the page's model and view; a model that can't be built shows its error instead. */
	private Composite buildPage(int page) {
		Composite holder = new Composite(pageArea, SWT.NONE);
		holder.setLayout(new GridLayout(1, false));
		try {
			OptionsPage view = createView(holder, createModel(page), page);
			view.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			views[page] = view;
		} catch (Exception e) {
			log.warn("Preferences page {} could not be built", page, e); //$NON-NLS-1$
			Label label = new Label(holder, SWT.WRAP);
			label.setText(e.getLocalizedMessage() == null ? e.toString() : e.getLocalizedMessage());
			label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		return holder;
	}

	private PreferencesPage createModel(int page) throws Exception {
		switch (page) {
		case PAGE_GENERAL:
			return new GeneralPage();
		case PAGE_CONNECTION:
			return new ConnectionPreferencesPage();
		case PAGE_LOCAL_DATA:
			return new LocalDataPreferencesPage(AppDomain.getStaticSessionHolder(), Settings2.get().getWriter());
		case PAGE_STORAGE:
			return new StoragePreferencesPage(facade);
		case PAGE_TRADE:
			return new TradePropertiesPage(facade, ItemManager.getCurrentRoot().getAccessControl());
		case PAGE_NOTIFICATIONS:
			return new NotificationPreferencesFacade(App.getSession(), App.getInstance().getReader());
		case PAGE_ACCOUNT:
			return new AccountPage();
		default:
			return new ProfilePicturePage();
		}
	}

	private static OptionsPage createView(Composite parent, PreferencesPage model, int page) {
		switch (page) {
		case PAGE_GENERAL:
			final GeneralPage general = (GeneralPage) model;
			return new GroupsPage(parent, model, general.startup.getPrivacyPage(), general.startup.getContactPage(),
					general.advanced.getShowDialogPage(), general.advanced.getAdsPage());
		case PAGE_CONNECTION:
			return new BandwidthPropertiesPage(parent, model);
		case PAGE_LOCAL_DATA:
			return new LocalDataPreferencesPage2(parent, model);
		case PAGE_STORAGE:
			return new MyStoragePreferences(parent, model);
		case PAGE_TRADE:
			return new TradePropertiesPage2(parent, model);
		case PAGE_NOTIFICATIONS:
			return new DualSectionPreferencesPage(parent, model);
		case PAGE_ACCOUNT:
			final AccountPage account = (AccountPage) model;
			return new GroupsPage(parent, model, account.password, account.privacy);
		default:
			return new ProfilePreferencesPage(parent, model);
		}
	}

	/**
	 * Saves every page built so far; on a failure, or a value a field refused, the dialog turns to
	 * that page and stays open.
	 */
	private boolean saveAll() {
		for (int i = 0; i < PAGE_COUNT; i++) {
			if (views[i] == null) {
				continue;
			}
			try {
				// the values shown go into the page's properties first, as the page's save expects
				views[i].saveItems();
				for (Object pane : views[i].getItems()) {
					if (((PreferencesOptionsPane) pane).getRefusal() != null) {
						// a value its field refused, told by the field: nothing is saved
						selectPage(i);
						return false;
					}
				}
				views[i].save();
			} catch (ErrorEvent e) {
				selectPage(i);
				ErrorMessageDialog dialog = new ErrorMessageDialog(shell, e);
				dialog.open();
				dialog.onFinish();
				return false;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return true;
	}

	private void showHelp() {
		if (current < 0 || views[current] == null) {
			return;
		}
		ServiceLocator.getService(ExternalBrowser.class).openUrl(shell.getDisplay(),
				views[current].getModel().getHelpTopic());
	}

	/** The general page: the startup options (PrivacyPreferencesPage) above the advanced settings. */
	private static final class GeneralPage extends PreferencesPage {
		final AdvancedPreferencesPage advanced = new AdvancedPreferencesPage();
		final PrivacyPreferencesPage startup = new PrivacyPreferencesPage();

		GeneralPage() throws ErrorEvent {
		}

		@Override
		public void save() throws InterruptedException, ErrorEvent {
			startup.save();
			advanced.save();
		}

		@Override
		public String getHelpTopic() {
			return advanced.getHelpTopic();
		}
	}

	/**
	 * The account page: the password with its hint, and whether others may contact the user
	 * (PrivacyProPage, kept in the user's settings).
	 */
	private static final class AccountPage extends PreferencesPage {
		private final Project project = App.getSession();
		final PasswordPropertiesFacade password = new PasswordPropertiesFacade();
		final PrivacyProPage privacy = new PrivacyProPage(project.getOperations().getPrivacySettings());

		AccountPage() throws AccessDeniedException {
		}

		@Override
		public void save() throws InterruptedException, ErrorEvent {
			password.save();
			privacy.save();
			project.getOperations().saveChanges();
			try {
				project.save();
			} catch (NotLoggedInException | ChainedIOException e) {
				throw new ErrorEvent(e);
			}
		}

		@Override
		public String getHelpTopic() {
			return AppUrls.defaultFaqUrl();
		}
	}

	/** A page that shows its property groups one below the other and commits them on save. */
	private static final class GroupsPage extends OptionsPage {
		private static PropertyGroup[] pending;

		GroupsPage(Composite parent, PreferencesPage model, PropertyGroup... groups) {
			super(parent, hold(model, groups));
		}

		/** The groups are handed over before super() runs buildContent. */
		private static PreferencesPage hold(PreferencesPage model, PropertyGroup[] groups) {
			pending = groups;
			return model;
		}

		@Override
		protected void buildContent(Composite composite) {
			PropertyGroup[] groups = pending;
			pending = null;
			for (PropertyGroup group : groups) {
				addItem(group);
			}
		}

		@Override
		public void save() throws InterruptedException, ErrorEvent {
			saveItems();
			getModel().save();
		}
	}
}

/*
 * Central entry point the rest of the program uses to open dialogs, prompts and notices and to
 * find the open main windows. Calls that may come from worker threads hand small Runnable tasks to
 * the SWT display. Either they block with syncExec and read the answer from a one-element array or
 * AtomicReference that the task fills, or they post with asyncExec and return at once. Parent
 * shells are resolved from a given control, falling back to the active browser window or the tray
 * host's default parent. The shared state is a lock counter, raised once per scheduled dialog, and
 * a queue of pending actions run when a browser window opens.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DialogManager implements ShellDialogs {
	/**
	 * Supplies the fallback parent control when no usable one is given, and the tray setup done in
	 * notifyInstalled.
	 */
	final TrayHost trayHost;
	final Display display;
	/**
	 * When set, showNotice finishes this login window after scheduling a new dialog.
	 */
	LoginDialog currentWindow;
	final IApplicationInfo appInfo;
	/**
	 * Guards runPendingActions against re-entry: it is true while the queue is being drained, so a
	 * nested call returns immediately.
	 */
	private boolean dispatching;
	/**
	 * Actions waiting for a browser window; runPendingActions drains it and closeAll discards it.
	 * Null means nothing is queued.
	 */
	ThrowingAction[] pendingActions;
	/**
	 * Launcher whose closeAndGetResult error is reported in the next window opened by openBrowser,
	 * which then clears it.
	 */
	DialogLauncher pendingBuilder;
	/**
	 * Count of scheduled dialogs not yet released, guarded by this object's monitor through the
	 * synchronized acquire, release and isUnlocked methods.
	 */
	private int lockCount = 0;

	public DialogManager(Display display, IApplicationInfo info, TrayHost trayHost) {
		this.appInfo = info;
		this.display = display;
		this.trayHost = trayHost;
		this.dispatching = false;
		this.pendingActions = null;
	}

	/**
	 * Resolves a shell for a possibly null or disposed control. It falls back to the active
	 * browser window's control, or to the tray host's default parent when no browser window
	 * exists. It returns null if the fallback is also missing or disposed; a Shell is returned as
	 * is, and any other control yields its own shell.
	 */
	final Shell findShell(Control control) {
		if (control == null || control.isDisposed()) {
			// getActiveDialog may activate a browser window shell as a side effect when none is
			// currently active.
			BrowserWindow2 dialog = getActiveDialog();
			if (dialog == null) {
				control = trayHost.getDefaultParent();
			} else {
				control = dialog.getControl();
			}
		}
		if (control == null || control.isDisposed()) {
			return null;
		}
		return (control instanceof Shell) ? (Shell) control : control.getShell();
	}

	/**
	 * Picks the control to parent a dialog on, and a live control is used as given. Otherwise,
	 * with no browser window at all, the tray default parent is used. With one, the display's
	 * active shell is preferred if it exists, is live and is visible; if not, the tray default
	 * parent is used again. It may return null if the tray host supplies none.
	 */
	private Control resolveParentControl(Control control) {
		if (control != null && !control.isDisposed()) {
			return control;
		}
		if (getActiveDialog() == null) {
			return trayHost.getDefaultParent();
		}
		Shell shell = display.getActiveShell();
		if (shell == null || shell.isDisposed() || !shell.isVisible()) {
			return trayHost.getDefaultParent();
		}
		return shell;
	}

	/**
	 * Same shell extraction as findShell but with resolveParentControl's fallback order, so a
	 * visible active shell wins over the browser window itself.
	 */
	final Shell findParentShell(Control control) {
		control = resolveParentControl(control);
		if (control == null || control.isDisposed()) {
			return null;
		}
		return (control instanceof Shell) ? (Shell) control : control.getShell();
	}

	public String promptText(Control control, String title, String prompt, String initialValue) throws TaskAbortException {
		TextInputDialog dialog = new TextInputDialog(title, prompt, initialValue);
		return promptInput(control, dialog);
	}

	/**
	 * Bounces the dock icon and runs a PromptTask for the dialog via runOnUiSyncSafe. It then
	 * returns the text held by this same dialog object, which PromptTask's TextInputDialog2 was
	 * built around.
	 */
	public String promptInput(Control control, TextInputDialog dialog) throws TaskAbortException {
		ServiceLocator.getService(ExternalBrowser.class).bounceDock();
		ServiceLocator.runOnUiSyncSafe(resolveParentControl(control), new PromptTask(this, control, dialog));
		return dialog.getValue();
	}

	public void showFileProperties(Shell shell, FilePropertiesFacade facade) throws ItemException, ElementException, InterruptedException {
		FilePropertiesComposite.open(shell, facade);
	}

	public void showFolderFilter(Shell shell, AbstractItemNode item, TimeMachineFilter filter, boolean restore) {
		PropertiesPanel panel = new PropertiesPanel(shell, item, filter, restore);
		panel.open();
	}

	public void showSuccess(Control control, String title, String message) {
		showPopup(control, title, message, SWT.ICON_INFORMATION);
	}

	public void showMessage(Control control, String title, String message) {
		showPopup(control, title, message, SWT.ICON_ERROR);
	}

	public void showAccessControl(Shell shell, AccessControlDialogFacade facade) {
		// The modal progress shell is created here on the calling thread and handed to
		// ShareLockTask. That task does the access change on the OverdueWatcher and then posts the
		// follow-up notice with this progress shell back to the display.
		ProgressShell progress = new ProgressShell(shell, new ImageLoader("statusbar/lock.png"), Messages2.getString("ShareDialog.ChangingAccessright.Long"), SWT.APPLICATION_MODAL);
		OverdueWatcher.INSTANCE.scheduleDefault(new ShareLockTask(this, shell, facade, progress));
	}

	public void showThrowing(Shell shell, String message, ThrowingRunnable task) throws ErrorEvent {
		ProgressShell progress = WidgetFactory.createProgressShell(shell, new ImageLoader("statusbar/lock.png"), message);
		// The finally closes the progress shell whether the task completes or throws ErrorEvent or
		// a runtime exception.
		try {
			task.run();
		} finally {
			progress.close();
		}
	}

	public void showFolderLink(Shell shell, FolderLinkAccess facade, MainFacade window) {
		ShareOnWebDialog dialog = new ShareOnWebDialog(shell, facade, window);
		dialog.open();
	}

	public void showContactAccess(Shell shell, ContactSelectionPage model, AccessControlDialogFacade facade) {
		IdentitySelectionDialog dialog = new IdentitySelectionDialog(shell, model);
		dialog.open();
		dialog.onFinish();
		// The access change is only scheduled when the user completed the selection dialog;
		// otherwise the facade is not processed.
		if (dialog.isCompleted()) {
			ProgressShell progress = new ProgressShell(shell, new ImageLoader("statusbar/lock.png"), Messages2.getString("ShareDialog.ChangingAccessright"), SWT.APPLICATION_MODAL);
			OverdueWatcher.INSTANCE.scheduleDefault(new ProcessRunner(this, shell, facade, progress));
		}
	}

	public void showText(Control control, String message) {
		showSuccess(control, Messages2.getString("InfoPopup.title"), message);
	}

	/**
	 * Shared by showSuccess, showText and showMessage, which differ only in the SWT icon flag:
	 * information for success and text, error for messages. The popup is posted through
	 * runAsyncIfAlive for the given control.
	 */
	private void showPopup(Control control, String title, String message, int iconFlag) {
		assert message != null;
		ServiceLocator.runAsyncIfAlive(control, new InfoPopupTask(this, control, iconFlag, title, message));
	}

	public void showError(ErrorEvent exception) {
		// Display.asyncExec may be called from any thread, so errors from background tasks such as
		// ShareLockTask are queued to the UI here without waiting.
		display.asyncExec(new AddItemTask(this, exception));
	}

	public void requireLogin(Control control) {
		// A null control is replaced by the tray default parent before scheduling, with reopen
		// false and no URL builder.
		control = control == null ? trayHost.getDefaultParent() : control;
		scheduleDialog(control, false, null, new LoginService());
	}

	public void scheduleDialog(Control control, boolean reopen, UrlBuilder builder, LoginService service) {
		// Every scheduled dialog raises the lock count. clearInstallState is reached from
		// releaseLock only after each of these calls has been matched by a release.
		acquireLock();
		// reopen, builder, service and control are carried to OpenWindowTask, which is handed to
		// ServiceLocator.asyncExec.
		ServiceLocator.asyncExec(new OpenWindowTask(this, builder, service, reopen, control));
	}

	public boolean confirm(Control control, String question, String detail) {
		// A one-element array lets ConfirmTask pass the answer back; it stays false if the task
		// never writes it.
		final boolean[] result = new boolean[1];
		ServiceLocator.syncExec(new ConfirmTask(this, control, question, detail, result));
		return result[0];
	}

	public void requireAccess(Shell shell) {
		StorageRequirementsFacade facade = new StorageRequirementsFacade();
		MessageDialog dialog = new MessageDialog(resolveParentControl(shell).getShell(), facade);
		dialog.open();
	}

	public void openBrowser(BrowserOpener opener) {
		// Must run on the display thread; the assert only checks this when assertions are enabled.
		assert display.getThread().equals(Thread.currentThread());
		Point pos = null;
		MainFacade window = getMainFacade();
		if (window != null) {
			// place the new window slightly offset from the active one
			Shell wrapper = ((BrowserWindow) window.getListener()).getControl().getShell();
			pos = wrapper.getLocation();
			pos.x += 22;
			pos.y += 22;
		}
		ViewerSettings settings = App.getController().getDialogSettings();
		BrowserWindow2 dialog = new BrowserWindow2(settings, pos);
		// Any error left by the previous launcher is shown in the new window before the launcher
		// reference is dropped, so it is reported once.
		ErrorEvent exception = pendingBuilder == null ? null : pendingBuilder.closeAndGetResult();
		if (exception != null) {
			dialog.report(exception);
		}
		pendingBuilder = null;
		try {
			MainFacade mainFacade = opener.getBrowserWindow(dialog.getControl().getShell());
			// The window may have been disposed while getBrowserWindow ran; initialization,
			// activation and the pending-action run are skipped then.
			if (!dialog.getControl().isDisposed()) {
				dialog.init(mainFacade);
				opener.initWindow();
				dialog.activate();
				runPendingActions(dialog);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag rather than swallowing the interruption; the window is
			// left uninitialized.
			Thread.currentThread().interrupt();
		}
	}

	public void askAgain(Control control, AgainQuestionDialog dialog) {
		ServiceLocator.runOnUiSyncSafe(control, new OpenDialogTask(this, control, dialog));
	}

	public void showConfirmation(Shell shell, ConfirmationDialog dialog) {
		AgainInfoDialog info = new AgainInfoDialog(shell, dialog);
		info.open();
	}

	public void showPreferences(Shell shell, PreferencesFacade facade) {
		// An already open preferences dialog among the shell's child shells is reused by switching
		// it to the requested page instead of opening a second one.
		PreferencesSelectorFacade dialog = findExistingDialog(shell);
		if (dialog == null) {
			Control control = resolveParentControl(shell);
			// A null parent control yields a dialog without a parent shell.
			dialog = new PreferencesSelectorFacade(control == null ? null : control.getShell(), facade);
			dialog.open();
		} else {
			dialog.selectPage(facade.getInitialPage());
		}
	}

	private PreferencesSelectorFacade findExistingDialog(Shell shell) {
		// Only direct child shells of the given shell are searched, and the first whose data is a
		// PreferencesSelectorFacade wins. A null shell means no search.
		if (shell != null) {
			for (Shell sub : shell.getShells()) {
				if (sub.getData() instanceof PreferencesSelectorFacade) {
					return (PreferencesSelectorFacade) sub.getData();
				}
			}
			return null;
		}
		return null;
	}

	public void showNotification(Notification2 notification) {
		ServiceLocator.asyncExec(new DisplayTask(this, notification));
	}

	public void showTransferStatus(Shell shell, TransferStatusManager manager) {
		WorldMapWindow.openWindow(manager);
	}

	public void showCreateGroup(Shell shell, CreateGroupDialogFacade request) {
		CreateGroupDialog.openAndFinish(request, shell);
	}

	public void runActions(Action2[] action2s) {
		WidgetFactory.showAll(action2s);
	}

	public void showProgramSuggestion(Control control, ProgramSuggestion auth) {
		ServiceLocator.runOnUiSyncSafe(control, new HelpPanelTask(this, control, auth));
	}

	public void showResizeDialog(Control control, ResizeDialogFacade model) {
		ServiceLocator.asyncExec(new DockPanelTask(this, control, model));
	}

	public Boolean[] askOptions(Control control, String messageKey, boolean showWarning) {
		// Slot 0 receives whether the dialog was completed and slot 1 the don't-show-again choice,
		// both written by SyncCheckTask; a slot the task never writes stays null.
		Boolean[] result = new Boolean[2];
		ServiceLocator.syncExec(new SyncCheckTask(this, control, messageKey, showWarning, result));
		return result;
	}

	public void showProgress(Control control, ProgressTask task) {
		// Display.getCurrent is non-null only on a UI thread, so the dialog opens directly there;
		// other threads hand FileChooserTask to ServiceLocator.syncExec.
		if (Display.getCurrent() != null) {
			Shell shell = findParentShell(control);
			new ProgressDialog2(shell, task).open();
		} else {
			ServiceLocator.syncExec(new FileChooserTask(this, control, task));
		}
	}

	public void showAction(Shell shell, AddFriendDialogFacade model) {
		AddFriendDialog dialog = new AddFriendDialog(shell, model);
		dialog.open();
	}

	public void showInviteToGroup(Shell shell, InviteToGroupFacade model) {
		MessageDialog2 dialog = new MessageDialog2(shell, model);
		dialog.open();
	}

	public void showChooseIcon(Shell shell, ChooseIconFacade model) {
		ItemListPanel dialog = new ItemListPanel(shell, model);
		dialog.open();
	}

	public void resetAll() {
		trayHost.activatHidden();
	}

	/** Refreshes every open main window, e.g. after a dialog closed or the login changed. */
	public void refreshAll() {
		// getFacades blocks on syncExec when called off the display thread; the cast matches the
		// raw ArrayList it returns.
		for (MainFacade facade : (ArrayList<MainFacade>) getFacades()) {
			facade.refreshAll();
		}
	}

	public void reload() {
		refreshAll();
	}

	public void showTransferWindow(Shell shell, AbstractTransferWindowFacade model) {
		DownloadsWindow2 dialog = new DownloadsWindow2(shell, model);
		dialog.open();
	}

	public void showAbout(Shell shell) {
		if (Flags.restoreMode) {
			new AboutDialog(shell, appInfo).open();
		} else {
			new AboutDialog2(shell, appInfo).open();
		}
	}

	public void showAccessControlPage(Shell shell, AccessControlDialogFacade shareControl) {
		new AccessControlPanel(shell, shareControl).open();
	}

	public void showInviteWizard(Shell shell, InviteWizard wizard) {
		InvitationWizard dialog = new InvitationWizard(findParentShell(shell), wizard);
		dialog.open();
	}

	public void openPacketLossMeter(Shell shell) {
		new RemoteAddressDialog(shell, DataApplication.currentNetwork().getConnection().getSender()).open();
	}

	public void showContactSelection(Shell shell, ContactSelectionPage page) {
		IdentitySelectionDialog dialog = new IdentitySelectionDialog(findParentShell(shell), page);
		dialog.open();
	}

	public void showFindFriends(Shell shell, FindFriendsWizard wizard) {
		FriendsDialog dialog = new FriendsDialog(findParentShell(shell), wizard);
		dialog.open();
	}

	public void showGroupSearch(Shell shell, GroupSearchModel model) {
		InvitableDialog dialog = new InvitableDialog(findParentShell(shell), model);
		dialog.open();
	}

	public void showBuyTrade(Control control, BuyTradeFacade model, boolean useOwnLoop) {
		// A live control takes the runAsyncIfAlive route with SettingsDialogTask. A null or
		// disposed one is posted with plain asyncExec, and SettingsDialogLaterTask then finds a
		// parent through findShell's fallbacks.
		if (control != null && !control.isDisposed()) {
			ServiceLocator.runAsyncIfAlive(control, new SettingsDialogTask(this, control, model, useOwnLoop));
		} else {
			ServiceLocator.asyncExec(new SettingsDialogLaterTask(this, control, model, useOwnLoop));
		}
	}

	public ConflictMode chooseReplace(Control parent, ReplaceDecisionFacade choice) {
		// On the UI thread the replace dialog is shown inline. Otherwise ChoiceResultTask repeats
		// the same steps through syncExec and writes the decision into result[0].
		if (ServiceLocator.isUiThread()) {
			Shell shell = findParentShell(parent);
			ConfirmDialog2 dialog = new ConfirmDialog2(shell, choice);
			dialog.open();
			dialog.onFinish();
			return dialog.getContext().getDecision();
		} else {
			final ConflictMode[] result = new ConflictMode[1];
			ServiceLocator.syncExec(new ChoiceResultTask(this, parent, choice, result));
			return result[0];
		}
	}

	public void showManageGroup(Shell shell, ManageGroupFacade transferFacade) {
		shell = findParentShell(shell);
		ManageGroupDialog dialog = new ManageGroupDialog(shell, transferFacade);
		dialog.open();
	}

	public ActionSet createActionLibrary(MainFacade model) {
		return new MenuActionFactory(model);
	}

	public void closeAll() {
		// Off the display thread the close is only posted, so the caller returns before any window
		// has closed.
		if (Thread.currentThread() == display.getThread()) {
			DownloadsManager.closeInstance();
			UploadWindowFacade.closeInstance();
			for (MainFacade facade : (ArrayList<MainFacade>) getFacades()) {
				facade.close();
			}
			// Queued actions are dropped so that a later window does not run work queued for the
			// closed ones.
			this.pendingActions = null;
		} else {
			display.asyncExec(new CloseAllTask(this));
		}
	}

	public MainFacade getMainFacade() {
		// A disposed display means there are no windows, and null is returned without touching it
		// further.
		if (display.isDisposed()) {
			return null;
		}
		if (display.getThread() == Thread.currentThread()) {
			BrowserWindow2 dialog = getActiveDialog();
			return dialog == null ? null : dialog.getModel();
		} else {
			final MainFacade[] result = new MainFacade[1];
			// Display.syncExec blocks until ActiveWindowTask has called this method again on the
			// display thread and stored its answer.
			display.syncExec(new ActiveWindowTask(this, result));
			return result[0];
		}
	}

	/**
	 * Finds the browser window to work with, first by walking from the active shell up through its
	 * parent shells, then by scanning all display shells. In the scan the first live
	 * BrowserWindow2 found is also activated, so calling this can change focus. It returns null
	 * when no browser window exists.
	 */
	final BrowserWindow2 getActiveDialog() {
		Shell shell = display.getActiveShell();
		while (shell != null) {
			if (shell.getData() instanceof BrowserWindow2) {
				return (BrowserWindow2) shell.getData();
			}
			// getParent of a top-level shell is null, which ends the walk.
			shell = (Shell) shell.getParent();
		}
		for (Shell window : display.getShells()) {
			if (window.isDisposed()) continue;
			if (window.getData() instanceof BrowserWindow2) {
				window.setActive();
				return (BrowserWindow2) window.getData();
			}
		}
		return null;
	}

	/**
	 * Returns the context of the first open login dialog and brings its shell to the front; it
	 * returns null when none is open.
	 */
	public LoginFacade getLogin() {
		for (Shell shell : display.getShells()) {
			if (shell.getData() instanceof LoginDialog) {
				shell.setActive();
				LoginDialog dialog = (LoginDialog) shell.getData();
				return (LoginFacade) dialog.getContext();
			}
		}
		return null;
	}

	/**
	 * Lists the models of live browser windows. On the display thread it scans the shells
	 * directly, skipping disposed shells and windows without a model. From other threads it blocks
	 * in syncExec while ListWindowsTask calls this method again on the display thread and hands
	 * the list back through the AtomicReference. A disposed display gives an empty list.
	 */
	public ArrayList getFacades() {
		if (display.isDisposed()) {
			return new ArrayList(0);
		}
		if (display.getThread() == Thread.currentThread()) {
			Shell[] shells = display.getShells();
			ArrayList list = new ArrayList(shells.length);
			for (Shell shell : shells) {
				if (shell.isDisposed()) continue;
				Object data = shell.getData();
				if (data instanceof BrowserWindow2) {
					MainFacade mainFacade = ((BrowserWindow2) data).getModel();
					if (mainFacade == null) continue;
					list.add(mainFacade);
				}
			}
			return list;
		} else {
			AtomicReference holder = new AtomicReference();
			display.syncExec(new ListWindowsTask(this, holder));
			return (ArrayList) holder.get();
		}
	}

	public void runAction(ThrowingAction action) {
		// Each action is wrapped in ItemAdder and passed to runAsyncSafe on the display.
		ServiceLocator.runAsyncSafe(display, new ItemAdder(this, action));
	}

	/**
	 * Drains pendingActions against the given window. The field is cleared before each batch runs
	 * and the outer loop re-reads it, so a new array stored during a batch runs in the next pass.
	 * Actions are skipped once the window is disposed, and an ErrorEvent from one action is
	 * reported to the window without stopping the rest.
	 */
	private void runPendingActions(BrowserWindow browserWindow) {
		assert display.getThread() == Thread.currentThread();
		// A call made while a drain is in progress returns at once; the running loop picks up
		// anything queued meanwhile.
		if (this.dispatching) {
			return;
		}
		try {
			this.dispatching = true;
			ThrowingAction[] actions;
			for (actions = this.pendingActions; actions != null; actions = this.pendingActions) {
				this.pendingActions = null;
				for (ThrowingAction action : actions) {
					try {
						if (!browserWindow.isDisposed()) {
							action.run(browserWindow);
						}
					} catch (ErrorEvent exception) {
						browserWindow.report(exception);
					}
				}
			}
		} finally {
			// Reset in finally so that a runtime exception from an action does not leave every
			// later call returning early.
			this.dispatching = false;
		}
	}

	public void showInstaller(Shell shell, InstallerFacade documentDialogFacade) {
		shell = findParentShell(shell);
		DirectoryChooserDialog dialog = new DirectoryChooserDialog(shell, documentDialogFacade);
		dialog.open();
	}

	public void notifyInstalled() {
		// Sets up the tray and bar icon on the display once installation is reported.
		trayHost.initTray(display);
		trayHost.initBarIcon(display);
	}

	public synchronized void releaseLock() {
		// The count must never drop below zero. For example, two scheduled dialogs raise it to 2;
		// the first release leaves 1 and the second reaches 0, which triggers clearInstallState.
		--lockCount;
		assert lockCount >= 0;
		if (lockCount == 0) {
			clearInstallState();
		}
	}

	/**
	 * Paired with releaseLock; scheduleDialog calls this before posting its task.
	 */
	public synchronized void acquireLock() {
		++lockCount;
	}

	/**
	 * For callers in this package that need to know whether every scheduled dialog has been
	 * released.
	 */
	final synchronized boolean isUnlocked() {
		return lockCount == 0;
	}

	public void clearInstallState() {
		// The shutdown check is only posted when the application is not installed; otherwise
		// nothing is posted.
		if (!appInfo.isInstalled()) display.asyncExec(new ShutdownCheck(this));
	}

	public void showNotice(Control control) {
		// currentWindow is read right after scheduling, and a login window set at that moment is
		// finished.
		scheduleDialog(control, false, null, new LoginService());
		LoginDialog w = currentWindow;
		if (w != null) {
			w.onFinish();
		}
	}

	public void showLoginDialog(LoginPasswordDialog loginTask) {
		// Display.syncExec blocks the caller until DialogOpener has run on the display thread.
		display.syncExec(new DialogOpener(this, loginTask));
	}

	public void showReport(InappropriateReportDialog report) {
		Shell shell = findParentShell(null);
		new InappropriateDialog(shell, report).open();
	}

	public Display getDisplay() {
		return display;
	}

	public boolean saveDownloadFolder(Shell shell, DownloadFolderFacade decisionFacade) {
		// The parent is resolved as for a null control, so the passed shell does not decide where
		// the dialog is parented.
		shell = findParentShell(null);
		DownloadFolderDialog dialog = new DownloadFolderDialog(shell, decisionFacade);
		dialog.open();
		dialog.onFinish();
		return dialog.isCompleted();
	}

	public void showBackupProperties(Shell shell, BackupPropertiesFacade panelFacade) {
		BackupPropertiesPanel panel = new BackupPropertiesPanel(shell, panelFacade);
		panel.open();
	}

	public void showCacheFull(Shell shell, CacheFullFeedbackDialog dialog) {
		ServiceLocator.getService(ExternalBrowser.class).bounceDock();
		ComputerInfoPanel panel = new ComputerInfoPanel(shell, dialog);
		panel.open();
		panel.onFinish();
	}

	public void showComponentInstaller(Shell shell, ComponentInstaller installer) {
		FileSystemType type = installer.getDriverType();
		// JLAN needs no setup and returns without a dialog. DOKAN and CBFS share the same setup
		// progress dialog, MACFUSE uses its own facade, and LINUXFUSE only shows an information
		// box. Any other type throws AppRuntimeException2.
		switch (type) {
			case JLAN:
				break;
			case DOKAN: {
				SetupProgressDialog2 dialog = new SetupProgressDialog2(shell, new SetupDialog(installer));
				dialog.open();
				dialog.onFinish();
				break;
			}
			case CBFS: {
				SetupProgressDialog2 dialog = new SetupProgressDialog2(shell, new SetupDialog(installer));
				dialog.open();
				dialog.onFinish();
				break;
			}
			case MACFUSE: {
				ProgressDialog dialog = new ProgressDialog(shell, new MacFuseSetupFacade(installer));
				dialog.open();
				dialog.onFinish();
				break;
			}
			case LINUXFUSE: {
				MessageBoxWrapper mb = new MessageBoxWrapper(SWT.ICON_INFORMATION);
				mb.setText(Messages2.getString("LinuxFuseSetup.title"));
				mb.setMessage(Messages2.getString("LinuxFuseSetup.text"));
				mb.open();
				break;
			}
			default: {
				throw new AppRuntimeException2();
			}
		}
	}

	public MainFacade createMainFacade(Shell shell) {
		// Walks from the given shell up through its parents and returns the model of the first
		// BrowserWindow2 found. A null shell or no match gives null, and nothing new is built.
		while (shell != null) {
			if (shell.getData() instanceof BrowserWindow2) {
				BrowserWindow2 window = (BrowserWindow2) shell.getData();
				return window.getModel();
			}
			shell = (Shell) shell.getParent();
		}
		return null;
	}

	public void showInfoError(MainFacade window, InfoErrorDialog exDialog, ArrayList items) {
		Control control = ((BrowserWindow) window.getListener()).getControl();
		Shell shell = control.getShell();
		ErrorMessageDialog dialog = new ErrorMessageDialog(shell, exDialog);
		// Double clicks on the message field are handled by ItemDoubleClickListener, which gets
		// the affected items and window.
		dialog.messageField.addMouseListener(new ItemDoubleClickListener(this, dialog, items, window));
		dialog.open();
	}

	public boolean runCreateSync(Shell shell, CreateSyncFacade model) {
		CreateSynchronizationPage page = new CreateSynchronizationPage(shell, model);
		page.open();
		page.onFinish();
		return page.isCompleted();
	}

	public boolean runSyncFolder(Shell shell, SyncFolderFacade facade) {
		SynchronizeFolderDialog2 dialog = new SynchronizeFolderDialog2(shell, facade);
		dialog.open();
		dialog.onFinish();
		return dialog.isCompleted();
	}

	public boolean runNewSync(Shell shell, NewSynchronizationsFacade model) {
		SynchronizeFoldersDialog dialog = new SynchronizeFoldersDialog(shell, model);
		dialog.open();
		dialog.onFinish();
		return dialog.isCompleted();
	}

	public void showBackupPrompt(List sourceFiles, Shell shell, MainFacade window, String title, long modifier, boolean rename) {
		RestoreDialog dialog = new RestoreDialog(shell, sourceFiles, window, title, modifier, rename);
		dialog.open();
		dialog.onFinish();
	}

	public void showLinkDialog(Shell shell) {
		ConnectCloudBoxDialog dialog = new ConnectCloudBoxDialog(shell);
		dialog.open();
		dialog.onFinish();
	}

	public void showFileEntry(Shell shell, Item item) {
		EditDetailsDialog dialog = new EditDetailsDialog(shell, item);
		dialog.open();
	}

	public boolean runCreateFolder(Shell shell, CreateFolderAction3 dialogFacade) {
		SynchronizeFolderDialog dialog = new SynchronizeFolderDialog(shell, dialogFacade);
		dialog.open();
		dialog.onFinish();
		return dialog.isCompleted();
	}

	public void showSyncOverview(Shell shell, SyncOverviewFacade model) {
		SyncOverviewPane pane = new SyncOverviewPane(shell, model);
		pane.open();
	}

	public void showBackupOverview(Shell shell, BackupOverview model) {
		SyncOverviewPage pane = new SyncOverviewPage(shell, model);
		pane.open();
	}

	public void showFileTask(Shell shell, AbstractFileTask task) {
		ShellIntegration shellResult = task.createResult();
		// Only the DLL integration has a setup dialog; any other result throws
		// AppRuntimeException2.
		switch (shellResult) {
			case DLL: {
				SetupProgressDialog dialog = new SetupProgressDialog(shell, new OverlaySetupDialog(task));
				dialog.open();
				dialog.onFinish();
				break;
			}
			default: {
				throw new AppRuntimeException2();
			}
		}
	}

	public void showQuotaNotice(Shell shell, GroupStorageQuotaNotice promptNotice) {
		ErrorDialog2 dialog = new ErrorDialog2(shell, promptNotice);
		dialog.open();
	}
}

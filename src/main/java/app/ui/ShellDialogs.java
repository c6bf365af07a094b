/*
 * Declares what the rest of the UI package asks of the graphical front end: prompts and
 * confirmations, one dialog per feature, and access to the display and the open main windows.
 * ServiceLocator stores the single implementation passed to initialize and returns it from getUi,
 * so code on any thread reaches the UI through that one object. Many methods take a Control or
 * Shell parent, and ServiceLocator and TransactionNotifier pass null where no window is at hand.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A GUI front end. Shows dialogs and creates UI objects.
 */
public interface ShellDialogs {

	/**
	 * ServiceLocator.getDisplay returns this display, and asyncExec, syncExec and isUiThread all
	 * work on it. asyncExec skips the work when the display is null or disposed.
	 */
	public abstract Display getDisplay();

	public abstract String promptText(Control messaged, String Id,
			String prompt, String defaultText) throws TaskAbortException;

	public abstract String promptInput(Control messaged,
			TextInputDialog dialog) throws TaskAbortException;

	public abstract void showFileProperties(Shell parent,
			FilePropertiesFacade filePropertiesModel) throws ItemException, ElementException, InterruptedException;

	public abstract void showFolderFilter(Shell parent,
			AbstractItemNode root, TimeMachineFilter filter, boolean open);

	public abstract void showMessage(Control messaged,
			String title, String text);

	public abstract void showSuccess(Control messaged,
			String title, String text);

	/**
	 * In ServiceLocator, a false return from either close check stops tryClose before the shutdown
	 * begins. The messages shown there are formatted with the open-file or pending count.
	 */
	public abstract boolean confirm(Control messaged, String title,
			String text);

	/**
	 * Shows the storage requirements over the given shell.
	 */
	public abstract void requireAccess(Shell view);

	public abstract void showNotice(Control messaged);

	public abstract void showPreferences(Shell parent,
			PreferencesFacade pf);

	public abstract void showResizeDialog(Control parent, ResizeDialogFacade resizeFacade);

	public abstract Boolean[] askOptions(Control ui, String title,
			boolean includeNever) throws InterruptedException;

	public abstract void showNotification(
			Notification2 facade);

	public abstract void openBrowser(
			BrowserOpener opener);

	public abstract void showSyncOverview(Shell shell,
			SyncOverviewFacade syncFacade);

	public abstract void showBackupOverview(Shell shell,
			BackupOverview backupOverviewFacade);

	public abstract void showTransferStatus(Shell parent,
			TransferStatusManager transferStatusFacade);

	public abstract void showCreateGroup(Shell parent,
			CreateGroupDialogFacade facade);

	public abstract void runActions(Action2[] actions);

	public abstract void showProgramSuggestion(Control parent,
			ProgramSuggestion suggestion);

	public abstract void showProgress(Control parent,
			ProgressTask progress);

	public abstract void showAction(Shell parent, AddFriendDialogFacade action) throws AccessDeniedException;

	public abstract void showInviteToGroup(Shell parent,
			InviteToGroupFacade facade);

	public abstract void showChooseIcon(Shell parent, ChooseIconFacade chooseIconFacade);

	public abstract void refreshAll();

	public abstract void askAgain(Control parent,
			AgainQuestionDialog question);

	public abstract void showConfirmation(Shell parent,
			ConfirmationDialog lockDialog);

	public abstract void showTransferWindow(Shell parent,
			final AbstractTransferWindowFacade facade);

	public abstract void showLinkDialog(Shell window);
	public abstract void showBackupPrompt(List files, Shell parent,
			MainFacade mainFacade, String title, long totalSize,
			boolean isFolder);
	public abstract void openPacketLossMeter(Shell window) throws java.net.UnknownHostException, QuickRetryException;

	public abstract void showInviteWizard(Shell parent,
			InviteWizard inviteWizard) throws InterruptedException;

	public abstract void showFindFriends(Shell parent,
			FindFriendsWizard findFriendsWizard);

	public abstract void showGroupSearch(Shell parent,
			GroupSearchModel groupSearchFacade);

	public abstract boolean saveDownloadFolder(Shell parent,
			DownloadFolderFacade folderFacade);

	/**
	 * TransactionNotifier calls this with a null parent and animate set to true when the cause of
	 * a failure is a quota overflow.
	 */
	public abstract void showBuyTrade(Control parent,
			BuyTradeFacade tradeFacade, boolean animate);

	public abstract void showAbout(Shell parent);

	public abstract void showInstaller(Shell parent,
			InstallerFacade installer);

	public abstract void showContactSelection(Shell parent,
			ContactSelectionPage contactSelectionPage);

	public abstract void showAccessControl(Shell parent,
			AccessControlDialogFacade permissions);

	public abstract ConflictMode chooseReplace(Control parent,
			ReplaceDecisionFacade facade);

	public abstract void showManageGroup(Shell parent,
			ManageGroupFacade facade);

	public abstract ActionSet createActionLibrary(MainFacade mainFacade);

	public abstract void runAction(ThrowingAction throwingAction);

	public abstract MainFacade getMainFacade();

	/**
	 * The list has no element type. ServiceLocator casts it to a list of MainFacade to set status
	 * messages, and checks isEmpty before queuing a refresh of all windows.
	 */
	public abstract ArrayList getFacades();

	/**
	 * ServiceLocator.shutdown calls this first and then clears the upload failure handler.
	 */
	public abstract void closeAll();

	public abstract void notifyInstalled();

	public abstract void reload();

	/**
	 * ServiceLocator.requireAccess calls this only while the store is offline. It then checks
	 * isOnline again and throws AccessDeniedException if the store is still offline.
	 */
	public abstract void requireLogin(Control ui);

	public abstract void clearInstallState();

	public abstract void resetAll();

	/**
	 * ServiceLocator.openChannel finishes the dialog's listener and calls requireItem right after
	 * this returns, so the dialog's result is read at that point.
	 */
	public abstract void showLoginDialog(LoginPasswordDialog dialog);

	public abstract void showReport(InappropriateReportDialog dialog);

	public abstract void showText(Control control, String text);

	public abstract void showContactAccess(Shell shell,
			ContactSelectionPage access, AccessControlDialogFacade facade);

	public abstract void showFolderLink(Shell parent,
			FolderLinkAccess folderLink, MainFacade model);

	public abstract void showAccessControlPage(
			Shell shell, AccessControlDialogFacade accessControl) throws InterruptedException;

	public abstract LoginFacade getLogin();

	/**
	 * Declares the same ErrorEvent that its ThrowingRunnable argument may throw.
	 */
	public abstract void showThrowing(Shell parent, String text,
			ThrowingRunnable importRunnable) throws ErrorEvent;

	/**
	 * Receives the ErrorEvent from the background start task and from TransactionNotifier, which
	 * builds the event from a label, a text and the failure.
	 */
	public abstract void showError(ErrorEvent e);

	public abstract void showBackupProperties(Shell parent,
			BackupPropertiesFacade backupPropertiesFacade);

	public abstract void showCacheFull(Shell shell,
			CacheFullFeedbackDialog feedbackModel);

	public abstract void showComponentInstaller(Shell parent,
			ComponentInstaller componentInstall);

	public abstract void showFileTask(Shell parent, AbstractFileTask action);

	public abstract MainFacade createMainFacade(Shell shell);

	public abstract void showInfoError(MainFacade facade, InfoErrorDialog dialog, ArrayList keys);

	public abstract boolean runCreateSync(Shell parent, CreateSyncFacade newSyncFacade);

	public abstract boolean runSyncFolder(Shell parent, SyncFolderFacade folderFacade);

	public abstract boolean runNewSync(Shell parent,
			NewSynchronizationsFacade newSyncFacade);

	public abstract void showFileEntry(Shell parent, Item create);

	public abstract boolean runCreateFolder(Shell parent, CreateFolderAction3 createFolder);

	public abstract void showQuotaNotice(Shell parent,
			GroupStorageQuotaNotice facade);
}

/*
 * Turns the dialog calls of ShellDialogs into plain text output with no windows. Text-style calls
 * (showMessage, showText, showSuccess) become one line printed through the CommandLineHandler, and
 * notifications go to its notifyUser call. Calls that need a real dialog, a shell or a display
 * throw AppRuntimeException2, or DataException for getDisplay and showTransferWindow, so the
 * caller learns at once that they are not supported here. The remaining calls do nothing or return
 * a neutral value: null for prompts and facades, false for saveDownloadFolder, and an empty list
 * for getFacades. The only state is the handler given at construction.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog adapter that forwards messages and notifications to a message handler.
 * Most dialogs are not supported and throw.
 */
public class MessageUiAdapter implements ShellDialogs {
  /**
   * Command handler for user messages.
   */
  private final CommandLineHandler messages;

  /**
   * Creates the message adapter for the given handler.
   * @param messages A message handler for application user feedback.
   */
  public MessageUiAdapter(CommandLineHandler messages) {
    super();
    
    // The handler is stored with no null check, so a null handler only fails later, with a
    // NullPointerException on the first message or notification.
    this.messages = messages;
  }

  @Override
  public void showMessage(Control parent, String title, String message) {
    // With a null title only the message is printed. Otherwise title and message are joined, so
    // the title "Backup" and the message "Done" print as "Backup: Done". If a title is set and the
    // message is null, string concatenation prints "Backup: null".
    String text = title == null ? message : title + ": " + message;
    messages.println(text);
  }

  @Override
  public void showText(Control parent, String message) {
    // Passing a null title means the output is the message alone, with no prefix.
    showMessage(parent, null, message);
  }
  
  /**
   * Errors are dropped here and nothing is printed, unlike plain messages and notifications.
   */
  @Override
  public void showError(ErrorEvent error) {
  }
  
  @Override
  public LoginFacade getLogin() {
    // There is no login behind this adapter, so asking for one always ends in an exception instead
    // of returning null.
    throw new AppRuntimeException2();
  }
  
  @Override
  public void showProgramSuggestion(Control control, ProgramSuggestion program) {
    throw new AppRuntimeException2();
  }
  
  @Override
  public void showChooseIcon(Shell shell, ChooseIconFacade icon) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showInstaller(Shell shell, InstallerFacade installer) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showPreferences(Shell shell, PreferencesFacade preferences) {
    throw new AppRuntimeException2();
  }

  @Override
  public boolean confirm(Control parent, String title, String message) {
    // A yes or no answer cannot be obtained through the message handler, so the call throws
    // instead of picking an answer.
    throw new AppRuntimeException2();
  }

  @Override
  public String promptText(Control parent, String title, String label, String presets) {
    // The caller gets null instead of text, so any code using this adapter must handle a prompt
    // with no answer.
    return null;
  }

  @Override
  public String promptInput(Control parent, TextInputDialog dialog) {
    return null;
  }

  @Override
  public void showBuyTrade(Control parent, BuyTradeFacade access, boolean trial) {
  }

  @Override
  public Boolean[] askOptions(Control parent, String message, boolean detailed) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showResizeDialog(Control parent, ResizeDialogFacade dialog) {
    throw new AppRuntimeException2();
  }

  @Override
  public ConflictMode chooseReplace(Control parent, ReplaceDecisionFacade task) {
    throw new AppRuntimeException2();
  }
  
  /**
   * The progress task is neither shown nor run here.
   */
  @Override
  public void showProgress(Control parent, ProgressTask task) {
  }
  
  @Override
  public boolean runCreateSync(Shell shell, CreateSyncFacade action) {
    throw new AppRuntimeException2();
  }
  
  @Override
  public boolean runSyncFolder(Shell shell, SyncFolderFacade access) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showBackupPrompt(List node, Shell shell, MainFacade main, String name, long date, boolean folder) {
    throw new AppRuntimeException2();
  }
  
  @Override
  public void showFileProperties(Shell shell, FilePropertiesFacade access) {
    throw new AppRuntimeException2();
  }

  @Override
  public boolean runCreateFolder(Shell shell, CreateFolderAction3 action) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showFolderFilter(Shell shell, AbstractItemNode node, TimeMachineFilter filter, boolean addedOnly) {
    throw new AppRuntimeException2();
  }

  @Override
  public void requireAccess(Shell shell) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showConfirmation(Shell shell, ConfirmationDialog dialog) {
    throw new AppRuntimeException2();
  }

  @Override
  public Display getDisplay() {
    // Throws DataException rather than AppRuntimeException2, because this adapter holds no display
    // to return.
    throw new DataException();
  }

  @Override
  public void showThrowing(Shell shell, String title, ThrowingRunnable action) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showAction(Shell shell, AddFriendDialogFacade action) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showCreateGroup(Shell shell, CreateGroupDialogFacade content) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showFindFriends(Shell shell, FindFriendsWizard source) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showInviteWizard(Shell shell, InviteWizard input) {
    throw new AppRuntimeException2();
  }

  @Override
  public void clearInstallState() {
  }

  @Override
  public void showSuccess(Control parent, String title, String info) {
    // Success reports use the same format as showMessage, so a null title yields just the info
    // text.
    showMessage(parent, title, info);
  }

  @Override
  public void showNotification(Notification2 note) {
    // Only the title and message of the notification reach the handler. A null notification throws
    // a NullPointerException at this line.
    messages.notifyUser(note.getTitle(), note.getMessage());
  }

  @Override
  public MainFacade getMainFacade() {
    return null;
  }

  @Override
  public ArrayList getFacades() {
    // A new empty list is built on each call, so a caller that adds to it changes no state of the
    // adapter.
    return new ArrayList<>();
  }

  public void notifyInstalled() {
  }

  @Override
  public MenuActionFactory createActionLibrary(MainFacade facade) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showGroupSearch(Shell shell, GroupSearchModel model) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showTransferWindow(Shell shell, AbstractTransferWindowFacade view) {
    // Like getDisplay, this throws DataException instead of AppRuntimeException2.
    throw new DataException();
  }

  @Override
  public void showFolderLink(Shell shell, FolderLinkAccess action, MainFacade main) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showFileTask(Shell shell, AbstractFileTask task) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showManageGroup(Shell shell, ManageGroupFacade manage) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showInfoError(MainFacade main, InfoErrorDialog info, ArrayList history) {
  }

  @Override
  public void refreshAll() {
    throw new AppRuntimeException2();
  }

  @Override
  public void showLinkDialog(Shell shell) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showFileEntry(Shell shell, Item config) {
    throw new AppRuntimeException2();
  }
  
  @Override
  public void openBrowser(BrowserOpener opener) {
  }
  
  @Override
  public void askAgain(Control parent, AgainQuestionDialog dialog) {
    throw new AppRuntimeException2();
  }

  @Override
  public void openPacketLossMeter(Shell shell) {
    throw new AppRuntimeException2();
  }

  @Override
  public boolean runNewSync(Shell shell, NewSynchronizationsFacade action) {
    throw new AppRuntimeException2();
  }

  @Override
  public void reload() {
    throw new AppRuntimeException2();
  }

  @Override
  public void showAbout(Shell shell) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showBackupProperties(Shell shell, BackupPropertiesFacade control) {
    throw new AppRuntimeException2();
  }

  @Override
  public void runActions(Action2[] actions) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showBackupOverview(Shell shell, BackupOverview overview) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showSyncOverview(Shell shell, SyncOverviewFacade access) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showLoginDialog(LoginPasswordDialog dialog) {
  }

  @Override
  public void showTransferStatus(Shell shell, TransferStatusManager manager) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showReport(InappropriateReportDialog dialog) {
  }
   
  @Override
  public boolean saveDownloadFolder(Shell shell, DownloadFolderFacade action) {
    // Returning false tells the caller that no download folder was saved.
    return false;
  }
  
  @Override
  public void showInviteToGroup(Shell shell, InviteToGroupFacade dialog) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showNotice(Control parent) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showAccessControl(Shell shell, AccessControlDialogFacade dialog) {
    throw new AppRuntimeException2();
  }

  /**
   * The action is not run, and the caller gets neither an error nor any effect.
   */
  @Override
  public void runAction(ThrowingAction action) {
  }

  @Override
  public void showContactSelection(Shell shell, ContactSelectionPage page) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showContactAccess(Shell shell, ContactSelectionPage page, AccessControlDialogFacade access) {
    throw new AppRuntimeException2();
  }

  @Override
  public void requireLogin(Control control) {
  }

  @Override
  public void showQuotaNotice(Shell shell, GroupStorageQuotaNotice messageNode) {
    throw new AppRuntimeException2();
  }

  @Override
  public void resetAll() {
  }

  @Override
  public void showCacheFull(Shell parent, CacheFullFeedbackDialog root) {
    throw new AppRuntimeException2();
  }

  @Override
  public void closeAll() {
  }

  @Override
  public MainFacade createMainFacade(Shell shell) {
    // No main facade is created here; the caller receives null and must check for it before use.
    return null;
  }

  @Override
  public void showComponentInstaller(Shell shell, ComponentInstaller component) {
    throw new AppRuntimeException2();
  }

  @Override
  public void showAccessControlPage(Shell shell, AccessControlDialogFacade dialog) {
    throw new AppRuntimeException2();
  }
}

package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Abstract base class for dialogs.
 * <p/>
 * A dialog contains:
 * <ul>
 * <li>an optional header panel</li>
 * <li><code>contentComposite</code> the part of the dialog, which is filled
 * by sub classes via <code>createBody</code></li>
 * <li>a message area, filled by <code>setMessage</code> and
 * <code>refreshMessage</code></li>
 * <li><code>buttonPanel</code> the footer buttons.</li>
 * </ul>
 */
public abstract class AbstractDialog<T extends DialogFacade> implements HeaderListener, DisposeListener {

  /**
   * The Dialog context holding title, icons, header and footer
   */
  private T context;

  /**
   * The dialog shell
   */
  Shell shell;

  /**
   * The header section of the dialog
   */
  private HeaderPanel headerPanel;

  /**
   * The button panel at the bottom
   */
  private ButtonPanel buttonPanel;

  /**
   * The Panel to be filled with 99% of this dialogs content
   */
  private Composite contentComposite;

  /**
   * The Panel to be filled with the messages content (yellow box). It is always
   * changed at once, that is, either it is visible and shown with a new
   * message, or it is hidden.
   */
  private Composite messageComposite;
  private Label iconLabel;
  private Label messageLabel;
  private MessageType messageType;
  private String messageText;

  /**
   * Constructor for AbstractDialog.
   * @param shell The parent shell
   */
  public AbstractDialog(Shell shell, T context) {
    // getStyle() runs before any subclass constructor body, so overrides must not depend on
    // subclass fields. createShell also stores the field itself.
    this.shell = createShell(shell, context, getStyle());
    // Here shell is the constructor parameter, the parent, not the new dialog shell; it supplies
    // the window image.
    createWidgets(shell, context);
  }

  public AbstractDialog(Shell shell, T context, int style) {
    this.shell = createShell(shell, context, style);
    createWidgets(shell, context);
  }

  /**
   * Creates the dialogs widgets.
   * @param parentShell
   * @param facade
   */
  private void createWidgets(Shell parentShell, T facade) {
    this.context = facade;
    facade.setMessageListener(this);
    applyShellImage(parentShell);
    shell.addDisposeListener(this);
    // Sections are created top to bottom into the shell's one-column grid: header, content,
    // message area, separator, buttons.
    headerPanel = createHeader(shell, facade.createHeader());
    contentComposite = createContent(shell, facade);
    messageComposite = createMessageArea(shell);
    contentComposite.setFocus();
    createSeparator();
    buttonPanel = createButtonPanel(shell, facade.getFooter());
    // Runs last, still inside the superclass constructor, once every section exists.
    postCreate();
  }

  /**
   * Creates the message composite to be displayed evenetually
   * @param parent The dialog shell
   * @return newly created composite.
   */
  private Composite createMessageArea(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    gd.horizontalSpan = 2;
    // Fixed preferred width, so long wrapped messages grow in height instead of widening the
    // dialog.
    gd.widthHint = 400;
    composite.setLayoutData(gd);
    // Forces the info colours onto the inner labels as well.
    composite.setBackgroundMode(SWT.INHERIT_FORCE);
    composite.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    composite.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    GridLayout layout = new GridLayout();
    layout.horizontalSpacing = layout.verticalSpacing = 0;
    layout.marginHeight = layout.marginWidth = 0;
    composite.setLayout(layout);

    Composite inner = new Composite(composite, SWT.NONE);
    inner.setLayoutData(new GridData(GridData.FILL_BOTH));
    layout = new GridLayout();
    layout.marginWidth = 8;
    layout.numColumns = 2;
    inner.setLayout(layout);

    iconLabel = WidgetFactory.createLabel(inner, SWT.NONE);
    iconLabel.setImage(getContext().getErrorIcon().getImage());
    iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
    messageLabel = WidgetFactory.createLabel(inner, SWT.WRAP);
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    messageLabel.setForeground(composite.getForeground());
    // Hidden until refreshMessage; it is excluded from layout only in open(), after the first
    // pack.
    composite.setVisible(false);

    Label separator = WidgetFactory.createLabel(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
    gd = new GridData(SWT.FILL, SWT.TOP, true, false);
    // The outer layout has one column, so the separator spans it under the message row.
    gd.horizontalSpan = ((GridLayout) composite.getLayout()).numColumns;
    separator.setLayoutData(gd);

    return composite;
  }

  /**
   * Update the message.
   */
  protected void refreshMessage() {
    updateIcon();
    // A null text empties the label and excludes the area so it takes no layout space.
    messageLabel.setText(messageText != null ? messageText : "");
    ((GridData) messageComposite.getLayoutData()).exclude = messageText == null;
    messageComposite.setVisible(messageText != null);
    getShell().layout(true);
    // Cleared after showing, so a later refreshMessage without setMessage hides the area again.
    messageText = null;
  }

  /**
   * Set the text and icon for the next updateMessage.
   * @param messageType
   * @param message
   */
  protected void setMessage(MessageType messageType, String message) {
    // Only stores the values; nothing is shown until refreshMessage.
    this.messageType = messageType;
    messageText = message;
  }

  private void updateIcon() {
    // A null type keeps the previous icon; ERROR and any unlisted type use the error icon.
    if (messageType != null) {
      switch (messageType) {
      case INFO:
        iconLabel.setImage(getContext().getInfoIcon().getImage());
        break;
      case WARNING:
        iconLabel.setImage(getContext().getWarningIcon().getImage());
        break;
      case ERROR:
      default:
        iconLabel.setImage(getContext().getErrorIcon().getImage());
      break;
      }
    }
  }

  /**
   * @return The dialog control
   */
  public Control getControl() {
    return shell;
  }

  /**
   * Callback, directly after creating the dialog.
   */
  protected void postCreate() {}

  /**
   * Sets the image of the shell, taken from the parent or the default one.
   * @param parentShell the parent of this dialog.
   */
  protected void applyShellImage(Shell parentShell) {
    PlatformInfo info = ServiceLocator.getService(PlatformInfo.class);
    // On platform version 1 the shell image is left unset.
    if (info.getVersion() != 1) {
      Image image = parentShell == null ? null : parentShell.getImage();
      if (image != null) {
        shell.setImage(image);
      } else {
        Checks.setDefaultImage(shell);
      }
    }
  }

  /**
   * Creates a separator between two widgets.
   */
  protected void createSeparator() {
    Label separator = WidgetFactory.createLabel(shell, SWT.HORIZONTAL | SWT.SEPARATOR);
    GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
    gd.horizontalSpan = ((GridLayout) shell.getLayout()).numColumns;
    separator.setLayoutData(gd);
  }

  /**
   * Styles of the dialog
   * @return The default style bits of this dialog.
   */
  protected int getStyle() {
    PlatformInfo info = ServiceLocator.getService(PlatformInfo.class);
    if (info.isSupported()) {
      // Only the last variant adds SWT.CLOSE; only the first uses application modality.
      return SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.RESIZE;
    } else if (info.isEnabled()) {
      return SWT.PRIMARY_MODAL | SWT.BORDER | SWT.TITLE
      | SWT.RESIZE;
    } else {
      return SWT.PRIMARY_MODAL | SWT.BORDER | SWT.TITLE | SWT.CLOSE
      | SWT.RESIZE;
    }
  }

  /**
   * @return The context for this dialog
   */
  public T getContext() {
    return context;
  }

  /**
   * @return The dialog display
   */
  public Display getDisplay() {
    return shell.getDisplay();
  }

  /**
   * @see DisposeListener#widgetDisposed(DisposeEvent)
   */
  public void widgetDisposed(DisposeEvent e) {
    // Removed first so this handler does not run twice for the same shell.
    shell.removeDisposeListener(this);
    // Null when the shell is disposed before createWidgets reached the button panel.
    if (buttonPanel != null) {
      buttonPanel.onDispose();
    }
    // The facade's icons are freed together with the shell that shows them.
    getContext().disposeIcons();
    if (ServiceLocator.getUi() != null) {
      ServiceLocator.getUi().refreshAll();
    }
  }

  /**
   * Displays an error dialog in this window.
   * @param fe The feedback exception containing details of the error.
   */
  public void showError(ErrorEvent fe) {
    if (!shell.isDisposed()) {
      new ErrorMessageDialog(shell, fe).open();
    }
  }

  /**
   * @return The <code>HeaderPanel</code> representing the head of this dialog
   * or <tt>null</tt> if none is specified.
   */
  protected HeaderPanel getHeaderPanel() {
    return headerPanel;
  }

  /**
   * Creates the dialog's shell.
   * @param parent The parent shell or <tt>null</tt>.
   * @param context An object, holding certain context data of this dialog.
   * @param style The default style bits.
   * @return The creates shell.
   */
  protected Shell createShell(Shell parent, T context, int style) {
    // Assigns the field as well as returning it; the constructor stores the same shell again.
    shell = new Shell(parent, style);
    // One column with no margins or vertical gaps; every section is a full-width row.
    GridLayout gridLayout = new GridLayout(1, false);
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    gridLayout.verticalSpacing = 0;
    shell.setLayout(gridLayout);
    shell.setText(context.getTitle());
    // Lets code holding only the shell reach this dialog.
    shell.setData(this);
    return shell;
  }

  /**
   * Returns the shell of the dialog
   * @return the shell of the dialog.
   */
  public Shell getShell() {
    return shell;
  }

  /**
   * Creates the header widget of this dialog.
   * @param shell The dialog's shell.
   * @param headerFacade The header content.
   * @return The header widget or <tt>null</tt> if none specified.
   */
  private HeaderPanel createHeader(Shell shell, FacadeHeader headerFacade) {
    // Without header data neither the panel nor its separator is created, and getHeaderPanel
    // returns null.
    if (headerFacade == null) {
      return null;
    }
    HeaderPanel panel = new HeaderPanel(shell, headerFacade);
    panel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
    Label separator = WidgetFactory.createLabel(shell, SWT.HORIZONTAL | SWT.SEPARATOR);
    GridData gd = new GridData(SWT.FILL,
        SWT.TOP, true, false);
    gd.horizontalSpan = ((GridLayout) shell.getLayout()).numColumns;
    separator.setLayoutData(gd);
    return panel;
  }

  /**
   * Create the body for the dialog.
   * @param parent The parent composite
   * @param context The dialog context
   * @return The created content composite to be passet to createDialogBody.
   */
  protected Composite createContent(Shell parent, T context) {
    Composite contentComposite = new Composite(parent, SWT.NONE);
    GridData gd = new GridData(GridData.FILL_BOTH);
    gd.minimumWidth = 400; // minimum width of the content
    contentComposite.setLayoutData(gd);
    // create the dialog body
    createBody(contentComposite, context);
    applyMargins(contentComposite);
    return contentComposite;
  }

  /**
   * Sets the margins of the content composite.
   * @param composite
   */
  protected void applyMargins(Composite composite) {
    ((GridLayout) composite.getLayout()).marginHeight = 14;
    ((GridLayout) composite.getLayout()).marginWidth = 14;
  }

  /**
   * After calling <code>createContent</code>, the content composite is the
   * big filler in the dialog. Sub classes may add own widgets to this
   * composite.
   * @return The composite to be filled with subtype content.
   * @see AbstractDialog#createContent(Shell, DialogFacade)
   */
  public Composite getContentComposite() {
    return contentComposite;
  }

  /**
   * Returns the button panel.
   * @param parent The dialog shell.
   * @param footer The footer specification.
   * @return The button panel to be displayed at the bottom of the dialog.
   */
  protected ButtonPanel createButtonPanel(Shell parent, FooterPane footer) {
    // ProxyCheckPanel routes cancel, OK and link clicks to this dialog's hooks.
    OptionalCheckPanel panel = new ProxyCheckPanel(this, parent, footer);
    panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    return panel;
  }

  /**
   * Callback for subclasses, called on pressing "Cancel".
   */
  protected void beforeAction() throws ErrorEvent {
  }

  /**
   * Callback for subclasses, if a link in the informational text of the footer is clicked.
   * @param href The link clicked at.
   */
  protected void onLinkClicked(String href) {
  }

  /**
   * Subclasses may perform an action after pushing the ok button
   */
  protected void beforeExecute() throws InterruptedException,
  TaskAbortException, ErrorEvent {
  }

  /**
   * Returns <tt>true</tt> if the button panel has been pressed successfully.
   * @return Whether the dialog is completed or not.
   */
  public boolean isCompleted() {
    // True only after execute() passed validation; cancelling or closing the window leaves it
    // false.
    return buttonPanel.isExecuted();
  }

  /**
   * Callback for sublcasses to fill the body.
   * @param parent The content composite.
   * @param context The dialog context
   */
  protected abstract void createBody(Composite parent, T context);

  /**
   * Displays the popup.
   */
  public void open() {
    // pack() still counts the hidden message area, so the first size leaves room for it; excluding
    // it afterwards affects only later layouts.
    shell.pack();
    ((GridData) messageComposite.getLayoutData()).exclude = true;
    WidgetFactory.placeShell(shell);
    shell.open();
  }

  /**
   * Dispatches events until the dialog's shell is closed.
   */
  public void runEventLoop() {
    Display display = shell.getDisplay();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  /**
   * Centers the shell on the UI thread and, called there, dispatches events until the dialog is
   * closed: its callers open the dialog, call this and then read the outcome (isCompleted).
   */
  public void onFinish() {
    // Centring touches widgets, so it is run through the UI-thread helper with this shell.
    ServiceLocator.runOnUiSyncSafe(shell, new CenterShellTask(this));
    if (!shell.isDisposed() && shell.getDisplay().getThread() == Thread.currentThread()) {
      runEventLoop();
    }
  }

  /**
   * Gets the focus to the dialog so other dialogs appearing later does not get
   * the focus.
   * @see HeaderListener#grabFocus()
   */
  public void grabFocus() {
    // Queued asynchronously; ActivateShellTask checks again for disposal before activating.
    ServiceLocator.runAsyncIfAlive(shell, new ActivateShellTask(this));
  }

  /**
   * Does nothing
   * @see HeaderListener#onChanged()
   */
  public void onChanged() {
  }

  /**
   * Refreshes the state of the button panel.
   * @see HeaderListener#onCancel()
   */
  public void onCancel() {
    buttonPanel.refreshState();
  }

  /**
   * Updates the view in the dialog header.
   * @see HeaderListener#updateHeader()
   */
  public void updateHeader() {
    headerPanel.refresh();
  }

  /**
   * @return Returns the buttonPanel.
   */
  public ButtonPanel getButtonPanel() {
    return buttonPanel;
  }

  /**
   * Closes the dialog if it is not yet disposed.
   * @see HeaderListener#refreshView()
   */
  public void refreshView() {
    // Guards against closing an already disposed shell.
    if (!shell.isDisposed()) {
      shell.close();
    }
  }

  /**
   * @see HeaderListener#isDisposed()
   */
  public boolean isDisposed() {
    return shell.isDisposed();
  }

}

package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * This panel contains the footer of a dialog: an optional help or
 * informational link and the ok and cancel buttons.
 */
public class ButtonPanel extends Composite {
  private final FooterPane config;

  /**
   * The Ok button.
   */
  private Button okButton;

  /**
   * The cancel button.
   */
  private Button cancel;

  /**
   * The icon for the help link.
   */

  private Label iconLabel;

  /**
   * The help link itself.
   */
  private Link helpLink;

  /**
   * The informational link.
   */
  private Link infoLink;

  /**
   * The help icon image.
   */
  private ImageHandle helpImage;

  /**
   * <code>true</code> if the dialog has been executed.
   */
  private boolean executed = false;

  /**
   * Creates the buttons for ok/cancel and the informational text.
   * <p/>
   * A button is hidden if its text is an empty String.
   *
   * @param composite The parent composite.
   * @param config The configuration of the buttons and the informational text.
   * @see FooterPane
   */
  public ButtonPanel(Composite composite, FooterPane config) {
    super(composite, SWT.NONE);
    // Stored before createButtons, because overrides read getConfig() while this constructor is
    // still running.
    this.config = config;

    // Four columns: help area, filler label, and one per button.
    GridLayout gridLayout = new GridLayout(4, false);
    gridLayout.marginHeight = 12;
    gridLayout.marginRight = 5;
    setLayout(gridLayout);
    createButtons(this, config);
    // Applies the configured titles, enabled states and visibility to the new widgets.
    refreshState();
  }

  public FooterPane getConfig() {
    return config;
  }

  /**
   * @return The OK-Button
   */
  public Button getOkButton() {
    return okButton;
  }

  /**
   * @return The cancel button
   */
  public Button getCancelButton() {
    return cancel;
  }

  /**
   * Creates the widgets in the button panel.
   * <p/>
   * These are the help area, "Ok" and "Cancel".
   * @param composite The parent button.
   * @param footer The footer configuration
   */
  protected void createButtons(Composite composite, FooterPane footer) {
    // Shared by the filler label; each missing button adds 1 to its span, e.g. no cancel button
    // gives span 2, keeping 1+2+1 = 4 columns.
    GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
    gd.horizontalSpan = 1;

    PlatformInfo info = ServiceLocator.getService(PlatformInfo.class);
    // Versions 1 and 2 place Cancel before OK; all others place OK first.
    switch (info.getVersion()) {
    case 1:
    case 2:
      createHelpArea(composite, footer);
      WidgetFactory.createLabel(composite, SWT.NONE).setLayoutData(gd);
      gd.horizontalSpan += createCancelButton(composite, footer);
      gd.horizontalSpan += createOkButton(composite, footer);
      break;
    default:
      createHelpArea(composite, footer);
      WidgetFactory.createLabel(composite, SWT.NONE).setLayoutData(gd);
      gd.horizontalSpan += createOkButton(composite, footer);
      gd.horizontalSpan += createCancelButton(composite, footer);
    break;
    }
    if (composite.getShell().getDefaultButton() == null) {
      composite.getShell().setDefaultButton(okButton);
    }
  }

  /**
   * Creates the cancel button.
   * @param composite The parent Composite.
   * @param footer the footer specification containing the informational text.
   * @return 0 if a button has been added, non 0 otherwise.
   */
  protected int createCancelButton(Composite composite, FooterPane footer) {
    // A null message creates no cancel button; the returned 1 widens the filler, and refreshState
    // skips the null field.
    String message = footer.getMessage();
    if (message == null) {
      return 1;
    }
    cancel = WidgetFactory.createButton(composite, SWT.PUSH);
    cancel.setText(message);
    GridData gd = new GridData(SWT.END, SWT.CENTER, false, false);
    gd.widthHint = WidgetFactory.getButtonWidth(cancel);
    cancel.setLayoutData(gd);
    cancel.addSelectionListener(new CloseButtonListener(this, composite));
    return 0;
  }

  /**
   * Closes the dialog if the configuration allows it.
   * @throws ErrorEvent If an error occurred, the dialog should display.
   */
  protected void onCancel() throws ErrorEvent {
    // When going back is not allowed, cancel does nothing and the dialog stays open.
    if (getConfig().canGoBack()) {
      getShell().close();
    }
  }

  /**
   * Creates the ok button.
   * @param composite The parent Composite.
   * @param footer the footer specification containing the informational text.
   * @return 0 if a button has been added, non 0 otherwise.
   */
  private int createOkButton(Composite composite, FooterPane footer) {
    String yesTitle = footer.getTitle();
    // A null title creates no OK button and returns 1 for the filler's span.
    if (yesTitle == null) {
      return 1;
    }
    okButton = WidgetFactory.createButton(composite, SWT.PUSH);
    okButton.setText(yesTitle);
    GridData gd = new GridData(SWT.END, SWT.CENTER, false, false);
    gd.widthHint = WidgetFactory.getButtonWidth(okButton);
    okButton.setLayoutData(gd);
    okButton.addSelectionListener(new OkButtonListener2(this));
    // The OK button becomes the shell's default button only if none is set yet.
    if (composite.getShell().getDefaultButton() == null) {
      composite.getShell().setDefaultButton(okButton);
    }
    return 0;
  }

  /**
   * Creates the help link, the informational link or an empty filler.
   * @param composite The parent composite.
   * @param footer The footer specification.
   */
  protected void createHelpArea(Composite composite, FooterPane footer) {
    // Each branch fills exactly one grid cell: details link, info link, or an empty filler.
    if (footer.hasDetails()) {
      // That is a link button, which opens the web browser
      Composite linkComposite = new Composite(composite, SWT.NONE);
      GridLayout layout = new GridLayout(2, false);
      layout.horizontalSpacing = 0;
      layout.marginWidth = 0;
      linkComposite.setLayout(layout);
      linkComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

      // Owned by this panel and disposed in onDispose.
      helpImage = new ImageLoader("help.png").load();
      iconLabel = WidgetFactory.createLabel(linkComposite, SWT.NONE);
      iconLabel.setImage(helpImage.getImage());
      iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
      helpLink = WidgetFactory.createLink(linkComposite, SWT.MULTI | SWT.WRAP);
      GridData gd = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
      helpLink.setLayoutData(gd);
      ((GridData) helpLink.getLayoutData()).horizontalIndent = 3;
      helpLink.setText(Messages2.markExternalLinks(Messages2.getString("Admin.SetLinkTag", Messages2.createLink(LinkType.EXTERNAL, footer.getDetails()),
          footer.getMoreInfoLabel())));
      helpLink.addSelectionListener(new HelpLinkListener2(this));
    } else if (footer.getHelpLink() != null) {
      infoLink = WidgetFactory.createLink(composite, SWT.MULTI | SWT.WRAP);
      GridData gd = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
      infoLink.setLayoutData(gd);
      ((GridData) infoLink.getLayoutData()).horizontalIndent = 13;

      String text = footer.getHelpLink();
      infoLink.setText(text);
      infoLink.addSelectionListener(new LinkTextListener(this));
      // The link is still created when hidden, so refreshState can show it once more info is
      // available.
      if (!footer.hasMoreInfo()) {
        infoLink.setVisible(false);
      }
    } else {
      WidgetFactory.createLabel(composite, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }
  }

  /**
   * Callback for sub classes or subtypes, when a hyperlink in the informational
   * text is called.
   * @param href The link clicked at.
   */
  protected void onLinkClicked(String href) {
  }

  /**
   * Opens the help.
   */
  public void openHelp() {
    ServiceLocator.getService(ExternalBrowser.class).openLocation(getDisplay(), config.getDetails(), false);
  }

  /**
   * Sets the informational text of the footer config.
   * @param text The new text.
   */
  public void setStatusText(String text) {
    config.setDetails(text);
    // The icon and link exist only when the footer had details at creation.
    iconLabel.setEnabled(text != null);
    iconLabel.getParent().setVisible(text != null);
    helpLink.setVisible(text != null);
  }

  /**
   * Called when the ok button is selected.
   * <p/>
   * If the configuration allows closing, the panel is executed. A
   * <code>ErrorEvent</code> is displayed in an error dialog.
   */
  public void onOk() {
    try {
      // Execution is skipped when the configuration does not allow closing, matching the disabled
      // OK button.
      if (getConfig().isCloseable()) {
        execute();
      }
    } catch (ErrorEvent e) {
      int style = SWT.BORDER | SWT.TITLE;
      PlatformInfo pi = ServiceLocator.getService(PlatformInfo.class);
      // Error dialogs use the same modality choice as the dialog styles.
      if (pi.isSupported()) {
        style |= SWT.APPLICATION_MODAL;
      } else {
        style |= SWT.PRIMARY_MODAL;
      }

      final Throwable cause = e.getCause();
      // A ServiceException cause gets its own feedback dialog; all other errors the generic one.
      if (cause instanceof ServiceException) {
        new PromocodeFeedbackDialog(getShell(), e, style).open();
      } else {
        new ErrorMessageDialog(getShell(), new InfoErrorDialog(e), style).open();
      }
    } catch (InterruptedException ie) {
      // Restores the interrupt flag for callers up the stack.
      Thread.currentThread().interrupt();
    } catch (TaskAbortException tae) {
      // ignored
    }
  }

  /**
   * Executes the action of this panel.
   * @throws ErrorEvent If the panel raises an error.
   */
  public void execute() throws InterruptedException, TaskAbortException, ErrorEvent {
    // If validation throws, executed stays false and the shell remains open.
    config.validate();
    // Set before closing, because closing disposes the shell and onDispose would otherwise cancel
    // the config.
    executed = true;
    if (!isDisposed()) {
      getShell().close();
    }
  }

  /**
   * Returns <tt>true</tt> if the panel is completed.
   * @return <tt>true</tt> if the panel is executed.
   */
  public boolean isExecuted() {
    return executed;
  }

  /**
   * Enables/disables Buttons depending on the current configuration.
   */
  public void refreshState() {
    if (!isDisposed()) {
      if (okButton != null) {

        // An empty title hides the button and sets widthHint 0 so it takes no column width.
        final boolean needsContent = !config.getTitle().equals("");
        okButton.setVisible(needsContent);
        okButton.setText(config.getTitle());
        // The button's state follows the config on every refresh, not only at creation.
        okButton.setEnabled(config.isCloseable());
        if (needsContent) {
          ((GridData) okButton.getLayoutData()).widthHint = WidgetFactory
              .getButtonWidth(okButton);
        } else {
          ((GridData) okButton.getLayoutData()).widthHint = 0;
        }
      }
      if (cancel != null) {
        final boolean showCancel = !config.getMessage().equals("");
        cancel.setVisible(showCancel);
        cancel.setText(config.getMessage());
        cancel.setEnabled(config.canGoBack());
        if (showCancel) {
          ((GridData) cancel.getLayoutData()).widthHint = WidgetFactory
              .getButtonWidth(cancel);
        } else {
          ((GridData) cancel.getLayoutData()).widthHint = 0;
        }
      }
      if (infoLink != null) {
        if (config.hasMoreInfo()) {
          infoLink.setVisible(true);
        } else {
          infoLink.setVisible(false);
        }
      }
      layout();
    }
  }

  public void onDispose() {
    // Closing without a successful execute cancels the configuration.
    if (!executed) {
      config.cancel();
    }
    disposeHelpImage();
  }

  private void disposeHelpImage() {
    if (helpImage != null) {
      // The label showing the image is disposed with it.
      helpImage.dispose();
      iconLabel.dispose();
    }
  }
}

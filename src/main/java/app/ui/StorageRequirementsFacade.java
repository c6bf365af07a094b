package app.ui;

/**
 * The facade for the storage requirements dialog box.
 */
public class StorageRequirementsFacade extends DialogFacade {

  /**
   * Creates a new dialog.
   */
  public StorageRequirementsFacade() {
    // The buttons are fixed when the dialog is built. When checked there is a single OK button and
    // no second button; otherwise Yes and No. isChecked is static so it can be called before
    // super.
    super(new FooterPane(isChecked() ? DialogMessages.getOkLabel() : DialogMessages.getYesLabel(), isChecked() ? null : DialogMessages.getNoLabel()));
  }

  @Override
  public FacadeHeader createHeader() {
    String titel = isChecked() ? Messages2.getString("StorageRequirementsFacade.HeaderTitle.CheckOption") : Messages2.getString("StorageRequirementsFacade.HeaderTitle.UncheckedOption"); //$NON-NLS-1$ //$NON-NLS-2$
    return new FacadeHeader(titel, ""); //$NON-NLS-1$
  }

  @Override
  public String getTitle() {
    return Messages2.getString("StorageRequirementsFacade.Title"); //$NON-NLS-1$
  }

  public String getMessage() {
    String s = ""; //$NON-NLS-1$
    if (isChecked()) {
      s += Messages2.getString("StorageRequirementsFacade.Text.CheckedOption"); //$NON-NLS-1$
    } else {
      s += Messages2.getString("StorageRequirementsFacade.Text.UncheckedOption"); //$NON-NLS-1$
    }
    return s;
  }

  /**
   * Checked means the current network's settings report items. It is evaluated afresh on every
   * call, so the footer, header and text each read it at their own time.
   */
  private static boolean isChecked() {
    return DataApplication.currentNetwork().getSettings().hasItems();
  }

  @Override
  public void disposeIcons() {
    // Closing marks the storage quota as compressed and persists the environment before the base
    // class releases icons. StorageRequirementsCheckListener skips the access request once this
    // flag is set.
    Settings2.get().getWriter().getStorageQuota().setCompressed(true);
    Settings2.get().save();
    super.disposeIcons();
  }

  /**
   * Opens the storage requirements preferences if the box has not been checked.
   * @see #openStorageRequirements()
   */
  public void promptStorageRequirements() {
    // Does nothing when checked; the preferences open only while unchecked.
    if (!isChecked()) {
      ShellDialogs ui = ServiceLocator.getUi();
      ui.runAction(new StorageRequirementsOpenListener(this));
    }
  }

  /**
   * Asks for access when the storage requirements have not been accepted
   * and the settings are over their threshold.
   */
  public static void openStorageRequirements() {
    ShellDialogs ui = ServiceLocator.getUi();
    ui.runAction(new StorageRequirementsCheckListener());
  }
}

/*
 * Builds a properties dialog for a backup or a synchronization. Read-only fields show the source
 * computer, source folder, previous run and next run, and editable controls take a file filter, an
 * interval and a start date. The DialogFacade overrides cast the context to BackupPropertiesFacade
 * and pass it to the typed methods, so createBody fills the shell through buildControls.
 * IntervalSelectionListener and SourceFolderChooserListener change the package-visible widget
 * fields while the dialog is open. beforeExecute reads those widgets and passes their values to
 * the facade's save, so buildControls must have run first.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BackupPropertiesPanel extends AbstractDialog {

  /**
   * Its selection index is also used as an index into TimePeriod, and it is saved as a short.
   */
  Combo intervalCombo;

  /**
   * Both source fields are read-only for the user, but SourceFolderChooserListener can rewrite
   * them. Their final text is what save receives.
   */
  Text sourceFolderText;
  Text sourceComputerText;

  private Text filterText;
  NextSyncDateWidget schedulePicker;

  public BackupPropertiesPanel(Shell shell, BackupPropertiesFacade context) {
    super(shell, context);
  }

  protected Shell createShell(Shell shell, BackupPropertiesFacade context, int style) {
    Shell newShell = super.createShell(shell, context, style);
    newShell.setMinimumSize(500, 373);
    return newShell;
  }

  protected void buildControls(Composite parent, BackupPropertiesFacade context) {
    // Each row fills four columns: either a label and a control spanning three, or a label, a
    // two-column text and a button.
    parent.setLayout(new GridLayout(4, false));

    Label label = WidgetFactory.createLabel(parent, SWT.NONE);
    label.setFont(FontCache.getInstance().getSystemFont());
    label.setText(WidgetFactory.escapeMnemonics(Messages2.getString("BackupPropertiesWindow.SourceComputer") + ":"));
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

    sourceComputerText = WidgetFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
    sourceComputerText.setText(context.getOriginalFolder());
    // With the reconnect button, as for a backup whose folder is new, the text spans two columns,
    // so label 1 + text 2 + button 1 = 4. Otherwise the text spans three.
    sourceComputerText.setLayoutData(
        new GridData(SWT.FILL, SWT.CENTER, true, false, context.isBackup() && context.isNewBackupFolder() ? 2 : 3, 1));

    // This test must stay the same as the span condition above. If it differs, the row gains or
    // loses a column and every later row shifts.
    if (context.isBackup() && context.isNewBackupFolder()) {
      final Button button = WidgetFactory.createButton(parent, SWT.PUSH);
      button.setFont(FontCache.getInstance().getSystemFont());
      button.setText(Messages2.getString("BackupPropertiesWindow.reconnect.buttonText"));
      button.setToolTipText(Messages2.getString("BackupPropertiesWindow.reconnect.buttonTooltip"));
      GridData gridData = new GridData(SWT.END, SWT.CENTER, false, false);
      gridData.widthHint = WidgetFactory.getButtonWidth(button);
      button.setLayoutData(gridData);
      button.addSelectionListener(new SourceFolderChooserListener(this, context));
    }

    label = WidgetFactory.createLabel(parent, SWT.NONE);
    label.setFont(FontCache.getInstance().getSystemFont());
    label.setText(WidgetFactory.escapeMnemonics(Messages2.getString("BackupPropertiesWindow.SourceFolder") + ":"));
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

    sourceFolderText = WidgetFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
    sourceFolderText.setText(context.getLocalPath());
    sourceFolderText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

    label = WidgetFactory.createLabel(parent, SWT.NONE);
    label.setFont(FontCache.getInstance().getSystemFont());
    // The message key depends on isBackup, so backups and synchronizations get different wording
    // for the same row.
    label.setText(
        WidgetFactory.escapeMnemonics(Messages2.getString(
            (context.isBackup() ?
                "BackupPropertiesWindow.PreviousSync"
            :
                "BackupPropertiesWindow.PreviousSynchronization"))
                + ":"));
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

    Text text = WidgetFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
    text.setText(context.getScheduleText());
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

    label = WidgetFactory.createLabel(parent, SWT.NONE);
    label.setFont(FontCache.getInstance().getSystemFont());
    label.setText(
        WidgetFactory.escapeMnemonics(Messages2.getString(
            (context.isBackup()?
                "BackupPropertiesWindow.NextSync" :
                "BackupPropertiesWindow.NextSynchronization")) + ":"));
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

    text = WidgetFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
    // getEndDate must not be null. Its milliseconds are formatted for display only and are never
    // read back by beforeExecute.
    text.setText(Formatter.formatDateTime(context.getEndDate().getTimeInMillis()));
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

    label = WidgetFactory.createLabel(parent, SWT.NONE);
    label.setFont(FontCache.getInstance().getSystemFont());
    label.setText(WidgetFactory.escapeMnemonics(Messages2.getString("BackupPropertiesWindow.FileFilter.Title")));
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

    // This is the only free-text field the user can edit, and its text goes to save unchanged.
    filterText = WidgetFactory.createText(parent, SWT.BORDER);
    filterText.setText(context.getFilter());
    filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
    filterText.setToolTipText(Messages2.getString("BackupPropertiesWindow.FileFilter.Tooltip"));
    filterText.setFont(FontCache.getInstance().getCourierFont());

    label = WidgetFactory.createLabel(parent, SWT.NONE);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    label.setText(Messages2.getString("BackupPropertiesWindow.Interval") + ":");

    intervalCombo = WidgetFactory.createCombo(parent, SWT.READ_ONLY);
    intervalCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
    // The names and the initial index come from the facade. The same index also picks the picker's
    // TimePeriod below, so the name order has to follow the TimePeriod order.
    intervalCombo.setItems(((BackupPropertiesFacade) getContext()).getFrequencyNames());
    intervalCombo.select(((BackupPropertiesFacade) getContext()).getFrequencyIndex());
    intervalCombo.setEnabled(true);
    intervalCombo.addSelectionListener(new IntervalSelectionListener(this));

    // The empty label fills the first column so the picker lines up under the combo.
    label = WidgetFactory.createLabel(parent, SWT.NONE);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

    schedulePicker = new NextSyncDateWidget(parent, context.getStartDate(), 3);
    schedulePicker.setMode(TimePeriod.values()[((BackupPropertiesFacade) getContext()).getFrequencyIndex()]);
  }

  /**
   * Reads every widget when the dialog executes. If nothing is selected, getSelectionIndex gives
   * -1, and the short cast keeps it as -1. Exceptions from save reach the dialog's caller.
   */
  @Override
  protected void beforeExecute() throws InterruptedException, ErrorEvent {
    ((BackupPropertiesFacade) getContext()).save(filterText.getText(), sourceComputerText.getText(), sourceFolderText.getText(), schedulePicker.updateCalendar(), (short) intervalCombo.getSelectionIndex());
  }

  /**
   * Passes the generic hook to the typed overload. A context of any other DialogFacade type fails
   * with ClassCastException.
   */
  @Override
  protected Shell createShell(Shell shell, DialogFacade context, int style) { return createShell(shell, (BackupPropertiesFacade) context, style); }

  @Override
  protected void createBody(Composite composite, DialogFacade context) { buildControls(composite, (BackupPropertiesFacade) context); }
}

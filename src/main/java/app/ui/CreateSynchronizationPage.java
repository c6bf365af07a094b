/*
 * Builds the dialog for creating a synchronization and moves values between its widgets and the
 * CreateSyncFacade context. The remote folder row starts disabled and is enabled only by a
 * successful local folder choice. A collapsible section with a file filter, interval combo and
 * next-date picker is built only when the context is not a backup. Button and combo listeners call
 * back into this page, onChanged redisplays validation results and folder paths, and beforeExecute
 * copies the chosen values into the context before the action runs.
 */
package app.ui;

import java.io.File;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreateSynchronizationPage extends AbstractDialog<CreateSyncFacade> {

	private Text localFolderText;
	private Label remoteFolderLabel;
	private Text remoteFolderText;
	private Button remoteFolderButton;

	/**
	 * Package-private so the interval and expand listeners can reach them; both stay null when the
	 * context is a backup, since only the non-backup branch of createBody assigns them.
	 */
	Combo intervalCombo;
	NextSyncDateWidget intervalPicker;
	private Text fileFilterText;

	/**
	 * Creates the page.
	 * @param parent parent shell.
	 * @param context window context. 
	 */
	public CreateSynchronizationPage(Shell parent, CreateSyncFacade context) {
		super(parent, context);
	}

	@Override
	protected Shell createShell(Shell parent, CreateSyncFacade context, int trim) {
		Shell shell = super.createShell(parent, context, trim);
		// Keeps the window from shrinking below 400 by 280 pixels, so the folder rows stay usable
		// when resized.
		shell.setMinimumSize(400, 280);
		return shell;
	}

	@Override
	protected void createBody(final Composite shell, CreateSyncFacade context) {
		// Three columns hold label, text and button for each folder row; the advanced section
		// spans all three.
		shell.setLayout(new GridLayout(3, false));
		ColorPalette palette = ColorPalette.getInstance(shell.getDisplay());

		Label localFolderLabel = WidgetFactory.createLabel(shell, SWT.NONE);
		localFolderLabel.setText(WidgetFactory.escapeMnemonics(Messages2.getString("CreateSynchronizationDialog.LocalFolder")));
		localFolderLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		// Read-only, so the path changes only through the folder chooser and the context.
		localFolderText = WidgetFactory.createText(shell, SWT.BORDER | SWT.READ_ONLY);
		localFolderText.setText(context.getFolderPath());
		localFolderText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Button localFolderButton = WidgetFactory.createButton(shell, SWT.PUSH);
		localFolderButton.setText(Messages2.getString("CreateSynchronizationDialog.SelectFolder"));
		GridData buttonLayout = new GridData(SWT.FILL, SWT.CENTER, false, false);
		// Each button's width hint comes from WidgetFactory rather than from the text alone.
		buttonLayout.widthHint = WidgetFactory.getButtonWidth(localFolderButton);
		localFolderButton.setLayoutData(buttonLayout);
		localFolderButton.addSelectionListener(new LocalFolderSelectListener(this));

		remoteFolderLabel = WidgetFactory.createLabel(shell, SWT.NONE);
		remoteFolderLabel.setText(WidgetFactory.escapeMnemonics(Messages2.getString("CreateSynchronizationDialog.LanladexFolder")));
		remoteFolderLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		// The whole remote row (label, text, button) stays disabled until selectLocalFolder
		// accepts an existing directory.
		remoteFolderLabel.setEnabled(false);

		remoteFolderText = WidgetFactory.createText(shell, SWT.BORDER | SWT.READ_ONLY);
		// Starts empty; loadFields later fills it from the context's getPathText.
		remoteFolderText.setText("");
		remoteFolderText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		remoteFolderText.setEnabled(false);

		remoteFolderButton = WidgetFactory.createButton(shell, SWT.PUSH);
		remoteFolderButton.setText(Messages2.getString("CreateSynchronizationDialog.SelectFolder"));
		buttonLayout = new GridData(SWT.FILL, SWT.CENTER, false, false);
		buttonLayout.widthHint = WidgetFactory.getButtonWidth(remoteFolderButton);
		remoteFolderButton.setLayoutData(buttonLayout);
		remoteFolderButton.addSelectionListener(new RemoteFolderSelectListener(this));
		remoteFolderButton.setEnabled(false);

		// Filter and interval controls exist only for non-backup syncs; beforeExecute reads them under
		// the same condition.
		if (!getContext().isBackup()) {

			ExpandableSection2 filterSection = new ExpandableSection2(shell, palette);
			filterSection.setTitle(Messages2.getString("CreateSynchronizationDialog.Advanced"));
			filterSection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			// The listener recenters the dialog once the section first expands and so changes the
			// window size.
			filterSection.addListener(SWT.Resize, new AdvancedExpandListener(this, filterSection));

			Composite sectionArea = new Composite(filterSection, SWT.NONE);
			GridLayout sectionLayout =  new GridLayout(2, false);
			sectionLayout.marginWidth = 0;
			sectionArea.setLayout(sectionLayout);
			sectionArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			filterSection.setContent(sectionArea);

			Label fileFilterLabel = WidgetFactory.createLabel(sectionArea, SWT.NONE);
			fileFilterLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			fileFilterLabel.setText(Messages2.getString("BackupPropertiesWindow.FileFilter.Title"));

			fileFilterText = WidgetFactory.createText(sectionArea, SWT.BORDER);
			fileFilterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			fileFilterText.setFont(FontCache.getInstance().getCourierFont());
			fileFilterText.setToolTipText(Messages2.getString("BackupPropertiesWindow.FileFilter.Tooltip"));

			Label intervalLabel = WidgetFactory.createLabel(sectionArea, SWT.NONE);
			intervalLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			intervalLabel.setText(Messages2.getString("BackupPropertiesWindow.Interval") + ":");

			intervalCombo = WidgetFactory.createCombo(sectionArea, SWT.READ_ONLY);
			intervalCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			intervalCombo.setItems(getContext().getVolumeNames());
			// Preselecting the first item gives beforeExecute a valid index; with an empty item
			// list SWT leaves the selection index at -1.
			intervalCombo.select(0);
			intervalCombo.setEnabled(true);
			intervalCombo.addSelectionListener(new IntervalSelectListener(this));
			
			Label intervalDateLabel = WidgetFactory.createLabel(sectionArea, SWT.NONE);
			GridData intervalDateLayout = new GridData(SWT.FILL, SWT.CENTER, false, false);
			// Gives the empty first-column label the preferred width of the remote folder label,
			// so the section's label column is at least as wide as the outer label column.
			intervalDateLayout.widthHint = this.remoteFolderLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			intervalDateLabel.setLayoutData(intervalDateLayout);
			// The picker starts from the current time.
			intervalPicker = new NextSyncDateWidget(sectionArea, Calendar.getInstance());
		}
	}

	@Override
	public void onChanged() {
		super.onChanged();
		// A null result means the context passed validation, and the previous message is left as
		// is.
		FailureInfo failureInfo = getContext().validate();
		if (failureInfo != null) {
			setMessage(failureInfo.getSource(), failureInfo.getMessage());
		}
		// Runs after setMessage so the newest validation message is shown.
		refreshMessage();
		// Overwrites both path fields from the context, so text changed elsewhere is replaced by
		// the context's values.
		loadFields();
		getButtonPanel().refreshState();
	}

	/**
	 * Fills the fields with dialog values.
	 */
	private void loadFields() {
		CreateSyncFacade context = getContext();
		localFolderText.setText(context.getFolderPath());
		remoteFolderText.setText(context.getPathText());
	}

	/**
	 * Selects a local folder.
	 */
	final void selectLocalFolder() {
		Shell shell = getShell();
		DirectoryDialog dialog = new DirectoryDialog(shell);
		String value = getContext().getFolderPath();
		// With no folder yet, the chooser opens in the user's home directory.
		if (StringUtil.isEmpty(value)) {
			value = System.getProperty("user.home");
		}
		value = FileUtil.normalizePath(value);
		dialog.setFilterPath(value);
		dialog.setText(getContext().getSelectFolderTitle());
		dialog.setMessage(getContext().getSelectFolderMessage());
		// SWT returns null when the user cancels the directory dialog.
		value = dialog.open();
		// The path is stored and the remote row enabled only for a path that exists; once enabled,
		// the row is not disabled again here.
		if (value != null && (new File(value)).exists()) {
			getContext().setFolderPath(value);
			remoteFolderLabel.setEnabled(true);
			remoteFolderText.setEnabled(true);
			remoteFolderButton.setEnabled(true);
		}
	}

	/**
	 * Selects a remote folder (GUI).
	 */
	final void selectRemoteFolder() {
		Shell shell = getShell();
		FolderTreeContext model = getContext().createWizard();
		FolderTreeDialog dialog = new FolderTreeDialog(shell, model);
		// open, then onFinish, then isCompleted: the node is taken only after the tree dialog
		// reports completion and has a selection.
		dialog.open();
		dialog.onFinish();
		if (dialog.isCompleted() && dialog.getSelectedNode() != null) {
			try {
				getContext().setSelectedNode(dialog.getSelectedNode().getFolder());
			} catch (ItemException e) {
				// the selection is ignored if the node cannot be read
			}
		}
	}

	@Override
	public void beforeExecute() throws ErrorEvent {
		// Backups always use the minute period and never read the filter or interval widgets,
		// which do not exist for them.
		if (getContext().isBackup()) {
			getContext().setVolume(TimePeriod.MINUTE);
		} else {
			// The combo position indexes TimePeriod.allValues(), so the combo items must be in the
			// same order as that array.
			getContext().setVolume(TimePeriod.allValues()[intervalCombo.getSelectionIndex()]);
			// The filter text is parsed here, when the action runs, not as the user types.
			getContext().setStrategy(FilePatternFilter.parse(fileFilterText.getText()));
			getContext().setDate(intervalPicker.updateCalendar());
		}
	}
}

package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks where a download goes: the folder (chosen through a folder dialog) and whether to use it
 * always without asking. OK stores both through the facade.
 */
public class DownloadFolderDialog extends AbstractDialog<DownloadFolderFacade> {

	Text pathText;

	private Button useAlwaysCheckbox;

	public DownloadFolderDialog(Shell shell, DownloadFolderFacade facade) {
		super(shell, facade);
	}

	@Override
	protected void createBody(Composite parent, final DownloadFolderFacade facade) {
		parent.setLayout(new GridLayout(2, false));
		pathText = WidgetFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
		GridData pathData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		pathData.widthHint = 300;
		pathText.setLayoutData(pathData);
		pathText.setText(facade.getFolder());
		Button chooseButton = WidgetFactory.createButton(parent, SWT.PUSH);
		chooseButton.setText(Messages2.getString("DownloadFolderDialog.ChooseButton"));
		GridData chooseData = new GridData(SWT.END, SWT.CENTER, false, false);
		chooseData.widthHint = WidgetFactory.getButtonWidth(chooseButton);
		chooseButton.setLayoutData(chooseData);
		chooseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(pathText.getShell());
				dialog.setFilterPath(pathText.getText());
				String chosen = dialog.open();
				if (chosen != null) {
					pathText.setText(chosen);
				}
			}
		});
		useAlwaysCheckbox = WidgetFactory.createCheckbox(parent, facade.isUseAlways(),
				Messages2.getString("DownloadFolderDialog.UseAlways"), 2);
	}

	@Override
	protected void beforeExecute() {
		getContext().setFolder(pathText.getText());
		getContext().setUseAlways(useAlwaysCheckbox.getSelection());
		getContext().save();
	}
}

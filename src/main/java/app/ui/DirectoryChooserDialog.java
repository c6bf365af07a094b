/*
 * Builds the install-location page of an installer dialog and passes the user's choices to the
 * InstallerFacade context when the dialog executes. createBody lays out one of two forms, chosen
 * by PlatformInfo.getVersion(): either a base directory row with a change button, or startup and
 * desktop checkboxes. beforeExecute later reads the widgets that were built. Any widget the chosen
 * form did not build stays null and becomes a null path or a false flag. pickDirectory is static
 * so that BrowseButtonListener can call it with the shell and the current path.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DirectoryChooserDialog extends AbstractDialog<InstallerFacade> {

	private Button firstCheckbox;

	private Button secondCheckbox;

	/**
	 * Package-visible so that BrowseButtonListener can read and replace the path. It is null
	 * unless the version 2 form was built.
	 */
	Label baseDirectoryLabel;

	public DirectoryChooserDialog(final Shell shell, final InstallerFacade view) {
		super(shell, view);
	}

	@Override
	protected void createBody(final Composite composite, final InstallerFacade view) {
		composite.setLayout(new GridLayout(3, false));
		
		final Label comment = WidgetFactory.createLabel(composite, view.getComment()); 
		((GridData) comment.getLayoutData()).widthHint = 266;
		((GridData) comment.getLayoutData()).horizontalSpan = 3;
		PlatformInfo mode = ServiceLocator.getService(PlatformInfo.class);
		if (mode.getVersion()==2) {
		    WidgetFactory.createLabel(composite, view.getPathLabel());
		    baseDirectoryLabel = WidgetFactory.createLabel(composite,view.getBaseDirectory());
                    ((GridData) baseDirectoryLabel.getLayoutData()).grabExcessHorizontalSpace = true;
                    ((GridData) baseDirectoryLabel.getLayoutData()).horizontalAlignment = SWT.FILL;
                    Button mybutton = WidgetFactory.createButton(composite, Messages2.getString("InstallerFacade.change"),new BrowseButtonListener(this, composite)); 
                    // The change button stays disabled unless the facade reports that an install
                    // is needed, and then the shown path cannot be changed.
                    mybutton.setEnabled(view.needsInstall());
		}
		else {
		    firstCheckbox = WidgetFactory.createCheckbox(composite, true, view.getStartupLabel(),3); 
		    ((GridData) this.firstCheckbox.getLayoutData()).verticalIndent = 3;
		    final String desktopOption = view.getDesktopOption();
		    // With a null option label no desktop checkbox is made, and secondCheckbox then counts
		    // as unchecked.
		    if (desktopOption != null) {
		            secondCheckbox =WidgetFactory.createCheckbox(composite, true, desktopOption,3);
		    }
		}
	}

	public static String pickDirectory(final Shell shell, final String path) throws InterruptedException {
		final DirectoryDialog dialog = new DirectoryDialog(shell);
		dialog.setFilterPath(path);
		dialog.setText(Messages2.getString("InstallerFacade.path.title"));
		dialog.setMessage(Messages2.getString("InstallerFacade.path.message"));
		// open blocks until the native dialog closes and returns null on cancel.
		final String selected = dialog.open();
		if (selected == null) {
			return null;
		}
		try {
			// the called code does not declare this exception
			if (false) {
				throw (FileStorageException) null;
			}
			// Missing directories are created, and the mkdirs result is not checked. Write access
			// is proven by acquiring and releasing a "test" LockFile.
			final File file = new File(selected);
			file.mkdirs();
			new LockFile(file, "test").release();
			return selected;
		} catch (final FileStorageException e) {
			// On failure the user sees a no-write-access error naming the chosen path, and the
			// method returns null, as it does for a cancel.
			new ErrorMessageDialog(shell, new ErrorEvent(Messages2.getString(
					"Error.InstallerDialog.NoWriteAccess", selected), e)).open();
		}
		return null;
	}

	@Override
	protected void beforeExecute() throws InterruptedException, ErrorEvent {
		try {
			final boolean keepInStart = firstCheckbox != null && firstCheckbox.getSelection();
			final boolean keepOnDesktop = secondCheckbox != null && secondCheckbox.getSelection();
			// In the checkbox form the path argument is null. In the version 2 form both flags are
			// false.
			getContext().install(
			        baseDirectoryLabel == null ? null :baseDirectoryLabel.getText(),
			        keepInStart,
				keepOnDesktop);
		} catch (final IOException e) {
			throw new ErrorEvent(e);
		}
	}

}

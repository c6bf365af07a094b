/*
 * Builds a resizable dialog shell under the given parent, takes its title from the facade and
 * places one DownloadsPane in it that fills it. open only shows that shell.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class DownloadsWindow2 {

    private Shell shell;
    private DownloadsPane pane;

	public DownloadsWindow2(Shell parent, AbstractTransferWindowFacade facade)
	{
	      this.shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		// A one-column grid with zero margins lets the pane reach the shell's edges, and GridData
		// fill with grab in both directions makes it follow resizes.
		GridLayout layout = new GridLayout(1, false);
	      layout.marginWidth = 0;
	      layout.marginHeight = 0;
	      this.shell.setLayout(layout);
	      this.shell.setText(facade.getTitle());
	      Checks.setDefaultImage(this.shell);
	      this.pane = new DownloadsPane(this.shell, facade);
	      GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
	      this.pane.setLayoutData(layoutData);
	   }

	   public void open() {
	      this.shell.open();
	   }
}

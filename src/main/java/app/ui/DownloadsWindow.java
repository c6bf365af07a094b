/*
 * Builds an 800x500 window whose single-column, margin-free grid holds the downloads panel, which
 * takes all spare space, above a button footer that only stretches horizontally. The window title
 * comes from the model. Construction lays everything out; open must be called afterwards to show
 * the shell.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class DownloadsWindow {

    private Shell shell = new Shell();

    private DownloadsPanel panel;

    private ButtonPanel footer;

    public DownloadsWindow(final DownloadDetailsFacade model) throws InterruptedException {
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        shell.setLayout(layout);
        shell.setSize(800, 500);
        shell.setText(model.getTitle());
        // The default image is set only when the platform service reports a version other than 1.
        if (ServiceLocator.getService(PlatformInfo.class).getVersion() != 1) {
            Checks.setDefaultImage(shell);
        }

        panel = new DownloadsPanel(shell, model);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        WidgetFactory.configureShell(shell);
        this.footer = new ButtonPanel(shell, new FooterPane(Messages2.getString("DownloadsWindow.0"), null));
        // The false vertical grab keeps the footer at its preferred height while the panel above
        // takes the remaining height.
        this.footer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    public void open() {
        // The shell is opened before it is brought to front; bringing an unopened shell to the
        // front would have nothing visible to raise.
        shell.open();
        WidgetFactory.bringToFront(shell);
    }
}

/*
 * Shows a dialog stating that the installation is an unsupported alpha version, with a link that
 * opens the download page through WebsiteLinkListener. createBody casts the given facade to
 * LauncherMode and passes it to createContent, which sets a one-column grid and adds the link.
 */
package app.ui;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class AlphaVersionPane extends AbstractDialog {

    public AlphaVersionPane(Shell shell, LauncherMode launcherMode) {
        super(shell, launcherMode);
    }

    protected void createContent(Composite composite, LauncherMode mode) {
        composite.setLayout(new GridLayout());
        Link link = WidgetFactory.createLink(composite, "Please visit our <a>website</a> to update to the latest version of Cloudvault.\nThis is an alpha installation of Cloudvault which is no longer supported.");
        link.addSelectionListener(new WebsiteLinkListener(this));
    }

    @Override
    protected void createBody(Composite composite, DialogFacade dialogFacade) {
        LauncherMode mode = (LauncherMode) dialogFacade;
        createContent(composite, mode);
    }
}

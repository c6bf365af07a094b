package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Prompt for proxy settings when the application is run for the first time.
 */
public class FirstStartupProxyDialog extends AbstractDialog {
    /**
     * Creates a new {@link FirstStartupProxyDialog}.
     * @param parent the application shell.
     * @param proxySettings the proxy settings from the settings file.
     */
    public FirstStartupProxyDialog(final Shell parent, final FirstStartupProxySettingsPage proxySettings) {
        super(parent, proxySettings);
    }
    
    
    /**
     * Builds the controls for the dialog.
     * @param parent the parent composite.
     * @param model the current model.
     */
    protected void buildControls(final Composite parent, final FirstStartupProxySettingsPage model) {
        parent.setLayout(new GridLayout());
        final Link link = WidgetFactory.createLink(parent, SWT.NONE);
        link.setForeground(link.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        final GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // A fixed 400-pixel width hint keeps the dialog from sizing itself to the full length of
        // the message.
        layoutData.widthHint = 400;
        link.setLayoutData(layoutData);
        // The message embeds an internal link labelled "configure"; selecting it opens the proxy
        // settings through ConfigureLinkListener.
        link.setText(Messages2.getString("FirstStartupProxySettingsFacade.message",
                Messages2.createLink(LinkType.INTERNAL, "configure")));
        link.addSelectionListener(new ConfigureLinkListener(this));
    }
    
    // javadoc inherited
    protected void createBody(final Composite parent, final DialogFacade model) {
        // The base class hands over its general model type; it must be a
        // FirstStartupProxySettingsPage here.
        buildControls(parent, (FirstStartupProxySettingsPage) model);
    }
}

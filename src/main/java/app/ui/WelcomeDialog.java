/*
 * Welcome dialog with a white body: a shield image spanning three rows beside three wrapping
 * paragraphs. When the current locale is not English, a link is added that switches the texts to
 * English through LanguageSwitchListener. Confirming sets the flag that isAccepted reports.
 * Disposal releases the shield image once.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class WelcomeDialog extends AbstractDialog {

    /**
     * Stays false unless beforeExecute runs, so a dialog closed any other way reports not
     * accepted.
     */
    private boolean accepted;

    private ImageHandle image;

    public WelcomeDialog(Shell app) {
        super(app, new WelcomeContent());
    }

    /**
     * Used both as the body's bottom margin and as the gap above each paragraph.
     */
    private final int verticalIndent = 10;

    @Override
    protected void createBody(Composite bodyText, DialogFacade context) {
        GridLayout baseLayout = new GridLayout(2, false);
        baseLayout.horizontalSpacing = 12;
        baseLayout.verticalSpacing = 15;
        baseLayout.marginBottom = verticalIndent;
        bodyText.setLayout(baseLayout);

        bodyText.setBackground(bodyText.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        // INHERIT_FORCE makes every child, labels included, paint over the white background.
        bodyText.setBackgroundMode(SWT.INHERIT_FORCE);

        // SWT does not pass foreground colours down to children, so each label below copies this
        // colour itself.
        bodyText.setForeground(bodyText.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));

        Label shieldLabel = WidgetFactory.createLabel(bodyText, SWT.NONE);
        ImageLoader secureImage = new ImageLoader("dialog/secure.png"); //$NON-NLS-1$
        // The handle is kept in a field so widgetDisposed can release the image.
        image = secureImage.load();
        shieldLabel.setImage(image.getImage());
        // Spanning three rows in column 1 puts the three paragraphs one below another in column 2.
        shieldLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 3));

        Label secureLabel = WidgetFactory.createLabel(bodyText, SWT.WRAP);
        secureLabel.setForeground(bodyText.getForeground());
        secureLabel.setText(Messages2.getString("WelcomeDialog.secure")); //$NON-NLS-1$
        GridData secureLayout = new GridData(SWT.FILL, SWT.TOP, true, false);
        secureLayout.verticalIndent = verticalIndent;
        // widthHint 400 sets the width at which the paragraph wraps.
        secureLayout.widthHint = 400;
        secureLabel.setLayoutData(secureLayout);

        Label fromAFriendLabel = WidgetFactory.createLabel(bodyText, SWT.WRAP);
        fromAFriendLabel.setForeground(bodyText.getForeground());
        fromAFriendLabel.setText(Messages2.getString("WelcomeDialog.friend")); //$NON-NLS-1$
        GridData fromAFriendLayout = new GridData(SWT.FILL, SWT.TOP, true, false);
        fromAFriendLayout.widthHint = 400;
        fromAFriendLayout.verticalIndent = verticalIndent;
        fromAFriendLabel.setLayoutData(fromAFriendLayout);

        Label socialLabel = WidgetFactory.createLabel(bodyText, SWT.WRAP);
        socialLabel.setForeground(bodyText.getForeground());
        socialLabel.setText(Messages2.getString("WelcomeDialog.social")); //$NON-NLS-1$
        GridData socialLayout = new GridData(SWT.FILL, SWT.TOP, true, false);
        socialLayout.verticalIndent = verticalIndent;
        socialLayout.widthHint = 400;
        socialLabel.setLayoutData(socialLayout);

        // Compares by reference with the English locale constant.
        if (Messages2.getCurrentLocale() != LocaleConstants.english) {
            final Link localizeLink = WidgetFactory.createLink(bodyText, SWT.NONE);
            // The link spans both columns, sits at the bottom right, and takes any extra vertical
            // space.
            localizeLink.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, true, 2, 1));
            localizeLink.setText("Switch to <a>English</a>");
            // The listener gets the labels and the link so it can rewrite the texts and then
            // dispose the link.
            localizeLink.addSelectionListener(new LanguageSwitchListener(this, secureLabel, fromAFriendLabel, socialLabel, localizeLink));
        }
    }

    @Override
    protected void postCreate() {
        Button defaultButton = getControl().getShell().getDefaultButton();
        if (defaultButton != null) {
            defaultButton.setFocus();
        }
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        // The image is cleared after disposal, so a second dispose event does not free it twice.
        super.widgetDisposed(event);
        if (image != null) {
            image.dispose();
            image = null;
        }
    }

    @Override
    protected void beforeExecute() {
        accepted = true;
    }

    public boolean isAccepted() {
        return accepted;
    }

}

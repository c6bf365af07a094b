/*
 * Handles the "Switch to English" link on the welcome dialog. On selection it reloads the three
 * body labels, the shell title, the header title and the footer texts from the English resources.
 * It then removes the link and resizes the window to fit the new text.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

class LanguageSwitchListener extends SelectionAdapter {
    final WelcomeDialog outer;

    private final Label secureLabel;

    private final Label fromAFriendLabel;

    private final Label socialLabel;

    private final Link localizeLink;

    LanguageSwitchListener(WelcomeDialog welcomeDialog, Label secureLabel, Label fromAFriendLabel, Label socialLabel, Link localizeLink) {
        super();
        outer = welcomeDialog;
        this.secureLabel = secureLabel;
        this.fromAFriendLabel = fromAFriendLabel;
        this.socialLabel = socialLabel;
        this.localizeLink = localizeLink;

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        secureLabel.setText(Messages2.getLocalized("WelcomeDialog.secure", LocaleConstants.english)); //$NON-NLS-1$
        fromAFriendLabel.setText(Messages2.getLocalized("WelcomeDialog.friend", LocaleConstants.english)); //$NON-NLS-1$
        socialLabel.setText(Messages2.getLocalized("WelcomeDialog.social", LocaleConstants.english)); //$NON-NLS-1$

        // The parent is captured before dispose, because SWT widget methods throw once the widget
        // is disposed.
        Composite comp = localizeLink.getParent();
        localizeLink.dispose();
        // Re-laying out the parent lets the grid reclaim the cell the disposed link used.
        comp.layout();

        secureLabel.getShell().setText(Messages2.getLocalized("WelcomeDialog.shellTitle", LocaleConstants.english)); //$NON-NLS-1$
        // The title is set on the context's header object; updateHeader is then called so the
        // dialog shows the change.
        outer.getContext().createHeader().setTitle(Messages2.getLocalized("Welcome.Title", LocaleConstants.english)); //$NON-NLS-1$
        outer.updateHeader();
        outer.getContext().getFooter().setTitle(Messages2.getLocalized("WelcomeDialog.create", LocaleConstants.english)); //$NON-NLS-1$
        outer.getContext().getFooter().setMessage(Messages2.getLocalized("WelcomeDialog.loginExisting", LocaleConstants.english)); //$NON-NLS-1$
        outer.onCancel();
        // pack resizes the shell to the new text lengths.
        outer.getControl().getShell().pack();
        // Focus goes back to the default button, if there is one, just as postCreate does.
        Button defaultButton = outer.getControl().getShell().getDefaultButton();
        if (defaultButton != null) {
            defaultButton.setFocus();
        }
    }

}

/*
 * A variant of ErrorMessageDialog that keeps the parent's icon layout but replaces the read-only
 * message with a titled link inviting the user to contact support. A click on the link goes to
 * SupportMailListener, which opens a mail client. onChanged is reduced to refreshing the buttons
 * to match this layout.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class PromocodeFeedbackDialog extends ErrorMessageDialog {

    public PromocodeFeedbackDialog(final Shell shell, final ErrorEvent info, final int style) {
        super(shell, info, style);
    }
    /**
     * Replaces the parent layout, so messageField is never created. Only the ErrorEvent
     * constructor is used, and it never touches messageField.
     */
    @Override
    protected void createBody(final Composite composite, final InfoErrorDialog info) {
        ((GridData) composite.getLayoutData()).minimumHeight = 84;
        ((GridData) composite.getLayoutData()).widthHint = 450;
        composite.setLayout(new GridLayout(2, false));

        WidgetFactory.createImageLabel(composite,
                composite.getDisplay().getSystemImage(SWT.ICON_INFORMATION))
                .setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        
        // Sets the window title from a fixed message key while the body is being built.
        getShell().setText(Messages2.getString("PromocodeFeedbackDialog.title"));
        
        // The message text gets one anchor through the format argument, and the Link widget turns
        // that anchor into clickable text.
        Link message = WidgetFactory.createLink(composite,Messages2.getString("PromocodeFeedbackDialog.msg", "<a>support@company.example</a>"));
                
                message.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

                ((GridData) message.getLayoutData()).horizontalIndent = 10;
                ((GridData) message.getLayoutData()).verticalIndent = 5;
                
                message.addSelectionListener(new SupportMailListener(this));
    }
    
    /**
     * Overridden so the never-created messageField is not touched; only the button state is
     * refreshed.
     */
    @Override
    public void onChanged() {
        
        getButtonPanel().refreshState();
    }

}

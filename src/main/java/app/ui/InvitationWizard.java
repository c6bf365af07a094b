/*
 * Sets up a paged wizard for sending invitations. It supplies an InvitationPage button panel with
 * OK disabled at first, a titled, resizable and closable window style, and a minimum page size of
 * 500 by 300. Step views come from createPageView as InvitePanel instances. createPageAt forwards
 * to createStep, which builds the sending page for index 1 from the recipients, message and
 * language chosen on page 0.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/*****************************************************************************
 * Display an invitation wizard
 */ 
public class InvitationWizard extends PagedWizard {
    

    /**
     * Creates a new wizard
     * 
     * @param app
     *            the application
     * @param task
     *            the task
     */
    public InvitationWizard(Shell app, InviteWizard task) {
        super(app, task);
    }
    
    @Override
    protected ButtonPanel createButtonPanel(Shell shell, FooterPane buttons) {
        // The footer must be a FindFriendsButtons, or this cast throws ClassCastException.
        FindFriendsButtons findFriendsButtons = (FindFriendsButtons) buttons;
        ButtonPanel buttonView = new InvitationPage(this, shell, findFriendsButtons);
        buttonView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        // OK starts disabled, so the wizard cannot run before something else enables the button.
        buttonView.getOkButton().setEnabled(false);
        return buttonView;
    }

    @Override
    protected int getStyle() {
        return SWT.TITLE | SWT.RESIZE | SWT.BORDER | SWT.CLOSE;
    }

    @Override
    protected PageHolder createPageView(Composite body, WizardStep step) { 
        return new InvitePanel(body, (InviteePage) step, this);
    }

    
    protected PageHolder createStep(InviteWizard wizard, Composite body, int index) throws ErrorEvent {
        switch (index) {
        case 1:
            // getOrCreatePage(0) returns page 0, creating it if needed; it must be an InvitePanel
            // for this cast to hold.
            InvitePanel ip = (InvitePanel) getOrCreatePage(0);
            return new ProgressPanel(body, wizard.buildSendingPage(ip.getRecipients(), ip.getMessage(), ip.getLanguageIndex()));
        }
        // Only index 1 is handled here; any other index, such as 2, raises an ErrorEvent whose
        // message includes that index.
        throw new ErrorEvent(Messages2.getString("Error.Invitable.NoPage", Integer.valueOf(index))); //$NON-NLS-1$
    }
    
    @Override
    protected int getPageMinWidth() {
        return 500;
    }

    @Override
    protected int getPageMinHeight() {
        return 300;
    }

    @Override
    public void beforeExecute() throws InterruptedException, TaskAbortException, ErrorEvent {

        // The base class's beforeExecute runs first, then the context's onCancel is called.
        super.beforeExecute();
        ((InviteWizard)getContext()).onCancel();
        
    }

    @Override
    protected PageHolder createPageAt(WizardFacade context, Composite body, int index) throws ErrorEvent {
        // The context must be an InviteWizard; the cast lets createStep call buildSendingPage.
        return createStep((InviteWizard) context, body, index);
    }
}

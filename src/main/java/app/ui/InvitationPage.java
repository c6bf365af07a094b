/*
 * Button panel for the invitation wizard that sends OK and Cancel through the current page. Each
 * action asks that page, cast to NavigablePage, for a target step index. It then jumps to that
 * step, or falls back to the base cancel handling when the index is negative.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class InvitationPage extends ButtonPanel {

    final InvitationWizard outer;

    InvitationPage(InvitationWizard invitationWizard, Composite app, FooterPane buttons) {
        super(app, buttons);
        outer = invitationWizard;
    }

    @Override
    public void execute() throws ErrorEvent {

        int index = ((NavigablePage) outer.getOrCreatePage(outer.getStepIndex())).getNextPage();
        // A negative next-page index means the current page has no next step, so OK closes the
        // wizard the way a plain cancel would.
        if (index < 0) {
            super.onCancel();
        } else {
            outer.goToStep(index);
        }
    }

    @Override
    protected void onCancel() throws ErrorEvent {
        int index = ((NavigablePage) outer.getOrCreatePage(outer.getStepIndex())).getCancelPage();
        if (index < 0) {
            super.onCancel();
        } else {
            outer.goToStep(index);
        }
    }

    @Override
    public void openHelp() {
    }
}

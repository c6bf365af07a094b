/*
 * Footer for the invite wizard whose two labels follow the current page's step index. Step 0 gives
 * send and cancel, step 1 an empty title and finish, and any other step falls back to the
 * inherited action and skip labels.
 */
package app.ui;

/**
 * FooterPane implementation controlling email invitation
 */
class InviteButtonBar extends FindFriendsButtons {
    final InviteWizard wizard;

    InviteButtonBar(InviteWizard wizard) {
        this.wizard=wizard;
    }

    @Override
    public String getTitle() {
        switch(wizard.getPage().getStepIndex()){
        case 0:
            return Messages2.getString("Invitable.Send");
        case 1:
            return "";
        default:
            return getActionLabel();
        }
    }

    @Override
    public String getMessage() {
        switch(wizard.getPage().getStepIndex()){
        case 0:
            return Messages2.getString("Invitable.Cancel");
        case 1:
            return Messages2.getString("Invitable.Finish");
        default:
            return getSkipLabel();
        }
    }
}

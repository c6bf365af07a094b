/*
 * Final step of the password recovery wizard, returned by submit. Back is disabled and next is
 * always allowed; because this is the last step, next is labeled finish. The header subtitle and
 * body text are localized messages.
 */
package app.ui;

public class PasswordRecoveryEmailStep extends WizardStep {

    public PasswordRecoveryEmailStep() {
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    public boolean canGoNext() {
        return true;
    }

    @Override
    public boolean isLastStep() {
        return true;
    }

    @Override
    public void decorate(FacadeHeader label) {
        label.setSubtitle(Messages2.getString("PasswordRecovery.10")); //$NON-NLS-1$
    }

    public String getEmailText() {
        return Messages2.getString("PasswordRecovery.email.text"); //$NON-NLS-1$
    }

}

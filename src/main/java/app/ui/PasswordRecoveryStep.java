/*
 * First step of the password recovery wizard. It supplies localized instruction, prompt and button
 * texts, an empty hint and the user name it was created with, and it keeps a reference to the
 * facade that created it. Back is disabled and next is always allowed.
 */
package app.ui;

public class PasswordRecoveryStep extends WizardStep {

    /**
     * Copied at construction, so later setName calls on the facade do not change it.
     */
    private       String                username;
    private final PasswordRecoveryFacade facade;

    public PasswordRecoveryStep(PasswordRecoveryFacade recoveryFacade, String username) {
        this.facade = recoveryFacade;
        this.username = username;
    }

    public String getInstructions() {
        return Messages2.getString("PasswordRecovery.3"); //$NON-NLS-1$
    }

    public String getUsername() {
        return username;
    }

    public String getPrompt() {
        return Messages2.getString("PasswordRecovery.4"); //$NON-NLS-1$
    }

    public String getHint() {
        return ""; //$NON-NLS-1$
    }

    public String getButtonText() {
        return Messages2.getString("PasswordRecovery.5"); //$NON-NLS-1$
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
    public void decorate(FacadeHeader label) {
        label.setSubtitle(Messages2.getString("PasswordRecovery.2")); //$NON-NLS-1$
    }

    public PasswordRecoveryFacade getRecoveryFacade() {
        return facade;
    }

}

/*
 * Password recovery wizard that starts on a PasswordRecoveryStep built with the given name. submit
 * passes the stored name and email to a new recovery service and returns the email step, but it
 * does not make that step current itself. email stays null until setEmail is called.
 */
package app.ui;

public class PasswordRecoveryFacade extends WizardFacade {

    private       PasswordRecoveryStep recoveryStep;
    private       String               name;
    private       String               email;

    public PasswordRecoveryFacade(String name) {
        super(null);
        this.name = name;

        recoveryStep = new PasswordRecoveryStep(this, this.name);
        setStep(recoveryStep);
    }

    @Override
    public String getTitle() {
        return Messages2.getString("PasswordRecovery.0"); //$NON-NLS-1$
    }

    public WizardNavigation createNavigation() {
        return new WizardNavigation(this);
    }

    @Override
    public FacadeHeader createLabel() {
        return new FacadeHeader(Messages2.getString("PasswordRecovery.1")); //$NON-NLS-1$
    }

    public PasswordRecoveryEmailStep submit() {

        PasswordRecoveryService service = new PasswordRecoveryService();

        service.recoverPassword(name, email);

        return new PasswordRecoveryEmailStep();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public FooterPane createFooter() {
        return createNavigation();
    }

}

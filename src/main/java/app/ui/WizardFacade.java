/*
 * Base for dialogs that run as a wizard. It holds the current step and asks it whether next and
 * back are allowed, answering false when there is no step. The header is built once through
 * createLabel. pushStep switches the step and lets it decorate the shared header, while setStep
 * switches without decoration. The listener is taken to be the wizard page.
 */
package app.ui;

public abstract class WizardFacade extends DialogFacade {

    public
    WizardFacade(WizardStep step) {
        super(null);
        currentStep = step;
    }

    private FacadeHeader label;
    private WizardStep currentStep;

    public void setStep(WizardStep step) {
        currentStep = step;
    }

    @Override
    public FooterPane createFooter() {
        return new WizardNavigation(this);
    }

    public boolean canGoNext() {
        if (currentStep != null && currentStep.canGoNext())
            return true;

        return false;
    }

    public boolean isBackEnabled() {
        if (currentStep != null && currentStep.isBackEnabled())
            return true;

        return false;
    }

    public boolean isLastStep() {
        return currentStep.isLastStep();
    }

    @Override
    public FacadeHeader createHeader() {
        if (label == null )
            label = createLabel();

        return label;
    }

    protected abstract FacadeHeader createLabel();

    public void pushStep(WizardStep step) {
        currentStep = step;
        step.decorate(createHeader());
    }

    public WizardStep getCurrentStep() {
        return currentStep;
    }

    public WizardPage getPage() {
        return (WizardPage)super.getListener();
    }

    @Override
    public ControlListener2 getListener() {
        return getPage();
    }

}

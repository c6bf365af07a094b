/*
 * Footer that drives a wizard. It takes its enabled states from the facade, labels next as finish
 * on the last step, and moves the page using its own step index. next calls the current step's
 * onEnter first. On the last step it commits the page, validates and returns true; otherwise it
 * advances the page and returns false.
 */
package app.ui;

public class WizardNavigation extends FooterPane {

    private WizardFacade facade;
    private int         stepIndex;

    public WizardNavigation(WizardFacade facade) {
        this.facade = facade;
        stepIndex   = 0;
    }

    @Override
    public boolean hasDetails() {
        return true;
    }

    private WizardFacade getFacade() {
        return this.facade;
    }

    public boolean canGoNext() {
        return getFacade().canGoNext();
    }

    public boolean isBackEnabled() {
        return getFacade().isBackEnabled();
    }

    public String getBackLabel() {
        return DialogMessages.getCancelLabel();
    }

    public String getNextLabel() {
        if (getFacade().isLastStep())
            return DialogMessages.finishLabel();

        return DialogMessages.nextLabel();
    }

    public void goBack() throws ErrorEvent, InterruptedException {
        assert isBackEnabled();

        // The page is moved before the index changes, so if goToStep throws, the index still
        // matches the step on screen.
        getFacade().getPage().goToStep(stepIndex - 1);

        --stepIndex;
    }

    public boolean next() throws InterruptedException, TaskAbortException, ErrorEvent {
        assert canGoNext() : facade + ", " + facade.getTitle(); //$NON-NLS-1$

        getFacade().getCurrentStep().onEnter();

        if (getFacade().isLastStep()) {
            getFacade().getPage().commit();
            validate();
            return true;
        }

        getFacade().getPage().goToStep(stepIndex + 1);

        ++stepIndex;

        return false;
    }

    @Override
    public void validate() throws ErrorEvent {
        super.validate();
    }
}

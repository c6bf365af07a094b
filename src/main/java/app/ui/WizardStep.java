package app.ui;

/**
 * By default a step allows moving both ways, is not last and has no description.
 */
public abstract class WizardStep extends ControlUpdater {

    public void decorate(FacadeHeader label) {
    }

    public boolean canGoNext() {
        return true;
    }

    public boolean isBackEnabled() {
        return true;
    }

    public void onEnter() {
    }

    public boolean isLastStep() {
        return false;
    }

    /** Whether the wizard shows a progress bar while this step is open. */
    public boolean isProgressVisible() {
        return false;
    }

    public String getDescription() {
        return null;
    }

}

package app.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * A wizard page view that says how it takes up room in the wizard window: a positive weight lets
 * it grow in that direction, -1 keeps it at its preferred size.
 */
public abstract class BasePanel extends PageHolder {

    protected BasePanel(Composite parent, WizardStep model) {
        super(parent, model);
    }

    public abstract int getHorizontalWeight();

    public abstract int getVerticalWeight();
}

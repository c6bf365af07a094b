/*
 * Wizard panel that shows the text of a SummaryModel in a wrapping label. It registers itself with
 * the model, and each onChanged posts a SummaryRefreshTask that sets the label from the model and
 * lays it out again.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SummaryPanel extends SelectablePanel {
    private final SummaryModel summaryModel;
    private final InvitableDialog contentProvider;
    final Label summaryLabel;

    public SummaryPanel(Composite parent, SummaryModel summaryModel, InvitableDialog contentProvider) {
        super(parent, summaryModel);
        this.summaryModel = summaryModel;
        this.contentProvider = contentProvider;

        // Registration happens before the label exists. The first fill of the label comes from the
        // onChanged call at the end of the constructor.
        summaryModel.register(this);

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.horizontalSpan = 2;
        composite.setLayoutData(gd);

        summaryLabel = new Label(composite, SWT.WRAP);
        summaryLabel.setFont(FontCache.getInstance().getSystemFont());
        summaryLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        onChanged();
    }

    @Override
    public int getSelectedIndex() throws ErrorEvent {
        // Refreshes page 0, the find-groups page, and always returns 0.
        FindGroupsPanel findGroupsPanel = (FindGroupsPanel) contentProvider.getOrCreatePage(0);
        findGroupsPanel.refresh();
        return 0;
    }

    public SummaryModel getSummaryModel() {
        // Casts the base model, which the constructor set to summaryModel.
        return (SummaryModel) super.getWizardModel();
    }

    @Override
    public WizardStep getWizardModel() {
        return getSummaryModel();
    }

    @Override
    public void onChanged() {
        // The task is posted with summaryLabel as the control that must still be alive.
        SummaryRefreshTask task = new SummaryRefreshTask(this);
        ServiceLocator.runAsyncIfAlive(summaryLabel, task);
    }
}

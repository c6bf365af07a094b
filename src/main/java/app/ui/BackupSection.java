/*
 * Adds a backup overview table and a file toolbar beneath the expander header that
 * ExpandableSection builds. The superclass constructor calls createControls, so both controls
 * exist before its first onChanged call. Each onChanged while expanded refreshes the table and
 * points the toolbar at the landing root. setContentVisible copies its flag straight into both
 * controls' GridData exclude fields, so true hides them; updateExpanded passes the negated
 * expanded state. A default selection on the table is forwarded through
 * BackupSectionSelectionAdapter to the toolbar.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A section for the navigation panel which displays the backup root overview.
 * 
 *
 */
public class BackupSection extends ExpandableSection {
    
    private BackupOverviewTable backupButton;

    /**
     * Kept so setContentVisible can flip the table's exclude flag without reading the layout data
     * back.
     */
    private GridData buttonLayout;
    
    /**
     * Package-private so BackupSectionSelectionAdapter can call runOptions on it.
     */
    FileToolbar browser;

    public BackupSection(Composite parent, BackupLandingFacade model, 
            ColorPalette options) {
        super(parent, model, options);
    }

    @Override
    protected void createControls() {
    	super.createControls();
    	backupButton = new BackupOverviewTable(this, getOptions(), getPanelModel(), true);
    	// The table fills both directions and spans three grid columns.
    	buttonLayout = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
    	backupButton.setLayoutData(buttonLayout);
    	backupButton.addSelectionListener(new BackupSectionSelectionAdapter(this));

        browser = new FileToolbar(this, getPanelModel().getBrowserFacade(), false);
            GridData navigatePanelLayout = new GridData(SWT.FILL, SWT.TOP, false, false);
            browser.setLayoutData(navigatePanelLayout);
    }
    
    public BackupLandingFacade getPanelModel() {
        // The cast holds because the only constructor accepts a BackupLandingFacade and hands it
        // to the superclass; it must use super.getModel(), because getModel is overridden below to
        // call this method.
        return (BackupLandingFacade) super.getModel();
    }

    @Override
    public void onChanged() {
    	super.onChanged();
    	// Collapsed sections skip the refresh; clicking the arrow runs onChanged again after
    	// expanding.
    	if (isExpanded()) {
    		backupButton.refresh();
            browser.setFile(getPanelModel().getLandingRoot());
    	}
    }
    
    @Override
    protected void setContentVisible(boolean visible) {
    	// Only the exclude flags change; the parent layout pass in updateExpanded applies them.
    	buttonLayout.exclude = visible;
        ((GridData) browser.getLayoutData()).exclude = visible;
    }

	@Override
	protected ImageLoader createIcon() {
		return new ImageLoader("perspective/backup.png");
	}

	@Override
	public LandingFacade getModel() {
		return getPanelModel();
	}
    
}

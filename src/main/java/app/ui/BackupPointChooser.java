/*
 * Shows a read-only combo of backup points beside an info-colored hint panel, and drives which
 * point the content view uses. refresh() puts a disabled "loading" entry in the combo and
 * schedules a CommentLoader. loadBackupPoints() fills the combo from a list of Long millisecond
 * values, in which Long.MAX_VALUE is the most-recent or incomplete entry. It then selects an
 * entry, sets the layout, activates the time-machine filter and swaps the selection listener.
 * onContextChanged() puts an empty placeholder at the top while a NavigationState is active and
 * takes it out afterwards. The hint panel shows only for the Long.MAX_VALUE entry; otherwise it is
 * hidden and the grid drops to one column.
 */
package app.ui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class BackupPointChooser extends Composite implements BackupPointView {
	
	/**
	 * Entry indices match the list last given to loadBackupPoints, except while onContextChanged
	 * has an empty placeholder at index 0.
	 */
	Combo pointCombo;
	final MainFacade mainFacade;

	/**
	 * Selection saved before the placeholder shifts every entry down by one; restored when the
	 * placeholder is removed.
	 */
	private int lastSelectedIndex;
	private Composite hintPanel;
	/**
	 * When set, the Long.MAX_VALUE entry is labeled with this point's timestamp and
	 * isCurrentVersion returns false; refresh clears it.
	 */
	ChangeSet incompletePoint;
	private Label messageLabel;

	public BackupPointChooser(Composite parent, MainFacade mainFacade) {
		super(parent, SWT.NONE);
		this.mainFacade = mainFacade;
		GridLayout panelLayout = new GridLayout(2, false);
		panelLayout.horizontalSpacing = 8;
		setLayout(panelLayout);
		
		Composite chooserPanel = new Composite(this, SWT.NONE);
		chooserPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		chooserPanel.setLayout(layout);
		
		Label label = WidgetFactory.createLabel(chooserPanel, SWT.NONE);
		label.setText(Messages2.getString("CloudBox.Export.BackupPoint"));
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		pointCombo = WidgetFactory.createCombo(chooserPanel, SWT.READ_ONLY);
		pointCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		// The panel starts hidden and excluded, so it takes no grid space. Its small width hint
		// lets the wrapping label take the width the grid grants, not its full text length.
		hintPanel = new Composite(this, SWT.BORDER);
		hintPanel.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		hintPanel.setBackgroundMode(SWT.INHERIT_FORCE);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.widthHint = 40;
		gridData.exclude = true;
		hintPanel.setVisible(false);
		hintPanel.setLayoutData(gridData);
		
		GridLayout gridLayout = new GridLayout();
		hintPanel.setLayout(gridLayout);
		
		messageLabel = WidgetFactory.createLabel(hintPanel, SWT.WRAP);
		messageLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		messageLabel.setText(Messages2.getString("CloudBox.BackupPoints.Incomplete"));
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Registers for context notifications that arrive in onContextChanged; nothing here
		// removes the registration.
		mainFacade.getContentFacade().addListener(this);
	}

	/**
	 * Empties the combo, clears incompletePoint and shows one disabled loading entry. It then
	 * schedules a CommentLoader on the OverdueWatcher with arguments 0 and 2000.
	 */
	public void refresh() {
		pointCombo.removeAll();
		pointCombo.setEnabled(false);
		incompletePoint = null;
		pointCombo.add(Messages2.getString("CloudBox.BackupPoints.Loading"));
		this.layout();
		pointCombo.select(0);
		OverdueWatcher.INSTANCE.schedule(0, 2000, new CommentLoader(this));
	}

	/**
	 * True only with no incomplete point and index 0 selected. After loading [MAX, t1], index 1 is
	 * selected, so this returns false until the user picks index 0.
	 */
	public boolean isCurrentVersion() {
		if ((incompletePoint != null || pointCombo.getSelectionIndex() != 0))
			return false;
		return true;
	}
	
	@Override
	public void onContextChanged(FolderSource cs) {
		// Notifications can arrive after the widget is disposed; touching the combo then would
		// throw.
		if (isDisposed() || pointCombo == null)
			return;
		boolean loading = cs instanceof NavigationState;
		if (loading) {
			pointCombo.setEnabled(!loading);
			// Guarded by the empty first item, so repeated NavigationState events add only one
			// placeholder.
			if (pointCombo.getItemCount() == 0 || !"".equals(pointCombo.getItems()[0])) {
				lastSelectedIndex = pointCombo.getSelectionIndex();
				pointCombo.add("", 0);
				pointCombo.select(0);
				messageLabel.setText(Messages2.getString("CloudBox.BackupPoints.Search"));
				((GridLayout) getLayout()).numColumns = 2;
				((GridData) hintPanel.getLayoutData()).exclude = false;
				hintPanel.setVisible(true);
				layout();
			}
		} else {
			// Leaving the navigation state removes the placeholder and restores the saved index.
			// The hint reads None when no entries remain.
			if (pointCombo.getItems().length > 0 && "".equals(pointCombo.getItems()[0])) {
				pointCombo.remove(0);
				pointCombo.select(lastSelectedIndex);
				if (pointCombo.getItems().length > 0)
					messageLabel.setText(Messages2.getString("CloudBox.BackupPoints.Incomplete"));
				else
					messageLabel.setText(Messages2.getString("CloudBox.BackupPoints.None"));
				// The hint layout follows the content facade's selected point, not the combo
				// index.
				applyPointLayout(mainFacade.getContentFacade().getSelectedPoint());
			}
			pointCombo.setEnabled(pointCombo.getItems().length > 0);
		}
		// Runs on every context change that passes the disposal guard, loading or not.
		mainFacade.getListFacade().onRefresh();
	}
	
	/**
	 * The list must hold Long values and is changed in place when empty. Example: [MAX, t1, t2]
	 * gives "most recent", date1 and date2, selects index 1 (t1) and hides the hint. [t1] selects
	 * index 0. An empty list or [MAX] with no incomplete point shows the None hint, disables the
	 * combo and leaves the filter and listeners untouched.
	 */
	final void loadBackupPoints(List backupPoints) {
		pointCombo.removeAll();
		if ((backupPoints.isEmpty() || backupPoints.size() == 1 && (Long) backupPoints.get(0) == Long.MAX_VALUE)
				&& incompletePoint == null) {
			messageLabel.setText(Messages2.getString("CloudBox.BackupPoints.None"));
			((GridLayout) getLayout()).numColumns = 2;
			((GridData) hintPanel.getLayoutData()).exclude = false;
			hintPanel.setVisible(true);
			pointCombo.setEnabled(false);
			layout();
			getParent().layout();
		} else {
			messageLabel.setText(Messages2.getString("CloudBox.BackupPoints.Incomplete"));
			for (int i = 0; i < backupPoints.size(); i++) {
				long millis = (Long) backupPoints.get(i);
				if (millis == Long.MAX_VALUE) {
					if (incompletePoint != null)
						pointCombo.add(Messages2.getString("CloudBox.BackupPoints.IncompletePoint", 
								Formatter.formatTimestamp(incompletePoint.getTimestamp())));
					else
						pointCombo.add(Messages2.getString("CloudBox.Export.MostRecent"));
				}
				else
					pointCombo.add(Formatter.formatDateTime(millis));
			}
			// Reached only when incompletePoint is set. Adding one Long.MAX_VALUE keeps the list
			// and combo aligned, so index 0 exists for the lookups below.
			if (backupPoints.isEmpty()) {
				backupPoints.add(Long.MAX_VALUE);
				pointCombo.add(Messages2.getString("CloudBox.Export.MostRecent"));
			}
			// A list that starts with Long.MAX_VALUE and holds more than one point selects index
			// 1, the first real timestamp.
			boolean selectCurrent = backupPoints.size() != 1 && (Long) backupPoints.get(0) == Long.MAX_VALUE;
			int selectedIndex = 0;
			if (selectCurrent)
				selectedIndex = 1;
			pointCombo.select(selectedIndex);
			applyPointLayout((Long) backupPoints.get(selectedIndex));
			// The filter is activated with the same value the combo shows, keeping both in step.
			mainFacade.getContentFacade().getTimeMachineFilter().activateAt((Long) backupPoints.get(selectedIndex));
			{
				// drop the previous selection listeners before adding one for the new list
				Listener[] selectionListeners = pointCombo.getListeners(SWT.Selection);
				Listener[] listenerArray = selectionListeners;
				int count = listenerArray.length;
				for (int index = 0; index < count; index++) {
					Listener listener = listenerArray[index];
					// Both SWT.Selection and SWT.DefaultSelection are removed because
					// addSelectionListener registers under both. This also drops any other
					// selection listener on the combo.
					pointCombo.removeListener(SWT.Selection, listener);
					pointCombo.removeListener(SWT.DefaultSelection, listener);
				}
			}
			// The listener keeps this list, so combo indices map back to these millisecond values.
			pointCombo.addSelectionListener(new PointSelectionListener(this, backupPoints));
			pointCombo.setEnabled(true);
		}
		this.layout();
	}

	/**
	 * point must not be null, because it is unboxed for the comparison. Both branches also lay out
	 * the parent, since showing or excluding the hint changes this composite's size.
	 */
	final void applyPointLayout(Long point) {
		if (point == Long.MAX_VALUE) {
			((GridLayout) getLayout()).numColumns = 2;
			((GridData) hintPanel.getLayoutData()).exclude = false;
			hintPanel.setVisible(true);
			layout();
			getParent().layout();
		} else {
			((GridLayout) getLayout()).numColumns = 1;
			((GridData) hintPanel.getLayoutData()).exclude = true;
			hintPanel.setVisible(false);
			layout();
			getParent().layout();
		}
	}

}

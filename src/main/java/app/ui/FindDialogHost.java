package app.ui;

/**
 * A dialog that shows a ResultsTable: it is told whether any row is checked, so it can enable its
 * next (OK) button.
 */
public interface FindDialogHost {

	void setNextEnabled(boolean nextEnabled);
}

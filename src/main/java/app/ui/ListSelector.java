package app.ui;

/** Facade for a selection in a list. */
public interface ListSelector {
	/**
	 * Index-based; ChoiceList forwards its selection calls here unchanged.
	 */
	void setSelection(int i);
	int getSelection();
}

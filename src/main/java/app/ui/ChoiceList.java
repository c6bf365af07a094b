/*
 * Pairs a fixed array of choices with a ListSelector. Reading and setting the selection index go
 * to the selector, and the browser reference is only stored.
 */
package app.ui;

public class ChoiceList {
	private MainFacade browser;
	private ListSelector selector;
	private Object[] choices;

	public ChoiceList(MainFacade browser, Object[] choices, ListSelector selector) {
		this.browser = browser;
		this.selector = selector;
		this.choices = choices;
	}

	public Object[] getChoices() {
		return choices;
	}

	public int getSelection() {
		return selector.getSelection();
	}

	public void setSelection(int selection) {
		selector.setSelection(selection);
	}
}

package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The search step of the find-groups wizard: the groups whose names contain the search text, and
 * the ones the user checked. The groups searched are those the signed-in user's root knows.
 */
public class GroupController extends WizardStep {

	private String searchText;

	private List rows = Collections.emptyList();

	private List selection = Collections.emptyList();

	/**
	 * The text of the last search, null before the first.
	 */
	public String getSearchText() {
		return searchText;
	}

	/**
	 * The groups found, as group folders.
	 */
	public List getRows() {
		return rows;
	}

	/**
	 * Icon, name and member count.
	 */
	public String[] getColumnTitles() {
		return new String[] { "", Messages2.getString("FindGroups.Name"), "" };
	}

	/**
	 * Finds the groups whose names contain the text, ignoring case, and tells the page.
	 */
	public void search(String text) throws ErrorEvent {
		String wanted = text.trim().toLowerCase(Locale.ROOT);
		List found = new ArrayList();
		try {
			Collection keys = ItemManager.getRootStore().getGroupNodes();
			for (Object key : keys) {
				SecuredEntry group = ItemManager.getInstance().getFolderRef((ElementKey) key);
				if (group != null && group.getNameString().toLowerCase(Locale.ROOT).contains(wanted)) {
					found.add(group);
				}
			}
		} catch (RuntimeException | ItemException e) {
			throw new ErrorEvent(e);
		}
		this.searchText = text;
		this.rows = found;
		refresh4();
	}

	/**
	 * Runs the last search again.
	 */
	public void reload() {
		if (searchText == null) {
			return;
		}
		try {
			search(searchText);
		} catch (ErrorEvent e) {
			ServiceLocator.getUi().showError(e);
		}
	}

	/**
	 * Takes the rows the user checked.
	 */
	public void process(List selected) {
		this.selection = new ArrayList(selected);
	}

	public List getSelection() {
		return selection;
	}

	@Override
	public boolean canGoNext() {
		return !selection.isEmpty();
	}
}

package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The search step of the find-groups wizard: the groups whose names contain the search text, and
 * the ones the user checked. The groups searched are those the signed-in user's root knows, and
 * the server is asked for the public group of that name.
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
			// then the public group the server has under this name
			FileInfoSink sink = new FileInfoSink();
			Services2.getConfig().getTaskQueue().sendFileInfo(sink, Name.of(text.trim()));
			ElementKey key = (ElementKey) sink.awaitResultInterruptibly();
			if (key != null) {
				SecuredEntry group = ItemManager.getInstance().getFolderRef(key);
				if (group != null && !found.contains(group)) {
					found.add(group);
				}
			}
		} catch (InvalidFileNameException e) {
			// not a name a group can have: only the groups the root knows are searched
		} catch (RuntimeException | ItemException | ChainedIOException | SerializableException e) {
			throw new ErrorEvent(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ErrorEvent(e);
		}
		this.searchText = text;
		this.rows = found;
		// the search runs off the user-interface thread (SearchTask2); the page's refresh runs on it
		requestRefresh();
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
	 * Takes the rows the user checked; the selection keeps their groups, and each is asked to let
	 * the user in (GroupFolder.joinGroup, as the join action does for a group shown).
	 */
	public void process(List selected) {
		List groups = new ArrayList(selected.size());
		for (Object row : selected) {
			groups.add(((TableRow) row).getEntry());
			try {
				((GroupFolder) ((TableRow) row).getEntry()).joinGroup(null, null);
			} catch (ItemException e) {
				ServiceLocator.getUi().showError(new ErrorEvent(e));
			}
		}
		this.selection = groups;
	}

	public List getSelection() {
		return selection;
	}

	@Override
	public boolean canGoNext() {
		return !selection.isEmpty();
	}
}

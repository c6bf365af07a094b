package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Selection tree of share targets under one root. Entries added later are appended to the caller's
 * target list.
 */
public class ShareTargetsFacade extends ContactSelectionPage {

	private final List targets;
	private final ArrayList initialTargets;
	private final ArrayList addedTargets;
	private final boolean allSelected;
	private final String title;
	private final String infoTitle;
	private final String infoText;
	private final String[] buttonLabels;
	private SelectableGroup tree;

	/**
	 * targets2 is modified by fillEntryLists; targets3 only marks which entries start checked.
	 */
	public ShareTargetsFacade(List targets2, ArrayList targets3, boolean allSelected2, String title2, String infoTitle2, String info2, String[] buttonLabels2, MainFacade mainFacade) {
		super(mainFacade);
		targets = targets2;
		initialTargets = targets3;
		allSelected = allSelected2;
		addedTargets = new ArrayList();
		title = title2;
		infoTitle = infoTitle2;
		infoText = info2;
		buttonLabels = buttonLabels2;
	}
	
	@Override
	public String[] getColumnTitles() { return buttonLabels; }

	@Override
	public FacadeHeader createHeader() { return new FacadeHeader(infoTitle, infoText); }
	
	@Override
	public String getTitle() { return title; }

	/**
	 * fillLists must have run first, since this attaches to its root. A new item starts checked
	 * only when all are selected.
	 */
	@Override
	public void fillEntryLists(List items2, List list, SecuredEntry entry) {
		targets.add(entry);

		AccessItem item = new AccessItem(this, entry, allSelected);

		item.setParent(tree);
		tree.addItem(item);
		list.add(item);
	}

	@Override
	public void fillLists(List items, List list) {
		// The root's last flag turns off selection when isSelectionEnabled is false.
		tree = new AccessSetItem(this, allSelected, !isSelectionEnabled());

		for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
			SecuredEntry entry = (SecuredEntry)iterator.next();
			// allSelected checks every entry, whatever the initial list says.
			boolean initialTarget = initialTargets.contains(entry) || allSelected;
			Selectable item = new AccessItem(this, entry, initialTarget);

			item.setParent(tree);
			list.add(item);
		}

		items.add(tree);
		tree.addItems(list);
	}
	
	@Override
	public void onEntry(SecuredEntry item) {
		// Duplicates are not filtered.
		addedTargets.add(item);
	}

	public ArrayList getAddedTargets() {
		return addedTargets;
	}
	
	public boolean hasCheckedItems() {
		// This needs fillLists to have run.
		return tree.isChecked();
	}
}

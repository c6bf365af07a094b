/*
 * Contact selection page that shows share targets as children of one AccessSetItem root. fillLists
 * builds the root and one AccessItem per known target, and fillEntryLists later appends newly
 * found entries to both the targets and the root. onEntry records added entries separately for
 * getAddedTargets, and hasCheckedItems reads the root's check state.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareTargetsFacade extends ContactSelectionPage {

	private final List targets;
	private final ArrayList initialTargets;
	private final ArrayList addedTargets;
	/**
	 * When true, every item starts checked, whatever initialTargets holds.
	 */
	private final boolean allSelected;
	private final String title;
	private final String infoTitle;
	private final String infoText;
	private final String[] buttonLabels;
	private SelectableGroup tree;

	/**
	 * targets is modified by fillEntryLists; initialTargets only marks which entries start checked.
	 */
	public ShareTargetsFacade(List targets, ArrayList initialTargets, boolean allSelected, String title, String infoTitle, String infoText, String[] buttonLabels, MainFacade mainFacade) {
		super(mainFacade);
		this.targets = targets;
		this.initialTargets = initialTargets;
		this.allSelected = allSelected;
		addedTargets = new ArrayList();
		this.title = title;
		this.infoTitle = infoTitle;
		this.infoText = infoText;
		this.buttonLabels = buttonLabels;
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
	public void fillEntryLists(List items, List list, SecuredEntry entry) {
		// Appends to the caller's targets list, so the caller sees the new entry too.
		targets.add(entry);

		AccessItem item = new AccessItem(this, entry, allSelected);

		item.setParent(tree);
		tree.addItem(item);
		list.add(item);
	}

	@Override
	public void fillLists(List items, List list) {
		// The root's last argument is the inverse of isSelectionEnabled.
		tree = new AccessSetItem(this, allSelected, !isSelectionEnabled());

		for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
			SecuredEntry entry = (SecuredEntry)iterator.next();
			// Membership uses equals, so an equal entry in initialTargets also counts.
			boolean initialTarget = initialTargets.contains(entry) || allSelected;
			Selectable item = new AccessItem(this, entry, initialTarget);

			item.setParent(tree);
			list.add(item);
		}

		// Only the root goes into items; the target items are attached under it through addItems.
		items.add(tree);
		tree.addItems(list);
	}
	
	@Override
	public void onEntry(SecuredEntry item) {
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

/*
 * Singleton transfer under the "LanladexFile" type that reuses the parent's in-process marker
 * scheme for file items. The static helpers check the clipboard for this type and turn view items
 * into file items. The active flag is only stored here for callers to read.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TransferData;

public class LanladexFileTransfer extends AbstractLanladexTransfer {

	private LanladexFileTransfer() {
		super();
	}

	/**
	 * Static fields are set in textual order, so the type id is registered before the singleton is
	 * built.
	 */
	private static final int fileTypeId = registerType("LanladexFile");
	private static final LanladexFileTransfer instance = new LanladexFileTransfer();

	public static LanladexFileTransfer getInstance() {
		return instance;
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { "LanladexFile" };
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { fileTypeId };
	}

	private boolean active;

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public static boolean hasSupportedType(Clipboard clipboard) {
		for (TransferData transferData : clipboard.getAvailableTypes()) {
			if (instance.isSupportedType(transferData)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Items that fail to convert are left out, so the result can be shorter than the input; for
	 * example, three items with one unresolvable link give two.
	 */
	public static Item[] toFileItems(ViewItem[] items) {
		List<Item> list = new ArrayList<Item>(items.length);
		for (int i = 0; i < items.length; i++) {
			Item item = items[i].getItem();
			try {
				list.add(toFileItem(item));
			} catch (ItemException e) {
				// ignore
			}
		}
		return list.toArray(new Item[list.size()]);
	}

	private static Item toFileItem(Item item) throws ItemException {
		// A Link4 is swapped for a WrappedItem around its resolved node; every other item passes
		// through unchanged.
		if (item instanceof Link4) {
			return new WrappedItem(item.resolveNode());
		}
		return item;
	}

}

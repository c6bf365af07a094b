/*
 * Singleton transfer under the "LanladexLink" type that reuses the parent's in-process marker
 * scheme for link items. It turns view items into Link4 items, and toLinkItems fails as a whole on
 * the first item that cannot convert.
 */
package app.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TransferData;

public class LanladexLinkTransfer extends AbstractLanladexTransfer {

	private LanladexLinkTransfer() {
		super();
	}

	private static final int linkTypeId = registerType("LanladexLink");
	private static final LanladexLinkTransfer instance = new LanladexLinkTransfer();

	public static LanladexLinkTransfer getInstance() {
		return instance;
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { "LanladexLink" };
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { linkTypeId };
	}

	public static boolean hasSupportedType(Clipboard clipboard) {
		for (TransferData transferData : clipboard.getAvailableTypes()) {
			if (instance.isSupportedType(transferData)) {
				return true;
			}
		}
		return false;
	}

	public static Object toLinkItems(ViewItem[] items) throws ItemException {
		Item[] array = new Item[items.length];
		for (int i = 0; i < items.length; i++) {
			array[i] = toLinkItem(items[i].getItem());
		}
		return array;
	}

	public static Item toLinkItem(Item item) throws ItemException {
		if (item instanceof Link4) {
			return item;
		}
		// A non-link item becomes a new Link4 built from its parent and the type info of its
		// resolved node; an existing Link4 is returned as it is.
		return new Link4(item.getParent(), item.resolveNode().getTypeInfo());
	}

}

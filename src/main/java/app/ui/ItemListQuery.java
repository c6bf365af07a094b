package app.ui;

/**
 * Builds the item list of a group element for an admin on first use (see GroupElement). An operation registered as operation 170 in PacketFactory5; see OpaqueOperation.
 */
public class ItemListQuery extends OpaqueOperation {

	public ItemListQuery() {
	}

	public ItemListQuery(GroupElement element) {
		super(element);
	}

	@Override
	public short getType() {
		return 170;
	}
}

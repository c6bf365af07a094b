/*
 * Adds a custom order for column 0 and leaves every other column to ColumnComparator.
 */
package app.ui;

public class TransferItemSorter extends ColumnComparator {

	public TransferItemSorter(int column) {
		super(column);
	}

	@Override
	public int compareItems(TransferItemFacade item1, TransferItemFacade item2) {
		if (column == 0) {
			// Recent items sort after transfers, and among themselves larger getSizeBytes comes
			// first. Transfers sort by state ordinal, then by getRatio ascending when states
			// match. The descending flag is not applied here, and an item1 of any other type
			// throws UnknownCaseException.
			if (item1 instanceof RecentItemFacade) {
				if (item2 instanceof RecentItemFacade) {
					long diff = ((RecentItemFacade) item2).getSizeBytes()
							- ((RecentItemFacade) item1).getSizeBytes();
					return (diff > 0) ? 1 : (diff < 0) ? -1 : 0;
				} else {
					return 1;
				}
			} else if (item1 instanceof TransferItem) {
				if (item2 instanceof RecentItemFacade)
					return -1;

				TransferItem transfer1 = (TransferItem) item1;
				TransferItem transfer2 = (TransferItem) item2;
				if (transfer1.getState() == transfer2.getState()) {
					double fraction = transfer1.getRatio() - transfer2.getRatio();
					return (fraction > 0) ? 1 : (fraction < 0) ? -1 : 0;
				}
				return transfer1.getState().ordinal() - transfer2.getState().ordinal();
			} else throw new UnknownCaseException();
		}
		return super.compareItems(item1, item2);
	}
	
}

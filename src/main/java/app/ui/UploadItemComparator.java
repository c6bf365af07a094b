/*
 * Sorts upload rows; column 0 uses the upload-specific order below, and every other column falls
 * back to ColumnComparator.
 */
package app.ui;

public class UploadItemComparator extends ColumnComparator {

    public UploadItemComparator(int column) {
        super(column);
    }

    @Override
    public int compareItems(TransferItemFacade item1, TransferItemFacade item2) {
        // Column 0 orders visible rows before hidden ones, then by TransferStatus2 ordinal, then by score
        // ascending.
        if (column == 0) {
            UploadItemFacade facade1 = (UploadItemFacade)item1;
            UploadItemFacade facade2 = (UploadItemFacade)item2;
            if (facade1.isHidden() == facade2.isHidden()) {
                if (facade1.getPriority() == facade2.getPriority()) {
                    // The score difference is reduced to its sign; for example scores 3.5 and 1.0
                    // give 2.5 and return 1.
                    double value = facade1.getScore()-facade2.getScore();
                    return value > 0.0 ? 1 : value < 0.0 ? -1 : 0;
                } else {
                    // Ordinal difference; for example ordinals 4 and 1 return 3, placing the first
                    // item later.
                    return facade1.getPriority().ordinal() - facade2.getPriority().ordinal();
                }
            } else {
                return facade1.isHidden() ? 1 : -1;
            }
        } else {
            return super.compareItems(item1, item2);
        }
    }

}

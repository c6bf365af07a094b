/*
 * Marks the thumbnail as removed and discards any newly chosen image along with its bytes. It then
 * refreshes the dialog so the label shows the no-thumbnail text and the remove button turns off.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveThumbnailListener extends SelectionAdapter {
    final EditDetailsDialog owner;

    RemoveThumbnailListener(EditDetailsDialog owner_) {
        owner = owner_;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.thumbnailRemoved = true;
        if (owner.thumbnailImage != null) {
            owner.thumbnailImage.dispose();
            owner.thumbnailImage = null;
            owner.thumbnailData = null;
        }
        owner.update();
    }
}

/*
 * Draws the upload progress cell of each row itself, after TableEventGuard has suppressed the
 * default text there. A paused entry gets a message, progress strictly between 0 and 100 gets a
 * framed bar with a percentage label, and any other value gets a dash.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

class UploadProgressPainter implements Listener {

    final BackupOverviewTable owner;

	UploadProgressPainter(BackupOverviewTable owner) {
		this.owner = owner;
	}

	@Override
    public void handleEvent(Event event) {
        TableColumn[] columns = owner.table.getColumns();

        // return if the event is dispatched for a column other than the upload progress column
        if (columns.length <= event.index || ((OverviewColumn2) columns[event.index].getData()).getColumnId() != OverviewColumn.UPLOAD_PROGRESS) {
        	    return;
        }

        GC gc = event.gc;
        TableItem item = (TableItem) event.item;

        // only draw for items that represent a backup entry
        if (item.getData() instanceof BackupEntry) {
	        try {
	            BackupConfig sync = ((BackupEntry) item.getData()).getRoot();
	            int progress = SyncOverviewPage.computeProgress(sync);
	
	            if (sync.isPaused()) {
                    String pausedText = Messages2.getString("ViewFile.prep");
                    gc.drawText(pausedText, event.x, event.y + (event.height - gc.stringExtent(pausedText).y) / 2, true);

	            } else if (progress > 0 && progress < 100) {
	            	
	                int xOffset = event.x + 10;
	                int barHeight = 4;
	                int yOffset = event.y + event.height - barHeight - 3;
	                // The bar takes the narrower of the cell and the precomputed column width less
	                // 20, minus 10 for the left inset; e.g. a 120 pixel cell with
	                // progressColumnWidth 100 gives min(120, 80) - 10 = 70, and progress 40 fills
	                // 40 * 70 / 100 = 28 pixels.
	                int width = Math.min(item.getBounds(event.index).width, owner.progressColumnWidth - 20) - 10;
	                int progressWidth = progress * width / 100;
	                
	                Color oldBackground = gc.getBackground();
	                // These three lines form the bottom edge and both ends of the frame, one pixel
	                // outside the fill area.
	                gc.drawLine(xOffset - 1, yOffset + barHeight, xOffset + width, yOffset + barHeight);
	                gc.drawLine(xOffset - 1, yOffset - 1, xOffset - 1, yOffset + barHeight + 1);
	                gc.drawLine(xOffset + width, yOffset - 1, xOffset + width, yOffset + barHeight + 1);

	                // Set the progress bar color.
	                // Fill the rectangle.
	                gc.setBackground(owner.colors.getDimmedGray());
	                gc.fillRectangle(xOffset, yOffset, progressWidth, barHeight);

	                // Draw progress text on top of the progress bar
	                String progressText = Messages2.getString("DetailsView.UpProgress", progress);
	                org.eclipse.swt.graphics.Point textExtent = gc.stringExtent(progressText);
	                gc.drawText(progressText, xOffset + (width - textExtent.x) / 2, event.y + (event.height - textExtent.y) / 2 - 2, true);
	                // Restores the background so the GC is not left with the gray fill color.
	                gc.setBackground(oldBackground);
	                
	            } else {
	            	    String noProgressText = "-";
	                gc.drawText(noProgressText, event.x, event.y + (event.height - gc.stringExtent(noProgressText).y) / 2, true);
	            }
	        } catch (ItemException e) {
	            // An ItemException while reading the entry is printed and drawing for this cell
	            // ends there.
	            e.printStackTrace();
	        }
        }
    }
}

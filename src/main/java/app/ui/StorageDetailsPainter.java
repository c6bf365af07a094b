/*
 * Paints a legend of colored boxes with labels for the storage figures of the dialog's page, in
 * this order: base plus given, purchased, codes, invitations and trading. The base badge is drawn
 * when its value is nonzero, and the others only when positive. Each badge is placed by drawBadge,
 * which returns where the next one starts, so badges flow left to right and wrap to new rows.
 */
package app.ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class StorageDetailsPainter implements PaintListener {
    final StorageDetailsDialog owner;

    StorageDetailsPainter(StorageDetailsDialog storageDetailsPage) {
        owner = storageDetailsPage;
    }

    public void paintControl(PaintEvent event) {
        Point position = new Point(0, 0);
        long base = ((StorageDetailsPage)owner.getContext()).getStorage().getBase() + ((StorageDetailsPage)owner.getContext()).getStorage().getGiven();
        if(base != 0L) {
            position = this.drawBadge(event, position, Messages2.getString("StorageDetails.base", Formatter.formatSize(base)), owner.colorFor(GroupColor.BASE, false));
        }

        long purchased = ((StorageDetailsPage)owner.getContext()).getStorage().sumSecondary();
        if(purchased > 0L) {
            position = this.drawBadge(event, position, Messages2.getString("StorageDetails.purchased", Formatter.formatSize(purchased)), owner.colorFor(GroupColor.PURCHASE, false));
        }

        long codes = ((StorageDetailsPage)owner.getContext()).getStorage().sumPrimary();
        if(codes > 0L) {
            position = this.drawBadge(event, position, Messages2.getString("StorageDetails.codes", Formatter.formatSize(codes)), owner.colorFor(GroupColor.CODE, false));
        }

        long invitations = ((StorageDetailsPage)owner.getContext()).getStorage().totalEarned();
        if(invitations > 0L) {
            position = this.drawBadge(event, position, Messages2.getString("StorageDetails.invitations", Formatter.formatSize(invitations)), owner.colorFor(GroupColor.INVITE, false));
        }

        long trading = ((StorageDetailsPage)owner.getContext()).getStorage().nodeSpace();
        if(trading > 0L) {
            this.drawBadge(event, position, Messages2.getString("StorageDetails.trading", Formatter.formatSize(trading)), owner.colorFor(GroupColor.TRADE, false));
        }

    }

    /**
     * The box is a square whose side is the text height minus 5, and the next badge starts 10
     * pixels past the label. Example: a 60 by 17 text at x 0 gives a 12 pixel box, a label at x
     * 17, a right edge of 77 and a next x of 87. At x 200 in a 250 wide area the right edge would
     * be 277, which overflows, so the badge moves to x 0, 20 pixels lower.
     */
    private Point drawBadge(PaintEvent event, Point position, String text, Color color) {
        int spacing = 5;
        Point textSize = event.gc.textExtent(text);
        int x = position.x;
        int y = position.y;
        int boxWidth = textSize.y - 5;
        int boxHeight = textSize.y - 5;
        int right = x + boxWidth + spacing + textSize.x;
        // wrap to the next row when the badge does not fit
        if(right > event.width) {
            x = 0;
            right = boxWidth + spacing + textSize.x;
            y += 20;
        }

        // The outline is drawn first, then the fill in the given color inset by 2 pixels. The
        // label is drawn transparent, so the background change does not show behind it.
        event.gc.drawRectangle(new Rectangle(x, y + 2, boxWidth, boxHeight));
        event.gc.setBackground(color);
        event.gc.fillRectangle(x + 2, y + 4, boxWidth - 3, boxHeight - 3);
        event.gc.drawText(text, x + boxWidth + spacing, y, true);
        return new Point(right + spacing * 2, y);
    }
}

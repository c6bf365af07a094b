/*
 * SWT composite that shows quota usage as a rendered image, set as the background of its single
 * label, with the usage text centered on it. refresh draws a new image sized to the composite,
 * swaps it in and disposes the previous one. setUsage replaces the quota and repaints at once. The
 * four bar colors are created on first use and, like the current image, are disposed when the
 * widget is disposed.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class StorageUsageBar extends Composite implements DisposeListener {
    private final Label label;
    private Quota usage;
    private Image backgroundImage;
    private Color[] barColors;

    public StorageUsageBar(Composite parent, Quota quota) {
        super(parent, SWT.NONE);
        this.usage = quota;
        this.setBackgroundMode(SWT.INHERIT_FORCE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        this.setLayout(layout);
        GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
        this.setLayoutData(layoutData);
        this.label = new Label(this, SWT.NONE);
        GridData labelData = new GridData(SWT.FILL, SWT.TOP, true, false);
        // 26 pixels matches the 26 pixel tall outline drawn in renderImage.
        labelData.heightHint = 26;
        this.label.setLayoutData(labelData);
        this.addDisposeListener(this);
        this.addListener(SWT.Resize, new VisibilityListener(this));
        ServiceLocator.runAsyncIfAlive(this.label, new WindowAgeTask(this));
    }

    final void refresh() {
        if(!this.isDisposed()) {
            // The new image is installed before the old one is disposed, so the label never holds
            // a disposed image.
            Image image = this.renderImage();
            this.label.setBackgroundImage(image);
            if(this.backgroundImage != null) {
                this.backgroundImage.dispose();
            }

            this.backgroundImage = image;
        }

    }

    private Image renderImage() {
        Rectangle bounds = this.getBounds();
        // SWT rejects zero-sized images, so each dimension is at least 1.
        Image image = new Image(this.label.getDisplay(), Math.max(1, bounds.width), Math.max(bounds.height, 1));
        GC gc = new GC(image);

        try {
            Color background = gc.getBackground();
            Color foreground = gc.getForeground();
            gc.setBackground(this.label.getDisplay().getSystemColor(SWT.COLOR_BLUE));
            gc.drawRectangle(new Rectangle(0, 0, bounds.width - 1, 25));
            gc.setBackground(this.label.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
            gc.fillRectangle(1, 1, bounds.width - 3, 23);
            int barWidth;
            // Example: at 204 pixels wide and a usage ratio of 1.25, barWidth is 200 and
            // quotaWidth is 200*100/125 = 160. Green runs from x 2 for 160 pixels; red starts at
            // 161 with width 200-160-2+3 = 41 and ends at 202, overlapping green by one pixel.
            if(this.usage.getFreeSpace() < 0L) {
                // over quota: green up to the quota limit, red beyond it
                barWidth = bounds.width - 4;
                int left = 2;
                int quotaWidth = Math.round((float) (barWidth * 100 / (this.usage.getUsageRatio() * 100.0D)));
                gc.setBackground(this.pickColor(this.label.getDisplay(), false, false));
                gc.setForeground(this.pickColor(this.label.getDisplay(), false, true));
                // Vertical gradient from the lighter foreground color at the top to the base color
                // at the bottom.
                gc.fillGradientRectangle(left, 2, quotaWidth, 22, true);
                gc.setBackground(this.pickColor(this.label.getDisplay(), true, false));
                gc.setForeground(this.pickColor(this.label.getDisplay(), true, true));
                gc.fillGradientRectangle(left + quotaWidth - 1, 2, barWidth - quotaWidth - left + 3, 22, true);
            } else {
                // Under quota the ratio is rounded to a whole percent and floored at 0: 204 wide
                // at 0.37 gives 200*37/100 = 74 pixels, and a ratio of 0 still draws 1 pixel.
                barWidth = Math.max(1, (bounds.width - 4) * Math.max(0, (int) Math.round(this.usage.getUsageRatio() * 100.0D)) / 100);
                gc.setBackground(this.pickColor(this.label.getDisplay(), false, false));
                gc.setForeground(this.pickColor(this.label.getDisplay(), false, true));
                gc.fillGradientRectangle(2, 2, barWidth, 22, true);
            }

            // The original colors are restored so the text is not drawn in bar colors.
            gc.setBackground(background);
            gc.setForeground(foreground);
            gc.setFont(FontCache.getInstance().getBoldFont());
            String text = Messages2.getString("StorageUsageBar.usage", Formatter.formatPercentDigits(this.usage.getUsageRatio(), 2), Formatter.formatSizeShort((double) this.usage.getTotalUsed()), Formatter.formatSizeShort((double) this.usage.getTotalSpace()));
            Point textSize = gc.textExtent(text);
            // Centered in the 25 pixel bar; text wider or taller than that is pinned to 0 rather
            // than given a negative offset.
            gc.drawText(text, Math.max(0, (bounds.width - textSize.x) / 2), Math.max(0, (25 - textSize.y) / 2), true);
        } finally {
            gc.dispose();
        }

        return image;
    }

    /**
     * Indexes 0 and 1 are the base and light colors for normal use, and 2 and 3 for over quota;
     * all four are bound to the device of the first call.
     */
    private Color pickColor(Device device, boolean overQuota, boolean light) {
        if(this.barColors == null) {
            this.barColors = new Color[4];
            this.barColors[0] = new Color(device, 92, 184, 0);
            this.barColors[1] = new Color(device, this.lighten(92), this.lighten(184), this.lighten(0));
            this.barColors[2] = new Color(device, 224, 10, 10);
            this.barColors[3] = new Color(device, this.lighten(224), this.lighten(10), this.lighten(10));
        }

        return this.barColors[overQuota?(light?3:2):(light?1:0)];
    }

    /**
     * Moves a channel halfway toward 255, rounding the gap down: 92 becomes 174, 184 becomes 220,
     * and 0 becomes 128.
     */
    private int lighten(int component) {
        return 255 - (int) (((double) (255 - component) / 2.0D));
    }

    public void setUsage(Quota quota) {
        this.usage = quota;
        // redraw followed by update makes the new image paint now rather than on a later paint
        // cycle.
        this.refresh();
        this.label.redraw();
        this.label.update();
    }

    public void widgetDisposed(DisposeEvent event) {
        // Setting the fields to null after disposing keeps a second call from disposing the same
        // resources twice.
        if(this.barColors != null) {
            this.barColors[0].dispose();
            this.barColors[1].dispose();
            this.barColors[2].dispose();
            this.barColors[3].dispose();
            this.barColors = null;
        }

        if(this.backgroundImage != null) {
            this.backgroundImage.dispose();
            this.backgroundImage = null;
        }

    }
}

package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * The header of one page of a TabContainer: a caption that shows the page when clicked or when
 * Enter is pressed on it. The arrow keys move between headers, page keys turn the pages and Tab
 * goes into the page shown.
 */
public class TabCanvas extends Canvas {

    private final TabContainer container;
    private final String text;
    private final Composite panel;
    /** True while the header has the keyboard focus; it then draws a focus frame. */
    boolean hasFocus;

    TabCanvas(TabContainer container, Composite header, Composite pages, String text) {
        super(header, SWT.NONE);
        this.container = container;
        this.text = text;
        this.panel = new Composite(pages, SWT.NONE);
        this.panel.setLayout(new GridLayout(1, false));
        setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
        FocusTracker focus = new FocusTracker(this);
        addListener(SWT.FocusIn, focus);
        addListener(SWT.FocusOut, focus);
        addListener(SWT.Traverse, new KeyCommandFilter(this, container));
        addListener(SWT.KeyDown, new EnterKeyFilter(this));
        addListener(SWT.MouseDown, new ActivateHandler(this, container));
        addPaintListener(new PaintForwarder(this));
    }

    /** The page this header shows. */
    public Composite getPanel() {
        return panel;
    }

    public String getText() {
        return text;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        GC gc = new GC(this);
        try {
            gc.setFont(FontCache.getInstance().getBoldFont());
            Point extent = gc.stringExtent(text);
            return new Point(wHint == SWT.DEFAULT ? extent.x + 16 : wHint, hHint == SWT.DEFAULT ? extent.y + 8 : hHint);
        } finally {
            gc.dispose();
        }
    }

    void paint(PaintEvent event) {
        GC gc = event.gc;
        Rectangle area = getClientArea();
        boolean current = container.getCurrentTab() == this;
        gc.setFont(current ? FontCache.getInstance().getBoldFont() : getFont());
        gc.setForeground(getDisplay().getSystemColor(current ? SWT.COLOR_LIST_FOREGROUND : SWT.COLOR_DARK_GRAY));
        Point extent = gc.stringExtent(text);
        gc.drawString(text, (area.width - extent.x) / 2, (area.height - extent.y) / 2, true);
        if (current) {
            gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
            gc.fillRectangle(0, area.height - 2, area.width, 2);
        }
        if (hasFocus) {
            gc.drawFocus(1, 1, area.width - 2, area.height - 2);
        }
    }
}

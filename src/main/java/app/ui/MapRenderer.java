/*
 * Draws the transfer map into two 500x500 images. The back buffer holds the static layer: three
 * grid circles and one dot per status item, colored by its heat status. It is rebuilt only when
 * the model reports dirty. Each render copies it into the front buffer and draws an arrow for each
 * history transfer that is still within its duration, shaded by the elapsed fraction. A node id
 * becomes a point on one of three concentric circles through the id's first byte and a
 * quarter-wave sine table. The renderer keeps ownership of the returned image until dispose.
 */
package app.ui;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class MapRenderer {

    private final TransferStatusManager model;
    private Image backBuffer;
    private Image frontBuffer;

    private ColorPalette3 palette;

    /**
     * Holds a quarter sine wave scaled to 250 in 64 steps: index 0 gives 0, index 32 gives 176 and
     * index 64 gives 250.
     */
    private int[] sineTable = new int[65];


    public MapRenderer(TransferStatusManager model) {
        this.model = model;

        palette = new ColorPalette3();
        createBackBuffer();
        createFrontBuffer();

        initSineTable();
    }

    private void initSineTable() {
        for (int i = 0; i < sineTable.length; i++) {
            // Spreads π/2 evenly over indices 0..64.
            double radians = Math.PI / 2 * i / (sineTable.length - 1);
            sineTable[i] = (int) (250 * Math.sin(radians));
        }
    }

    private void createFrontBuffer() {
        frontBuffer = new Image(Display.getCurrent(), 500, 500);
    }

    private void createBackBuffer() {
        backBuffer = new Image(Display.getCurrent(), 500, 500);
    }

    public Image render() {

        // The static layer is redrawn only when the model says it changed; otherwise the last back
        // buffer is reused.
        if (model.isDirty()) {
            paintBackground();
        }

        // buffer to front
        paintFrame();

        // The same Image object is returned on every call, so callers must not dispose it.
        return frontBuffer;
    }

    private void paintFrame() {
        GC gc = new GC(frontBuffer);

        try {
            // The static layer is copied first and the traces are drawn on top, so every frame
            // redraws the traces from scratch.
            gc.drawImage(backBuffer, 0, 0);
            drawTraces(gc, model.getHistory());
        } finally {
            gc.dispose();
        }
    }

    private void drawTraces(GC gc, Collection list) {
        // Trace timestamps and durations are compared against System.nanoTime, so they must come
        // from the same clock.
        long currentTime = System.nanoTime();

        for (Iterator it = list.iterator(); it.hasNext();) {

            TransferEvent transferEvent = (TransferEvent) it.next();

            // entries can be null
            if (transferEvent == null) {
                continue;
            }

            drawTrace(gc, transferEvent, currentTime);
        }
    }

    private void paintBackground() {
        // The old image is released before a new one replaces it, so its native resource is not
        // leaked.
        backBuffer.dispose();

        // clear display status
        model.markStale();
        createBackBuffer();
        GC gc = new GC(backBuffer);

        try {
            Color oldColor = gc.getForeground();
            gc.setForeground(palette.getGridColor());

            // Angle -64 gives projectX = 0 and angle 0 gives projectY = 0, so the outer oval fills
            // (0,0) to (500,500). The middle oval starts at (62,62) with size 375, and the inner
            // oval starts at (125,125) with size 250, all centred on about (250,250).
            int axis = -64;
            int offsetX = 0;
            gc.drawOval(projectX(axis), projectY(offsetX), 500, 500);
            gc.drawOval(projectXFar(axis), projectYFar(offsetX), 375, 375);
            gc.drawOval(projectXInner(axis), projectYInner(offsetX), 250, 250);

            gc.setForeground(oldColor);

            Collection status = model.getStatusItems();

            Color oldBGColor = gc.getBackground();

            for (Iterator it = status.iterator(); it.hasNext();) {
                StatusItem statusItem = (StatusItem) it.next();

                NodeId nodeId = statusItem.getId();

                // Shifting by 3 centres the 7-pixel dot on the node's point.
                int x = toScreenX(nodeId) - 3;
                int y = toScreenY(nodeId) - 3;

                // The status selects one of the 32 heat colors, so it must lie in 0..31.
                gc.setBackground(palette.getHeatColor(statusItem.getStatus()));
                gc.fillOval(x, y, 7, 7);
                // The outline uses the current foreground around the filled dot.
                gc.drawOval(x, y, 6, 6);
            }
            gc.setBackground(oldBGColor);
        } finally {
            gc.dispose();
        }
    }

    private void drawTrace(GC gc, TransferEvent trace, long currentTime) {
        drawSegment(gc,
                toScreenX(trace.getSource()),
                toScreenY(trace.getSource()),
                toScreenX(trace.getTarget()),
                toScreenY(trace.getTarget()),
                trace.getKind(), trace.getTimeStamp(), trace.getDuration(), currentTime);
    }

    private void drawSegment(GC gc, int x0, int y0, int x1, int y1, byte kind, long timeStamp, long duration, long currentTime) {
        long timeSinceStart = currentTime - timeStamp;

        // A null color means the trace's duration has passed, so nothing is drawn.
        Color color = palette.getTraceColor(kind, timeSinceStart, duration);

        if (color != null) {
            gc.setForeground(color);
            gc.drawLine(x0, y0, x1, y1);
            drawArrowHead(gc, x0, y0, x1, y1, color);
        }
    }

    /**
     * Draws a triangle at the segment's midpoint. The tip is 7 px further along the segment, and
     * the two corners are 5 px to either side, perpendicular to it. For (0,0) to (100,0) the tip
     * is (57,0) and the corners are (50,5) and (50,-5).
     */
    private void drawArrowHead(GC gc, int x0, int y0, int x1, int y1, Color color) {
        /*
         * Draw an arrowhead.
         */
        int dx = x1 - x0;
        int dy = y1 - y0;

        double d = Math.sqrt(dx * dx + dy * dy);
        // A zero-length segment would divide 0 by 0; with d = 1 the triangle collapses onto the
        // start point instead.
        if (d == 0) {
            d = 1;
        }
        double cos = dx / d;
        double sin = dy / d;
        int tipX = x0 + dx / 2 + (int) (cos * 7);
        int tipY = y0 + dy / 2 + (int) (sin * 7);

        // perpendicular to the segment
        int perpDx = -dy;
        int perpDy = dx;
        double perpLength = Math.sqrt(perpDx * perpDx + perpDy * perpDy);
        if (perpLength == 0) {
            perpLength = 1;
        }

        double perpSin = perpDx / perpLength;
        double perpCos = perpDy / perpLength;

        int cornerX = x0 + dx / 2 + (int) (perpSin * 5);
        int cornerY = y0 + dy / 2 + (int) (perpCos * 5);
        int otherCornerX = x0 + dx / 2 + (int) (-perpSin * 5);
        int otherCornerY = y0 + dy / 2 + (int) (-perpCos * 5);

        gc.setBackground(color);
        gc.setForeground(color);

        gc.fillPolygon(new int[] {cornerX, cornerY, tipX, tipY, otherCornerX, otherCornerY});
    }

    /**
     * Treats the signed byte as an angle where 256 is a full turn and returns 250 +
     * 250·sin(angle). Each branch keeps the table index within 0..64. Example: 0 gives 250, 64
     * gives 500, and -64 becomes 192, which gives 0.
     */
    private int projectX(int x) {
        assert x >= -128;
        assert x < 128;

        if (x < 0) {
            x += 256;
        }

        int retVal = 250;

        if (x <= 64) {
            retVal += sineTable[x];
        } else if (x <= 128) {
            retVal += sineTable[128 - x];
        } else if (x <= 192) {
            retVal -= sineTable[x - 128];
        } else {
            retVal -= sineTable[256 - x];
        }
        return retVal;
    }

    /**
     * Projects onto the inner circle, half way toward the center; used for super nodes.
     */
    private int projectXInner(int x) {
        // Scales the outer range 0..500 into 125..375.
        return projectX(x) / 2 + 125;
    }

    /**
     * Projects onto the middle circle, three quarters of the way out.
     */
    private int projectXFar(int x) {
        // Scales the outer range 0..500 into about 62..437.
        return projectX(x) * 3 / 4 + 62;
    }

    /**
     * NodeId.ZERO is compared by reference and placed at the centre. Super nodes go on the inner
     * circle, type-one nodes on the middle circle, and all others on the outer one, positioned by
     * the signed first byte of the id.
     */
    private int toScreenX(NodeId id) {
        if (id == NodeId.ZERO) {
            return 250;
        } else if (id.isSuper()) {
            return projectXInner(id.getBytes()[0]);
        } else if (id.isTypeOne()) {
            return projectXFar(id.getBytes()[0]);
        } else {
            return projectX(id.getBytes()[0]);
        }
    }

    /**
     * Returns 250 - 250·cos(angle), so together with projectX, angle 0 lands at the top (250,0)
     * and positions run clockwise. Example: 64 gives 250, 128 gives 500 and 192 gives 250.
     */
    private int projectY(int y) {
        assert y >= -128;
        assert y < 128;

        if (y < 0) {
            y += 256;
        }

        int retVal = 250;

        if (y <= 64) {
            retVal -= sineTable[64 - y];
        } else if (y <= 128) {
            retVal += sineTable[y - 64];
        } else if (y <= 192) {
            retVal += sineTable[192 - y];
        } else {
            retVal -= sineTable[y - 192];
        }

        return retVal;
    }

    private int projectYInner(int y) {
        return projectY(y) / 2 + 125;
    }

    private int projectYFar(int y) {
        return projectY(y) * 3 / 4 + 62;
    }

    /**
     * Mirrors toScreenX so a node's two coordinates always come from the same circle.
     */
    private int toScreenY(NodeId id) {
        if (id == NodeId.ZERO) {
            return 250;
        } else if (id.isSuper()) {
            return projectYInner(id.getBytes()[0]);
        } else if (id.isTypeOne()) {
            return projectYFar(id.getBytes()[0]);
        } else {
            return projectY(id.getBytes()[0]);
        }
    }

    /**
     * Releases both images and the palette; render must not be called afterwards.
     */
    public void dispose() {
        frontBuffer.dispose();
        backBuffer.dispose();
        palette.dispose();
    }

}

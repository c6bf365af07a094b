/*
 * Builds and owns the SWT colors the map renderer draws with: a blue, a magenta, a light gray for
 * the grid, three eight-step trace shade ramps and thirty-two heat colors. Every random component
 * comes from one Random seeded with 6, so the palette is identical on each run. All colors are
 * created on Display.getCurrent(), so the palette has to be built on the UI thread, and dispose
 * releases every color it made.
 */
package app.ui;

import java.util.Random;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorPalette3 {


    private Color blueColor;

    /**
     * Created at field initialization, before the constructor body runs, and released only in
     * dispose.
     */
    private Color magentaColor = new Color(Display.getCurrent(), 180, 20, 90);

    private Color lightGrayColor;

    private Color[][] traceColors;

    private Color[] heatColors;


    public ColorPalette3() {
        blueColor = new Color(Display.getCurrent(), 40, 40, 170);
        lightGrayColor = new Color(Display.getCurrent(), 220, 220, 220);
        traceColors = new Color[3][];
        // The fixed seed feeds the three trace base colors first and then the heat colors from the
        // same sequence, so reordering these loops changes every color.
        Random rand = new Random(6);
        for (int i = 0; i < traceColors.length; i++) {
            // One ramp per trace kind; getTraceColor indexes this array by kind, so only kinds 0
            // to 2 have colors.
            traceColors[i] = makeShades(rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
        }
        // ranges to 32
        heatColors = new Color[32];
        // getHeatColor indexes this array directly, so a status must lie in 0..31.
        for (int i = 0; i < heatColors.length; i++) {
            heatColors[i] = new Color(Display.getCurrent(), rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
        }
    }


    /**
     * Step i moves i/8 of the way from the base toward 256 and never reaches it, so each channel
     * stays within 0..255. For r = 0 the reds are 0, 32, 64 and so on up to 224; for r = 255 every
     * step stays 255.
     */
    private static Color[] makeShades(int r, int g, int b) {
        Color[] retVal = new Color[8];
        for (int i = 0; i < retVal.length; i++) {
            // interpolate from base to white
            int red = r + i * (256 - r) / retVal.length;
            int green = g + i * (256 - g) / retVal.length;
            int blue = b + i * (256 - b) / retVal.length;
            retVal[i] = new Color(Display.getCurrent(), red, green, blue);
        }
        return retVal;
    }

    public Color getHeatColor(int value) {
        // No range check: a value outside 0..31 throws ArrayIndexOutOfBoundsException.
        return heatColors[value];
    }

    /**
     * Returns the shade for a trace of the given kind by the elapsed part of its duration,
     * or null once the duration has passed.
     * @param kind
     * @param timeSinceStart
     * @param transferDuration
     */
    public Color getTraceColor(byte kind, long timeSinceStart, long transferDuration) {

        // Maps elapsed time into eighths of the duration. With duration 800 and elapsed 250, 250 *
        // 8 / 800 = 2 selects the third shade. The duration must be nonzero, and a negative
        // elapsed time gives a negative index.
        int ratio = (int) (timeSinceStart * 8 / transferDuration);

        return ratio >= 8 ? null : traceColors[kind][ratio];
    }


    /**
     * Releases every color this palette created; it must not be used afterwards.
     */
    public void dispose() {
        magentaColor.dispose();
        lightGrayColor.dispose();
        blueColor.dispose();
        for (int i = 0; i < traceColors.length; i++) {
            for (int j = 0; j < traceColors[i].length; j++) {
                traceColors[i][j].dispose();
            }
        }
        for (int i = 0; i < heatColors.length; i++) {
            heatColors[i].dispose();
        }
    }


    public Color getGridColor() {
        return lightGrayColor;
    }

}

/*
 * Color theme that replaces the background and foreground with two colors it creates itself from
 * fixed RGB values on the given device. It reuses them for other roles: text gets the background
 * color and shadow gets the foreground color. Because it creates both colors, dispose releases
 * them after the base cleanup.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

class BlueColorTheme extends ColorTheme {

    private Color backgroundColor;

    private Color foregroundColor;

    /**
     * Kept as given; this is separate from the scheme handed to the base class.
     */
    final ColorPalette palette;

    BlueColorTheme(ColorPalette palette, ColorPalette scheme, Color fillColor, Device device) {
        super(scheme, fillColor);
        this.palette = palette;
        backgroundColor = new Color(device, 12, 73, 120);
        foregroundColor = new Color(device, 33, 141, 219);
    }

    @Override
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public Color getForegroundColor() {
        return foregroundColor;
    }

    @Override
    public void dispose() {
        super.dispose();
        backgroundColor.dispose();
        foregroundColor.dispose();
    }

    @Override
    public Color getTextColor() {
        // Text deliberately shares the background color object, so it is disposed along with it.
        return backgroundColor;
    }

    @Override
    public Color getShadowColor() {
        return foregroundColor;
    }
}

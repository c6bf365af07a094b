/*
 * Theme that replaces the background and foreground with two colors created from fixed RGB values
 * on the given device; all other colors come from the base. Because it creates them, dispose
 * releases both after the base cleanup.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

class DarkColorTheme extends ColorTheme {

    private Color backgroundColor;

    private Color foregroundColor;

    /**
     * Kept as given; the base class reads its colors from scheme instead.
     */
    final ColorPalette palette;

    DarkColorTheme(ColorPalette palette, ColorPalette scheme, Color fillColor, Device device) {
        super(scheme, fillColor);
        this.palette = palette;
        backgroundColor = new Color(device, 30, 30, 30);
        foregroundColor = new Color(device, 80, 80, 80);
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
}

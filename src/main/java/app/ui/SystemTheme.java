package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

/**
 * ColorTheme filled with a system color of the device; the device owns that color, so dispose
 * leaves it alone.
 */
class SystemTheme extends ColorTheme {

    final ColorPalette palette;
    final Device device;

    SystemTheme(ColorPalette palette, ColorPalette scheme, Color systemColor, Device device) {
        super(scheme, systemColor);
        this.palette = palette;
        this.device = device;
    }
}

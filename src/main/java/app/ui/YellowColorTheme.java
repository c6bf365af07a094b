/*
 * Theme with separate fill and border colors that creates its own background and foreground from
 * fixed RGB values and takes ownership of two extra colors. Its link color comes from the palette
 * field, not from the scheme given to the base class. dispose releases all four owned colors after
 * the base cleanup.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

class YellowColorTheme extends ColorTheme {

    final ColorPalette palette;

    private final Color extraColor;

    private final Color extraColor2;

    private Color backgroundColor;

    private Color foregroundColor;

    YellowColorTheme(ColorPalette palette, ColorPalette scheme, Color fillColor, Color borderColor, Device device, Color extraColor, Color extraColor2) {
        super(scheme, fillColor, borderColor);
        this.palette = palette;
        this.extraColor = extraColor;
        this.extraColor2 = extraColor2;
        backgroundColor = new Color(device, 254, 226, 12);
        foregroundColor = new Color(device, 254, 240, 138);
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
    public Color getLinkColor() {
        // palette, not scheme, supplies this color; the two may be different objects.
        return palette.getSystemBackground();
    }

    @Override
    public void dispose() {
        super.dispose();
        backgroundColor.dispose();
        foregroundColor.dispose();
        extraColor.dispose();
        extraColor2.dispose();
    }
}

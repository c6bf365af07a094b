/*
 * Base color theme. Text, link, background, foreground and shadow colors come from the given
 * palette, while the fill and border colors are passed in. Subclasses override single getters and
 * release only the colors they own in dispose.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;

public class ColorTheme {

    private ColorPalette scheme;

    private Color fillColor;

    private Color borderColor;

    public ColorTheme(ColorPalette scheme, Color fillColor, Color borderColor) {
        this.scheme = scheme;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
    }

    public ColorTheme(ColorPalette scheme, Color fillColor) {
        // The border falls back to the fill color.
        this(scheme, fillColor, fillColor);
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public Color getLinkColor() {
        return scheme.getSystemText();
    }

    public Color getTextColor() {
        return scheme.getSystemText();
    }

    public Color getBackgroundColor() {
        return scheme.getDarkBlue();
    }

    public Color getForegroundColor() {
        return scheme.getAccentBlue();
    }

    public Color getFillColor() {
        return fillColor;
    }

    public Color getShadowColor() {
        return scheme.getHeaderBlue();
    }

    public ColorPalette getScheme() {
        return scheme;
    }

    /**
     * Nothing is released here, since every color it returns is either passed in or taken from the
     * palette.
     */
    public void dispose() {
    }

}

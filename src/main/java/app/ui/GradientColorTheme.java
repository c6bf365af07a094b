/*
 * Theme with separate fill and border colors plus two extra colors it takes ownership of. It
 * returns the base colors unchanged and disposes the two extras after the base cleanup.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;

class GradientColorTheme extends ColorTheme {

    /**
     * Kept as given; the base class uses scheme.
     */
    final ColorPalette palette;

    private final Color extraColor;

    private final Color extraColor2;

    GradientColorTheme(ColorPalette palette, ColorPalette scheme, Color fillColor, Color borderColor, Color extraColor, Color extraColor2) {
        super(scheme, fillColor, borderColor);
        this.palette = palette;
        this.extraColor = extraColor;
        this.extraColor2 = extraColor2;
    }

    @Override
    public void dispose() {
        super.dispose();
        extraColor.dispose();
        extraColor2.dispose();
    }
}

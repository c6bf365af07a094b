package app.ui;

import org.eclipse.swt.graphics.Color;

/**
 * ColorTheme that also owns singleButtonColor; dispose releases it after the base theme's cleanup.
 */
class SingleColorPainter extends ColorTheme {
    final ColorPalette palette;
    private final Color singleButtonColor;

    SingleColorPainter(ColorPalette palette, ColorPalette palette2, Color barsColor, Color singleButtonColor) {
        super(palette2, barsColor);
        this.palette = palette;
        this.singleButtonColor = singleButtonColor;
    }
    
    @Override
    public void dispose() {
        super.dispose();
        singleButtonColor.dispose();
    }
}

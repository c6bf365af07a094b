package app.ui;

import org.eclipse.swt.graphics.Color;

/**
 * ColorTheme that owns two extra colors and releases both after the base cleanup. Callers may pass the
 * same Color for several parameters.
 */
class DualColorPainter extends ColorTheme {
    final ColorPalette palette;
    private final Color singleButtonColor;
    private final Color buttonBarColor;

    DualColorPainter(ColorPalette palette, ColorPalette className, Color fonts, Color barsColor, Color singleButtonColor, Color buttonBarColor) {
        super(className, fonts, barsColor);
        this.palette = palette;
        this.singleButtonColor = singleButtonColor;
        this.buttonBarColor = buttonBarColor;
    }
    
    @Override
    public void dispose() {
        super.dispose();
        singleButtonColor.dispose();
        buttonBarColor.dispose();
    }
}

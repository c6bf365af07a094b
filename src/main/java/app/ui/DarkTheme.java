package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

/**
 * ColorTheme with a dark bar color and its own text color; it owns the two colors given last and
 * disposes them after the base cleanup. Callers may pass the same Color in several roles.
 */
class DarkTheme extends ColorTheme {

    final ColorPalette palette;
    final Device device;
    private final Color ownedText;
    private final Color ownedBars;

    DarkTheme(ColorPalette palette, ColorPalette scheme, Color fonts, Color bars, Device device, Color ownedText,
            Color ownedBars) {
        super(scheme, fonts, bars);
        this.palette = palette;
        this.device = device;
        this.ownedText = ownedText;
        this.ownedBars = ownedBars;
    }

    @Override
    public void dispose() {
        super.dispose();
        ownedText.dispose();
        ownedBars.dispose();
    }
}

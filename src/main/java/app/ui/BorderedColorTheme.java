package app.ui;

import org.eclipse.swt.graphics.Color;

/**
 * Owns ownedColor and disposes it with the theme. Fill and palette colors are left alone.
 */
class BorderedColorTheme extends ColorTheme {

	final ColorPalette palette;
	
	private final Color ownedColor;
	
	BorderedColorTheme(ColorPalette palette, ColorPalette swtSchemePaletteImpl2, Color fillColor, Color ownedColor) {
		super(swtSchemePaletteImpl2, fillColor);
		this.palette = palette;
		this.ownedColor = ownedColor;
	}

	@Override
	public void dispose() {
		super.dispose();
		ownedColor.dispose();
	}
}

/*
 * Theme that keeps the base colors, uses the fill color as border, and owns one color passed in,
 * which dispose releases after the base cleanup.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;

class HighlightColorTheme extends ColorTheme {

		final ColorPalette palette;
		
		private final Color ownedColor;
		
		HighlightColorTheme(ColorPalette palette, ColorPalette scheme, Color fillColor, Color ownedColor) {
			super(scheme, fillColor);
			this.palette = palette;
			this.ownedColor = ownedColor;
		}

		@Override
		public void dispose() {
			super.dispose();
			ownedColor.dispose();
		}
	}

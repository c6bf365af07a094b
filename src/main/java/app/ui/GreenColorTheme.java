/*
 * Theme that creates one background color from fixed RGB values on the given device and uses the
 * base colors for everything else. dispose releases that color after the base cleanup.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

class GreenColorTheme extends ColorTheme {
	
	private Color backgroundColor;

	final ColorPalette palette;
	
	GreenColorTheme(ColorPalette palette, ColorPalette scheme, Color fillColor, Device device) {
		super(scheme, fillColor);
		this.palette = palette;
		backgroundColor = new Color(device, 0, 155, 0);
	}

	@Override
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void dispose() {
		super.dispose();
		backgroundColor.dispose();
	}
}

/*
 * Allocates a fixed set of SWT colors plus 256 pseudo-random ones on the current display and hands
 * them out through package fields and getRandomColor. The palette owns every color it creates, so
 * dispose must be called once its users are done.
 */
package app.ui;

import java.util.Random;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Disposable system resource that contains colors usable by a download data
 * provider.
 */
public class ColorPalette2 {

	Color grey;

	Color lightBlue;

	Color darkBlue;

	Color red;

	Color darkRed;

	Color brightRed;

	Color black;

	Color pink;

	private Color[] randomColors;
	
	public ColorPalette2() {
		// create system colors
		Display display = Display.getCurrent();
		this.grey = new Color(display, 200, 200, 200);
		this.lightBlue = new Color(display, 100, 100, 250);
		this.darkBlue = new Color(display, 50, 50, 200);
		this.red = new Color(display, 250, 80, 80);
		this.darkRed = new Color(display, 200, 50, 50);
		this.brightRed = new Color(display, 220, 60, 60);
		this.pink = new Color(display, 250, 100, 100);
		// Black is a display system color, so it is borrowed rather than created, and dispose
		// leaves it alone.
		this.black = display.getSystemColor(SWT.COLOR_BLACK);
		randomColors = new Color[256];
		// The fixed seed gives the same 256 colors in every palette and every run, so an id always
		// keeps its color.
		Random random = new Random(7);
		for (int i = 0; i < randomColors.length; i++)
			randomColors[i] = new Color(display, random.nextInt(256), random
					.nextInt(256), random.nextInt(256));
	}

	public void dispose() {
		this.grey.dispose();
		this.lightBlue.dispose();
		this.darkBlue.dispose();
		this.red.dispose();
		this.darkRed.dispose();
		this.brightRed.dispose();
		this.pink.dispose();
		// release random colors
		for (Color color : randomColors) {
			color.dispose();
		}
	}
	
	public Color getRandomColor(int id) {
		// Masking folds any int, negative ones included, into 0..255: 300 maps to 44 and -1 maps
		// to 255.
		return randomColors[id & 255];
	}
	
}

/*
 * Fixed RGB colours for each kind of group. Each channel can be read either as stored or lightened
 * halfway toward white.
 */
package app.ui;

public enum GroupColor {
	BASE(0, 77, 153),
	PURCHASE(214, 0, 0),
	CODE(77, 153, 0),
	INVITE(102, 217, 255),
	TRADE(255, 201, 41)
	;

	private int red;
	private int green;
	private int blue;

	private GroupColor(int r, int g, int b) {
		this.red = r;
		this.green = g;
		this.blue = b;
	}
	
	public int getRed(boolean light) {
		return light ? lighten(red) : red;
	}
	
	public int getGreen(boolean light) {
		return light ? lighten(green) : green;
	}

	public int getBlue(boolean light) {
		return light ? lighten(blue) : blue;
	}
	
	/**
	 * The distance to 255 is halved and truncated. For example, 153 becomes 255 - 51 = 204, and 0
	 * becomes 255 - 127 = 128.
	 */
	private int lighten(int component) {
		return 255 - (int) ((255 - component) / 2.0);
	}
}

/*
 * Item holding a text and an icon source, both set through init; the base class turns the source
 * into an image, and isValid needs both to be set.
 */
package app.ui;

public class TextIconItem extends AbstractIconItem {
	private String text;
	private CellValue iconSource;
	
	@Override
	protected CellValue getIconSource() {
		return iconSource;
	}
	
	public void init(String text, CellValue iconSource) {
		this.iconSource = iconSource;
		this.text = text;
	}
	
	public String getText() {
		return text;
	}

	public void onActivate() {
	}

	public boolean isValid() {
		return text != null && iconSource != null;
	}

}

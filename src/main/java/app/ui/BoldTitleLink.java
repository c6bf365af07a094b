/*
 * CommandLink variant used as a section title whose font depends on a flag: true selects the
 * cache's system font, and false keeps the inherited default bold font.
 */
package app.ui;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

class BoldTitleLink extends CommandLink {
	final ExpandableSection2 owner;
	private final boolean bold;

	BoldTitleLink(ExpandableSection2 owner, Composite composite,
			ColorTheme colorTheme, boolean bold) {
		super(composite, colorTheme);
		this.owner = owner;
		this.bold = bold;
		// the super constructor picked the font before 'bold' was set
		getLabel().setFont(getFont());
	}

	@Override
	protected Font getFont() {
		if (bold)
			return FontCache.getInstance().getSystemFont();
		else
			return super.getFont();
	}
}

/*
 * Composite that shows an arrow and a title link on one row and an optional content control
 * spanning the row below, and toggles whether that content is shown. Clicking the title runs
 * execute through the bound command. Clicking the arrow toggles the arrow itself and then calls
 * setExpanded through ArrowToggleListener. setExpanded and setEnabled relayout the parent and send
 * Resize; setExpanded also sends Expand.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public class ExpandableSection2 extends Composite implements Command {

	private ExpanderArrow arrow;
	private CommandLink titleLink;

	private Control content;
	private String title = ""; //$NON-NLS-1$
	private boolean expanded = false;
	private boolean indentContent = false;

	public ExpandableSection2(Composite parent, ColorPalette scheme2) {
		this(parent, scheme2, false);
	}

	public ExpandableSection2(Composite parent, ColorPalette scheme2,
			boolean invert) {
		super(parent, 16);
		setLayout(new GridLayout(2, false));
		((GridLayout) getLayout()).marginWidth = 0;
		arrow = new ExpanderArrow(this, SWT.NONE);
		// invert swaps which gradient colour is the normal arrow colour and which is the hover
		// colour, and it also becomes the title link's font flag.
		if (invert) {
			arrow.setColor(scheme2.getGradientPainter().getForegroundColor());
			arrow.setHoverColor(scheme2.getGradientPainter()
					.getBackgroundColor());
		} else {
			arrow.setColor(scheme2.getGradientPainter().getBackgroundColor());
			arrow.setHoverColor(scheme2.getGradientPainter()
					.getForegroundColor());
		}
		arrow.addSelectionListener(new ArrowToggleListener(this));

		titleLink = new BoldTitleLink(this, this, scheme2.getGradientPainter(),
				invert);
		GridData titleLinkLayout = new GridData(SWT.BEGINNING, SWT.BEGINNING, true,
				false);
		titleLink.setLayoutData(titleLinkLayout);
		titleLink.bindCommand(this);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		titleLink.getLabel().setEnabled(enabled);
		if (enabled) {
			arrow.setExpanded(expanded);
			setContentVisible(expanded);
			getParent().layout();
			notifyListeners(SWT.Resize, new Event());
		} else {
			arrow.setExpanded(false);
			setContentVisible(false);
			getParent().layout();
			notifyListeners(SWT.Resize, new Event());
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		arrow.setExpanded(expanded);
		setContentVisible(expanded);
		getParent().layout();

		notifyListeners(SWT.Resize, new Event());
		notifyListeners(SWT.Expand, new Event());
	}

	public boolean getExpanded() {
		return expanded;
	}

	public void setContent(Control content) {
		// Content must already be a child of this section; it gets a GridData spanning both
		// columns, which updateContentIndent and setContentVisible then cast and modify.
		assert content != null && content.getParent().equals(this);
		this.content = content;
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
				((GridLayout) getLayout()).numColumns, 1));
		updateContentIndent();
		setContentVisible(expanded);
	}

	private void updateContentIndent() {
		if (content != null) {
			// Layout runs first so the title link's location is current; with indentContent true
			// and marginWidth 0, a label at x 16 gives an indent of 16.
			layout();
			int indent = indentContent ? (titleLink.getLabel().getLocation().x - ((GridLayout) getLayout()).marginWidth)
					: 0;
			((GridData) content.getLayoutData()).horizontalIndent = indent;
		}
	}

	private void setContentVisible(boolean visible) {
		// Setting exclude as well as hiding takes the content out of the grid, so it reserves no
		// space.
		if (content != null) {
			((GridData) content.getLayoutData()).exclude = !visible;
			content.setVisible(visible);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		// Rebinding makes the link read the new title through getCommandName and recompute its
		// size.
		titleLink.bindCommand(this);
	}

	public void execute() {
		setExpanded(!getExpanded());
	}

	public String getCommandName() {
		return title;
	}
}

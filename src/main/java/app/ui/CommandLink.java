/*
 * Wraps an SWT label so it acts as a clickable link that runs a bound Command. Mouse, move, track,
 * paint and focus events all come back to this object. A button press arms the link and takes
 * focus, moving outside the label disarms it, and a left-button release inside runs the command.
 * The label switches between the theme's two colours as the pointer enters and leaves. Until
 * bindCommand is called, a click does nothing.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

public class CommandLink implements FocusListener, MouseListener,
		MouseMoveListener, MouseTrackListener, PaintListener {

	private Label label;
	private Command command;
	private ColorTheme colorScheme;
	private boolean armed;

	public CommandLink(Composite parent, ColorTheme colorScheme) {
		this.colorScheme = colorScheme;
		createLabel(parent, colorScheme);

		label.addMouseTrackListener(this);
	}

	private void createLabel(Composite parent, ColorTheme colorScheme) {
		label = WidgetFactory.createLabel(parent, SWT.NONE);
		label.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		// getFont is overridable and is called here, from the constructor, so a subclass override
		// runs before that subclass's own fields are assigned.
		label.setFont(getFont());
		// The label starts in the scheme's background colour; mouseEnter and mouseExit swap
		// between the foreground and background colours.
		label.setForeground(colorScheme.getBackgroundColor());
		label.addMouseListener(this);
		label.addMouseMoveListener(this);
		label.addPaintListener(this);
		label.addFocusListener(this);
	}

	protected Font getFont() {
		return FontCache.getInstance().getDefaultBoldFont();
	}

	public void setText(String text) {
		label.setText(WidgetFactory.escapeMnemonics(text));
		// Unlike setLabelText, this packs the label to its text's preferred size.
		label.pack();
	}

	public void setToolTipText(String tooltip) {
		label.setToolTipText(tooltip);
	}

	public void addMenuDetectListener(MenuDetectListener listener) {
		label.addMenuDetectListener(listener);
	}

	public void setMenu(Menu menu) {
		label.setMenu(menu);
	}
	
	public void setLayoutData(Object layoutData) {
		label.setLayoutData(layoutData);
	}

	public Point bindCommand(Command command) {
		this.command = command;
		setLabelText(command.getCommandName());

		// SWT.DEFAULT leaves the width free and asks for a height of 16. Unlike setText, this sizes the
		// label without pack(), and returns the size for the caller's layout.
		Point size = label.computeSize(SWT.DEFAULT, 16);
		label.setSize(size);
		return size;
	}

	private void setLabelText(String text) {
		label.setText(WidgetFactory.escapeMnemonics(text));
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
		armed = true;
		// Taking focus makes paintControl draw the focus rectangle on the redraw that follows.
		label.forceFocus();
		label.redraw();
	}

	protected void execute() throws InterruptedException {
		if (command != null) {
			command.execute();
		}
	}
	
	/**
	 * Bounds are half-open: with a 50x16 label, x 49 is inside but x 50 is not, and negative
	 * coordinates mean the pointer is above or left of the label.
	 */
	private boolean isInside(MouseEvent e) {
		Point size = label.getSize();
		if (e.x < 0 || e.y < 0) {
			return false;
		}

		if (e.x >= size.x || e.y >= size.y) {
			return false;
		}
		return true;
	}

	public void mouseUp(MouseEvent e) {
		// Both conditions are needed. A press elsewhere followed by a release here does not run
		// the command, and neither does a release after dragging out, because mouseMove cleared
		// armed.
		if (armed && isInside(e)) {
			try {
				if (e.button == 1)
					execute();

			} catch (InterruptedException exc) {
				// Restores the interrupt flag so callers further up can still see the
				// interruption.
				Thread.currentThread().interrupt();
			}
		}
	}

	public void paintControl(PaintEvent e) {
		if (label.isFocusControl()) {
			Point size = label.getSize();
			e.gc.drawFocus(0, 0, size.x, size.y);
		}
	}

	public void focusGained(FocusEvent e) {
		label.redraw();
	}

	public void focusLost(FocusEvent e) {
		label.redraw();
	}

	public void setVisible(boolean visible) {
		label.setVisible(visible);
	}

	public void mouseEnter(MouseEvent e) {
		label.setForeground(colorScheme.getForegroundColor());
	}

	public void mouseExit(MouseEvent e) {
		label.setForeground(colorScheme.getBackgroundColor());
	}

	public void mouseHover(MouseEvent e) {
	}

	public Label getLabel() {
		return label;
	}

	@Override
	public void mouseMove(MouseEvent e) {
		// Only ever narrows: once cleared, moving back inside does not re-arm until the next
		// mouseDown.
		if (armed) {
			armed = isInside(e);
		}
		
	}
}

package app.ui;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * Clipboard and selection commands for the text field that has the keyboard focus, so that the
 * menu's Copy, Cut, Paste and Select All act on typed text rather than on files when a text field
 * is focused. Each command answers true when a focused text field took it.
 */
public final class FocusedTextActions {

    private FocusedTextActions() {
    }

    private static Control focus(Display display) {
        Control c = display == null ? null : display.getFocusControl();
        return c instanceof Text || c instanceof Combo || c instanceof StyledText ? c : null;
    }

    public static boolean isTextFocused(Display display) {
        return focus(display) != null;
    }

    /** True when the focused text field can be typed into. */
    public static boolean isFocusEditable(Display display) {
        Control c = focus(display);
        if (c instanceof Text) {
            return ((Text) c).getEditable();
        }
        if (c instanceof StyledText) {
            return ((StyledText) c).getEditable();
        }
        return c != null;
    }

    public static boolean copy(Display display) {
        Control c = focus(display);
        if (c instanceof Text) {
            ((Text) c).copy();
        } else if (c instanceof Combo) {
            ((Combo) c).copy();
        } else if (c instanceof StyledText) {
            ((StyledText) c).copy();
        }
        return c != null;
    }

    public static boolean cut(Display display) {
        Control c = focus(display);
        if (c instanceof Text) {
            ((Text) c).cut();
        } else if (c instanceof Combo) {
            ((Combo) c).cut();
        } else if (c instanceof StyledText) {
            ((StyledText) c).cut();
        }
        return c != null;
    }

    public static boolean paste(Display display) {
        Control c = focus(display);
        if (c instanceof Text) {
            ((Text) c).paste();
        } else if (c instanceof Combo) {
            ((Combo) c).paste();
        } else if (c instanceof StyledText) {
            ((StyledText) c).paste();
        }
        return c != null;
    }

    public static boolean selectAll(Display display) {
        Control c = focus(display);
        if (c instanceof Text) {
            ((Text) c).selectAll();
        } else if (c instanceof Combo) {
            Combo combo = (Combo) c;
            combo.setSelection(new org.eclipse.swt.graphics.Point(0, combo.getText().length()));
        } else if (c instanceof StyledText) {
            ((StyledText) c).selectAll();
        }
        return c != null;
    }
}

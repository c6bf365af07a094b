package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

/**
 * Static helpers that create the SWT widgets of the dialogs and panels. A widget whose parent has a
 * GridLayout (or no layout yet) gets a GridData, so callers may cast getLayoutData() to GridData.
 * Texts shown on labels and buttons go through escapeMnemonics, which doubles '&' so SWT does
 * not read it as a mnemonic.
 */
public final class WidgetFactory {

    /** Smallest width hint given to push buttons. */
    private static final int MIN_BUTTON_WIDTH = 80;

    private WidgetFactory() {
    }

    // ---- layout data

    private static <T extends Control> T grid(T control) {
        return grid(control, SWT.FILL, 1, false);
    }

    private static <T extends Control> T grid(T control, int align, int span, boolean grab) {
        Composite parent = control.getParent();
        if (parent != null && (parent.getLayout() == null || parent.getLayout() instanceof GridLayout)) {
            GridData gd = new GridData(align, SWT.CENTER, grab, false);
            gd.horizontalSpan = Math.max(1, span);
            control.setLayoutData(gd);
        }
        return control;
    }

    private static int columns(Composite parent) {
        return parent.getLayout() instanceof GridLayout ? Math.max(1, ((GridLayout) parent.getLayout()).numColumns) : 1;
    }

    // ---- text

    /** Doubles '&' so that the text shows as written on a label or button; null gives "". */
    public static String escapeMnemonics(String text) {
        return text == null ? "" : text.replace("&", "&&");
    }

    // ---- labels

    public static Label createLabel(Composite parent, int style) {
        return grid(new Label(parent, style));
    }

    public static Label createLabel(Composite parent, String text) {
        Label label = createLabel(parent, SWT.NONE);
        label.setText(escapeMnemonics(text));
        return label;
    }

    /** A caption label followed by a value label over span columns; returns the value label. */
    public static Label createLabel(Composite parent, String caption, String value, int span) {
        createLabel(parent, caption);
        Label label = createLabel(parent, value);
        return grid(label, SWT.FILL, span, true);
    }

    /** A wrapping label with the given alignment, column span and horizontal grab. */
    public static Label createLabel(Composite parent, String text, int align, int span, boolean grab) {
        Label label = new Label(parent, SWT.WRAP);
        label.setText(escapeMnemonics(text));
        return grid(label, align, span, grab);
    }

    /** A wrapping label spanning all columns of the parent's grid. */
    public static Label createWrappedLabel(Composite parent, String text) {
        return createLabel(parent, text, SWT.FILL, columns(parent), true);
    }

    /** A label in the bold variant of its font when bold is set; the font goes with the label. */
    public static Label createTitleLabel(Composite parent, String text, boolean bold) {
        Label label = createLabel(parent, text);
        if (bold) {
            label.setFont(createFont(label, 0, SWT.BOLD));
        }
        return label;
    }

    public static Label createImageLabel(Composite parent, Image image) {
        Label label = createLabel(parent, SWT.NONE);
        label.setImage(image);
        return label;
    }

    /** A horizontal line over all columns; extraSpace adds room above it. */
    public static Label createSeparator(Composite parent, boolean extraSpace) {
        Label line = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        grid(line, SWT.FILL, columns(parent), true);
        if (extraSpace && line.getLayoutData() instanceof GridData) {
            ((GridData) line.getLayoutData()).verticalIndent = 10;
        }
        return line;
    }

    public static Label createSpacer(Composite parent) {
        return createSpacer(parent, true, 0);
    }

    public static Control createSpacer(Composite parent, int style) {
        return grid(new Label(parent, style));
    }

    /** An empty label; fullRow spans all columns, height is its height hint. */
    public static Label createSpacer(Composite parent, boolean fullRow, int height) {
        Label label = new Label(parent, SWT.NONE);
        grid(label, SWT.FILL, fullRow ? columns(parent) : 1, fullRow);
        if (height > 0 && label.getLayoutData() instanceof GridData) {
            ((GridData) label.getLayoutData()).heightHint = height;
        }
        return label;
    }

    // ---- links

    public static Link createLink(Composite parent, int style) {
        return grid(new Link(parent, style));
    }

    public static Link createLink(Composite parent, String text) {
        Link link = createLink(parent, SWT.NONE);
        link.setText(text == null ? "" : text);
        return link;
    }

    /** A link over all columns of the parent's grid. */
    public static Link createTextLink(Composite parent, String text) {
        Link link = createLink(parent, text);
        grid(link, SWT.FILL, columns(parent), true);
        return link;
    }

    // ---- buttons

    public static Button createButton(Composite parent, int style) {
        return grid(new Button(parent, style));
    }

    public static Button createButton(Composite parent, String text, int style) {
        Button button = createButton(parent, style);
        button.setText(escapeMnemonics(text));
        return button;
    }

    public static Button createButton(Composite parent, String text, SelectionListener listener) {
        Button button = createButton(parent, text, SWT.PUSH);
        button.addSelectionListener(listener);
        sizeButton(button);
        return button;
    }

    /** A push button placed with the given horizontal alignment. */
    public static Button createButton(Composite parent, String text, int align, SelectionListener listener) {
        Button button = createButton(parent, text, listener);
        grid(button, align, 1, false);
        sizeButton(button);
        return button;
    }

    /** A push button over span columns, shown only when visible is set. */
    public static Button createButton(Composite parent, boolean visible, String text, int span) {
        Button button = createButton(parent, text, SWT.PUSH);
        grid(button, SWT.END, span, true);
        sizeButton(button);
        button.setVisible(visible);
        if (button.getLayoutData() instanceof GridData) {
            ((GridData) button.getLayoutData()).exclude = !visible;
        }
        return button;
    }

    public static Button createPushButton(Composite parent, String text, int style, SelectionListener listener) {
        Button button = createButton(parent, text, style);
        button.addSelectionListener(listener);
        sizeButton(button);
        return button;
    }

    public static Button createCheckbox(Composite parent, int style) {
        return createButton(parent, style | SWT.CHECK);
    }

    public static Button createCheckbox(Composite parent, boolean selected, String text, int span) {
        Button button = createButton(parent, text, SWT.CHECK);
        grid(button, SWT.FILL, span, true);
        button.setSelection(selected);
        return button;
    }

    private static void sizeButton(Button button) {
        if (button.getLayoutData() instanceof GridData) {
            ((GridData) button.getLayoutData()).widthHint = getButtonWidth(button);
        }
    }

    /** The width a button needs for its text, at least MIN_BUTTON_WIDTH. */
    public static int getButtonWidth(Control button) {
        return Math.max(MIN_BUTTON_WIDTH, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    }

    // ---- texts and other controls

    public static Text createText(Composite parent, int style) {
        return grid(new Text(parent, style), SWT.FILL, 1, true);
    }

    /** A text over span columns holding value; a multi-line text grows downwards too. */
    public static Text createText(Composite parent, String value, int span, int style) {
        Text text = new Text(parent, style);
        text.setText(value == null ? "" : value);
        grid(text, SWT.FILL, span, true);
        if ((style & SWT.MULTI) != 0 && text.getLayoutData() instanceof GridData) {
            GridData gd = (GridData) text.getLayoutData();
            gd.verticalAlignment = SWT.FILL;
            gd.grabExcessVerticalSpace = true;
            gd.heightHint = 4 * text.getLineHeight();
        }
        return text;
    }

    /** A multi-line text over span columns. */
    public static Text createTextArea(Composite parent, String value, int span, int style) {
        return createText(parent, value, span, style | SWT.MULTI);
    }

    /** A caption label and, to its right, a bordered text over span columns. */
    public static Text createLabeledText(Composite parent, String caption, String value, int span, int style) {
        createLabel(parent, caption);
        return createText(parent, value, span, style | SWT.BORDER);
    }

    public static Text createLabeledText(Composite parent, String caption, String value) {
        return createLabeledText(parent, caption, value, 1, SWT.NONE);
    }

    public static Text createLabeledText(Composite parent, String caption) {
        return createLabeledText(parent, caption, "");
    }

    /** A caption label and a read-only text for a value filled in later. */
    public static Text createLabeledValueText(Composite parent, String caption) {
        return createLabeledText(parent, caption, "", 1, SWT.READ_ONLY);
    }

    public static Combo createCombo(Composite parent, int style) {
        return grid(new Combo(parent, style));
    }

    public static Combo createCombo(Composite parent, String[] items, int selected, int span, int style) {
        Combo combo = new Combo(parent, style);
        combo.setItems(items == null ? new String[0] : items);
        if (selected >= 0 && selected < combo.getItemCount()) {
            combo.select(selected);
        }
        return grid(combo, SWT.FILL, span, false);
    }

    public static DateTime createDateTime(Composite parent, int style) {
        return grid(new DateTime(parent, style));
    }

    public static Group createGroup(Composite parent, String title) {
        Group group = new Group(parent, SWT.NONE);
        group.setText(escapeMnemonics(title));
        group.setLayout(new GridLayout(2, false));
        return grid(group, SWT.FILL, columns(parent), true);
    }

    public static Table createTable(Composite parent, int style) {
        Table table = new Table(parent, style);
        if (parent.getLayout() == null || parent.getLayout() instanceof GridLayout) {
            table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        }
        return table;
    }

    public static Tree createTree(Composite parent, int style) {
        Tree tree = new Tree(parent, style);
        if (parent.getLayout() == null || parent.getLayout() instanceof GridLayout) {
            tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        }
        return tree;
    }

    public static Composite createControl(Composite parent, int style) {
        Composite composite = new Composite(parent, style);
        composite.setLayout(new GridLayout(1, false));
        return composite;
    }

    /**
     * A font like the control's with the given height (0 keeps it) and style; it is disposed with
     * the control.
     */
    public static Font createFont(Control control, int height, int style) {
        FontData[] data = control.getFont().getFontData();
        for (FontData fd : data) {
            if (height > 0) {
                fd.setHeight(height);
            }
            fd.setStyle(style);
        }
        final Font font = new Font(control.getDisplay(), data);
        control.addListener(SWT.Dispose, e -> font.dispose());
        return font;
    }

    /** The first child of the composite, or null. */
    public static Control getChild(Composite composite) {
        Control[] children = composite.getChildren();
        return children.length == 0 ? null : children[0];
    }

    public static void setDataName(Widget widget, String name) {
        widget.setData("name", name);
    }

    /** Shows or hides a control; a hidden control takes no room in a grid. */
    public static void setCompositeShown(Control control, boolean shown) {
        control.setVisible(shown);
        if (control.getLayoutData() instanceof GridData) {
            ((GridData) control.getLayoutData()).exclude = !shown;
        }
        if (control.getParent() != null) {
            control.getParent().layout(true, true);
        }
    }

    public static void fillContainer(Control control) {
        if (control.getParent() != null
                && (control.getParent().getLayout() == null || control.getParent().getLayout() instanceof GridLayout)) {
            control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        }
    }

    public static void finishLayout(Composite composite, boolean changed) {
        composite.layout(changed, true);
    }

    public static void setEnabledAll(Control control, boolean enabled) {
        control.setEnabled(enabled);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                setEnabledAll(child, enabled);
            }
        }
    }

    /** Draws a small filled arrow with its tip at (x, y), pointing SWT.LEFT/RIGHT/UP/DOWN. */
    public static void drawArrow(GC gc, int x, int y, int direction) {
        int s = 6;
        int[] points;
        switch (direction) {
        case SWT.LEFT:
            points = new int[] { x, y, x + s, y - s, x + s, y + s };
            break;
        case SWT.RIGHT:
            points = new int[] { x, y, x - s, y - s, x - s, y + s };
            break;
        case SWT.UP:
            points = new int[] { x, y, x - s, y + s, x + s, y + s };
            break;
        default:
            points = new int[] { x, y, x - s, y - s, x + s, y - s };
            break;
        }
        Display display = Display.getCurrent();
        if (display != null) {
            gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        }
        gc.fillPolygon(points);
    }

    // ---- actions

    /**
     * Runs the action when its accelerator is pressed in the control. The action is also kept on
     * the control under name, with the state and menu position given. When onRelease is set the
     * key is looked for on key up instead of key down.
     */
    public static void attachAction(final Control control, final Action2 action, String name, Object state,
            boolean onRelease, int position) {
        control.setData(name, action);
        control.setData(name + ".state", state);
        control.setData(name + ".position", position);
        control.addListener(onRelease ? SWT.KeyUp : SWT.KeyDown, new Listener() {
            @Override
            public void handleEvent(Event e) {
                int accelerator = action.getAccelerator();
                if (accelerator != 0 && (e.stateMask | e.keyCode) == accelerator && action.isEnabledQuiet()) {
                    e.doit = false;
                    action.performAction(accelerator);
                }
            }
        });
    }

    /** Runs each enabled action in turn. */
    public static void showAll(Action2[] actions) {
        for (Action2 action : actions) {
            if (action != null && action.isEnabledQuiet()) {
                action.execute();
            }
        }
    }

    /**
     * Pops up a menu of the actions at the cursor over the active shell; with no window active (a
     * click on the tray icon) a hidden shell of its own carries the menu and goes once the menu
     * has closed. A null entry is a separator. A chosen item runs performAction(argument).
     */
    public static void showPopupMenu(Action2[] actions, final int argument) {
        final Display display = Display.getCurrent();
        if (display == null) {
            return;
        }
        Shell shell = display.getActiveShell();
        Menu menu;
        if (shell == null) {
            final Shell carrier = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP);
            menu = new Menu(carrier, SWT.POP_UP);
            disposeAfterHide(menu, carrier);
        } else {
            menu = new Menu(shell, SWT.POP_UP);
            disposeAfterHide(menu, menu);
        }
        for (final Action2 action : actions) {
            if (action == null) {
                new MenuItem(menu, SWT.SEPARATOR);
                continue;
            }
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(escapeMnemonics(action.getLabel()));
            item.setEnabled(action.isEnabledQuiet());
            item.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    action.performAction(argument);
                }
            });
        }
        menu.setLocation(display.getCursorLocation());
        menu.setVisible(true);
    }

    /**
     * Disposes the widget once the pop-up menu has hidden; the chosen item's selection comes
     * after the hide, so the dispose runs after it.
     */
    public static void disposeAfterHide(Menu menu, final Widget widget) {
        menu.addListener(SWT.Hide, e -> widget.getDisplay().asyncExec(() -> {
            if (!widget.isDisposed()) {
                widget.dispose();
            }
        }));
    }

    // ---- shells

    /** Centers the shell over its parent shell, or over the primary monitor. */
    public static void centerShell(Shell shell) {
        Rectangle area = shell.getParent() instanceof Shell && shell.getParent().isVisible()
                ? shell.getParent().getBounds()
                : shell.getDisplay().getPrimaryMonitor().getClientArea();
        Point size = shell.getSize();
        int x = area.x + (area.width - size.x) / 2;
        int y = area.y + (area.height - size.y) / 2;
        shell.setLocation(Math.max(area.x, x), Math.max(area.y, y));
    }

    public static void placeShell(Shell shell) {
        shell.pack();
        centerShell(shell);
    }

    public static void positionOver(Shell parent, Shell shell) {
        Rectangle area = parent.getBounds();
        Point size = shell.getSize();
        shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
    }

    /** Lays the shell out again and grows it if its contents need more room. */
    public static void layoutShell(Shell shell) {
        shell.layout(true, true);
        Point wanted = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        Point size = shell.getSize();
        if (wanted.x > size.x || wanted.y > size.y) {
            shell.setSize(Math.max(wanted.x, size.x), Math.max(wanted.y, size.y));
        }
    }

    /** Gives a new window its parent's icon and a grid layout. */
    public static void configureShell(Shell shell) {
        Shell parent = shell.getParent() instanceof Shell ? (Shell) shell.getParent() : null;
        if (parent != null && parent.getImage() != null) {
            shell.setImage(parent.getImage());
        }
        if (shell.getLayout() == null) {
            shell.setLayout(new GridLayout(1, false));
        }
    }

    public static void bringToFront(Shell shell) {
        if (shell.getMinimized()) {
            shell.setMinimized(false);
        }
        shell.setVisible(true);
        shell.forceActive();
    }

    /** Places the shell; a null position centers it, a null size packs it. */
    public static void setBounds(Shell shell, Point position, Point size) {
        if (size != null) {
            shell.setSize(size);
        } else {
            shell.pack();
        }
        if (position != null) {
            shell.setLocation(position);
        } else {
            centerShell(shell);
        }
    }

    /** Runs the event loop until the shell is closed. */
    public static void waitForClose(Shell shell) {
        Display display = shell.getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    // ---- busy state

    public static void showBusyCursor(Shell shell) {
        if (shell != null && !shell.isDisposed()) {
            Cursor wait = shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
            shell.setCursor(wait);
        }
    }

    public static void hideBusyCursor(Shell shell) {
        if (shell != null && !shell.isDisposed()) {
            shell.setCursor(null);
        }
    }

    /** Opens a small progress window over the shell with an icon and a message. */
    public static ProgressShell createProgressShell(Shell shell, ImageLoader icon, String message) {
        return new ProgressShell(shell, icon, message);
    }
}

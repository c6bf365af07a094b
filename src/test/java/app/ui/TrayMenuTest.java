package app.ui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/** The tray's menu (WidgetFactory.showPopupMenu, as SystrayMenu calls it) with no window active. */
public class TrayMenuTest {

	private final Display display = Display.getDefault();

	@After
	public void close() {
		display.dispose();
	}

	@Test
	public void theMenuPopsUpWithNoWindowActiveAndRunsTheChosenEntry() {
		assertNull(display.getActiveShell());
		final List<Menu> shown = new ArrayList<>();
		display.addFilter(SWT.Show, e -> {
			if (e.widget instanceof Menu) {
				shown.add((Menu) e.widget);
			}
		});
		final int[] ran = { 0 };
		Action2 open = new Action2() {
			@Override
			protected void doAction(Selection selection, int argument) {
				ran[0] = argument;
			}
		};
		open.setName("Open");
		Action2 later = new Action2() {
			@Override
			protected void doAction(Selection selection, int argument) {
			}

			@Override
			protected boolean checkEnabled() {
				return false;
			}
		};
		later.setName("Later");

		WidgetFactory.showPopupMenu(new Action2[] { open, null, later }, 7);
		while (display.readAndDispatch()) { }

		assertEquals(1, shown.size());
		Menu menu = shown.get(0);
		MenuItem[] items = menu.getItems();
		assertEquals(3, items.length);
		assertEquals("Open", items[0].getText());
		assertTrue((items[1].getStyle() & SWT.SEPARATOR) != 0);
		assertFalse("a disabled entry shows greyed", items[2].getEnabled());

		items[0].notifyListeners(SWT.Selection, null);
		assertEquals(7, ran[0]);

		// the shell that carried the menu goes once the menu has closed
		Shell carrier = menu.getShell();
		menu.setVisible(false);
		menu.notifyListeners(SWT.Hide, null);
		while (display.readAndDispatch()) { }
		assertTrue(carrier.isDisposed());
	}
}

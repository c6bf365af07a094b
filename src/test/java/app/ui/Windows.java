package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Test helper: finds the program's windows and works their widgets from a test thread, as a user
 * would, through the program's own user-interface thread.
 */
public class Windows {

	/** Runs on the user-interface thread and returns the result. */
	public static <T> T ui(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		Display display = Display.getDefault();
		if (display.getThread() == Thread.currentThread()) {
			return task.call();
		}
		display.asyncExec(() -> {
			try {
				result.set(task.call());
			} catch (Throwable e) {
				failure.set(e);
			} finally {
				done.countDown();
			}
		});
		// While a native message box is open, SWT's GTK idle handler that runs posted tasks can end
		// just as a task is posted, leaving it until the next post: another post brings it back.
		while (!done.await(1, TimeUnit.SECONDS)) {
			display.asyncExec(() -> {
			});
		}
		if (failure.get() instanceof Error) {
			throw (Error) failure.get();
		}
		if (failure.get() != null) {
			throw (Exception) failure.get();
		}
		return result.get();
	}

	/** Waits up to the timeout (two minutes at least: a loaded machine is slow) for a visible window with this title. */
	public static Shell shell(String title, long timeout) throws Exception {
		long end = System.currentTimeMillis() + Math.max(timeout, 120000);
		while (System.currentTimeMillis() < end) {
			Shell found = ui(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					if (!s.isDisposed() && s.isVisible() && title.equals(s.getText())) {
						return s;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(300);
		}
		throw new AssertionError("no window " + title + "; open: " + texts());
	}

	/** The titles of the open windows and the texts of their labels, to tell what a window says. */
	public static String texts() throws Exception {
		return ui(() -> {
			StringBuilder b = new StringBuilder();
			for (Shell s : Display.getDefault().getShells()) {
				if (!s.isDisposed() && s.isVisible()) {
					b.append('[').append(s.getText());
					for (Control c : controls(s)) {
						String text = c instanceof Label ? ((Label) c).getText() : c instanceof Link ? ((Link) c).getText()
								: c instanceof Text && (c.getStyle() & SWT.PASSWORD) == 0 ? ((Text) c).getText() : null;
						if (text != null && text.length() > 0) {
							b.append(" | ").append(text);
						}
					}
					b.append(']');
				}
			}
			return b.toString();
		});
	}

	/** The window's controls, depth first. */
	public static List<Control> controls(Composite parent) {
		List<Control> all = new ArrayList<>();
		for (Control c : parent.getChildren()) {
			all.add(c);
			if (c instanceof Composite) {
				all.addAll(controls((Composite) c));
			}
		}
		return all;
	}

	/** The index-th control of this type in the window. */
	public static <T extends Control> T find(Shell shell, Class<T> type, int index) throws Exception {
		return ui(() -> {
			List<T> found = new ArrayList<>();
			for (Control c : controls(shell)) {
				if (type.isInstance(c)) {
					found.add(type.cast(c));
				}
			}
			return found.get(index);
		});
	}

	/** The link or button whose text holds this bundle string. */
	public static <T extends Control> T labelled(Shell shell, Class<T> type, String key) throws Exception {
		String text = Messages2.getString(key);
		return ui(() -> {
			for (Control c : controls(shell)) {
				String t = c instanceof Link ? ((Link) c).getText() : c instanceof Button ? ((Button) c).getText() : null;
				if (type.isInstance(c) && t != null && t.contains(text)) {
					return type.cast(c);
				}
			}
			throw new AssertionError("no " + key + " in " + shell.getText());
		});
	}

	/** Selects the widget as a click does; the program's answer runs later on its thread. */
	public static void click(Widget widget) {
		Display.getDefault().asyncExec(() -> {
			if (widget instanceof Button && (widget.getStyle() & SWT.CHECK) != 0) {
				((Button) widget).setSelection(!((Button) widget).getSelection());
			}
			widget.notifyListeners(SWT.Selection, new Event());
		});
	}
}

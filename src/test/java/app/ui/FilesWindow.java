package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Test helper: the program's main window after a new user signed in through its login window,
 * worked through the program's own actions (as its menus run them) on the user-interface thread.
 */
public class FilesWindow {

	public final MainFacade main;

	FilesWindow(MainFacade main) {
		this.main = main;
	}

	/**
	 * Starts the program with its windows (installed, as after the installer), creates the account
	 * as the login window's page does and signs in through the login window; returns the main
	 * window that opens.
	 */
	public static FilesWindow signIn(Standin standin, String name, String password) throws Exception {
		standin.startProgram("client", "installed=true", "nomount=1");
		new CreateAccountFacade().createAccount(password, password, name, name.toLowerCase() + "@example.org", "", "");
		return logIn(name, password);
	}

	/**
	 * Signs in through the login window of the program started already (with an account made
	 * before); returns the main window that opens.
	 */
	public static FilesWindow logIn(String name, String password) throws Exception {
		Shell login = Windows.shell(Messages2.getString("LoginFacade.0"), 20000);
		Text user = Windows.find(login, Text.class, 0);
		Text secret = Windows.find(login, Text.class, 1);
		Windows.ui(() -> {
			user.setText(name.toLowerCase());
			secret.setText(password);
			return null;
		});
		Windows.click(Windows.labelled(login, Button.class, "LoginFacade.3"));
		for (int i = 0; i < 600; i++) {
			MainFacade main = Windows.ui(() -> ServiceLocator.getUi().getMainFacade());
			if (main != null) {
				return new FilesWindow(main);
			}
			Thread.sleep(200);
		}
		throw new AssertionError("no main window: " + Windows.texts());
	}

	/** The program's actions, as its menus and toolbar get them. */
	public ActionSet actions() {
		return main.getActionLibrary();
	}

	/** Selects again the rows the test selected last, while an action waits to be offered. */
	private static java.util.concurrent.Callable<Object> reselect;

	/**
	 * Runs the action as a menu entry does, later on the user-interface thread, once the program
	 * offers it (as the entry is enabled, up to a minute): a refresh of the list a moment after a
	 * change may drop the rows just selected, and the user then selects them again.
	 */
	public static void run(Action2 action) throws Exception {
		java.util.concurrent.Callable<Object> again = reselect;
		reselect = null;
		for (int i = 0; i < 300; i++) {
			java.util.concurrent.CompletableFuture<Boolean> offered = new java.util.concurrent.CompletableFuture<>();
			Display.getDefault().asyncExec(() -> {
				try {
					offered.complete(action.isEnabled());
				} catch (RuntimeException e) {
					offered.complete(true); // the run tells
				}
				if (offered.join()) {
					action.execute();
				}
			});
			if (offered.get(180, java.util.concurrent.TimeUnit.SECONDS)) {
				return;
			}
			Thread.sleep(200);
			if (again != null) {
				again.call();
				reselect = null;
			}
		}
		Display.getDefault().asyncExec(() -> action.execute());
	}

	/** The name of the place the window shows. */
	public String at() throws Exception {
		return Windows.ui(() -> main.getSessionFacade().getContext().getName());
	}

	/** Waits until the window shows the place of this name. */
	public void waitAt(String name) throws Exception {
		for (int i = 0; i < 600 && !name.equals(at()); i++) {
			Thread.sleep(100);
		}
		if (!name.equals(at())) {
			throw new AssertionError("at " + at() + ", not " + name);
		}
	}

	/** The rows of the file list that show, in their order. */
	public List<ViewItem> rows() throws Exception {
		return Windows.ui(() -> {
			List<ViewItem> shown = new ArrayList<>();
			for (TreeNode node : main.getContentFacade().getRowsFor(ViewMode.THUMB)) {
				if (node instanceof GroupNode) {
					for (Object o : ((GroupNode) node).getChildren()) {
						if (((ViewItem) o).getState() == LoadState.OK) {
							shown.add((ViewItem) o);
						}
					}
				}
			}
			return shown;
		});
	}

	/** The names the file list shows, in their order. */
	public List<String> shown() throws Exception {
		List<String> names = new ArrayList<>();
		for (ViewItem row : rows()) {
			names.add(Windows.ui(row::getName));
		}
		return names;
	}

	/** Waits until the file list shows exactly these names, in this order. */
	public void waitShown(String... names) throws Exception {
		List<String> wanted = java.util.Arrays.asList(names);
		for (int i = 0; i < 600 && !wanted.equals(shown()); i++) {
			Thread.sleep(100);
		}
		if (!wanted.equals(shown())) {
			throw new AssertionError("shown " + shown() + ", not " + wanted);
		}
	}

	/** The row of this name, once the list shows it. */
	public ViewItem row(String name) throws Exception {
		for (int i = 0; i < 600; i++) {
			for (ViewItem row : rows()) {
				if (name.equals(Windows.ui(row::getName))) {
					return row;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + name + " in " + shown());
	}

	/** Waits until the row's tile is laid out in the content pane, where a user sees and clicks it. */
	public void awaitTile(ViewItem row) throws Exception {
		for (int i = 0; i < 600 && Windows.ui(() -> ((ThumbnailPanel) main.getContentFacade().getView()).items.findItemFor(row)) == null; i++) {
			Thread.sleep(100);
		}
	}

	/** Selects exactly the rows of these names, as clicks on them do. */
	public void select(String... names) throws Exception {
		reselect = () -> {
			select(names);
			return null;
		};
		ViewItem[] rows = new ViewItem[names.length];
		for (int i = 0; i < names.length; i++) {
			rows[i] = row(names[i]);
		}
		Windows.ui(() -> {
			// the list has the keyboard focus, as after a click on it (under Xvfb a closed dialog
			// does not always hand it back)
			Control list = ((ControlListener2) main.getContentFacade().getView()).getControl();
			list.forceFocus();
			list.notifyListeners(SWT.FocusIn, new Event());
			main.getContentFacade().clearSelection();
			main.getContentFacade().selectRows(rows);
			return null;
		});
	}

	/** Waits for the dialog of this title once no other window of that title is open. */
	public static Shell dialog(String titleKey) throws Exception {
		return Windows.shell(Messages2.getString(titleKey), 20000);
	}

	/** Waits until no window of this title is open. */
	public static void closed(String titleKey) throws Exception {
		String title = Messages2.getString(titleKey);
		for (int i = 0; i < 600; i++) {
			boolean open = Windows.ui(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					if (!s.isDisposed() && s.isVisible() && title.equals(s.getText())) {
						return true;
					}
				}
				return false;
			});
			if (!open) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("still open: " + title);
	}

	/** Types the text into the dialog's index-th text field, as the user does. */
	public static void type(Shell dialog, int index, String text) throws Exception {
		Text field = Windows.find(dialog, Text.class, index);
		Windows.ui(() -> {
			field.setText(text);
			return null;
		});
	}

	/** Whether the dialog's button with this bundle label can be pressed. */
	public static boolean enabled(Shell dialog, String key) throws Exception {
		Button button = Windows.labelled(dialog, Button.class, key);
		return Windows.ui(button::isEnabled);
	}

	/** File > New folder: names the folder in the program's dialog and waits until it shows. */
	public void newFolder(String name) throws Exception {
		closed("FileCreateFolderAction.1");
		run(actions().getFileCreateFolderAction(null));
		Shell dialog = dialog("FileCreateFolderAction.1");
		type(dialog, 0, name);
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		row(name);
	}

	/** Selects the folder and opens it, as a double click does; waits until the window is there. */
	public void open(String name) throws Exception {
		select(name);
		run(actions().getFileOpenAction(null));
		waitAt(name);
	}

	/**
	 * Opens the file list's context menu (as a right click does: the program fills it as it is
	 * shown) and chooses the entry with this label.
	 */
	public void contextMenu(String label) throws Exception {
		String entries = Windows.ui(() -> {
			Menu menu = ((ControlListener2) main.getContentFacade().getView()).getControl().getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			StringBuilder all = new StringBuilder();
			for (MenuItem item : menu.getItems()) {
				if (item.getText().startsWith(label)) {
					Display.getDefault().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
					return null;
				}
				all.append('[').append(item.getText()).append(']');
			}
			return all.toString();
		});
		if (entries != null) {
			throw new AssertionError("no " + label + " in the context menu: " + entries);
		}
	}

	/**
	 * Answers the program's yes/no question (ShellDialogs.confirm: a native message box, which is
	 * no SWT window) as its Yes or No button does, once the box shows. Asked with asyncExec again
	 * and again, as the box's own loop runs the queued tasks only when woken anew.
	 */
	public static void answer(boolean yes) throws Exception {
		java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
		for (int i = 0; i < 600 && !answered.get(); i++) {
			Display.getDefault().asyncExec(() -> {
				if (answered.get()) {
					return;
				}
				long list = GTK.gtk_window_list_toplevels();
				for (long l = list; l != 0; l = OS.g_list_next(l)) {
					long window = OS.g_list_data(l);
					long type = OS.G_OBJECT_TYPE_NAME(window);
					byte[] name = new byte[C.strlen(type)];
					C.memmove(name, type, name.length);
					if ("GtkMessageDialog".equals(new String(name)) && GTK.gtk_widget_get_visible(window) && !answered.getAndSet(true)) {
						OS.g_signal_emit_by_name(window, "response\0".getBytes(), yes ? SWT.YES : SWT.NO);
					}
				}
				OS.g_list_free(list);
			});
			Thread.sleep(100);
		}
		if (!answered.get()) {
			throw new AssertionError("no question asked: " + Windows.texts());
		}
	}
}

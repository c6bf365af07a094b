package app.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.After;
import org.junit.Test;

import com.lanladex.loader2.service.IApplicationInfo;

/** The login window as the program builds it, on an installed program with no server behind it. */
public class LoginWindowTest {

	private final Display display = Display.getDefault();
	private LoginDialog dialog;
	private final List<Control> widgets = new ArrayList<>();

	private void open(DefaultUser saved) {
		ServiceLocator.getInstance().setServiceLocator(new ServiceRegistry());
		IApplicationInfo installed = (IApplicationInfo) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IApplicationInfo.class }, (p, m, a) -> m.getName().equals("isInstalled") ? true : null);
		dialog = new LoginDialog(null, new LoginFacade(installed, null, new LoginService(saved)));
		dialog.open();
		while (display.readAndDispatch()) { }
		collect(dialog.getShell());
	}

	private void collect(Control c) {
		widgets.add(c);
		for (Control child : c instanceof Composite ? ((Composite) c).getChildren() : new Control[0]) {
			collect(child);
		}
	}

	private <T extends Control> T find(Class<T> type, String key, int index) {
		List<T> found = new ArrayList<>();
		for (Control c : widgets) {
			String text = c instanceof Button ? ((Button) c).getText() : c instanceof Label ? ((Label) c).getText()
					: c instanceof Link ? ((Link) c).getText() : null;
			if (type.isInstance(c) && (key == null || (text != null && text.contains(Messages2.getString(key))))) {
				found.add(type.cast(c));
			}
		}
		assertTrue("no " + type.getSimpleName() + " " + key, found.size() > index);
		return found.get(index);
	}

	@After
	public void close() { display.dispose(); }

	@Test
	public void signedOutWindowOffersItsFieldsWithBundleTexts() throws Exception {
		open(new DefaultUser());
		assertEquals(Messages2.getString("LoginFacade.0"), dialog.getShell().getText());
		find(Label.class, "LoginFacade.4", 0); find(Label.class, "LoginFacade.7", 0);
		find(Link.class, "LoginFacade.create", 0); find(Link.class, "LoginFacade.hint", 0);
		assertTrue((find(Button.class, "LoginFacade.8", 0).getStyle() & SWT.CHECK) != 0);
		assertTrue(find(Button.class, "LoginFacade.3", 0).isEnabled());
		assertEquals(0, find(Text.class, null, 0).getStyle() & SWT.PASSWORD);
		assertNotEquals(0, find(Text.class, null, 1).getStyle() & SWT.PASSWORD);

		// A name under three characters is refused before any server is asked; the window stays.
		find(Text.class, null, 0).setText("ab");
		find(Text.class, null, 1).setText("secret");
		try {
			dialog.getButtonPanel().execute();
			fail("short name accepted");
		} catch (LoginFailure e) {
			assertEquals(Messages2.getString("Error.LoginService.0"), e.getMessage());
		}
		assertFalse(dialog.isDisposed() || dialog.isCompleted());
	}

	@Test
	public void savedSessionLocksTheFields() {
		open(new DefaultUser("alice", new Key2()));
		Text name = find(Text.class, null, 0);
		assertEquals("alice", name.getText());
		assertFalse(name.isEnabled() || find(Text.class, null, 1).isEnabled());
		assertTrue(find(Button.class, "LoginFacade.8", 0).getSelection());
		assertFalse(find(Button.class, "LoginFacade.3", 0).isEnabled());
	}
}

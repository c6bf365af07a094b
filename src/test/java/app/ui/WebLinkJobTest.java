package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 29 from the program's start: a folder's secret web link made in the share-on-web dialog
 * (File > Share > By secret link) and copied from it; another user's program opens the link
 * through File > Go to link and sees the folder; the link removed in the access dialog opens
 * nothing. A folder made public there has a web link without key, which opens it until it is
 * made private again. A link's key opens its own folder only.
 */
public class WebLinkJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	private static Standin standin;

	private static FilesWindow window;

	@BeforeClass
	public static void signIn() throws Exception {
		standin = Standin.start();
		window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
		for (String folder : new String[] { "Trips", "Letters", "Photos" }) {
			window.newFolder(folder);
			window.open(folder);
			window.newFolder(folder + "Inside");
			FilesWindow.run(window.actions().getNavigationParentAction(null));
			window.waitAt("Alice");
		}
		window.newFolder("Private");
	}

	@Test(timeout = 300000)
	public void aSecretLinkOpensTheFolderForAnotherUserUntilRemoved() throws Exception {
		String link = secretLink("Trips");
		try (Standin.Remote bob = standin.startSecondProgram("bob", "installed=true", "nomount=1")) {
			bob.call(WebLinkJobTest.class, "signIn", "Bobby", "secret2");
			assertEquals("TripsInside", bob.call(WebLinkJobTest.class, "goTo", link));
		}

		// File > Share > Sharing and access: the web access box cleared, OK
		access("Trips", "AccessControlPanel.WebAccess");
		try (Standin.Remote carol = standin.startSecondProgram("carol", "installed=true", "nomount=1")) {
			carol.call(WebLinkJobTest.class, "signIn", "Carol", "secret3");
			// the link's key opens nothing: the program asks for the folder's password
			assertEquals(Messages2.getString("LoginPasswordDialog.title", "Trips"),
					carol.call(WebLinkJobTest.class, "goTo", link));
		}
	}

	@Test(timeout = 300000)
	public void aPublicFoldersWebLinkOpensWithoutKeyUntilMadePrivate() throws Exception {
		access("Photos", "AccessControlDialogFacade.19");
		window.select("Photos");
		ShareOnWebAction share = (ShareOnWebAction) new ShareOnWebAction().initFacadeOnly(window.main, null);
		assertEquals(ActionSet.FILE_SHARE_ON_WEB, Windows.ui(share::getName));
		String link = shownLink(share);
		assertEquals(UrlBuilder.LINK_HOST + "/Alice/Photos", link);
		try (Standin.Remote erin = standin.startSecondProgram("erin", "installed=true", "nomount=1")) {
			erin.call(WebLinkJobTest.class, "signIn", "Erin", "secret5");
			assertEquals("PhotosInside", erin.call(WebLinkJobTest.class, "goTo", link));
		}

		access("Photos", "AccessControlDialogFacade.13");
		try (Standin.Remote frank = standin.startSecondProgram("frank", "installed=true", "nomount=1")) {
			frank.call(WebLinkJobTest.class, "signIn", "Frank", "secret6");
			String shown = frank.call(WebLinkJobTest.class, "goTo", link);
			// the link opens nothing: the program reports it or, as Alice keeps password shares
			// when the other tests ran first, asks for a password
			assertTrue(shown, shown.equals(Messages2.getString("Error.FeedbackFacade.Feedback"))
					|| shown.equals(Messages2.getString("LoginPasswordDialog.title", "Photos")));
		}
	}

	@Test(timeout = 300000)
	public void aLinksKeyOpensItsOwnFolderOnly() throws Exception {
		String link = secretLink("Letters");
		try (Standin.Remote dave = standin.startSecondProgram("dave", "installed=true", "nomount=1")) {
			dave.call(WebLinkJobTest.class, "signIn", "David", "secret4");
			assertEquals(Messages2.getString("LoginPasswordDialog.title", "Letters"),
					dave.call(WebLinkJobTest.class, "goTo", link.replaceAll("key=.*", "key=wrongkey")));
			assertEquals(Messages2.getString("LoginPasswordDialog.title", "Private"),
					dave.call(WebLinkJobTest.class, "goTo", link.replace("Letters", "Private")));
			assertEquals("LettersInside", dave.call(WebLinkJobTest.class, "goTo", link));
		}
	}

	/** File > Share > By secret link for the folder: the link the dialog shows and makes. */
	private static String secretLink(String folder) throws Exception {
		window.select(folder);
		ShareOnWebAction share = (ShareOnWebAction) new ShareOnWebAction().initFacadeOnly(window.main, null);
		assertEquals(Messages2.getString("FileShareAction.BySecretLink"), Windows.ui(share::getName));
		return shownLink(share);
	}

	/**
	 * Runs the share-on-web entry: the link its dialog shows, which the dialog's Copy button puts
	 * on the clipboard; OK makes it (or closes the dialog of a public folder).
	 */
	private static String shownLink(ShareOnWebAction share) throws Exception {
		FilesWindow.run(share);
		Shell dialog = FilesWindow.dialog("ShareOnWebDialog.ShellTitle");
		String link = Windows.ui(() -> Windows.find(dialog, Text.class, 0).getText());
		Windows.click(Windows.labelled(dialog, Button.class, "ShareOnWebDialog.Button.Copy"));
		assertEquals(link, Windows.ui(() -> {
			Clipboard clipboard = new Clipboard(Display.getDefault());
			try {
				return (String) clipboard.getContents(TextTransfer.getInstance());
			} finally {
				clipboard.dispose();
			}
		}));
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		FilesWindow.closed("ShareOnWebDialog.ShellTitle");
		Services2.getManager().getScheduler().waitIdle();
		return link;
	}

	/**
	 * File > Share > Sharing and access for the folder: the button with this label clicked (a
	 * radio chosen, a check box cleared), OK.
	 */
	private static void access(String folder, String key) throws Exception {
		window.select(folder);
		FilesWindow.run(window.actions().getFileShareAction(null));
		Shell access = FilesWindow.dialog("AccessRightsFacade.DialogTitle");
		Button button = Windows.labelled(access, Button.class, key);
		Windows.ui(() -> {
			if ((button.getStyle() & SWT.RADIO) != 0) {
				for (Control c : Windows.controls(access)) {
					if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0) {
						((Button) c).setSelection(c == button);
					}
				}
			} else {
				button.setSelection(!button.getSelection());
			}
			return null;
		});
		Windows.click(button);
		Windows.click(Windows.labelled(access, Button.class, "IDialogMessages.Ok"));
		for (long end = System.currentTimeMillis() + 60000; !Windows.ui(access::isDisposed); Thread.sleep(300)) {
			assertTrue(Windows.texts(), System.currentTimeMillis() < end);
		}
		Services2.getManager().getScheduler().waitIdle();
	}

	/** In a second program: creates the account and signs in through the login window. */
	public static String signIn(String... account) throws Exception {
		new CreateAccountFacade().createAccount(account[1], account[1], account[0], account[0].toLowerCase() + "@example.org", "", "");
		Shell login = Windows.shell(Messages2.getString("LoginFacade.0"), 20000);
		Text user = Windows.find(login, Text.class, 0);
		Text secret = Windows.find(login, Text.class, 1);
		Windows.ui(() -> {
			user.setText(account[0].toLowerCase());
			secret.setText(account[1]);
			return null;
		});
		Windows.click(Windows.labelled(login, Button.class, "LoginFacade.3"));
		for (int i = 0; i < 300; i++) {
			MainFacade main = Windows.ui(() -> ServiceLocator.getUi().getMainFacade());
			if (main != null && main.getSessionFacade().getContext() != null) {
				return Windows.ui(() -> main.getSessionFacade().getContext().getName());
			}
			Thread.sleep(200);
		}
		throw new AssertionError("no main window: " + Windows.texts());
	}

	/**
	 * In a second program: File > Go to link with the link typed; answers the names in the folder
	 * the window then shows, or the title of the window the program opens instead (closed again).
	 */
	public static String goTo(String... link) throws Exception {
		MainFacade main = Windows.ui(() -> ServiceLocator.getUi().getMainFacade());
		FolderSource before = Windows.ui(() -> main.getSessionFacade().getContext());
		java.util.Set<String> shown = titles();
		shown.add(Messages2.getString("FileGotoUrlAction.title"));
		FilesWindow.run(main.getActionLibrary().getFileGotoUrlAction(null));
		Shell dialog = FilesWindow.dialog("FileGotoUrlAction.title");
		FilesWindow.type(dialog, 0, link[0]);
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(300)) {
			FolderSource context = Windows.ui(() -> main.getSessionFacade().getContext());
			if (context != before && context.getFileEntry() != null) {
				StringBuilder names = new StringBuilder();
				Folder2 folder = context.getFileEntry();
				folder.awaitLoaded(20000);
				for (Item item : folder.getChildren(true)) {
					names.append(names.length() > 0 ? "," : "").append(item.resolveNode().getDisplayName());
				}
				return names.toString();
			}
			java.util.Set<String> asked = titles();
			asked.removeAll(shown);
			if (!asked.isEmpty()) {
				// the window the program opened instead is answered by closing it
				Windows.ui(() -> {
					for (Shell s : Display.getDefault().getShells()) {
						if (asked.contains(s.getText())) {
							s.close();
						}
					}
					return null;
				});
				return String.join(",", asked);
			}
		}
		return "nothing shown: " + Windows.texts();
	}

	private static java.util.Set<String> titles() throws Exception {
		return Windows.ui(() -> {
			java.util.Set<String> titles = new java.util.HashSet<>();
			for (Shell s : Display.getDefault().getShells()) {
				if (!s.isDisposed() && s.isVisible()) {
					titles.add(s.getText());
				}
			}
			return titles;
		});
	}
}

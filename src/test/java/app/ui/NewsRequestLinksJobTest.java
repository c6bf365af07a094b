package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 32 on the news page: alice asks bobby to be her friend; on his news page the request's
 * tile shows its links, and a click on "ignore" declines it; asked again, a click on "accept"
 * makes them friends (as the server's relation shows).
 */
public class NewsRequestLinksJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	/** Clicks the request tile's link on the given line below its name (1: accept, 2: ignore) once the tile shows. */
	private static void clickLink(FilesWindow window, int line) throws Exception {
		for (int i = 0; i < 300; i++, Thread.sleep(200)) {
			boolean clicked = Windows.ui(() -> {
				window.main.getSessionFacade().navigateTo(Perspective.NEWS);
				for (Shell shell : org.eclipse.swt.widgets.Display.getDefault().getShells()) {
					for (Control c : Windows.controls(shell)) {
						if (c instanceof ItemsPane && c.isVisible() && ((ItemsPane) c).itemsLayout != null) {
							ItemRegistry items = ((ItemsPane) c).itemsLayout.items;
							for (int n = 0; n < items.countItems(); n++) {
								if (items.getItem(n) instanceof FileItem && items.getItem(n).getBounds() != null) {
									FileItem tile = (FileItem) items.getItem(n);
									Event e = new Event();
									e.button = 1;
									e.x = tile.getBounds().x + tile.getBounds().width / 2;
									e.y = tile.getBounds().y + tile.getIconHeight() + line * TileItem.TEXT_HEIGHT + TileItem.TEXT_HEIGHT / 2;
									c.notifyListeners(SWT.MouseDown, e);
									c.notifyListeners(SWT.MouseUp, e);
									return true;
								}
							}
						}
					}
				}
				return false;
			});
			if (clicked) {
				return;
			}
		}
		throw new AssertionError("no request on the news page");
	}

	@Test(timeout = 300000)
	public void theRequestsLinksIgnoreAndAccept() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1")) {
			alice.call(PeopleJobsTest.class, "signUp", "Alice", "secret1");
			FilesWindow window = FilesWindow.signIn(standin, "Bobby", "secret2");
			ElementKey aliceKey = standin.server.getIdentity().named("alice").getUser();
			ElementKey bobKey = standin.server.getIdentity().named("bobby").getUser();

			assertEquals("Bobby", alice.call(FriendsJobTest.class, "findAndAsk", "bobby"));
			clickLink(window, 2);
			// declined, the pair is dropped once alice's program has taken the answer in and withdrawn
			// its side; asked again before that, her program still holds the request and refuses
			// the second one as a duplicate
			for (int i = 0; i < 300 && standin.server.getIdentity().getRelations().between(aliceKey, bobKey) != null; i++) {
				Thread.sleep(200);
			}
			assertNull(standin.server.getIdentity().getRelations().between(aliceKey, bobKey));

			assertEquals("Bobby", alice.call(FriendsJobTest.class, "findAndAsk", "bobby"));
			// the page may still show the declined request's tile a moment: accept is clicked again then
			for (int tries = 0; tries < 10 && !standin.server.getIdentity().getRelations().connected(aliceKey, bobKey); tries++) {
				clickLink(window, 1);
				for (int i = 0; i < 50 && !standin.server.getIdentity().getRelations().connected(aliceKey, bobKey); i++) {
					Thread.sleep(200);
				}
			}
			assertTrue(standin.server.getIdentity().getRelations().connected(aliceKey, bobKey));
		}
		standin.server.stop();
	}
}

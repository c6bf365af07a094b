package app.ui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The friends view from the program's start with its window: Alice, friends with Bobby (a second
 * program), puts him into her category "Family"; the friends view heads its sections with the
 * categories' names.
 */
public class FriendCategoriesViewJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	@Test(timeout = 300000)
	public void theFriendsViewHeadsEachCategoryWithItsName() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		try (Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			ElementKey bobKey = PeopleJobsTest.key(bob.call(PeopleJobsTest.class, "signUp", "Bobby", "secret2"));
			assertEquals("Alice", bob.call(FriendsJobTest.class, "findAndAsk", "alice"));
			PeopleJobsTest.answerRequests("true");
			assertEquals("Bobby", PeopleJobsTest.friends("Bobby"));
			NameIndexAction family = new NameIndexAction("Family");
			family.watch();
			family.awaitExecution();
			HashSet<ElementKey> friends = new HashSet<>();
			friends.add(bobKey);
			BulkMessage put = new BulkMessage(friends, family.getIndex(), true);
			put.watch();
			put.awaitExecution();
		}
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.FRIENDS);
			return null;
		});
		// the headings the view draws (its thumbnail panel's heading tiles), once the categories show
		List<String> headers = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 60000; headers.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(300)) {
			headers = Windows.ui(() -> {
				List<String> drawn = new ArrayList<>();
				for (Object tile : ((ThumbnailPanel) window.main.getContentFacade().getView()).items.getAllElements()) {
					if (tile instanceof ExtraItem) {
						drawn.add(((ExtraItem) tile).getText());
					}
				}
				return drawn;
			});
		}
		assertEquals("[- Family (1), - " + Messages2.getString("MRoot.AllFriends") + " (1)]", headers.toString());
		standin.server.stop();
	}
}

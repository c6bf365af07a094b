package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The news page from the program's start: a notice that reaches the server for the signed-in user
 * (here one about a group folder, as the element store posts a share) shows on the user's open
 * news page without a restart, through the user's open change request and the refresher's fetch.
 */
public class NewsPageJobTest {

	private static class Pairs extends ResponseFuture implements PairsListHandler {
		public void applyPairs(Subscription[] held) {
			setResult(held);
		}
	}

	@Test(timeout = 180000)
	public void aNoticeForTheUserShowsOnTheOpenNewsPage() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
		ElementKey user = Services2.getConfig().getUserId();
		NotificationsPage page = Windows.ui(() -> new NotificationsPage());
		// the login opened the change request on the shared connection before this is answered
		Pairs pairs = new Pairs();
		new PairSender(SharedProxyManager.getInstance()).sendPairs(pairs, Standin.marker(user));
		pairs.awaitResultInterruptibly();

		ElementKey folder = new ElementKey(8, user.getCategory(), (byte) 12);
		standin.server.getNotifications().post(user, new TimedAction(user, folder, System.currentTimeMillis()));
		String title = Messages2.getString("NotificationContainer.News");
		FileGroup news = null;
		while (news == null) {
			Thread.sleep(500);
			for (FileGroup group : Windows.ui(() -> page.getSource().getSections(false))) {
				if (title.equals(group.getTitle())) {
					news = group;
				}
			}
		}
		assertEquals(1, news.size());

		// removing news: one, as the remove action does with the selected entry (ViewItem.update),
		// then all, as the remove-all action does (enabled only while there are news)
		RemoveAllNotificationsAction removeAll = new RemoveAllNotificationsAction();
		assertTrue(removeAll.checkEnabled());
		for (int id = 9; id <= 10; id++) {
			standin.server.getNotifications().post(user, new TimedAction(user, new ElementKey(id, user.getCategory(), (byte) 12), System.currentTimeMillis()));
		}
		news = news(page, 3);
		assertEquals(3, news.size());
		new RequestHandler(((Item) news.getItemList().get(0)).getId()).acceptRequest(null, true, true);
		assertEquals(2, news(page, 2).size());
		App.getInstance().getReader().refresh();
		FileGroup left = news(page, 0);
		assertTrue(left == null || left.size() == 0);
		assertFalse(removeAll.checkEnabled());
		standin.server.stop();
	}

	/**
	 * The news section of the page once it lists this many items (none: null once it is gone), or
	 * the last one seen after 30 s.
	 */
	private static FileGroup news(NotificationsPage page, int size) throws Exception {
		String title = Messages2.getString("NotificationContainer.News");
		FileGroup news = null;
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(300)) {
			news = null;
			for (FileGroup group : Windows.ui(() -> page.getSource().getSections(false))) {
				if (title.equals(group.getTitle())) {
					news = group;
				}
			}
			if ((news == null ? 0 : news.size()) == size) {
				break;
			}
			// as the page is shown again (its view's refresh: the container made anew from the queue)
			Windows.ui(() -> {
				page.refresh();
				return null;
			});
		}
		return news;
	}
}

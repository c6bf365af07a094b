package app.ui;

import static org.junit.Assert.assertEquals;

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
		standin.server.stop();
	}
}

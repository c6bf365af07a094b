package app.ui;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/**
 * News from another program, from the program's start with its window: Bobby is a member of
 * Alice's group (invited and accepted); signed in again, his program subscribes to the group's
 * news. Alice, in a program of her own, makes a folder in the group and comments on it; the
 * comment's announcement reaches Bobby's notifications (the queue his news page and tray read)
 * without a restart, pushed through his open change request, and shows on his open news page.
 */
public class GroupNewsJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	private static class Pairs extends ResponseFuture implements PairsListHandler {
		public void applyPairs(Subscription[] held) {
			setResult(held);
		}
	}

	/** In a program's JVM: a folder made in the named group, as its New folder entry does; answers its key. */
	public static String groupFolder(String... groupAndName) throws Exception {
		GroupFolder group = GroupsJobTest.group(groupAndName[0]);
		group.awaitLoaded(20000);
		ElementKey made = group.createChild(new RootName(groupAndName[1]), 0L, 0L, null).getKey();
		Services2.getManager().getScheduler().waitIdle();
		return made.toString();
	}

	/** In a program's JVM: a comment on the named folder of the named group, as its comment box adds one. */
	public static String comment(String... groupFolderText) throws Exception {
		GroupFolder group = GroupsJobTest.group(groupFolderText[0]);
		for (Item item : group.getChildren(true)) {
			if (item.resolveNode().getDisplayName().equals(groupFolderText[1])) {
				item.resolveNode().addComment(groupFolderText[2]);
				Services2.getManager().getScheduler().waitIdle();
				return "commented";
			}
		}
		return "no " + groupFolderText[1];
	}

	@Test(timeout = 300000)
	public void aCommentInAGroupReachesAMembersNotifications() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client");
		FriendsJobTest.createAndLogIn("bobby", "secret2");
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1")) {
			alice.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1");
			assertEquals("created", alice.call(GroupsJobTest.class, "createGroup", "Hiking club", "PUBLIC"));
			assertEquals("invited", alice.call(GroupsJobTest.class, "invite", "Hiking club", "bobby"));
			assertEquals("accepted", GroupsJobTest.acceptInvitation("Hiking club"));
			assertEquals(Messages2.getString("role.Member"), GroupsJobTest.memberOf("Hiking club"));
			ElementKey group = GroupsJobTest.group("Hiking club").getKey();

			// signed in again, the program asks for the news of the groups the user is in
			App.getStore().logout();
			App.getStore().login("bobby", "secret2");
			ElementKey bobby = Services2.getConfig().getUserId();
			for (Subscription[] held = new Subscription[0]; !Arrays.toString(held).contains(group.toString()); Thread.sleep(500)) {
				Pairs pairs = new Pairs();
				new PairSender(SharedProxyManager.getInstance()).sendPairs(pairs, Standin.marker(bobby));
				held = (Subscription[]) pairs.awaitResultInterruptibly();
			}
			NotificationQueue news = App.getInstance().getReader().createPanel();
			NotificationsPage page = Windows.ui(() -> new NotificationsPage());

			ElementKey routes = PeopleJobsTest.key(alice.call(GroupNewsJobTest.class, "groupFolder", "Hiking club", "Routes"));
			assertEquals("commented", alice.call(GroupNewsJobTest.class, "comment", "Hiking club", "Routes", "the north ridge is open"));
			while (!news.hasKey(routes)) {
				Thread.sleep(300);
			}
			// the open news page lists it among the new comments, without a restart
			String comments = Messages2.getString("NotificationContainer.NewComments");
			FileGroup listed = null;
			for (long end = System.currentTimeMillis() + 60000; listed == null && System.currentTimeMillis() < end; Thread.sleep(300)) {
				for (FileGroup section : Windows.ui(() -> page.getSource().getSections(false))) {
					if (section.getTitle().endsWith(comments)) {
						listed = section;
					}
				}
			}
			assertEquals("Hiking club: " + comments, listed.getTitle());
			assertEquals(routes, ((Item) listed.getItemList().get(0)).getId());
			assertEquals(1, listed.size());
		}
		standin.server.stop();
	}
}

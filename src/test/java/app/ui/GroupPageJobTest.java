package app.ui;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

/**
 * Job 42 from the program's start with its window: bobby, invited to alice's group, selects the
 * group in the groups view and opens it (File > Open) before he accepts: the page of a group he is
 * no member of lists nothing, once (it listed it again and again). He accepts, and the page lists
 * him as a member instead of the problems pane (SourceException: the group had no link).
 */
public class GroupPageJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	@Test(timeout = 300000)
	public void anInvitedUserOpensTheGroupsPageAndAcceptsThere() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1")) {
			alice.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1");
			FilesWindow window = FilesWindow.signIn(standin, "Bobby", "secret2");
			assertEquals("created", alice.call(GroupsJobTest.class, "createGroup", "Hiking club", "PUBLIC"));
			assertEquals("invited", alice.call(GroupsJobTest.class, "invite", "Hiking club", "bobby"));
			ListAppender<ILoggingEvent> listings = new ListAppender<ILoggingEvent>();
			listings.start();
			((ch.qos.logback.classic.Logger) LoggerFactory.getLogger(GroupTreeView.class)).addAppender(listings);
			Windows.ui(() -> {
				window.main.getSessionFacade().navigateTo(Perspective.GROUPS);
				return null;
			});
			Action2 open = window.actions().getFileOpenAction(null);
			for (int i = 0; i < 120 && !Windows.ui(open::isEnabledQuiet); i++) {
				window.select("Hiking club");
				Thread.sleep(500);
			}
			FilesWindow.run(open);
			window.waitAt("Hiking club");
			Thread.sleep(3000);
			assertTrue(listings.list.size() + " failed listings", listings.list.size() < 5);
			assertEquals("accepted", GroupsJobTest.acceptInvitation("Hiking club"));
			List<String> shown = window.shown();
			for (int i = 0; i < 300 && !shown.contains("Bobby"); i++, shown = window.shown()) {
				Thread.sleep(200);
			}
			assertTrue(shown.toString(), shown.contains("Bobby"));
		}
		standin.server.stop();
	}
}

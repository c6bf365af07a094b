package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Comments from the program's start: a comment written on an item is kept with it as the signed-in
 * user's, empty text adds none, and deleting it (as the comment's delete button does) takes it
 * off the item.
 */
public class CommentsJobTest {

	@Test(timeout = 180000)
	public void aCommentIsAddedAndDeleted() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
		RemoteUser root = ItemManager.getCurrentRoot();
		root.awaitLoaded(20000);
		RemoteFolder item = root.createChild(new RootName("Photos"), 0, 0, null);
		Services2.getManager().getScheduler().waitIdle();

		item.addComment("");
		item.addComment("lovely light");
		Services2.getManager().getScheduler().waitIdle();
		// read again from the server
		item.refresh();
		assertEquals(1, item.getCommentCount());
		Comment comment = item.getCommentAt(0);
		assertEquals("lovely light", comment.getContent());
		assertTrue(comment.isOwnedByUser());

		comment.delete();
		Services2.getManager().getScheduler().waitIdle();
		item.refresh();
		assertEquals(0, item.getCommentCount());
	}
}

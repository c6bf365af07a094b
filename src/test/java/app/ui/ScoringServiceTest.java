package app.ui;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The recently viewed items through the program's own classes: the opened items go out in a
 * batch (LinkBatcher, as UserServices keeps it), and a recents context's request
 * (RecentsRequest.submitElement) reads them back, the last opened first.
 */
public class ScoringServiceTest {

	private static final ElementKey USER = new ElementKey(1, 7, (byte) 11);

	private static class Recents extends ResponseFuture implements KeyListener2 {
		public void setKeys(ElementKey[] owners, ElementKey[] items) {
			setResult(items);
		}
	}

	@Test(timeout = 60000)
	public void theLastOpenedItemComesFirst() throws Exception {
		Standin standin = Standin.start();
		Session session = standin.session("recents");
		ElementKey first = new ElementKey(10, 7, (byte) 18), second = new ElementKey(11, 7, (byte) 18);

		LinkBatcher batch = new LinkBatcher(session, Standin.marker(USER), Standin.marker(USER));
		batch.add(new KeyPair(USER, first));
		batch.dispose();
		batch = new LinkBatcher(session, Standin.marker(USER), Standin.marker(USER));
		batch.add(new KeyPair(USER, second));
		batch.dispose();

		Recents recents = new Recents();
		new RecentsRequest(session).submitElement(recents, USER, 50);
		assertArrayEquals(new ElementKey[] { second, first }, (ElementKey[]) recents.awaitResultInterruptibly());

		batch = new LinkBatcher(session, Standin.marker(USER), Standin.marker(USER));
		batch.add(new KeyPair(USER, first));
		batch.dispose();
		recents = new Recents();
		new RecentsRequest(session).submitElement(recents, USER, 1);
		assertArrayEquals(new ElementKey[] { first }, (ElementKey[]) recents.awaitResultInterruptibly());
		standin.server.stop();
	}
}

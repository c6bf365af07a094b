package app.ui;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The server's search through the program's own sender (SearchRequestHandler, as the group
 * search of LocalSearchContext sends it): the users whose names hold the text, the exact name
 * first, in the slot the group search reads; the rest of the result from the position asked for.
 */
public class SearchServiceTest {

	private static class Found extends ResponseFuture implements ParentReceiver {
		public void receive(FullSlotPacket packet) {
			ScoredItem[] items = (ScoredItem[]) packet.getSlot(FileTypes.CONTACT).getEntries();
			ElementKey[] keys = new ElementKey[items.length];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = items[i].getKey().getTargetKey();
			}
			setResult(keys);
		}
	}

	private static ElementKey account(Standin standin, String name, int id) throws Exception {
		ElementKey user = new ElementKey(id, 7, (byte) 11);
		standin.server.getIdentity().create(new GroupJoinRequest(new UserInfo(new SafeName(name),
				new EmailContact(name + "@example.org", true), user, (byte) 0), new ElementKey(id, 7, (byte) 1), null, null, null));
		return user;
	}

	private static ElementKey[] search(SearchRequestHandler handler, String text, int from, int most) throws Exception {
		Found found = new Found();
		handler.visitParent(found, new ElementKey(1, 7, (byte) 11), text, (byte) 0, from, most,
				FileTypes.toFlags(FileTypes.typeCode(FileTypes.ALL)), false);
		return (ElementKey[]) found.awaitResultInterruptibly();
	}

	@Test(timeout = 120000)
	public void usersAreFoundByNameTheExactOneFirst() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		ElementKey anna = account(standin, "anna", 2), hanna = account(standin, "hanna", 3);
		account(standin, "bert", 4);
		SearchRequestHandler handler = new SearchRequestHandler(SharedProxyManager.getInstance());

		assertArrayEquals(new ElementKey[] { anna, hanna }, search(handler, "Anna", 0, 100));
		assertArrayEquals(new ElementKey[] { hanna }, search(handler, "anna", 1, 100));
		assertArrayEquals(new ElementKey[] { anna }, search(handler, "anna", 0, 1));
		assertArrayEquals(new ElementKey[0], search(handler, "zora", 0, 100));
		standin.server.stop();
	}
}

package app.ui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the folder jobs rest on, through the program's element store client (MessageVisitor,
 * MessageExecutor) against the server: a commit is applied only when its lock names the version
 * the store holds, a deleted element reports the program's error, and queued messages reach only
 * their owner.
 */
public class ElementRulesTest {

	private static final String USER = "Ruler";
	private static final String PASSWORD = "secret1";
	private static Standin standin;

	@BeforeClass
	public static void start() throws Exception {
		standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount(PASSWORD, PASSWORD, USER, "ruler@example.org", "", "");
		assertTrue(Standin.command("login", USER, PASSWORD).contains("Logged in as " + USER));
	}

	@Test(timeout = 120000)
	public void aStaleCommitIsRefused() throws Exception {
		Element2 held = folder("Locked");
		Element2 next = (Element2) held.newVersion();
		LockEntry stale = new LockEntry(held.key(), next.version(), next.getVersionId(), held.getVersionId() + 1);
		Object refused = commit(held.getOwnerKey(), next, stale);
		assertTrue(String.valueOf(refused), refused instanceof MissedApprovalException);
		assertEquals(held.version(), ((MissedApprovalException) refused).getEntries()[0].stamp);

		LockEntry current = new LockEntry(held.key(), next.version(), next.getVersionId(), held.getVersionId());
		assertTrue(commit(held.getOwnerKey(), next, current) instanceof TransactionBundle);
		assertTrue(commit(held.getOwnerKey(), next, current) instanceof MissedApprovalException);
	}

	/**
	 * The server's refusal of a stale commit names the version it holds; handed to the cache as the
	 * commit's monitor hands it, the copy at that version stays and a copy below it goes.
	 */
	@Test(timeout = 120000)
	public void aMissedApprovalDropsOnlyTheStaleCopy() throws Exception {
		Element2 held = folder("Stamped");
		Element2 next = (Element2) held.newVersion();
		StampEntry[] hints = ((MissedApprovalException) commit(held.getOwnerKey(), next,
				new LockEntry(held.key(), next.version(), next.getVersionId(), held.getVersionId() + 1))).getEntries();
		CacheStore store = Services2.getManager().getReplicator();
		store.removeStale(held.getOwnerKey(), hints);
		assertNotNull(store.lookup(held.getRef()));
		hints[0].stamp = held.version() + 1;
		store.removeStale(held.getOwnerKey(), hints);
		assertNull(store.lookup(held.getRef()));
	}

	@Test(timeout = 120000)
	public void aDeletedElementReportsTheProgramsError() throws Exception {
		Element2 held = new Range((ItemNode) folder("Commented"), "to be removed");
		assertTrue(commit(held.getOwnerKey(), new Object[] { held }, null, null, null) instanceof TransactionBundle);
		assertTrue(fetch(held.getRef()) instanceof StoredRecord);
		assertTrue(commit(held.getOwnerKey(), new Object[0], null, null, held.key()) instanceof TransactionBundle);
		assertTrue(String.valueOf(fetch(held.getRef())), fetch(held.getRef()) instanceof ElementDeletedException);
		KeyPair never = new KeyPair(held.getOwnerKey(), new ElementKey(999999, held.key().getCategory(), (byte) 15));
		assertTrue(fetch(never) instanceof ElementNeverExistedException);
	}

	/**
	 * A folder read back from the store closed (as the cache holds a newer version it fetched)
	 * opens as an item node opens, through its parent folder's keys, when the cache makes it
	 * readable; its parent's cipher is not its key.
	 */
	@Test(timeout = 120000)
	public void aFolderReadClosedOpensThroughItsParentsKeys() throws Exception {
		Element2 held = folder("Reread");
		Element2 read = new RecordSerializer(held.getRegistry()).deserialize(((StoredRecord) fetch(held.getRef())).getData(), 0);
		assertFalse(read.isReadable());
		read.makeReadable();
		assertEquals(held.getCipher(), read.getCipher());
	}

	@Test(timeout = 120000)
	public void queuedMessagesReachOnlyTheirOwner() throws Exception {
		ElementKey user = Services2.getConfig().getCurrentUser().getCategory();
		ElementKey other = new ElementKey(77, 99, (byte) 11);
		KeyPair lost = new KeyPair(user, new ElementKey(4242, user.getCategory(), (byte) 18));
		publish(user, new TypedMessage(null, lost));
		publish(other, new TypedMessage(null, new KeyPair(other, new ElementKey(4343, 99, (byte) 18))));

		BlockingQueue<Object> answer = new ArrayBlockingQueue<>(1);
		Services2.getManager().getExecutor().takeMessages(listener(answer), other, Services2.getManager().getPolicy());
		assertTrue(String.valueOf(answer.peek()), answer.poll(60, TimeUnit.SECONDS) instanceof ElementSecurityException);

		Services2.getManager().requestRepairs(user);
		ReinsertList repairs = Services2.getManager().getRepairService();
		for (long end = System.currentTimeMillis() + 60000; !repairs.contains(lost.getInnerKey())
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(200);
		}
		assertArrayEquals(new ElementKey[] { lost.getInnerKey() }, repairs.getKeys());
	}

	/** A new folder below the root, as the store holds it once committed. */
	private static Element2 folder(String name) throws Exception {
		RemoteFolder folder = ((Folder2) ItemManager.getCurrentRoot()).createChild(new RootName(name), 0, 0, null);
		FolderJobsTest.treeShows(name);
		return folder.getItemNode();
	}

	/** Commits the record locked; answers the bundle or the server's error. */
	private static Object commit(ElementKey owner, Element2 locked, LockEntry lock) throws InterruptedException {
		return commit(owner, new Object[0], locked, lock, null);
	}

	/** Commits records made, one locked, a key removed; answers the bundle or the server's error. */
	private static Object commit(ElementKey owner, Object[] made, Element2 locked, LockEntry lock, ElementKey removed)
			throws InterruptedException {
		Transaction transaction = new Transaction((short) 107, owner, java.util.Arrays.asList(made),
				locked == null ? new Object[0] : new Object[] { locked }, lock == null ? new Object[0] : new Object[] { lock },
				removed == null ? new Object[0] : new Object[] { removed }, null);
		BlockingQueue<Object> answer = new ArrayBlockingQueue<>(1);
		Services2.getManager().getHandlerPool().dispatch(new InsertListener() {
			public void onInsert(TransactionBundle bundle) {
				answer.add(bundle);
			}

			public void onRemoteError(SerializableException e) {
				answer.add(e);
			}

			public void onError(ChainedIOException e) {
				answer.add(e);
			}
		}, new Footprint(transaction), null, null, null);
		return answer.poll(60, TimeUnit.SECONDS);
	}

	/** Fetches an element from the store; answers its record or the server's error. */
	private static Object fetch(KeyPair ref) throws InterruptedException {
		BlockingQueue<Object> answer = new ArrayBlockingQueue<>(1);
		Services2.getManager().getExecutor().fetch(new ElementArrival() {
			public void onArrival(StoredRecord record, int stamp) {
				answer.add(record);
			}

			public void onRemoteError(SerializableException e) {
				answer.add(e);
			}

			public void onError(ChainedIOException e) {
				answer.add(e);
			}
		}, ref);
		return answer.poll(60, TimeUnit.SECONDS);
	}

	private static void publish(ElementKey owner, TypedMessage message) throws InterruptedException {
		BlockingQueue<Object> answer = new ArrayBlockingQueue<>(1);
		Services2.getManager().getHandlerPool().dispatch(new BatchListener() {
			public void onBatch(StampEntry[] stamps) {
				answer.add(stamps);
			}
		}, owner, new TypedMessage[] { message }, Services2.getManager().getPolicy());
		assertTrue(answer.poll(60, TimeUnit.SECONDS) instanceof StampEntry[]);
	}

	private static MessagesListener listener(BlockingQueue<Object> answer) {
		return new MessagesListener() {
			public void onMessages(TypedMessage[] messages) {
				answer.add(messages);
			}

			public void onRemoteError(SerializableException e) {
				answer.add(e);
			}
		};
	}
}

package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The list services through the program's own senders (MessageSender3 as ClientFileTracker and
 * UploadManager2 use it, TransferSender2): a machine's upload list in pages, and a big file's
 * fragment list, built by a machine's changes and read back; a complete list ends the upload.
 */
public class ListServiceTest {

	private static final ElementKey MACHINE = new ElementKey(1, 7, (byte) 21);

	private static class Page extends ResponseFuture implements PayloadListener, MachineUploadsListener, TimedReplyListener {
		public void onTimedData(UploadEntryMessage[] owed) {
			setResult(owed);
		}

		public void onPayload(UploadListMessage list) {
			setResult(list);
		}

		public void onMachineUploads(UploadListMessage list) {
			setResult(list);
		}
	}

	private static class Fragments extends ResponseFuture implements NodeListener, IndexedFlagListener, SwitchListener {
		int missing;

		public void onNode(FragmentArray list) {
			setResult(list);
		}

		public void onIndexedFlag(FragmentArray list, int missing, boolean known) {
			this.missing = missing;
			setResult(list);
		}

		public void onSwitch(boolean taken) {
			setResult(taken);
		}
	}

	private static Key key(int n) {
		byte[] bytes = new byte[20];
		bytes[0] = (byte) n;
		bytes[1] = (byte) (n >> 8);
		return new Key(bytes);
	}

	@Test(timeout = 60000)
	public void aMachinesUploadListComesInPagesAndEndsWhenTheContentIsStored() throws Exception {
		Standin standin = Standin.start();
		// the program reads the records in the replies with the registries its start fills
		standin.startProgram("client", "nogui=1");
		MessageSender3 sender = new MessageSender3(standin.session("lists"));
		KeyPair tag = new KeyPair(new ElementKey(2, 7, (byte) 11), new ElementKey(3, 7, (byte) 18));
		int owed = 130;
		for (int i = 0; i < owed; i++) {
			standin.server.getLists().queueUpload(MACHINE, new UploadEntryMessage(tag, new SingleChunkContent(key(i), 10), true, true));
		}

		Page first = new Page();
		sender.sendSignatureRange(first, Standin.marker(MACHINE));
		UploadListMessage page = (UploadListMessage) first.awaitResultInterruptibly();
		assertTrue(page.hasMore());
		int seen = page.getUploads().size();
		Page second = new Page();
		sender.sendSignedKeyRange(second, page.getKey(), page.getCurrentIndex(), Standin.marker(MACHINE));
		page = (UploadListMessage) second.awaitResultInterruptibly();
		assertFalse(page.hasMore());
		assertEquals(owed, seen + page.getUploads().size());
		assertEquals(key(owed - 1), page.getUploads().get(page.getUploads().size() - 1).getData().getKey());

		// the first content's fragments all reach the server: it leaves the list
		Fragments open = new Fragments();
		sender.sendNodeList(open, new KeyPair[] { tag }, true, key(0));
		assertEquals(0, ((FragmentArray) open.awaitResultInterruptibly()).getSize());
		ListUpdate changes = new ListUpdate();
		for (short n = 0; n < 3; n++) {
			FragmentTuple tuple = new FragmentTuple(new Prefix(key(100 + n)), n);
			tuple.setServerAddress(null, n < 2);
			changes.addCopy(tuple);
		}
		Fragments taken = new Fragments();
		sender.sendSwitchMessage(taken, key(0), changes, Standin.marker(MACHINE));
		assertEquals(Boolean.TRUE, taken.awaitResultInterruptibly());

		Fragments read = new Fragments();
		sender.sendIndexedFlag(read, key(0));
		FragmentArray list = (FragmentArray) read.awaitResultInterruptibly();
		assertEquals(3, list.getSize());
		assertEquals(1, read.missing);
		Page still = new Page();
		sender.onTimedReply(still, key(0), 10);
		assertEquals(1, ((UploadEntryMessage[]) still.awaitResultInterruptibly()).length);

		// a machine reports the last fragment on the server (LISTCHECK)
		FragmentTuple last = new FragmentTuple(new Prefix(key(102)), (short) 2);
		last.setServerAddress(null, true);
		Fragments placed = new Fragments();
		new TransferSender2(standin.session("check")).sendFragment(new FragmentVisitor() {
			public void visitFragment() {
				placed.signal();
			}

			public void onError(ChainedIOException e) {
			}

			public void onRemoteError(SerializableException e) {
			}
		}, key(0), (short) 2, last, null);
		placed.awaitResultInterruptibly();
		Page needed = new Page();
		sender.onTimedReply(needed, key(0), 10);
		assertNull("no copy is needed any more", needed.awaitResultInterruptibly());
		Page after = new Page();
		sender.sendSignatureRange(after, Standin.marker(MACHINE));
		assertEquals(key(1), ((UploadListMessage) after.awaitResultInterruptibly()).getUploads().get(0).getData().getKey());

		// a list nobody opened is not known
		Fragments unknown = new Fragments();
		sender.sendIndexedFlag(unknown, key(99));
		assertNull(unknown.awaitResultInterruptibly());
		standin.server.stop();
	}
}

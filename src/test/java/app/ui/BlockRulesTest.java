package app.ui;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the block services of the replacement server keep, asked through the program's own
 * senders (TransferSender, BlockProxy, ContentClient) on sessions to the server: a block lost is
 * reported missing and sent again, a block or content with the wrong hash is refused, and what a
 * user's references hold is counted once for the quota.
 */
public class BlockRulesTest {

	private static Standin standin;
	private static TransferSender pieces;
	private static BlockProxy blocks;

	@BeforeClass
	public static void start() throws Exception {
		standin = Standin.start();
		pieces = new TransferSender(standin.session("PIECE"));
		blocks = new BlockProxy(standin.session("BLOCKPROXY"));
	}

	@AfterClass
	public static void stop() throws Exception {
		standin.server.stop();
	}

	private static Block[] piece(long seed) {
		Random random = new Random(seed);
		Block[] piece = new Block[32];
		for (int i = 0; i < piece.length; i++) {
			byte[] data = new byte[131072];
			random.nextBytes(data);
			piece[i] = i < 30 ? new Block(data) : Block.EMPTY;
		}
		return piece;
	}

	private static byte[] missing(PieceId id, Table2 layout) throws Exception {
		RawBytesSender answer = new RawBytesSender();
		pieces.sendFlag(answer, id, layout.countFilled());
		return (byte[]) answer.awaitResultInterruptibly();
	}

	@Test(timeout = 120000)
	public void aLostBlockIsReportedAndSentAgain() throws Exception {
		Block[] piece = piece(1);
		Table2 layout = new Table2(piece);
		PieceId id = layout.toKey();
		new PieceUploader2(pieces, blocks).uploadPieceWithWorker(new NullTaskListener(), id, layout, piece, 0);
		assertEquals(0, missing(id, layout).length);

		java.nio.ByteBuffer name = java.nio.ByteBuffer.allocate(20);
		id.toBytes(name);
		assertTrue(standin.server.getData().file("blocks/" + Codec2.toHexString(name.array()) + "/7").delete());
		assertArrayEquals(new byte[] { 7 }, missing(id, layout));

		new PieceUploader2(pieces, blocks).uploadPieceWithWorker(new NullTaskListener(), id, layout, piece, 0);
		assertEquals(0, missing(id, layout).length);
		assertTrue(standin.server.getData().file("blocks/" + Codec2.toHexString(name.array()) + "/7").isFile());
	}

	@Test(timeout = 120000)
	public void aBlockOrContentWithTheWrongHashIsRefused() throws Exception {
		Block[] piece = piece(2);
		Table2 layout = new Table2(piece);
		PieceId id = layout.toKey();

		PacketSender other = new PacketSender();
		pieces.sendTransfer(other, new Table2(piece(3)).toKey(), null, new PieceDescriptor(layout));
		try {
			other.awaitResultInterruptibly();
			fail("a layout given for another piece");
		} catch (SerializableException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("another hash"));
		}

		PacketSender permitted = new PacketSender();
		pieces.sendTransfer(permitted, id, null, new PieceDescriptor(layout));
		UploadPermission permission = (UploadPermission) permitted.awaitResultInterruptibly();
		assertEquals(30, missing(id, layout).length);
		MessageForwarder stored = new MessageForwarder();
		blocks.dispatchEvent(stored, permission.getBlocks()[0], (byte) 0, piece[1], permission);
		try {
			stored.awaitResultInterruptibly();
			fail("block 1 stored as block 0");
		} catch (SerializableException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("wrong hash"));
		}
		assertEquals(30, missing(id, layout).length);

		SmallContentJobTest.Digest none = new SmallContentJobTest.Digest();
		ContentClient contents = new ContentClient(standin.session("CONTENT"));
		byte[] data = new byte[5000];
		Key wrong = HashDigest.computeHash(ByteConstants.footerMarker, new byte[5000]);
		new Random(4).nextBytes(data);
		SegmentAnswer refused = new SegmentAnswer();
		contents.onSegmentReply(refused, wrong, new LazyBytes(java.nio.ByteBuffer.wrap(lengthAndBytes(data))));
		try {
			refused.awaitResultInterruptibly();
			fail("content stored under another key");
		} catch (SerializableException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("another hash"));
		}
		contents.onDigestReply(none, wrong);
		try {
			none.awaitResultInterruptibly();
			fail("a content never stored");
		} catch (ContentNotFoundException e) {
			// the program's own "not found"
		}
	}

	private static byte[] lengthAndBytes(byte[] data) {
		return java.nio.ByteBuffer.allocate(4 + data.length).putInt(data.length).put(data).array();
	}

	/** The end of a segment upload (LazyDataRecord). */
	static final class SegmentAnswer extends ResponseFuture implements SegmentListener {
		public void onSegmentDone() {
			setResult(Boolean.TRUE);
		}
	}

	@Test(timeout = 120000)
	public void whatAUserRefersToIsCountedOnce() throws Exception {
		ElementKey alice = new ElementKey(1, 77, (byte) 11);
		BlockRange range = new BlockRange(new BlobId(new Key(new byte[20])), new PieceId[] { new Table2(piece(5)).toKey() }, 3000000);
		BlobIdData first = new BlobIdData(range.getBlobId(), new ConnectionId(alice, new Digest2(new byte[23])));
		byte[] other = new byte[23];
		other[22] = 1;
		BlobIdData second = new BlobIdData(range.getBlobId(), new ConnectionId(alice, new Digest2(other)));

		Bundle bundle = new Bundle(true);
		bundle.getHandles().add(new RequestMessage(first, null, range, new NodeList(alice), (byte) 1, Standin.marker(alice)));
		bundle.getHandles().add(new KeyRefMessage(second));
		standin.server.getBlocks().committed(bundle, new MachineId(1));
		assertEquals(3000000, standin.server.getBlocks().bytesOf(alice));
		assertEquals(3000000 + standin.server.getElements().bytesOf(alice), standin.server.getQuota().usedBy(alice));

		Bundle drop = new Bundle(true);
		drop.getHandles().add(new RemoveRefMessage(first, Standin.marker(alice)));
		standin.server.getBlocks().committed(drop, new MachineId(1));
		assertEquals(3000000, standin.server.getBlocks().bytesOf(alice));
		drop = new Bundle(true);
		drop.getHandles().add(new RemoveRefMessage(second, Standin.marker(alice)));
		standin.server.getBlocks().committed(drop, new MachineId(1));
		assertEquals(0, standin.server.getBlocks().bytesOf(alice));
	}

	/** Answers a block request (SectorManager) or a blob's download permissions (BlobRangeMessage). */
	static final class Answer extends ResponseFuture implements StoppedListener, RangeVisitor {
		public void onStopped() {
			setResult(Boolean.TRUE);
		}

		public void visitRange(SignedHeader header, BlockRange range, SessionKey2 piece, HashBuckets mapping) {
			setResult(range);
		}
	}

	@Test(timeout = 120000)
	public void theContentOfABlockedGroupIsRefused() throws Exception {
		ElementKey group = new ElementKey(4, 88, (byte) 11);
		ElementKey admin = new ElementKey(1, 88, (byte) 11);
		byte[] id = new byte[20];
		id[0] = 6;
		BlockRange range = new BlockRange(new BlobId(new Key(id)), new PieceId[] { new Table2(piece(6)).toKey() }, 100000);
		BlobIdData blob = new BlobIdData(range.getBlobId(), new ConnectionId(group, new Digest2(new byte[23])));
		Bundle bundle = new Bundle(true);
		bundle.getHandles().add(new RequestMessage(blob, null, range, new NodeList(group), (byte) 1, Standin.marker(group)));
		standin.server.getBlocks().committed(bundle, new MachineId(1));

		System.setProperty("lanladex.server.proxy", "127.0.0.1");
		SectorManager sectors = new SectorManager(new MessageExecutor(new ProxyHostProvider(null)));
		Answer blocked = new Answer();
		sectors.sendRequest(blocked, group, new Request(admin, AbuseReport.reasonCode("rights"), true, true), Standin.marker(admin));
		assertEquals(Boolean.TRUE, blocked.awaitResultInterruptibly());

		Answer download = new Answer();
		new TaskDispatcher2(standin.session("BLOB")).visitRange(download, blob, 0);
		try {
			download.awaitResultInterruptibly();
			fail("a blocked group's blob");
		} catch (ElementSecurityException e) {
			// the program's own refusal
		}
		Answer lift = new Answer();
		ElementKey other = new ElementKey(2, 88, (byte) 11);
		sectors.sendRequest(lift, group, new Request(other, AbuseReport.reasonCode("rights"), false, false), Standin.marker(other));
		try {
			lift.awaitResultInterruptibly();
			fail("a locked block lifted by another");
		} catch (ElementSecurityException e) {
			// only the admin who placed it may lift it
		}
		assertTrue(standin.server.getBlocks().isRestricted(group));
	}
}

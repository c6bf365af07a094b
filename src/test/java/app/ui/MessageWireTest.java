package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

/** A reply written to the wire is read back with the same fields and handed to its listener. */
public class MessageWireTest {

	private static Object[] roundTrip(BooleanStringMessage sent) {
		ByteBuffer wire = ByteBuffer.allocate(256);
		sent.toBytes(wire);
		wire.flip();
		assertEquals(39, Message.peekType(wire));
		BooleanStringMessage read = new BooleanStringMessage(wire);
		assertFalse("the reader consumed all the writer wrote", wire.hasRemaining());
		Object[] got = new Object[2];
		read.dispatch(new StatusListener3() {
			public void onStatus(boolean ok, String message) {
				got[0] = ok;
				got[1] = message;
			}
			public void onRemoteError(SerializableException remoteError) {
			}
			public void onError(ChainedIOException e) {
			}
		});
		return got;
	}

	@Test
	public void flagAndTextSurviveTheWire() {
		Object[] got = roundTrip(new BooleanStringMessage(true, "quota reached \u00e9"));
		assertEquals(Boolean.TRUE, got[0]);
		assertEquals("quota reached \u00e9", got[1]);
	}

	@Test
	public void absentTextStaysAbsent() {
		Object[] got = roundTrip(new BooleanStringMessage(false, null));
		assertEquals(Boolean.FALSE, got[0]);
		assertNull(got[1]);
	}

	@Test(expected = AssertionError.class)
	public void aReplyOfAnotherTypeIsRefused() {
		ByteBuffer wire = ByteBuffer.allocate(16);
		wire.put((byte) 38).put((byte) 1).put((byte) 0).flip();
		assertTrue(wire.hasRemaining());
		new BooleanStringMessage(wire);
	}

	/**
	 * Each record type of the standard registry is read back as the class that writes it: a
	 * folder path and a block range as the element and block messages carry them.
	 */
	@Test
	public void aRecordIsReadBackAsTheTypeThatWroteIt() throws Exception {
		StandardTypeRegistry.register();
		StandardTypeRegistry registry = new StandardTypeRegistry();
		for (short code = 2400; code < 2900; code++) {
			Packet made = registry.createType(code);
			if (made != null) {
				assertEquals(made.getClass().getSimpleName(), code, made.getType());
			}
		}
		ProtocolMessageSerializer wire = CompositeSerializer.DEFAULT.getProtocolSerializer();
		Path path = new Path("Photos", "2026");
		assertEquals(path, wire.fromBytes(wire.serializeBytes(path)));
		ShortRange range = new ShortRange((short) 3, (short) 9);
		assertEquals(range, wire.fromBytes(wire.serializeBytes(range)));
	}

	@Test
	public void removingABitLeavesNoBitBehindTheEnd() {
		BitField field = new BitField(8);
		field.set(7);
		field.removeBit(0);
		BitField expected = new BitField(7);
		expected.set(6);
		assertEquals(expected, field);
	}

	/** A blob reference made for 200 elements at once (ChangeTracker's targets) is read back whole. */
	@Test
	public void aReferenceForManyElementsIsReadBackWhole() {
		ElementKey[] targets = new ElementKey[200];
		for (int i = 0; i < targets.length; i++) {
			targets[i] = new ElementKey(i + 1, 7, (byte) 11);
		}
		ByteBuffer wire = ByteBuffer.allocate(4096);
		new NodeList(targets).toBytes(wire);
		wire.flip();
		NodeList.read(wire);
		assertFalse("the reader consumed all the writer wrote", wire.hasRemaining());
	}
}

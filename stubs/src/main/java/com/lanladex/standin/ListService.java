/*
 * Part of the replacement for the program's server (see LoopbackServer): the LIST and LISTCHECK
 * services (MessageSender3, TransferSender2 and the file tracker ClientFileTracker).
 *
 * Upload lists, per machine (the signer of the request): the uploads the machine still has to
 * run, as UploadEntryMessages, answered in pages (SignatureRange 54 for the first page,
 * MachineUploadsRequestMessage 55; SignedHashKey 48 with the key and position of the next one,
 * MachineUploadsMessage2 49). Another service that learns of an upload a machine owes queues it
 * (queueUpload); it leaves the lists once the content is stored (uploaded). Before it drops a big
 * file from its cache, a machine asks which uploads of it are still owed (SignedUploadMessage 72,
 * UploadReminderMessage 73: those entries; none at all once its fragment list is complete).
 *
 * Fragment lists, per content of a big file (its key): the FragmentArray the machines build while
 * they place the file's fragments. NodeListRequest 56 opens it (answered by ProbeAckMessage 57;
 * with its flag set a new, empty list is made when none is kept), ListUpdateMessage 58 merges a
 * machine's changes (ListFlagMessage 59: whether they were taken), FragmentRequestMessage 70 reads
 * it (FragmentArrayMessage 71: the list, how many of its fragments are not placed yet, whether it
 * is known), ChallengeMessage 76 asks whether the content is known and complete (FlagPairMessage
 * 77: every fragment is placed, on the server or at an address, and not deleted). On LISTCHECK a
 * machine reports a fragment it placed (FragmentTupleMessage 4, FragmentAck 5) and fragments found
 * bad (ShortArrayMessage 2, ShortArrayAck 3: they are marked deleted); hash mismatches (6) and
 * download requests (8) are acknowledged (7, 9): without peers there is no one to tell.
 */
package com.lanladex.standin;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.ChallengeMessage;
import app.ui.Codec2;
import app.ui.ElementKey;
import app.ui.FlagPairMessage;
import app.ui.FragmentAck;
import app.ui.FragmentArray;
import app.ui.FragmentArrayMessage;
import app.ui.FragmentRequestMessage;
import app.ui.FragmentTuple;
import app.ui.FragmentTupleMessage;
import app.ui.HashKeyPairAck;
import app.ui.Key;
import app.ui.ListFlagMessage;
import app.ui.ListUpdateMessage;
import app.ui.MachineUploadsMessage2;
import app.ui.MachineUploadsRequestMessage;
import app.ui.NodeListRequest;
import app.ui.ProbeAckMessage;
import app.ui.ReducedHashKeyAck;
import app.ui.SerializableException;
import app.ui.ServiceType;
import app.ui.ShortArrayAck;
import app.ui.ShortArrayMessage;
import app.ui.Signature;
import app.ui.SignatureRange;
import app.ui.SignedHashKey;
import app.ui.SignedUploadMessage;
import app.ui.UploadEntryMessage;
import app.ui.UploadListMessage;
import app.ui.UploadReminderMessage;

public class ListService implements Service {

	private static final Logger log = LoggerFactory.getLogger(ListService.class);
	private static final String UPLOADS = "uploads.dat";
	private static final String FRAGMENTS = "fragments.dat";
	/** Entries in one page of an upload list. */
	static final int PAGE = 100;

	private final LoopbackServer server;
	/** By machine (Keys.hex): the uploads it owes, each as the UploadEntryMessage's bytes. */
	private final HashMap<String, ArrayList<byte[]>> uploads;
	/** By content key (hex): the fragment list of the big file. */
	private final HashMap<String, Tracked> fragments;

	/** What the service keeps of one big file. */
	private static class Tracked implements Serializable {
		private static final long serialVersionUID = 1L;
		/** By fragment number: FragmentTuple.writeNumbered bytes. */
		final TreeMap<Short, byte[]> tuples = new TreeMap<>();
		int version;
	}

	ListService(LoopbackServer server) {
		this.server = server;
		this.uploads = server.getData().load(UPLOADS, HashMap::new);
		this.fragments = server.getData().load(FRAGMENTS, HashMap::new);
	}

	@Override
	public void handle(Call call) throws Exception {
		ByteBuffer body = call.getBody();
		if (call.getOpcode() == ServiceType.LISTCHECK.ordinal()) {
			check(call, body);
			return;
		}
		switch (call.getKind()) {
		case 54: {
			SignatureRange m = new SignatureRange(body);
			call.reply(new MachineUploadsRequestMessage(page(signer(m.getSignature()), 0)));
			break;
		}
		case 48: {
			SignedHashKey m = new SignedHashKey(body);
			call.reply(new MachineUploadsMessage2(page(signer(m.getSignature()), m.getPosition())));
			break;
		}
		case 56: {
			NodeListRequest m = new NodeListRequest(body);
			call.reply(new ProbeAckMessage(open(m.getIdentifier(), m.isUpdate())));
			break;
		}
		case 58: {
			ListUpdateMessage m = new ListUpdateMessage(body);
			call.reply(new ListFlagMessage(merge(m.getHashKey(), m.getListUpdate().getTuples())));
			break;
		}
		case 70: {
			FragmentRequestMessage m = new FragmentRequestMessage(body);
			FragmentArray list = fragmentsOf(m.getHashKey());
			call.reply(new FragmentArrayMessage(list, list == null ? 0 : list.getSize() - stored(list), list != null));
			break;
		}
		case 72: {
			SignedUploadMessage m = new SignedUploadMessage(body);
			call.reply(new UploadReminderMessage(owed(m.getHashKey())));
			break;
		}
		case 76: {
			ChallengeMessage m = new ChallengeMessage(body);
			FragmentArray list = fragmentsOf(m.getHashKey());
			call.reply(new FlagPairMessage(list != null, list != null && list.getSize() > 0
					&& stored(list) == list.getSize()));
			break;
		}
		default:
			call.unknown();
		}
	}

	private void check(Call call, ByteBuffer body) throws Exception {
		switch (call.getKind()) {
		case 4: {
			FragmentTupleMessage m = new FragmentTupleMessage(body);
			FragmentTuple tuple = m.getFragmentTuple();
			if (tuple != null) {
				tuple.setNumber(m.getFragmentShort());
				List<FragmentTuple> one = new ArrayList<>();
				one.add(tuple);
				merge(m.getHashKey(), one);
			}
			call.reply(new FragmentAck());
			break;
		}
		case 2: {
			ShortArrayMessage m = new ShortArrayMessage(body);
			markDeleted(m.getHashKey(), m.getShortArray());
			call.reply(new ShortArrayAck());
			break;
		}
		case 6:
			log.info("hash mismatch reported by {}", call.getClient());
			call.reply(new HashKeyPairAck());
			break;
		case 8:
			call.reply(new ReducedHashKeyAck());
			break;
		default:
			call.unknown();
		}
	}

	private static ElementKey signer(Signature signature) throws SerializableException {
		if (signature == null || signature.getPrimaryKey() == null) {
			throw new SerializableException("list request without a signer");
		}
		return signature.getPrimaryKey();
	}

	/** A machine owes the upload of this entry's content (see the top of this file). */
	public synchronized void queueUpload(ElementKey machine, UploadEntryMessage entry) {
		ArrayList<byte[]> list = uploads.computeIfAbsent(Keys.hex(machine), k -> new ArrayList<>());
		byte[] bytes = bytes(entry);
		for (byte[] old : list) {
			if (Arrays.equals(old, bytes)) {
				return;
			}
		}
		list.add(bytes);
		server.getData().save(UPLOADS, uploads);
	}

	/** The content is stored: no machine owes its upload any more. */
	public synchronized void uploaded(Key content) {
		boolean changed = false;
		for (ArrayList<byte[]> list : uploads.values()) {
			changed |= list.removeIf(b -> content.equals(entry(b).getData().getKey()));
		}
		if (changed) {
			server.getData().save(UPLOADS, uploads);
		}
	}

	/**
	 * The uploads of a content that machines still owe; none when its fragment list is complete
	 * (no copy on a machine is needed any more); an empty array when nothing is owed but the list
	 * is not complete either.
	 */
	private synchronized UploadEntryMessage[] owed(Key content) {
		List<UploadEntryMessage> found = new ArrayList<>();
		for (ArrayList<byte[]> list : uploads.values()) {
			for (byte[] b : list) {
				UploadEntryMessage e = entry(b);
				if (content.equals(e.getData().getKey())) {
					found.add(e);
				}
			}
		}
		FragmentArray fragments = fragmentsOf(content);
		if (found.isEmpty() && fragments != null && fragments.getSize() > 0 && stored(fragments) == fragments.getSize()) {
			return null;
		}
		return found.toArray(new UploadEntryMessage[0]);
	}

	/** One page of a machine's upload list, from the given position on. */
	private synchronized UploadListMessage page(ElementKey machine, int from) {
		List<byte[]> list = uploads.getOrDefault(Keys.hex(machine), new ArrayList<>());
		ArrayList<UploadEntryMessage> page = new ArrayList<>();
		int start = Math.max(0, from);
		int end = Math.min(list.size(), start + PAGE);
		for (int i = start; i < end; i++) {
			page.add(entry(list.get(i)));
		}
		boolean more = end < list.size();
		Key next = more ? entry(list.get(end)).getData().getKey() : null;
		return new UploadListMessage(page, new ArrayList<>(), next, end, more);
	}

	/** Opens a big file's fragment list; with init a missing one is made. */
	private synchronized FragmentArray open(Key content, boolean init) {
		Tracked t = fragments.get(hex(content));
		if (t == null && init) {
			t = new Tracked();
			fragments.put(hex(content), t);
			server.getData().save(FRAGMENTS, fragments);
		}
		return t == null ? null : array(t);
	}

	/** Merges changed tuples into a known list; false when the list is not known. */
	private synchronized boolean merge(Key content, List<?> changed) {
		Tracked t = fragments.get(hex(content));
		if (t == null) {
			return false;
		}
		for (Object o : changed) {
			FragmentTuple update = (FragmentTuple) o;
			byte[] old = t.tuples.get(update.getNumber());
			FragmentTuple tuple = update;
			if (old != null) {
				tuple = FragmentTuple.readNumbered(ByteBuffer.wrap(old));
				tuple.mergeFrom(update);
			}
			t.tuples.put(update.getNumber(), numbered(tuple));
		}
		t.version++;
		server.getData().save(FRAGMENTS, fragments);
		uploadedIfComplete(content, t);
		return true;
	}

	private synchronized void markDeleted(Key content, short[] numbers) {
		Tracked t = fragments.get(hex(content));
		if (t == null || numbers == null) {
			return;
		}
		for (short n : numbers) {
			byte[] old = t.tuples.get(n);
			if (old != null) {
				FragmentTuple tuple = FragmentTuple.readNumbered(ByteBuffer.wrap(old));
				tuple.setDeleted(true);
				t.tuples.put(n, numbered(tuple));
			}
		}
		t.version++;
		server.getData().save(FRAGMENTS, fragments);
	}

	private void uploadedIfComplete(Key content, Tracked t) {
		FragmentArray list = array(t);
		if (list.getSize() > 0 && stored(list) == list.getSize()) {
			uploaded(content);
		}
	}

	/** Fragments placed: on the server, or at an address, and not deleted. */
	private static int stored(FragmentArray list) {
		int n = 0;
		for (FragmentTuple t : list.nonNullTuples()) {
			if ((t.isServer() || t.getAddress() != null) && !t.isDeleted()) {
				n++;
			}
		}
		return n;
	}

	/** The fragment list of a content, or null when none was opened. */
	public synchronized FragmentArray fragmentsOf(Key content) {
		Tracked t = fragments.get(hex(content));
		return t == null ? null : array(t);
	}

	/** The fragment list in FragmentArray's own wire form, read back. */
	private static FragmentArray array(Tracked t) {
		int size = t.tuples.isEmpty() ? 0 : t.tuples.lastKey() + 1;
		ByteBuffer b = ByteBuffer.allocate(64 + 512 * (size + 1));
		b.put((byte) 1);
		b.putInt(t.version);
		Codec2.writeInt(size, b);
		for (short i = 0; i < size; i++) {
			byte[] bytes = t.tuples.get(i);
			FragmentTuple.writeNullable(bytes == null ? null : FragmentTuple.readNumbered(ByteBuffer.wrap(bytes)), b, false);
		}
		b.flip();
		return FragmentArray.fromBytes(b);
	}

	private static byte[] numbered(FragmentTuple tuple) {
		ByteBuffer b = ByteBuffer.allocate(512);
		tuple.writeNumbered(b);
		return Arrays.copyOf(b.array(), b.position());
	}

	private static String hex(Key content) {
		return Codec2.toHexString(content.getKey());
	}

	private static byte[] bytes(UploadEntryMessage entry) {
		for (int size = 4096;; size *= 4) {
			try {
				ByteBuffer b = ByteBuffer.allocate(size);
				entry.toBytes(b);
				return Arrays.copyOf(b.array(), b.position());
			} catch (java.nio.BufferOverflowException e) {
				// a larger buffer
			}
		}
	}

	/** Reads back what bytes() wrote: the record's type and version, then its body. */
	private static UploadEntryMessage entry(byte[] bytes) {
		ByteBuffer b = ByteBuffer.wrap(bytes);
		b.getShort();
		b.get();
		UploadEntryMessage entry = new UploadEntryMessage();
		entry.readBody(b);
		return entry;
	}
}

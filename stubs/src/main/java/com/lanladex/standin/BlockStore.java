/*
 * Part of the replacement for the program's server (see LoopbackServer): the PIECE, BLOCKPROXY,
 * BLOB and CONTENT services: blocks per piece, pieces, blobs and small contents, kept in the data
 * folder (blocks/<piece>/<index> and contents/<key> as raw files, the tables in pieces.dat,
 * blobs.dat, blobrefs.dat and contents.dat). The server keeps what the program encrypted; it
 * decrypts nothing.
 *
 * Pieces (PIECE 48, BLOCKPROXY 51), as PieceUploader2 stores them: ContentEntry 10 asks which blocks
 * of a piece are still missing (BytesPayload 11: the data slots not confirmed; before the piece's
 * layout is known, every slot); PieceMessage2 4 gives the layout (its hash must be the piece's id)
 * and gets the upload permission for the missing blocks (PieceUploadPermission 5, signed by this
 * server); BlockUploadMessage 2 stores one block under that permission (the block's hash must be
 * the one the layout names) and gets its signed confirmation (BlockConfirmationMessage 3);
 * BlockConfirmationMessage2 12 hands the confirmations back and gets the blocks still missing
 * (ByteArrayMessage 13: a block confirmed but not stored any more is missing again), none once
 * the piece is complete. Downloads: the permission of a blob (a SignedHeader), of a piece (a
 * SessionKey2) and the piece's block map (HashBuckets: one bucket per piece, the block index as
 * tag) come from the blob service or from PieceReply 2 (PermissionMapping2 3); BlockMessage2 0
 * fetches one block (BlockDataMessage 1).
 *
 * Blobs (BLOB 49): a blob and its references are made by the element store's commits (committed:
 * the blob reference changes of the transaction's bundle, RequestMessage with the blob's range,
 * BlobRefMessage, KeyRefMessage, FlagMessage, RemoveRefMessage), each reference filed for the
 * owner of the element (the key its connection names) and owed by the machine the bundle was made
 * on until every piece of the blob is complete; before a commit is applied, checkQuota refuses it
 * when its new blobs and contents would take their owner past its quota. UploadTokenRequest 16
 * and UploadTokenMessage 20 list, in pages, the references a machine owes (MachineUploadsRequest
 * 17, MachineUploadsMessage 21); BlobIdRecord 14 gives a blob's range (BlobRecord 15), BlobRangeMessage 10 the range with
 * the permissions and block map of one of its pieces (BlobPermissionBundle 11), BlobPieceMessage
 * 18 those of a piece (PermissionMapping 19), BlobFlagMessage 0 whether the blob is complete
 * (BooleanValueMessage 1). RestrictionMessage 28 blocks (or lifts the block on) the content of an
 * owner, e.g. a private group an admin blocks (StoppedMessage 29): its blobs and contents are then
 * refused with the program's ElementSecurityException; a locked block is lifted only by the one who
 * placed it.
 *
 * Small contents (CONTENT 4): LazyDataRecord 24 stores a content under its key, which must be the
 * hash of the bytes (LazyDataMarker 25); DigestRequest 4 gives its bytes (ContentMessage5);
 * ContentRequest 20 and CancelRequest 30 say whether it is stored (ContentMessage21, 31), and
 * TimedRequest 32 whether a machine may drop its copy (ContentMessage33: none once stored, else the
 * uploads of it still owed). The
 * contents a commit refers to that are not stored yet are owed by the committing machine: the
 * commit's reply lists them (committed), and StatusRequest 26 and ContentUploadsRequest 28 list
 * them again (ContentMessage27, ContentUploadsReply 29).
 *
 * Usage: bytesOf(owner) counts each blob the owner refers to once, by its size, and each small
 * content the owner refers to, stored or still on its way, at the size its commit gives, each from an element the element store still holds (a file
 * emptied from the bin frees them; a blob reference names its element in its header, as
 * FileElement writes it). The HTTP download of stored contents is ContentHttpServer
 * (system property lanladex.standin.httpport: its port on 127.0.0.1; none without it).
 */
package com.lanladex.standin;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.BlobFlagMessage;
import app.ui.BlobIdData;
import app.ui.BlobIdRecord;
import app.ui.BlobPermissionBundle;
import app.ui.BlobPieceMessage;
import app.ui.BlobRangeMessage;
import app.ui.BlobRecord;
import app.ui.BlobRefMessage;
import app.ui.Block;
import app.ui.BlockConfirmationMessage;
import app.ui.BlockConfirmationMessage2;
import app.ui.BlockDataMessage;
import app.ui.BlockHash;
import app.ui.BlockMessage2;
import app.ui.BlockRange;
import app.ui.BlockUploadMessage;
import app.ui.BooleanValueMessage;
import app.ui.BucketId;
import app.ui.Bundle;
import app.ui.ByteArrayMessage;
import app.ui.ByteConstants;
import app.ui.BytesPayload;
import app.ui.CancelRequest;
import app.ui.Codec2;
import app.ui.Content2;
import app.ui.ContentEntry;
import app.ui.ContentMessage21;
import app.ui.ContentMessage27;
import app.ui.ContentMessage31;
import app.ui.ContentMessage33;
import app.ui.ContentMessage5;
import app.ui.ContentNotFoundException;
import app.ui.ContentRequest;
import app.ui.ContentUploadsReply;
import app.ui.ContentUploadsRequest;
import app.ui.Digest2;
import app.ui.DigestRequest;
import app.ui.ElementKey;
import app.ui.ElementSecurityException;
import app.ui.FileElement;
import app.ui.HashBuckets;
import app.ui.HashDigest;
import app.ui.Key;
import app.ui.KeyPair;
import app.ui.KeyRefMessage;
import app.ui.LazyDataMarker;
import app.ui.LazyDataRecord;
import app.ui.Locator;
import app.ui.MachineId;
import app.ui.MachineUploadsMessage;
import app.ui.MachineUploadsRequest;
import app.ui.Message2;
import app.ui.PacketRecord;
import app.ui.PartitionKey;
import app.ui.PermissionMapping;
import app.ui.PermissionMapping2;
import app.ui.PieceDescriptor;
import app.ui.PieceId;
import app.ui.PieceMessage2;
import app.ui.PieceReply;
import app.ui.PieceUploadPermission;
import app.ui.QuotaExceededException;
import app.ui.RemoveRefMessage;
import app.ui.Request;
import app.ui.RestrictionMessage;
import app.ui.Request3;
import app.ui.RequestItem;
import app.ui.RequestMessage;
import app.ui.SerializableException;
import app.ui.ServiceType;
import app.ui.SessionKey2;
import app.ui.SignedHeader;
import app.ui.SingleChunkContent;
import app.ui.StatusRequest;
import app.ui.StoppedMessage;
import app.ui.Table2;
import app.ui.TimedRequest;
import app.ui.TransactionMessage;
import app.ui.UploadEntryMessage;
import app.ui.UploadListMessage;
import app.ui.UploadPermission;
import app.ui.UploadToken;
import app.ui.UploadTokenMessage;
import app.ui.UploadTokenRequest;

public class BlockStore implements Service {

	private static final Logger log = LoggerFactory.getLogger(BlockStore.class);

	private static final String PIECES = "pieces.dat";
	private static final String BLOBS = "blobs.dat";
	private static final String REFS = "blobrefs.dat";
	private static final String CONTENTS = "contents.dat";
	private static final String SECRET = "blocks.secret";
	private static final String RESTRICTIONS = "restrictions.dat";
	private static final int DATA_SLOTS = 32;
	/** Entries of one page of a machine's upload list. */
	private static final int PAGE = 50;

	/** A piece: its bucket, its layout once given, the blocks stored and confirmed. */
	static final class Piece implements Serializable {
		private static final long serialVersionUID = 1L;
		int bucket;
		byte[] descriptor;
		TreeSet<Integer> stored = new TreeSet<>();
		TreeSet<Integer> confirmed = new TreeSet<>();
		boolean complete;
	}

	/** A blob: its range (with the piece keys) and its size. */
	static final class Blob implements Serializable {
		private static final long serialVersionUID = 1L;
		byte[] range;
		long size;
		String[] pieces;
	}

	/** A reference of an element to a blob: the BlobIdData, its owner and the machine that owes it. */
	static final class Ref implements Serializable {
		private static final long serialVersionUID = 1L;
		byte[] blobIdData;
		String blob;
		String owner;
		int machine;
		byte flags;
	}

	/** A small content: its size (as the commit names it, then as stored), who refers to it and which machine owes it. */
	static final class Content implements Serializable {
		private static final long serialVersionUID = 1L;
		byte[] content;
		boolean stored;
		long size;
		HashSet<String> owners = new HashSet<>();
		/** The elements that refer to it: owner and element, each Keys.hex, as "owner/element". */
		HashSet<String> elements = new HashSet<>();
		/** Machine id -> the upload entries (tag and content) it owes, as record bytes. */
		HashMap<Integer, ArrayList<byte[]>> owed = new HashMap<>();
	}

	private final LoopbackServer server;
	private final HashMap<String, Piece> pieces;
	private final HashMap<String, Blob> blobs;
	private final LinkedHashMap<String, Ref> refs;
	private final LinkedHashMap<String, Content> contents;
	/** Blocked owners (the target's key, hex): the restriction placed, as its bytes. */
	private final HashMap<String, byte[]> restrictions;
	private final Map<Integer, String> buckets = new HashMap<>();
	private final byte[] secret;
	/** The HTTP download of contents, when lanladex.standin.httpport is set. */
	private final ContentHttpServer http;

	BlockStore(LoopbackServer server) {
		this.server = server;
		Records.register();
		DataFolder data = server.getData();
		pieces = data.load(PIECES, HashMap::new);
		blobs = data.load(BLOBS, HashMap::new);
		refs = data.load(REFS, LinkedHashMap::new);
		contents = data.load(CONTENTS, LinkedHashMap::new);
		restrictions = data.load(RESTRICTIONS, HashMap::new);
		for (Map.Entry<String, Piece> e : pieces.entrySet()) {
			buckets.put(e.getValue().bucket, e.getKey());
		}
		secret = loadSecret(data);
		String port = System.getProperty("lanladex.standin.httpport");
		try {
			http = port == null ? null : new ContentHttpServer(this, Integer.parseInt(port));
		} catch (IOException e) {
			throw new java.io.UncheckedIOException("HTTP download on port " + port, e);
		}
	}

	/** The HTTP download of contents, or null without lanladex.standin.httpport. */
	public ContentHttpServer getHttp() {
		return http;
	}

	/** Stops the HTTP download with the server. */
	void stop() {
		if (http != null) {
			http.stop();
		}
	}

	private static byte[] loadSecret(DataFolder data) {
		File f = data.file(SECRET);
		try {
			if (f.isFile()) {
				return Files.readAllBytes(f.toPath());
			}
			byte[] s = new byte[32];
			new SecureRandom().nextBytes(s);
			data.write(SECRET, s);
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("secret of the block services", e);
		}
	}

	@Override
	public void handle(Call call) throws Exception {
		ByteBuffer body = call.getBody();
		byte op = call.getOpcode();
		if (op == ServiceType.PIECE.ordinal()) {
			piece(call, body);
		} else if (op == ServiceType.BLOCKPROXY.ordinal()) {
			blockProxy(call, body);
		} else if (op == ServiceType.BLOB.ordinal()) {
			blob(call, body);
		} else if (op == ServiceType.CONTENT.ordinal()) {
			content(call, body);
		} else {
			call.unknown();
		}
	}

	// ------------------------------------------------------------------ PIECE

	private void piece(Call call, ByteBuffer body) throws Exception {
		switch (call.getKind()) {
		case 10: {
			ContentEntry m = new ContentEntry(body);
			call.reply(new BytesPayload(missing(m.getPieceId())));
			break;
		}
		case 4: {
			PieceMessage2 m = new PieceMessage2(body);
			call.reply(new PieceUploadPermission(permit(m.getPieceId(), m.getErasurePiece())));
			break;
		}
		case 12: {
			BlockConfirmationMessage2 m = new BlockConfirmationMessage2(body);
			call.reply(new ByteArrayMessage(confirm(m.getPieceId(), m.getConfirmations())));
			break;
		}
		case 2: {
			PieceReply m = new PieceReply(body);
			PieceId piece = m.getPieceId();
			Blob blob = blobOf(m.getBlobPermission());
			if (blob == null || !Arrays.asList(blob.pieces).contains(hex(piece))) {
				throw new SerializableException("no download permission for piece " + piece);
			}
			call.reply(new PermissionMapping2(pieceKey(piece), bucketsOf(piece)));
			break;
		}
		default:
			call.unknown();
		}
	}

	/**
	 * The data slots of the piece not confirmed yet, or confirmed but no longer kept; all 32 while
	 * its layout is unknown.
	 */
	synchronized byte[] missing(PieceId id) {
		Piece piece = pieces.get(hex(id));
		Table2 layout = piece == null || piece.descriptor == null ? null : descriptor(piece).getLayout();
		ByteBuffer out = ByteBuffer.allocate(DATA_SLOTS);
		for (int i = 0; i < DATA_SLOTS; i++) {
			if (piece != null && piece.confirmed.contains(i)) {
				if (server.getData().file(blockName(id, i)).isFile()) {
					continue;
				}
				piece.confirmed.remove(i);
				piece.stored.remove(i);
				piece.complete = false;
			}
			if (layout != null && BlockHash.NULL_HASH.equals(layout.getSlot(i))) {
				continue;
			}
			out.put((byte) i);
		}
		return Arrays.copyOf(out.array(), out.position());
	}

	/** Takes the layout of the piece (its hash must be the piece's id) and permits the missing blocks. */
	private synchronized UploadPermission permit(PieceId id, PieceDescriptor descriptor) throws SerializableException {
		if (id == null || descriptor == null) {
			throw new SerializableException("piece permission without piece or layout");
		}
		if (!descriptor.getLayout().toKey().equals(id)) {
			throw new SerializableException("the layout of piece " + id + " has another hash: " + descriptor.getLayout().toKey());
		}
		Piece piece = pieceFor(id);
		if (piece.descriptor == null) {
			piece.descriptor = bytes(descriptor::toBytes);
			save(PIECES, pieces);
		}
		byte[] wanted = missing(id);
		ByteBuffer b = ByteBuffer.allocate(4096);
		b.put((byte) 1);
		id.toBytes(b);
		descriptor.toBytes(b);
		b.put((byte) wanted.length);
		b.put(wanted);
		for (int i = 0; i < wanted.length; i++) {
			b.putInt(piece.bucket);
		}
		byte[] signature = mac("permit", Arrays.copyOf(b.array(), b.position()));
		b.put((byte) signature.length);
		b.put(signature);
		b.flip();
		return UploadPermission.read(b);
	}

	/** Records the confirmed blocks that are stored as confirmed; answers the blocks still missing. */
	private synchronized byte[] confirm(PieceId id, PacketRecord[] confirmations) {
		Piece piece = pieces.get(hex(id));
		if (piece != null && confirmations != null) {
			for (PacketRecord record : confirmations) {
				byte[] all = bytes(record::toBytes);
				byte[] data = Arrays.copyOf(all, 38);
				byte[] trailer = Arrays.copyOfRange(all, 38, 70);
				if (!MessageDigest.isEqual(trailer, mac("stored", data)) || !record.getAddress().equals(new BucketId(piece.bucket))) {
					log.info("confirmation not made by this server for piece {}", id);
					continue;
				}
				int index = record.getLength();
				Block block = readBlock(id, index);
				if (block != null && block.getHash().equals(record.getPeer().getSecondary())) {
					piece.confirmed.add(index);
				} else {
					piece.stored.remove(index);
					piece.confirmed.remove(index);
				}
			}
		}
		byte[] left = missing(id);
		if (piece != null && piece.descriptor != null && left.length == 0 && !piece.complete) {
			piece.complete = true;
			log.info("piece {} complete", id);
		}
		save(PIECES, pieces);
		return left;
	}

	// ------------------------------------------------------------------ BLOCKPROXY

	private void blockProxy(Call call, ByteBuffer body) throws Exception {
		switch (call.getKind()) {
		case 2: {
			BlockUploadMessage m = new BlockUploadMessage(body);
			call.reply(new BlockConfirmationMessage(store(m)));
			break;
		}
		case 0: {
			BlockMessage2 m = new BlockMessage2(body);
			call.reply(new BlockDataMessage(fetch(m)));
			break;
		}
		default:
			call.unknown();
		}
	}

	/** Stores one block under an upload permission of this server and confirms it. */
	private PacketRecord store(BlockUploadMessage m) throws SerializableException, IOException {
		UploadPermission permission = m.getUploadPermission();
		Block block = m.getBlock();
		if (permission == null || block == null || m.getBucketId() == null) {
			throw new SerializableException("block upload without permission, block or bucket");
		}
		byte[] body = bytes(permission::writeBody);
		if (!MessageDigest.isEqual(permission.getSignature(), mac("permit", body))) {
			throw new SerializableException("upload permission not made by this server");
		}
		byte index = m.getIndex();
		byte[] types = permission.getBlockTypes();
		int slot = -1;
		for (int i = 0; i < types.length; i++) {
			if (types[i] == index && permission.getBlocks()[i].equals(m.getBucketId())) {
				slot = i;
			}
		}
		if (slot < 0) {
			throw new SerializableException("block " + index + " is not permitted in bucket " + m.getBucketId());
		}
		PieceId id = permission.getUploadId();
		BlockHash hash = block.getHash();
		if (!hash.equals(permission.getKeyTable().getHash(index))) {
			throw new SerializableException("block " + index + " of piece " + id + " has the wrong hash " + hash);
		}
		server.getData().write(blockName(id, index), block.getRawData());
		synchronized (this) {
			pieceFor(id).stored.add((int) index);
			save(PIECES, pieces);
		}
		ByteBuffer data = ByteBuffer.allocate(70);
		data.put((byte) 1);
		data.put((byte) 0);
		m.getBucketId().toBytes(data);
		id.toBytes(data);
		hash.toBytes(data);
		data.putShort(index);
		data.put(mac("stored", Arrays.copyOf(data.array(), 38)));
		data.flip();
		return PacketRecord.parse(data);
	}

	/** One stored block, under the piece's download permission. */
	private Block fetch(BlockMessage2 m) throws SerializableException {
		String hex;
		synchronized (this) {
			hex = m.getBucketId() == null ? null : buckets.get(bucketNumber(m.getBucketId()));
		}
		if (hex == null) {
			throw new SerializableException("no such bucket: " + m.getBucketId());
		}
		PieceId id = PieceId.read(ByteBuffer.wrap(Codec2.fromHexString(hex)));
		if (m.getDownloadPermission() == null
				|| !MessageDigest.isEqual(bytes(m.getDownloadPermission()::toBytes), bytes(pieceKey(id)::toBytes))) {
			throw new SerializableException("no download permission for piece " + id);
		}
		Block block = readBlock(id, m.getIndex());
		if (block == null) {
			throw new SerializableException("block " + m.getIndex() + " of piece " + id + " is missing");
		}
		if (m.getBlockHash() != null && !block.getHash().equals(m.getBlockHash())) {
			throw new SerializableException("block " + m.getIndex() + " of piece " + id + " does not match its hash");
		}
		return block;
	}

	// ------------------------------------------------------------------ BLOB

	private void blob(Call call, ByteBuffer body) throws Exception {
		switch (call.getKind()) {
		case 16: {
			UploadTokenRequest m = new UploadTokenRequest(body);
			call.reply(new MachineUploadsRequest(owed(machineOf(m.getUploadToken()), 0)));
			break;
		}
		case 20: {
			UploadTokenMessage m = new UploadTokenMessage(body);
			call.reply(new MachineUploadsMessage(owed(machineOf(m.getUploadToken()), m.getTokenValue())));
			break;
		}
		case 14: {
			BlobIdRecord m = new BlobIdRecord(body);
			Blob blob = blob(m.getBlobId());
			call.reply(new BlobRecord(blob == null ? null : range(blob)));
			break;
		}
		case 10: {
			BlobRangeMessage m = new BlobRangeMessage(body);
			Blob blob = known(m.getBlobId());
			int n = m.getLength() >= 0 && m.getLength() < blob.pieces.length ? m.getLength() : 0;
			PieceId piece = pieceId(blob.pieces[n]);
			uploaded(piece);
			call.reply(new BlobPermissionBundle(header(m.getBlobId()), range(blob), pieceKey(piece), bucketsOf(piece)));
			break;
		}
		case 18: {
			BlobPieceMessage m = new BlobPieceMessage(body);
			Blob blob = known(m.getBlobId());
			PieceId piece = m.getPieceId();
			if (piece == null || !Arrays.asList(blob.pieces).contains(hex(piece))) {
				throw new ContentNotFoundException();
			}
			uploaded(piece);
			call.reply(new PermissionMapping(header(m.getBlobId()), pieceKey(piece), bucketsOf(piece)));
			break;
		}
		case 28: {
			RestrictionMessage m = new RestrictionMessage(body);
			restrict(m.getTarget(), m.getRestriction());
			call.reply(new StoppedMessage());
			break;
		}
		case 0: {
			BlobFlagMessage m = new BlobFlagMessage(body);
			Blob blob = blob(m.getBlobId());
			call.reply(new BooleanValueMessage(blob != null && isComplete(blob)));
			break;
		}
		default:
			call.unknown();
		}
	}

	/** One page of the blob references a machine owes: one for each blob not complete yet. */
	public synchronized Request3 owed(int machine, int from) {
		ArrayList<Object> all = new ArrayList<>();
		HashSet<String> seen = new HashSet<>();
		for (Ref ref : refs.values()) {
			Blob blob = blobs.get(ref.blob);
			if (ref.machine == machine && blob != null && !isComplete(blob) && seen.add(ref.blob)) {
				all.add(new RequestItem(BlobIdData.read(ByteBuffer.wrap(ref.blobIdData))));
			}
		}
		int start = Math.min(Math.max(from, 0), all.size());
		int end = Math.min(start + PAGE, all.size());
		return new Request3(new ArrayList<>(all.subList(start, end)), end < all.size(), PartitionKey.DEFAULT, end);
	}

	private static int machineOf(UploadToken token) throws SerializableException {
		if (token == null) {
			throw new SerializableException("upload list without a machine");
		}
		return MachineId.read(ByteBuffer.wrap(token.getBytes())).getId();
	}

	private synchronized Blob blob(BlobIdData id) {
		return id == null ? null : blobs.get(hex(id.getBlobId()::toBytes));
	}

	private Blob known(BlobIdData id) throws SerializableException {
		Blob blob = blob(id);
		if (blob == null) {
			throw new ContentNotFoundException();
		}
		if (isRestricted(id.getConnectionId().getKey())) {
			throw new ElementSecurityException(new KeyPair(id.getConnectionId().getKey()));
		}
		return blob;
	}

	/**
	 * Places or lifts the block on the content of target; a locked block is lifted only by the
	 * element that placed it.
	 */
	private synchronized void restrict(ElementKey target, Request restriction) throws SerializableException {
		if (target == null || restriction == null) {
			throw new SerializableException("restriction without target");
		}
		String key = Keys.hex(target);
		byte[] old = restrictions.get(key);
		if (old != null) {
			Request placed = Request.read(ByteBuffer.wrap(old));
			if (placed.isLocked() && !placed.getKeyValue().equals(restriction.getKeyValue())) {
				throw new ElementSecurityException(new KeyPair(target));
			}
		}
		if (restriction.isSet()) {
			restrictions.put(key, bytes(restriction::toBytes));
		} else {
			restrictions.remove(key);
		}
		save(RESTRICTIONS, restrictions);
		log.info("content of {} {} ({})", target, restriction.isSet() ? "blocked" : "unblocked", restriction);
	}

	/** Whether the content of this owner is blocked. */
	public synchronized boolean isRestricted(ElementKey owner) {
		return owner != null && restrictions.containsKey(Keys.hex(owner));
	}

	/** A piece a download asks for must have been uploaded. */
	private synchronized void uploaded(PieceId id) throws SerializableException {
		Piece piece = pieces.get(hex(id));
		if (piece == null || piece.descriptor == null) {
			throw new SerializableException("piece " + id + " is not stored yet");
		}
	}

	/** Whether every piece of the blob is complete; a block no longer kept makes its piece incomplete (missing). */
	private synchronized boolean isComplete(Blob blob) {
		for (String hex : blob.pieces) {
			Piece piece = pieces.get(hex);
			if (piece == null || !piece.complete || missing(PieceId.read(ByteBuffer.wrap(Codec2.fromHexString(hex)))).length > 0) {
				return false;
			}
		}
		return true;
	}

	private static BlockRange range(Blob blob) {
		return BlockRange.read(ByteBuffer.wrap(blob.range));
	}

	/** The download permission of a blob: its key and this server's signature of it. */
	private SignedHeader header(BlobIdData id) {
		byte[] key = bytes(id.getBlobId()::toBytes);
		ByteBuffer b = ByteBuffer.allocate(key.length + 32);
		b.put(key);
		b.put(mac("blob", key));
		return new SignedHeader(b.array());
	}

	/** The blob a download permission of this server names, or null. */
	private synchronized Blob blobOf(SignedHeader header) {
		if (header == null) {
			return null;
		}
		byte[] all = header.getBytes();
		if (all.length < 32) {
			return null;
		}
		byte[] key = Arrays.copyOf(all, all.length - 32);
		byte[] sig = Arrays.copyOfRange(all, all.length - 32, all.length);
		return MessageDigest.isEqual(sig, mac("blob", key)) ? blobs.get(Codec2.toHexString(key)) : null;
	}

	/** The download permission of a piece. */
	private SessionKey2 pieceKey(PieceId id) {
		return SessionKey2.read(ByteBuffer.wrap(mac("piece", bytes(id::toBytes))));
	}

	/** The block map of a piece: its layout, then per block the tag (its index) and its bucket. */
	private synchronized HashBuckets bucketsOf(PieceId id) {
		Piece piece = pieces.get(hex(id));
		PieceDescriptor descriptor = descriptor(piece);
		ByteBuffer b = ByteBuffer.allocate(4096);
		b.put((byte) 1);
		descriptor.toBytes(b);
		for (int i = 0; i < descriptor.getPieceCount(); i++) {
			b.putShort((short) i);
			(piece.stored.contains(i) ? new BucketId(piece.bucket) : BucketId.NONE).toBytes(b);
		}
		b.flip();
		return HashBuckets.read(b);
	}

	// ------------------------------------------------------------------ CONTENT

	private void content(Call call, ByteBuffer body) throws Exception {
		switch (call.getKind()) {
		case 24: {
			LazyDataRecord m = new LazyDataRecord(body);
			put(m.getHashKey(), m.getLazyData() == null ? null : m.getLazyData().getData());
			call.reply(new LazyDataMarker());
			break;
		}
		case 4: {
			DigestRequest m = new DigestRequest(body);
			byte[] data = m.getKey() == null ? null : contentBytes(m.getKey());
			if (data == null) {
				throw new ContentNotFoundException();
			}
			for (String owner : ownersOf(m.getKey())) {
				if (isRestricted(Keys.key(owner))) {
					throw new ElementSecurityException(new KeyPair(Keys.key(owner)));
				}
			}
			call.reply(new ContentMessage5(data));
			break;
		}
		case 20: {
			ContentRequest m = new ContentRequest(body);
			call.reply(new ContentMessage21(m.getContent() != null && isStored(m.getContent().getKey())));
			break;
		}
		case 30: {
			CancelRequest m = new CancelRequest(body);
			boolean stored = m.getPieceId() != null && isStored(m.getPieceId());
			call.reply(new ContentMessage31(stored, stored));
			break;
		}
		case 32: {
			TimedRequest m = new TimedRequest(body);
			call.reply(new ContentMessage33(m.getPieceId() == null ? new UploadEntryMessage[0] : stillOwed(m.getPieceId())));
			break;
		}
		case 26: {
			StatusRequest m = new StatusRequest(body);
			call.reply(new ContentMessage27(owedContents(Records.signer(m.getSignature()), 0)));
			break;
		}
		case 28: {
			ContentUploadsRequest m = new ContentUploadsRequest(body);
			call.reply(new ContentUploadsReply(owedContents(Records.signer(m.getSignature()), m.getPieceIndex())));
			break;
		}
		default:
			call.unknown();
		}
	}

	/** Stores a small content under its key, which must be the hash of its bytes. */
	public void put(Key key, byte[] data) throws SerializableException, IOException {
		if (key == null || data == null) {
			throw new SerializableException("content without key or bytes");
		}
		Key hash = HashDigest.computeHash(ByteConstants.footerMarker, data);
		if (!hash.equals(key)) {
			throw new SerializableException("content " + key + " has another hash: " + hash);
		}
		server.getData().write(contentName(key), data);
		synchronized (this) {
			Content c = contents.computeIfAbsent(hex(key::toBytes), k -> new Content());
			c.stored = true;
			c.owed.clear();
			save(CONTENTS, contents);
		}
		log.info("content {} stored ({} bytes)", key, data.length);
	}

	/** The bytes of a stored content, or null. */
	public byte[] contentBytes(Key key) {
		File f = server.getData().file(contentName(key));
		try {
			return isStored(key) && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} catch (IOException e) {
			log.warn("content {} unreadable", key, e);
			return null;
		}
	}

	private synchronized HashSet<String> ownersOf(Key key) {
		Content c = contents.get(hex(key::toBytes));
		return c == null ? new HashSet<>() : new HashSet<>(c.owners);
	}

	public synchronized boolean isStored(Key key) {
		Content c = contents.get(hex(key::toBytes));
		return c != null && c.stored;
	}

	/**
	 * Whether a machine may drop its copy of a small content: null once the content is stored here
	 * (no copy is needed), else the uploads of it still owed (none when nothing refers to it).
	 */
	private synchronized UploadEntryMessage[] stillOwed(Key key) {
		Content c = contents.get(hex(key::toBytes));
		if (c != null && c.stored) {
			return null;
		}
		ArrayList<UploadEntryMessage> owed = new ArrayList<>();
		if (c != null) {
			for (ArrayList<byte[]> entries : c.owed.values()) {
				for (byte[] entry : entries) {
					owed.add((UploadEntryMessage) Records.read(entry));
				}
			}
		}
		return owed.toArray(new UploadEntryMessage[0]);
	}

	/** The small contents the machine of this signer owes (or this owner refers to), from index on. */
	private synchronized UploadListMessage owedContents(ElementKey signer, int from) {
		ArrayList<UploadEntryMessage> all = new ArrayList<>();
		for (Content c : contents.values()) {
			if (c.stored) {
				continue;
			}
			for (Map.Entry<Integer, ArrayList<byte[]>> e : c.owed.entrySet()) {
				boolean mine = signer != null && (new MachineId(e.getKey()).toRecord().equals(signer)
						|| c.owners.contains(Keys.hex(signer)));
				if (mine) {
					for (byte[] entry : e.getValue()) {
						all.add((UploadEntryMessage) Records.read(entry));
					}
				}
			}
		}
		int start = Math.min(Math.max(from, 0), all.size());
		int end = Math.min(start + PAGE, all.size());
		return new UploadListMessage(new ArrayList<>(all.subList(start, end)), new ArrayList<>(), null, end,
				end < all.size());
	}

	// ------------------------------------------------------------------ commits

	/**
	 * The blob references and contents of a transaction the element store has committed (the
	 * transaction's message, as the program's serializer wrote it): references are filed for their
	 * owners, new blobs made; the returned list holds the small contents the committing machine
	 * owes (the commit's reply hands it to the program, which uploads them), or null for none.
	 */
	public UploadListMessage committed(byte[] transactionMessage) {
		if (transactionMessage == null) {
			return null;
		}
		TransactionMessage message = Records.read(transactionMessage);
		Bundle bundle = message.getResultSink();
		return bundle == null ? null : committed(bundle, bundle.getOrigin());
	}

	/** As committed(byte[]), for the bundle of a transaction made on the machine origin. */
	public UploadListMessage committed(Bundle bundle, MachineId origin) {
		int machine = origin == null ? -1 : origin.getId();
		ArrayList<UploadEntryMessage> owe = new ArrayList<>();
		synchronized (this) {
			for (Object o : bundle.getHandles()) {
				apply((Message2) o, machine);
			}
			List<?> targets = bundle.getPendingTargets();
			List<?> bindings = bundle.getBindings();
			for (int i = 0; targets != null && bindings != null && i < targets.size() && i < bindings.size(); i++) {
				Content2 target = (Content2) targets.get(i);
				Locator where = (Locator) bindings.get(i);
				if (target instanceof SingleChunkContent) {
					UploadEntryMessage entry = refer((SingleChunkContent) target, where, machine);
					if (entry != null) {
						owe.add(entry);
					}
				}
			}
			save(REFS, refs);
			save(BLOBS, blobs);
			save(CONTENTS, contents);
		}
		return owe.isEmpty() ? null : new UploadListMessage(owe, new ArrayList<>(), null, owe.size(), false);
	}

	/**
	 * Refuses, with the program's quota error (QuotaService.check), a transaction (its message, as
	 * the element store read it for the commit) whose blobs and small contents new to their owner
	 * would take the owner past its limit; one that adds none passes, so a full account can still
	 * delete.
	 */
	public void checkQuota(TransactionMessage message) throws QuotaExceededException {
		Bundle bundle = message == null ? null : message.getResultSink();
		if (bundle == null) {
			return;
		}
		HashMap<String, Long> adding = new HashMap<>();
		HashSet<String> seen = new HashSet<>();
		// the element store's lock first, in the order of a commit that asks for a quota
		synchronized (server.getElements()) {
			synchronized (this) {
				for (Object o : bundle.getHandles()) {
					BlobIdData id = ((Message2) o).getHeader();
					String blob = hex(id.getBlobId()::toBytes);
					long size = o instanceof RequestMessage ? ((RequestMessage) o).getRange().getSize()
							: blobs.containsKey(blob) ? blobs.get(blob).size : 0;
					String owner = Keys.hex(id.getConnectionId().getKey());
					if ((o instanceof RequestMessage || o instanceof BlobRefMessage) && !counts(owner, blob)
							&& seen.add(owner + "/" + blob)) {
						adding.merge(owner, size, Long::sum);
					}
				}
				List<?> targets = bundle.getPendingTargets();
				for (int i = 0; targets != null && i < targets.size(); i++) {
					if (targets.get(i) instanceof SingleChunkContent) {
						Content c = contents.get(hex(((Content2) targets.get(i)).getKey()::toBytes));
						String owner = Keys.hex(((Locator) bundle.getBindings().get(i)).getPrimary());
						if (c == null || !c.owners.contains(owner) || !referred(c)) {
							adding.merge(owner, ((SingleChunkContent) targets.get(i)).getSize(), Long::sum);
						}
					}
				}
			}
		}
		for (Map.Entry<String, Long> e : adding.entrySet()) {
			if (e.getValue() > 0) {
				server.getQuota().check(Keys.key(e.getKey()), e.getValue());
			}
		}
	}

	/** Whether the owner's use counts the blob already. */
	private boolean counts(String owner, String blob) {
		for (Ref ref : refs.values()) {
			if (owner.equals(ref.owner) && blob.equals(ref.blob) && referred(ref)) {
				return true;
			}
		}
		return false;
	}

	private void apply(Message2 change, int machine) {
		BlobIdData id = change.getHeader();
		String key = hex(id::toBytes);
		if (change instanceof RemoveRefMessage) {
			refs.remove(key);
			return;
		}
		String blob = hex(id.getBlobId()::toBytes);
		if (change instanceof RequestMessage) {
			BlockRange range = ((RequestMessage) change).getRange();
			Blob b = blobs.get(blob);
			if (b == null || range.getKeys().length > range(b).getKeys().length) {
				b = new Blob();
				b.range = bytes(range::toBytes);
				b.size = range.getSize();
				b.pieces = new String[range.getPieceCount()];
				for (int i = 0; i < b.pieces.length; i++) {
					b.pieces[i] = hex(range.getPieces()[i]);
				}
				blobs.put(blob, b);
			}
		} else if (!(change instanceof BlobRefMessage || change instanceof KeyRefMessage)) {
			// FlagMessage: marks a reference (3: an archived version); the reference stays.
			if (!refs.containsKey(key)) {
				return;
			}
		}
		if (!blobs.containsKey(blob)) {
			log.info("reference to unknown blob {} ignored", id);
			return;
		}
		Ref ref = refs.get(key);
		if (ref == null) {
			ref = new Ref();
			ref.blobIdData = bytes(id::toBytes);
			ref.blob = blob;
			ref.owner = Keys.hex(id.getConnectionId().getKey());
			ref.machine = machine;
			refs.put(key, ref);
		}
	}

	/** Files a small content for its owner; the upload entry when the content is not stored yet. */
	private UploadEntryMessage refer(SingleChunkContent content, Locator where, int machine) {
		Content c = contents.computeIfAbsent(hex(content.getKey()::toBytes), k -> new Content());
		c.size = content.getSize();
		c.owners.add(Keys.hex(where.getPrimary()));
		if (c.elements == null) {
			c.elements = new HashSet<>(); // kept before the elements were
		}
		c.elements.add(Keys.hex(where.db().getOuterKey()) + "/" + Keys.hex(where.db().getInnerKey()));
		if (c.stored) {
			return null;
		}
		KeyPair tag = where.db();
		UploadEntryMessage entry = new UploadEntryMessage(tag, content, true, false);
		ArrayList<byte[]> list = c.owed.computeIfAbsent(machine, k -> new ArrayList<>());
		byte[] bytes = Records.bytes(entry);
		for (byte[] old : list) {
			if (Arrays.equals(old, bytes)) {
				return entry;
			}
		}
		list.add(bytes);
		return entry;
	}

	// ------------------------------------------------------------------ usage

	/**
	 * Bytes of blocks and contents kept for this owner, for the quota. Counting asks the element
	 * store, so its lock is taken first, in the order of a commit that asks for a quota.
	 */
	public long bytesOf(ElementKey owner) {
		synchronized (server.getElements()) {
			return usage(owner);
		}
	}

	private synchronized long usage(ElementKey owner) {
		if (owner == null) {
			return 0;
		}
		String hex = Keys.hex(owner);
		long sum = 0;
		HashSet<String> counted = new HashSet<>();
		for (Ref ref : refs.values()) {
			Blob blob = blobs.get(ref.blob);
			if (hex.equals(ref.owner) && blob != null && referred(ref) && counted.add(ref.blob)) {
				sum += blob.size;
			}
		}
		for (Content c : contents.values()) {
			if (c.owners.contains(hex) && referred(c)) {
				sum += c.size;
			}
		}
		return sum;
	}

	/** Whether the element the reference was made for is still held (a header of another layout: yes). */
	private boolean referred(Ref ref) {
		Digest2 header = BlobIdData.read(ByteBuffer.wrap(ref.blobIdData)).getConnectionId().getDigest();
		if (header.getData().length != 23 || header.getData()[0] != 1) {
			return true;
		}
		KeyPair element = FileElement.parseHeader(header);
		return server.getElements().holds(element.getOuterKey(), element.getInnerKey());
	}

	/** Whether an element the element store still holds refers to the content. */
	private boolean referred(Content c) {
		if (c.elements == null) {
			return true;
		}
		for (String element : c.elements) {
			String[] keys = element.split("/");
			if (server.getElements().holds(Keys.key(keys[0]), Keys.key(keys[1]))) {
				return true;
			}
		}
		return c.elements.isEmpty();
	}

	// ------------------------------------------------------------------ helpers

	private Piece pieceFor(PieceId id) {
		String hex = hex(id);
		Piece piece = pieces.get(hex);
		if (piece == null) {
			piece = new Piece();
			piece.bucket = pieces.size() + 1;
			pieces.put(hex, piece);
			buckets.put(piece.bucket, hex);
		}
		return piece;
	}

	private static PieceDescriptor descriptor(Piece piece) {
		return PieceDescriptor.read(ByteBuffer.wrap(piece.descriptor));
	}

	private Block readBlock(PieceId id, int index) {
		File f = server.getData().file(blockName(id, index));
		try {
			return f.isFile() ? new Block(Files.readAllBytes(f.toPath())) : null;
		} catch (IOException e) {
			log.warn("block {} of {} unreadable", index, id, e);
			return null;
		}
	}

	private static String blockName(PieceId id, int index) {
		return "blocks/" + hex(id) + "/" + index;
	}

	private static String contentName(Key key) {
		return "contents/" + hex(key::toBytes);
	}

	private static int bucketNumber(BucketId bucket) {
		return ByteBuffer.wrap(bytes(bucket::toBytes)).getInt();
	}

	private static PieceId pieceId(String hex) {
		return PieceId.read(ByteBuffer.wrap(Codec2.fromHexString(hex)));
	}

	private static String hex(PieceId id) {
		return hex(id::toBytes);
	}

	private static String hex(Writer w) {
		return Codec2.toHexString(bytes(w));
	}

	private interface Writer {
		void toBytes(ByteBuffer b);
	}

	private static byte[] bytes(Writer w) {
		ByteBuffer b = ByteBuffer.allocate(8192);
		w.toBytes(b);
		return Arrays.copyOf(b.array(), b.position());
	}

	private byte[] mac(String purpose, byte[] data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret, "HmacSHA256"));
			mac.update(purpose.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private void save(String name, Serializable table) {
		server.getData().save(name, table);
	}
}

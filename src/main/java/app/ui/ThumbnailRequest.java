package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 16: thumbnails added to an item by a user who may only comment on it
 * (MessageVisitor.dispatch(Query2, ...), RenderAction): the item's share link, its lock entry, the
 * thumbnails (new elements of the item's owner) and the lock request. The reply is a BundleReply
 * (7). Signed.
 */
public class ThumbnailRequest extends MetaRequest {
	private Signature signatureStart;
	private Link6 link;
	private LockEntry lock;
	private StoredRecord[] thumbnails;
	private byte[] lockRequest;
	private Signature signatureEnd;

	public ThumbnailRequest(Link6 link, LockEntry lock, Thumbnail[] thumbnails, EntryBase lockRequest,
			Signature marker) {
		this.link = link;
		this.lock = lock;
		if (thumbnails != null) {
			this.thumbnails = new StoredRecord[thumbnails.length];
			for (int i = 0; i < thumbnails.length; i++) {
				this.thumbnails[i] = StoredRecord.of(thumbnails[i]);
			}
		}
		this.lockRequest = bytesOf(lockRequest);
		this.signatureStart = marker == null ? null : marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 16;
	}

	@Override
	public boolean isMutating() {
		return true;
	}

	public Signature getSignature() {
		return signatureEnd;
	}

	public Link6 getLink() {
		return link;
	}

	public LockEntry getLock() {
		return lock;
	}

	public StoredRecord[] getThumbnails() {
		return thumbnails;
	}

	public ThumbnailRequest(ByteBuffer in) {
		super(in);
		signatureStart = getMarker(in);
		link = in.get() == 0 ? null : new Link6(in);
		lock = getLock(in);
		thumbnails = getRecords(in);
		lockRequest = getBytes(in);
		signatureEnd = getMarker(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		putMarker(signatureStart, out);
		if (link == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			link.toBytes(out);
		}
		putLock(lock, out);
		putRecords(thumbnails, out);
		putBytes(lockRequest, out);
		putMarker(signatureEnd, out);
	}
}

package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store reply 7: the bundle of a committed change (TransactionBundle), handed to the
 * listener of the request it answers: an InsertListener (commit), RequestListener (comment),
 * ChangeListener (change), Update (delete), Query2 (thumbnails), QueryListener (query) or
 * NoticeListener (links); a listener with no callback for it (ReplyMessage) only learns that no
 * error came.
 */
public class BundleReply extends Reply {
	private TransactionBundle bundle;

	public BundleReply(TransactionBundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public byte getType() {
		return 7;
	}

	public TransactionBundle getBundle() {
		return bundle;
	}

	@Override
	public void dispatch(Object listener) {
		if (listener instanceof InsertListener) {
			((InsertListener) listener).onInsert(bundle);
		} else if (listener instanceof RequestListener) {
			((RequestListener) listener).onRequest(bundle);
		} else if (listener instanceof ChangeListener) {
			((ChangeListener) listener).onChange(bundle);
		} else if (listener instanceof Update) {
			((Update) listener).onUpdate(bundle);
		} else if (listener instanceof Query2) {
			((Query2) listener).onResult(bundle);
		} else if (listener instanceof QueryListener) {
			((QueryListener) listener).onQuery(bundle);
		} else if (listener instanceof NoticeListener) {
			((NoticeListener) listener).onNotice(bundle);
		}
	}

	public BundleReply(ByteBuffer in) {
		super(in);
		bundle = in.get() == 0 ? null
				: (TransactionBundle) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (bundle == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			bundle.toBytes(out);
		}
	}
}

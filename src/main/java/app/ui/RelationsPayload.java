/*
 * Reply carrying a quota, an array of pending lists and a preferences record, each of which may be
 * null. On the wire each field follows a presence byte, in the order preferences, pending lists
 * with their count, then quota, which differs from the constructor's parameter order. The buffer
 * constructor reads exactly what toBytes writes after the superclass part.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RelationsPayload extends Reply {

	private QuotaInfo userQuota;
	private PendingList[] pendingRelations;
	private RecordMessage globalUserPreferences;

	public RelationsPayload(QuotaInfo userQuota, PendingList[] pendingRelations, RecordMessage globalUserPreferences) {
		super();
		this.userQuota = userQuota;
		this.pendingRelations = pendingRelations;
		this.globalUserPreferences = globalUserPreferences;
	}

	/**
	 * Hands the fields to an ArrayedListener such as RelationsRecord, whose setRelations wraps
	 * them in a new RelationsPayload; any other object type fails the cast.
	 */
	@Override
	public void dispatch(Object userObject) {		
		((ArrayedListener) userObject).setRelations(userQuota, pendingRelations, globalUserPreferences);
	}

	public RelationsPayload(ByteBuffer buf) {
		super(buf);
		assert(buf != null);
		// Any non-zero presence byte means the field is present; toBytes always writes 1.
		if (buf.get() == 0) {
			globalUserPreferences = null;
		} else {
			globalUserPreferences = (RecordMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
		}
		if (buf.get() != 0) {
			int length = Codec2.readCount(buf);
			// Rejects negative counts and counts above the bytes left before the array is
			// allocated: a count of 1000 with 20 bytes remaining throws at once instead of sizing
			// an array from it.
			if (length < 0 || length > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			pendingRelations = new PendingList[length];
			for (int i = 0; i < length; i++) {
				PendingList entry = (PendingList) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
				pendingRelations[i] = entry;
			}
		} else {
			pendingRelations = null;
		}
		if (buf.get() == 0) {
			userQuota = null;
		} else {
			userQuota = (QuotaInfo) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
		}
	}

	@Override
	public byte getType() {
		// Must match case 93 in ObjectDecoder.decode.
		return 93;
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert(out != null);
		if (globalUserPreferences == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			globalUserPreferences.toBytes(out);
		}
		if (pendingRelations != null) {
			out.put((byte) 1);
			Codec2.writeCount(pendingRelations.length, out);
			for (PendingList entry : pendingRelations) {
				entry.toBytes(out);
			}
		} else {
			out.put((byte) 0);
		}
		if (userQuota == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			userQuota.toBytes(out);
		}
	}

	@Override
	public String toString() {
		String ret = super.toString();
		ret = new StringBuilder(String.valueOf(ret)).append("\t\tglobaluserpreferences2: ").append(globalUserPreferences).append("\n").toString();;
		if (pendingRelations != null) {
			ret = new StringBuilder(String.valueOf(ret)).append("\t\tPendingRelations[").append(pendingRelations.length).append("]:\n").toString();
			for (PendingList entry : pendingRelations) {
				ret = new StringBuilder(String.valueOf(ret)).append("\t\t\tvar2: ").append(entry).append("\n").toString();;
			}
		}
		ret = new StringBuilder(String.valueOf(ret)).append("\t\tuserquota30: ").append(userQuota).append("\n").toString();;
		return ret;
	}
}

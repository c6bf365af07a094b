/*
 * Legacy request for relation data that carries group keys, a machine id and start and end
 * signature markers, and holds its own reply. setRelations, also reached through
 * RelationsPayload.dispatch, stores a new payload that getReply returns later. Serialization
 * writes the start marker, the keys with their count, the machine id and the end marker, each
 * after a presence byte, and the buffer constructor reads them back in that order.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RelationsRecord extends BaseRecord implements ArrayedListener {

	private ElementKey[] elementKeys;
	private MachineId machineId;
	private Signature signatureStart;
	private Signature signatureEnd;
	/**
	 * Null until setRelations runs, and never written by toBytes.
	 */
	private RelationsPayload relations;

	public RelationsRecord(ElementKey[] elementKeys, MachineId machineId, Signature signatureMarker) {
		super();
		this.elementKeys = elementKeys;
		this.machineId = machineId;
		// signatureMarker must not be null. Its copy serves as both start and end marker, so the
		// two fields share one object until a record is read from a buffer, where each marker is
		// read separately.
		this.signatureStart = signatureMarker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public final boolean isFlagged() {
		return true;
	}

	public void setRelations(QuotaInfo userQuota, PendingList[] pendingRelations, RecordMessage globalUserPreferences) {
		this.relations = new RelationsPayload(userQuota, pendingRelations, globalUserPreferences);
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public RelationsRecord(ByteBuffer buf) {
		super(buf);
		assert(buf != null);
		if (buf.get() == 0) {
			signatureStart = null;
		} else {
			signatureStart = Signature.read(buf);
		}
		if (buf.get() != 0) {
			int length = Codec2.readCount(buf);
			// Uses the same bound as RelationsPayload: negative counts, or counts above the
			// remaining bytes, throw BufferUnderflowException.
			if (length < 0 || length > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			elementKeys = new ElementKey[length];
			for (int i = 0; i < length; i++) {
				ElementKey entry = ElementKey.read(buf);
				elementKeys[i] = entry;
			}
		} else {
			elementKeys = null;
		}
		if (buf.get() == 0) {
			machineId = null;
		} else {
			machineId = MachineId.read(buf);
		}
		if (buf.get() == 0) {
			signatureEnd = null;
		} else {
			signatureEnd = Signature.read(buf);
		}
	}

	@Override
	public byte getType() {
		// Matches case 92 in ObjectDecoder.decode.
		return 92;
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert(out != null);
		if (signatureStart == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			signatureStart.toBytes(out);
		}
		if (elementKeys != null) {
			out.put((byte) 1);
			Codec2.writeCount(elementKeys.length, out);
			for (ElementKey entry : elementKeys) {
				entry.toBytes(out);
			}
		} else {
			out.put((byte) 0);
		}
		if (machineId == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			machineId.toBytes(out);
		}
		if (signatureEnd == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			signatureEnd.toBytes(out);
		}
	}

	/** The groups whose pending relations are asked for besides the signer's. */
	public ElementKey[] getElementKeys() {
		return elementKeys;
	}

	public MachineId getMachineId() {
		return machineId;
	}

	/** The end marker as read: it names the signing key. */
	public Signature getSignature() {
		return signatureEnd;
	}

	/** Server side: the reply built by setRelations. */
	public RelationsPayload getReply() {
		return relations;
	}

	@Override
	public String toString() {
		// Lists the fields one per tab-indented line in wire order; the key entries appear only
		// when the array is present.
		String ret = super.toString();
		ret = new StringBuilder(String.valueOf(ret)).append("\t\taaaSignatureStartMarker: ").append(signatureStart).append("\n").toString();;
		if (elementKeys != null) {
			ret = new StringBuilder(String.valueOf(ret)).append("\t\tElementKey[").append(elementKeys.length).append("]:\n").toString();
			for (ElementKey entry : elementKeys) {
				ret = new StringBuilder(String.valueOf(ret)).append("\t\t\tvar2: ").append(entry).append("\n").toString();;
			}
		}
		ret = new StringBuilder(String.valueOf(ret)).append("\t\tmachineid2: ").append(machineId).append("\n").toString();;
		ret = new StringBuilder(String.valueOf(ret)).append("\t\tzzzSignatureEndMarker: ").append(signatureEnd).append("\n").toString();;
		return ret;
	}
}

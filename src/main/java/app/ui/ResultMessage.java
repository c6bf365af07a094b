/*
 * dispatch routes the visitor's dispatch through CallbackAdapter, to run after an acknowledgement,
 * whenever the request holds an email contact. Otherwise it dispatches at once. The request and
 * the UserInfo2 result each travel under their own tag, so a decoded copy takes the same path.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Attaches a contact list to the extended item and makes the entity's descriptor the part of it
 * the user shows: the contacts of the types the entity showed so far (as DataMessage does).
 */
public class ResultMessage extends Transaction2 {
	private ContactList request;
	private UserInfo2 result;

	public ResultMessage(ExtendedItem extendedItem, ContactList request) {
		super(extendedItem.getOwnerKey(), extendedItem.getOwnerKey(), extendedItem.key());
		this.request = request;
	}

	@Override
	protected void performWork(ExtrasHolder extras) {
		Element2[] busy = extras.getOriginalLocks();
		UserEntity entity = (UserEntity) busy[0];
		// Lock 0 must be a UserEntity and lock 1 an ExtendedItem, or the casts fail.
		ExtendedItem extendedItem = (ExtendedItem) busy[1];
		extendedItem.attachContact(request);
		entity.setDescriptor(request.wrap(entity.getVisibleTypes()));
		result = new UserInfo2(request);
	}

	@Override
	public BaseMessage getEventSink() {
		return result;
	}

	@Override
	protected void dispatch(MessageVisitor visitor, EntryBase descriptor, InsertListener listener) {
		// A null request, or a null contact under byte 1, takes the direct path. A contact of
		// another type fails the cast.
		EmailContact contact = (request == null) ? null : (EmailContact) request
				.getContact((byte) 1);
		Transaction transaction = getState();
		// The footprint and message are built once, before the branch, so the deferred path and
		// the direct path dispatch the same objects.
		Footprint footprint = new Footprint(transaction);
		TransactionMessage message = new TransactionMessage(this);
		if (contact != null) {
			Session4 queue = Services2.getConfig().getTaskQueue();
			AckHandler ackHandler = new CallbackAdapter(this, visitor, listener,
					footprint, message, descriptor);
			// On this path only the adapter's handleAck dispatches; errors go to the listener
			// instead.
			queue.sendAcknowledge(ackHandler, contact.getIdentifier(), descriptor.getSourceRecord());
		} else
			visitor.dispatch(listener, footprint, message, descriptor, descriptor.getSourceRecord());
	}

	public short getType() {
		return 154;
	}

	public ResultMessage() {
	}

	public int readBody(ByteBuffer buffer) {
		int offset = super.readBody(buffer);
		byte extCount = buffer.get();
		for (int i = 0; i < extCount; i++) {
			int fieldStart = Codec2.readChunkLength(buffer);
			int tag = buffer.getInt();
			int dataPos = buffer.position();
			switch (tag) {
			case 100348293:
				request = ContactList.read(buffer);
				break;
			case -1420601579:
				result = (UserInfo2) CompositeSerializer.DEFAULT
						.getProtocolSerializer().readMessage(buffer);
				break;
			default:
				addChunk(buffer, fieldStart, tag, offset);
			}
			skipChunkRemainder(buffer, dataPos, fieldStart, tag);
		}
		return offset + 1;
	}

	public int writeBody(ByteBuffer buffer) {
		int offset = super.writeBody(buffer);
		byte extCount = 0;
		int fieldStart = writePlaceholder(buffer);
		// Written only when non-null; readBody accepts the two fields in either order.
		if (result != null) {
			extCount++;
			int tag = writeHeaderPlaceholder(buffer, -1420601579);
			result.toBytes(buffer);
			patchLength(buffer, tag);
		}
		if (request != null) {
			extCount++;
			int tag = writeHeaderPlaceholder(buffer, 100348293);
			request.toBytes(buffer);
			patchLength(buffer, tag);
		}
		writeLevels(buffer, extCount, fieldStart, offset);
		return offset + 1;
	}
}

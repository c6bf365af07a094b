package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Identity-service reply of type 37 to ElementListRequest (36): the relations found for the
 * requested keys. Wire form: a presence byte, then a Codec2 count and the relations through the
 * protocol serializer.
 */
public class IdentityMessage37 extends Reply {
	private Relation[] relations;

	public IdentityMessage37(Relation[] relations) {
		this.relations = relations;
	}

	public IdentityMessage37(ByteBuffer in) {
		super(in);
		if (in.get() == 0) {
			relations = null;
		} else {
			int length = Codec2.readCount(in);
			if (length < 0 || length > in.remaining())
				throw new BufferUnderflowException();
			relations = new Relation[length];
			for (int i = 0; i < length; i++)
				relations[i] = (Relation) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
		}
	}

	@Override
	public byte getType() {
		return 37;
	}

	@Override
	public void dispatch(Object listener) {
		((ElementListListener) listener).onListed(relations);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (relations == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			Codec2.writeCount(relations.length, out);
			for (Relation relation : relations)
				relation.toBytes(out);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\trelations: " + (relations == null ? "null" : String.valueOf(relations.length)) + "\n";
	}
}

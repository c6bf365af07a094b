/*
 * Reply of type 9 with no fields beyond its superclass; dispatch casts the target to CloseListener
 * and calls onClose.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NotifyMessage extends Reply {

public NotifyMessage() {
}

public void dispatch(Object o) {
	CloseListener l = (CloseListener) o;
	l.onClose();
}

public byte getType() {
	return 9;
}

public NotifyMessage(ByteBuffer buf) {
	super(buf);
	assert buf != null;
}

public void toBytes(ByteBuffer buf) {
	super.toBytes(buf);
	assert buf != null;
}

public String toString() {
	return super.toString();
}
}

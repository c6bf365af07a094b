/*
 * Base class for the two report requests. Their replies are decoded through MessageFactory4, and
 * each request is tagged with the monitoring delegate code.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class ReportMessageBase extends Request2 {
    @Override
    public final Reply deserializeLegacy(ByteBuffer bb) {
	// A decoded message that is not a Reply, such as type 0 or 2, fails this cast.
	return (Reply) MessageFactory4.decode(bb);
    }

    @Override
    public byte getDelegateCode() {
	return MessageFactory4.monitoringType;
    }

    public ReportMessageBase() {
    }

    public ReportMessageBase(ByteBuffer buf) {
	super(buf);
    }

    @Override
    public void toBytes(ByteBuffer into) {
	super.toBytes(into);
    }
}

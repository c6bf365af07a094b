/*
 * Empty reply that acknowledges an abstract report. MessageFactory4 decodes type code 1 into this
 * class, and dispatch hands it on to the request's handler.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AbstractReportAcknowledgement extends Reply {
    public AbstractReportAcknowledgement() {
    }

    /**
     * Casts the handler to AbstractReportRequest, so a handler of any other type throws
     * ClassCastException here.
     */
    @Override
    public void dispatch(Object handler) {
	((AbstractReportRequest) handler).acknowledgeAbstractReport();
    }

    @Override
    public byte getType() {
	return 1;
    }

    public AbstractReportAcknowledgement(ByteBuffer bb) {
	super(bb);
	assert (bb != null);
    }

    @Override
    public void toBytes(ByteBuffer bufs) {
	super.toBytes(bufs);
	assert (bufs != null);
    }

    @Override
    public String toString() {
	return super.toString();
    }
}

/*
 * Empty reply that acknowledges a report set, with type code 3. Dispatch casts the handler to
 * ReportSetRequest.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ReportSetAcknowledgement extends Reply {
    public ReportSetAcknowledgement() {
    }

    @Override
    public void dispatch(Object handler) {
	((ReportSetRequest) handler).acknowledgeReportSet();
    }

    @Override
    public byte getType() {
	return 3;
    }

    public ReportSetAcknowledgement(ByteBuffer bb) {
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

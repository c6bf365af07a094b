/*
 * Request that carries one ReportListMessage, which may be null, and expects a reply. After the
 * base fields it is written as a flag byte and then, when present, the list's own bytes; the
 * ByteBuffer constructor reads in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ReportSetMessage extends ReportMessageBase implements ReportSetRequest {
    private ReportListMessage reportSet;
    private ReportSetAcknowledgement acknowledgement;

    public ReportSetMessage(ReportListMessage reportSet) {
	this.reportSet = reportSet;
    }

    @Override
    public byte getType() {
	return 2;
    }

    @Override
    public final boolean expectsReply() {
	return true;
    }

    public void acknowledgeReportSet() {
	this.acknowledgement = new ReportSetAcknowledgement();
    }

    @Override
    public PartitionKey getPartitionKey() {
	return PartitionKey.DEFAULT;
    }

    public ReportSetMessage(ByteBuffer bb) {
	super(bb);
	assert (bb != null);
	// Read after super(bb) consumed the base fields. Any nonzero flag reads a list.
	if (bb.get() == 0) {
	    this.reportSet = null;
	} else {
	    this.reportSet = ((ReportListMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bb));
	}
    }

    @Override
    public void toBytes(ByteBuffer bufs) {
	super.toBytes(bufs);
	assert (bufs != null);
	if (this.reportSet == null) {
	    bufs.put((byte) 0);
	} else {
	    bufs.put((byte) 1);
	    this.reportSet.toBytes(bufs);
	}
    }

    @Override
    public String toString() {
	String result = super.toString();
	result = result + "\t\treportset1: " + this.reportSet + "\n";
	return result;
    }
}

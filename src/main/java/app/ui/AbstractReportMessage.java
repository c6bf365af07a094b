/*
 * Request that carries one FlaggedRecord, which may be null, and expects a reply that
 * MessageFactory4 decodes through ReportMessageBase. After the base request fields, toBytes writes
 * a flag byte and then, only when a record is present, the record's own bytes. The ByteBuffer
 * constructor reads them back in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AbstractReportMessage extends ReportMessageBase implements AbstractReportRequest {
    private FlaggedRecord abstractReport;
    /**
     * Filled in by acknowledgeAbstractReport when the acknowledgement reply is dispatched to this
     * message acting as its own handler.
     */
    private AbstractReportAcknowledgement acknowledgement;

    public AbstractReportMessage(FlaggedRecord abstractReport) {
	this.abstractReport = abstractReport;
    }

    @Override
    public byte getType() {
	return 0;
    }

    @Override
    public final boolean expectsReply() {
	return true;
    }

    public void acknowledgeAbstractReport() {
	this.acknowledgement = new AbstractReportAcknowledgement();
    }

    @Override
    public PartitionKey getPartitionKey() {
	return PartitionKey.DEFAULT;
    }

    public AbstractReportMessage(ByteBuffer bb) {
	super(bb);
	assert (bb != null);
	// The flag must be read after super(bb) has consumed the base fields, mirroring toBytes. Any
	// nonzero flag, not only 1, leads to reading a record.
	if (bb.get() == 0) {
	    this.abstractReport = null;
	} else {
	    this.abstractReport = ((FlaggedRecord) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bb));
	}
    }

    @Override
    public void toBytes(ByteBuffer bufs) {
	super.toBytes(bufs);
	assert (bufs != null);
	if (this.abstractReport == null) {
	    bufs.put((byte) 0);
	} else {
	    bufs.put((byte) 1);
	    this.abstractReport.toBytes(bufs);
	}
    }

    @Override
    public String toString() {
	String result = super.toString();
	result = result + "\t\tabstractreport1: " + this.abstractReport + "\n";
	return result;
    }
}

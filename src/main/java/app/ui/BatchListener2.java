/*
 * Response callback that receives node ids and addresses together in one batch call.
 */
package app.ui;

public interface BatchListener2 extends ResponseHandler {

	void onRecordBatch(NodeId[] access, Address[] records);

}

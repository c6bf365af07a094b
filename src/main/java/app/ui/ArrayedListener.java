/*
 * Response handler that receives quota, pending file lists and settings together.
 */
package app.ui;

public interface ArrayedListener extends ResponseHandler {
    void setRelations(QuotaInfo quota, PendingList[] files, RecordMessage settings);
}

/*
 * Response handler whose onQuota callback receives a QuotaInfo value.
 */
package app.ui;

public interface QuotaInfoListener extends ResponseHandler {
	void onQuota(QuotaInfo quota);
}

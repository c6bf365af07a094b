/*
 * Response handler whose onQuota callback takes a Quota rather than QuotaInfo.
 */
package app.ui;

public interface Refreshable3 extends ResponseHandler {
	void onQuota(Quota quota);
}

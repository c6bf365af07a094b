/*
 * Same callback shape as QuotaInfoListener, declared as a separate interface type.
 */
package app.ui;

public interface QuotaInfoListener2 extends ResponseHandler {
	void onQuota(QuotaInfo quota);
}

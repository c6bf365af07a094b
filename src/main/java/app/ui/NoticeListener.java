/*
 * Callback handed the TransactionBundle of a notice.
 */
package app.ui;

public interface NoticeListener extends ElementListener {
    void onNotice(TransactionBundle transaction);
}

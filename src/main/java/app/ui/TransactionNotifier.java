/*
 * Reports transaction outcomes from the transfer manager, which finishLaunch wires it into. A
 * success is only logged. A failure caused by a quota overflow opens the buy-storage offer, and
 * any other failure is shown as an error.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionNotifier implements Callback3 {

	private static final Logger log = LoggerFactory
			.getLogger(TransactionNotifier.class);

	public void onSuccess(Transaction2 transaction) {
		log.info(Messages2.getString("FacadeApplication.completed", transaction)); //$NON-NLS-1$

	}

	public void onError(Transaction2 transaction, CacheException failure) {
		if (failure.getCause() instanceof QuotaExceededException) {
			ServiceLocator.getUi().showBuyTrade(
					null,
					new BuyTradeFacade(Messages2
							.getString("BuyTradeFacade.Title"), Messages2
							.getString("BuyTradeFacade.FullStorage.Title"),
							Messages2.getString("BuyTradeFacade.FullStorage.Subtitle"),
							Messages2.getString("BuyTradeDialog.GetMore.Intro")),
					true);
		} else {
			String name = transaction.getName();
			
			// An unnamed transaction is labelled with a fixed prefix plus its type.
			String failedlabel = Messages2.getString(
					"TransactionNotifier.failed", name == null ? Messages2.getString("Transaction.0") + transaction.getType() : transaction.getName());  //$NON-NLS-1$

			// The detail text repeats the label unless the transaction has a description, which is
			// then wrapped in the same failed message.
			String failedText = transaction.getDescription() == null ? failedlabel
					: Messages2.getString("TransactionNotifier.failed", transaction  //$NON-NLS-1$
							.getDescription());
			ServiceLocator.getUi()
					.showError(
							new ErrorEvent(failedlabel, failedText,
									failure));
		}
	}

}

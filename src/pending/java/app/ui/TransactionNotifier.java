package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs completed operations and turns failures into user dialogs.
 */
public class TransactionNotifier implements Callback3 {

	private static final Logger log = LoggerFactory
			.getLogger(TransactionNotifier.class);

	public void onCompleted(Operation o) {
		log.info(Messages.getString("FacadeApplication.completed", o)); //$NON-NLS-1$

	}

	public void onFailed(Operation o, Cleanup failure) {
		// A full quota opens the buy dialog instead of showing an error.
		if (failure.getCause() instanceof QuotaExceededException) {
			ServiceLocator.getUi().showBuyTrade(
					null,
					new BuyTradeFacade(Messages
							.getString("BuyTradeFacade.Title"), Messages
							.getString("BuyTradeFacade.FullStorage.Title"),
							Messages.getString("BuyTradeFacade.FullStorage.Subtitle"),
							Messages.getString("BuyTradeDialog.GetMore.Intro")),
					true);
		} else {
			String name = o.getName();
			
			// An unnamed operation is labelled with the "Transaction.0" text followed by its type.
			String failedlabel = Messages.getString(
					"TransactionNotifier.failed", name == null ? Messages.getString("Transaction.0") + o.getType() : o.getName());  //$NON-NLS-1$

			// Without a description, the error text is the same as the label.
			String failedText = o.getDescription() == null ? failedlabel
					: Messages.getString("TransactionNotifier.failed", o  //$NON-NLS-1$
							.getDescription());
			ServiceLocator.getUi()
					.showError(
							new ErrorEvent(failedlabel, failedText,
									failure));
		}
	}

}

/*
 * Redeems a group code for the facade's group on a worker thread and refreshes its quota source.
 * Each failure type leaves a matching localized message in f.refreshMessage. The finally block
 * clears f.refreshing and requests a refresh whatever the outcome, so the view updates after
 * success and failure alike.
 */
package app.ui;

import java.io.IOException;

class GroupRedeemTask implements Runnable {
	final ManageGroupFacade f;

	private final String groupCode;

	GroupRedeemTask(final ManageGroupFacade f, final String groupCode) {
		this.f = f;
		this.groupCode = groupCode;
	}

	@Override
	public void run() {
		try {
			App.getInstance().getGroupService().redeemCode(f.group.getKey(), groupCode);
			f.quotaSource.refresh();
		} catch (final IOException e) {
			f.refreshMessage = Messages2.getString("Error.buying.redeem.groupCode", groupCode);
		} catch (final EnterpriseUserException x) {
			f.refreshMessage = Messages2.getString("ManageGroupFacade.basePackError");
		} catch (final AlreadyRegisteredException x) {
			f.refreshMessage = Messages2.getString("ManageGroupFacade.alreadyRedeemed", groupCode);
		} catch (final VoucherNotFoundException x) {
			f.refreshMessage = Messages2.getString("ManageGroupFacade.invalidCode", groupCode);
		} catch (final InterruptedException x) {
			// An interrupt sets no message; the thread's interrupt flag is only restored.
			Thread.currentThread().interrupt();
		} catch (final SerializableException x) {
			f.refreshMessage = Messages2.getString("Error.buying.redeem.groupCode", groupCode);
		} finally {
			f.refreshing = false;
			f.requestRefresh();
		}
	}
}

package app.ui;

import java.io.IOException;
import java.util.Iterator;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model of the "My storage" preferences page (MyStoragePreferences): the account's storage, the
 * links to more storage ("buy", "invite", "trade") and the redeeming of a code. A code is sent to
 * the server, which alone decides whether it adds storage; the page then reads the quota again.
 */
public class StoragePreferencesPage extends PreferencesPage implements SelectionListener {
	private static final Logger log = LoggerFactory.getLogger(StoragePreferencesPage.class);

	private final PreferencesFacade preferences;
	private volatile QuotaInfo storage;
	private volatile boolean redeeming;
	private volatile ErrorEvent error;

	public StoragePreferencesPage(PreferencesFacade preferences) throws ItemException {
		this.preferences = preferences;
		this.storage = readStorage();
	}

	private static QuotaInfo readStorage() throws ItemException {
		return (QuotaInfo) ItemManager.getCurrentRoot().getAccessControl().getQuota();
	}

	public String getPageTitle() {
		return Messages2.getString("StoragePreferencesPage.title"); //$NON-NLS-1$
	}

	public QuotaInfo getStorage() {
		return storage;
	}

	public boolean hasFreeSpace() {
		return storage.hasFreeSpace();
	}

	/** True when one of the account's purchases is paid. */
	public boolean hasPaidPlan() {
		for (Iterator iter = storage.getItemsCopy().iterator(); iter.hasNext();) {
			if (((Purchase) iter.next()).isPaid()) {
				return true;
			}
		}
		return false;
	}

	public boolean isRedeeming() {
		return redeeming;
	}

	/** The failure of the last redeem, or null when it succeeded. */
	public ErrorEvent getError() {
		return error;
	}

	/** Sends the code to the server in the background; the view refreshes when it is done. */
	public void redeemCode(String code) {
		final String trimmed = code.trim();
		redeeming = true;
		error = null;
		OverdueWatcher.INSTANCE.scheduleDefault(new Runnable() {
			public void run() {
				redeem(trimmed);
			}
		});
	}

	void redeem(String code) {
		try {
			App.getInstance().getGroupService().redeemCode(ItemManager.getCurrentRoot().getKey(), code);
			storage = readStorage();
		} catch (final IOException | ItemException e) {
			error = new ErrorEvent(Messages2.getString("StoragePreferencesPage.redeemError", code), e); //$NON-NLS-1$
		} catch (final EnterpriseUserException e) {
			error = new ErrorEvent(Messages2.getString("StoragePreferencesPage.redeemError", code), e); //$NON-NLS-1$
		} catch (final AlreadyRegisteredException e) {
			error = new ErrorEvent(Messages2.getString("StoragePreferencesPage.alreadyRedeemed", code), e); //$NON-NLS-1$
		} catch (final VoucherNotFoundException e) {
			error = new ErrorEvent(Messages2.getString("StoragePreferencesPage.invalidCode", code), e); //$NON-NLS-1$
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
			error = new ErrorEvent(e);
		} catch (final SerializableException e) {
			error = new ErrorEvent(Messages2.getString("StoragePreferencesPage.redeemError", code), e); //$NON-NLS-1$
		} finally {
			redeeming = false;
			requestRefresh();
		}
	}

	/** The page's links: "buy" opens the pricing site, "invite" the invite wizard, "trade" the trade page. */
	public void widgetSelected(SelectionEvent e) {
		Shell shell = e.display.getActiveShell();
		if ("buy".equals(e.text)) { //$NON-NLS-1$
			ServiceLocator.getService(ExternalBrowser.class).openUrl(e.display, AppUrls.pricingUrl());
		} else if ("invite".equals(e.text)) { //$NON-NLS-1$
			try {
				ServiceLocator.getUi().showInviteWizard(shell, new InviteWizard(ItemManager.getCurrentRoot()));
			} catch (ItemException x) {
				log.warn("Invite wizard could not be opened", x); //$NON-NLS-1$
			} catch (InterruptedException x) {
				Thread.currentThread().interrupt();
			}
		} else if ("trade".equals(e.text)) { //$NON-NLS-1$
			preferences.open(PreferencesSelectorFacade.PAGE_TRADE);
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	/** The page holds no setting: a redeemed code is stored by the server. */
	@Override
	public void save() {
	}

	@Override
	public String getHelpTopic() {
		return AppUrls.faqAnchor16bUrl();
	}
}

package app.ui;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Model of the storage details dialog: the user's storage (quota) with its purchases, and which
 * of the sections (purchases, codes, invitations) have entries.
 */
public class StorageDetailsPage extends DialogFacade {

	private final QuotaInfo storage;

	public StorageDetailsPage(QuotaInfo storage) {
		this.storage = storage;
	}

	public QuotaInfo getStorage() {
		return storage;
	}

	@Override
	public String getTitle() {
		return Messages2.getString("AwesomePane.DetailsTitle");
	}

	@Override
	public FacadeHeader createHeader() {
		return null;
	}

	/** The purchases, latest expiry first. */
	public List getSortedItems() {
		List items = storage.getItemsCopy();
		Collections.sort(items, new ItemSorterComparator(this));
		return items;
	}

	/** True when there is a paid purchase (purchases section). */
	public boolean isPurchased() {
		for (Iterator i = storage.getItemsCopy().iterator(); i.hasNext();) {
			if (((Purchase) i.next()).getPriceCents() > 0)
				return true;
		}
		return false;
	}

	/** True when there is a redeemed code: a free purchase with a promo code (codes section). */
	public boolean isBase() {
		for (Iterator i = storage.getItemsCopy().iterator(); i.hasNext();) {
			Purchase purchase = (Purchase) i.next();
			if (purchase.getPromoCode() != null && purchase.getPriceCents() == 0 && !(purchase instanceof ReferralPurchase))
				return true;
		}
		return false;
	}

	/** True when there is space from an invitation (invitations section). */
	public boolean isCoded() {
		for (Iterator i = storage.getItemsCopy().iterator(); i.hasNext();) {
			if (i.next() instanceof ReferralPurchase)
				return true;
		}
		return false;
	}

	/** The number of sections shown, at least 1. */
	public int getFlagCount() {
		int count = (isPurchased() ? 1 : 0) + (isBase() ? 1 : 0) + (isCoded() ? 1 : 0);
		return Math.max(count, 1);
	}

	/** Space from invitations beyond the capped invitation purchases. */
	public long getUsableSpace() {
		return storage.totalEarned() - storage.sumCapped();
	}

	/** The share, in percent, of the total space that comes from the given source. */
	public double getPercentOf(GroupColor source) {
		long total = storage.getTotalSpace();
		if (total <= 0)
			return 0;
		return getSpaceOf(source) * 100.0 / total;
	}

	private long getSpaceOf(GroupColor source) {
		switch (source) {
		case BASE:
			return storage.getBase() + storage.getGiven();
		case PURCHASE:
			return storage.sumSecondary();
		case CODE:
			return storage.sumPrimary();
		case INVITE:
			return storage.totalEarned();
		case TRADE:
			return storage.nodeSpace();
		default:
			return 0;
		}
	}
}

package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides the information about the quota currently used and acts
 * as storage for all {@link Purchase Purchase} objects.
 */
public abstract class Quota extends TypedRecord2 implements Cloneable {

	/**
	 * Returns the current quota used. The quota used is a sum of the
	 * ContentUsed, the ListUsed and the BlobUsed. The returned value is in bytes.
	 * 
	 * @return the current quota used
	 * @see #getContentUsed
	 * @see #getListUsed
	 * @see #getBlobUsed
	 */
	public final long getTotalUsed() {
		// For example, list 10, content 20 and blob 5 give 35.
		return getListUsed() + getContentUsed() + getBlobUsed();
	}

	protected abstract List getItems();

	/**
	 * Returns a copy of the list of {@link Purchase Purchase} objects.
	 * 
	 * @return a copy of the list of Purchase objects
	 */
	public final ArrayList getItemsCopy() {
		// The list is new but holds the same Purchase objects; duplicate gives copies.
		return new ArrayList(getItems());
	}

	/**
	 * Returns the sum of all valid {@link Purchase Purchase} objects as total
	 * quota.
	 * 
	 * @return Returns the sum over all valid Purchase objects
	 */
	public long getTotalSpace() {
		long sum = 0;
		List items = getItems();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			Purchase item = (Purchase) iter.next();
			// Purchases that are not valid add nothing, so an empty or all-invalid list gives 0.
			if (item.isValid()) {
				sum += item.getValueBytes();
			}
		}
		return sum;
	}

	/**
	 * Returns the free space left.
	 */
	public final long getFreeSpace() {
		// Can be negative. Total 100 with 150 used gives -50.
		return getTotalSpace() - getTotalUsed();
	}

	/**
	 * Returns true, if the user has free space left.
	 */
	public boolean hasFreeSpace() {
		// Strictly positive, so exactly zero free space counts as none.
		if (getFreeSpace() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public long getLargestItemSize() {
		long largest = 0;
		for (Iterator iter = getItems().iterator(); iter.hasNext();) {
			largest = Math.max(((Purchase) iter.next()).getExpiryDate(),
					largest);
		}
		return largest;
	}

	/**
	 * Adds an usage; the resulting value never drops below zero.
	 * 
	 * @param bytes the usage in bytes
	 * @param type the service type
	 */
	public final void addUsage(long bytes, ServiceType type) {
		// Negative bytes subtract, clamped at zero: 100 plus -150 is stored as 0. A null or other
		// type changes nothing.
		if (type == ServiceType.LIST) {
			setListUsed(Math.max(0, getListUsed() + bytes));
		} else if (type == ServiceType.CONTENT) {
			setContentUsed(Math.max(0, getContentUsed() + bytes));
		} else if (type == ServiceType.BLOB) {
			setBlobUsed(Math.max(0, getBlobUsed() + bytes));
		}
	}

	/**
	 * Sets the content bytes used.
	 * 
	 * @param contentUsed the content usage
	 * @see #getContentUsed
	 */
	public abstract boolean setContentUsed(long contentUsed);

	/**
	 * Sets the list bytes used.
	 * 
	 * @param listUsed the list bytes used
	 * @see #getListUsed
	 */
	public abstract boolean setListUsed(long listUsed);

	/**
	 * Sets the blob bytes used.
	 * 
	 * @param blobUsed the blob bytes used
	 * @see #getBlobUsed
	 */
	public abstract boolean setBlobUsed(long blobUsed);

	public Quota duplicate() {
		try {
			// super.clone shares the item list, so the clone gets a new list of copy() results
			// instead.
			Quota quota = (Quota) super.clone();
			// make sure, we don't use references of objects, but copies
			// of them
			List purchases = getItems();
			ArrayList copy = new ArrayList(purchases.size());
			for (Iterator iter = purchases.iterator(); iter.hasNext();) {
				copy.add(((Purchase) iter.next()).copy());
			}
			quota.setItems(copy);
			return quota;
		} catch (CloneNotSupportedException e) {
			// Not expected, since Quota implements Cloneable; rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	protected abstract void setItems(ArrayList purchases);

	public static Quota readQuota(ByteBuffer buffer) {
		return (Quota) TypedRecord2.deserializeAny(buffer);
	}

	public static Quota createQuota(byte type) {
		switch (type) {
		case 11: {
			return new QuotaInfo(1073741824L);
		}
		// Codes 12 and 13 both yield a GroupQuota.
		case 12:
		case 13: {
			return new GroupQuota(true);
		}
		case 20: {
			return new DeviceQuota(true);
		}
		}
		// Any other code throws, with the code as the message.
		throw new RuntimeException(Byte.toString(type));
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("Quota: ");
		buf.append(Formatter.formatSize(getTotalSpace()));
		buf.append('\n');
		buf.append("File Sizes: ");
		buf.append(Formatter.formatSize(getTotalUsed()));
		buf.append('\n');
		buf.append("Content use: ");
		buf.append(Formatter.formatSize(getContentUsed()));
		buf.append('\n');
		buf.append("List use: ");
		buf.append(Formatter.formatSize(getListUsed()));
		buf.append('\n');
		buf.append("Blob use: ");
		buf.append(Formatter.formatSize(getBlobUsed()));
		buf.append('\n');
		buf.append("Purchases: ");
		buf.append(getItems().toString());
		return buf.toString();
	}
	
	protected abstract long getContentUsed();
	
	protected abstract long getListUsed();

	protected abstract long getBlobUsed();

	public boolean hasExpiredItem() {
		for (Iterator iter = getItems().iterator(); iter.hasNext();) {
			if (((Purchase) iter.next()).isPaid()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasPendingItem() {
		for (Iterator iter = getItems().iterator(); iter.hasNext();) {
			if (((Purchase) iter.next()).isFree()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasSharedItem() {
		for (Iterator iter = getItems().iterator(); iter.hasNext();) {
			if (((Purchase) iter.next()).isReferral()) {
				return true;
			}
		}
		return false;
	}
	
	public double getUsageRatio()
	{
		// A zero total returns 0 instead of dividing by zero.
		if( this.getTotalSpace() == 0 )
		{
			return 0;
		}
		else
		{
			// Can exceed 1; 150 used of 100 total gives 1.5.
			return (double)this.getTotalUsed() / (double)this.getTotalSpace();
		}
	}

	@Override
	public Object clone() {
		// Delegates to duplicate, so clone also copies each purchase.
		return duplicate();
	}
}

/*
 * Keeps one account's quota: base, given, friend-earned and node-earned space added to the
 * superclass total, the content, list and blob usage, and a list of purchases. sumCapped totals
 * valid kind-3 purchases with a limit on non-contributor ones, and totalEarned adds friend
 * earnings to that sum. readBody and writeBody store the fields as properties after the superclass
 * body, each property carrying its own length.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Quota with earnings, purchases and usage counters. It is stored as a count of keyed properties;
 * keys it does not know go to addChunk.
 */
public class QuotaInfo extends Quota {

	private long base;
	private long given;
	private long friendEarned;
	private long contentUse;
	private long listUse;
	private long extraUse;
	private EarningsRecord earned;
	private ArrayList items;
	private boolean enabled;

	/**
	 * A new quota starts with an empty earnings record, no purchases and enabled set to false.
	 */
	public QuotaInfo(long baseQuota) {
		this.base = baseQuota;
		setEarned(new EarningsRecord(new int[0], new long[0], new double[0]));
		items = new ArrayList();
		enabled = false;
	}

	/**
	 * Adds up the byte values of valid purchases of one kind. sumPrimary and sumSecondary call it
	 * with kinds 1 and 2.
	 */
	public long sumByType(byte type){
		long result = 0;
		for(Object object : items) {
			Purchase purchase = (Purchase) object;
			if(purchase.isValid() && purchase.getPurchaseKind()==type)
				result += purchase.getValueBytes();
		}
		return result;
	}

	/**
	 * Contributor referrals always count, but other referrals count only for the first 12 valid
	 * ones in list order. With 15 non-contributor and 2 contributor referrals of 1 GB each, the
	 * sum is 14 GB.
	 */
	public long sumCapped() {
		int capped = 0;
		long cappedSum = 0;
		for(Object object : items){
			Purchase purchase = (Purchase) object;
			if(!purchase.isValid() || purchase.getPurchaseKind()!=3)
				continue;
			// Kind-3 purchases are cast to ReferralPurchase so their owner key can be read.
			ReferralPurchase referral = (ReferralPurchase) purchase;
			if(Contributor.isContributor(referral.getOwnerKey())) {
				cappedSum += purchase.getValueBytes();
				continue;
			}
			if(capped < 12) {
				cappedSum += purchase.getValueBytes();
				capped++;
			}
		}
		return cappedSum;
	}

	public long sumPrimary() {
		return sumByType((byte) 1);
	}


	public long sumSecondary() {
		return sumByType((byte) 2);
	}

	public long nodeSpace() {
		return getEarned() == null ? 0 : getEarned().getTotal();
	}

	public EarningsRecord getEarned() {
		return earned;
	}

	/**
	 * This is friend earnings plus the capped referral sum, and it is not part of getTotalSpace
	 * here.
	 */
	public long totalEarned() {
		return friendEarned + sumCapped();
	}

	public long getBase() {
		return base;
	}

	public long getGiven() {
		return given;
	}

	public long getTotalSpace() {
		// A null earnings record counts as zero, as in nodeSpace.
		return getBase() + getGiven() + friendEarned
				+ (getEarned()==null ? 0 : getEarned().getTotal())
				+ super.getTotalSpace();
	}

	/** @return true if the value was changed as a result */
	public boolean setEarned(EarningsRecord newEarned) {
		// Equality is judged by SystemUtil.equals, and an equal record leaves the field as it is.
		if(SystemUtil.equals(earned, newEarned))
			return false;
		earned = newEarned;
		return true;
	}

	protected ArrayList getItems2() {
		return items;
	}

	@Override
	protected void setItems(ArrayList values) {
		items = values;
	}

	@Override
	public boolean setContentUsed(long contentUsage) {
		// The return value is computed against the old value before the finally block stores the
		// new one, so the result tells whether the usage changed. setListUsed and setBlobUsed work
		// the same way.
		try {
			return contentUse!=contentUsage;
		} finally {
			contentUse = contentUsage;
		}
	}

	@Override
	public boolean setListUsed(long listUsage) {
		try {
			return listUse!=listUsage;
		} finally {
			listUse = listUsage;
		}
	}

	@Override
	public boolean setBlobUsed(long blobUsage) {
		try {
			return extraUse!=blobUsage;
		} finally {
			extraUse = blobUsage;
		}
	}

	@Override
	protected long getContentUsed() {
		return contentUse;
	}

	@Override
	protected long getListUsed() {
		return listUse;
	}

	@Override
	protected long getBlobUsed() {
		return extraUse;
	}

	public String toString() {
		return "Quota: "+Formatter.formatSize(getTotalSpace())+"\n"+
				"File Sizes: "+Formatter.formatSize(getTotalUsed())+"\n"+
				"Base: "+Formatter.formatSize(base)+"\n"+
				"Friend earned: "+Formatter.formatSize(friendEarned)+"\n"+
				"Node earned: "+Formatter.formatSize(nodeSpace())+"\n"+
				"Given: "+Formatter.formatSize(given)+"\n"+
				"Content use: "+Formatter.formatSize(contentUse)+"\n"+
				"List use: "+Formatter.formatSize(listUse)+"\n"+
				"Earned: "+earned;
	}

	public short getType() {
		return 319;
	}

	// begin serial methods

	public QuotaInfo() { }

	@Override
	public int readBody(ByteBuffer inBuffer) {
		int recordLength = super.readBody(inBuffer);
		// The property count is a single byte. writeBody writes at most 9 properties.
		byte propertyCount = inBuffer.get();
		int index;
		for(index=0; index<propertyCount; index++) {
			int valueKey;
			int valueLength;
			int valueOffset;
			// Each property is a length, an int key, then the value. skipChunkRemainder gets the value's
			// start offset and its length.
			valueLength = Codec2.readChunkLength(inBuffer);
			valueKey = inBuffer.getInt();
			valueOffset = inBuffer.position();
			switch(valueKey) {
				default:
					addChunk(inBuffer, valueLength, valueKey, recordLength);
					break;
				case VALUE_ITEMS:
					// A list property is a count followed by that many Purchase messages read by
					// the protocol serializer, and it replaces the current items.
					int listSize = Codec2.readCount(inBuffer);
					items = new ArrayList(listSize);
					for(int n=0; n<listSize; n++) {
						Purchase element = (Purchase) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(inBuffer);
						items.add(element);
					}
					break;
				case VALUE_BASE:
					base = Codec2.readLong(inBuffer);
					break;
				case VALUE_GIVEN:
					given = Codec2.readLong(inBuffer);
					break;
				case VALUE_FRIEND_EARNED:
					friendEarned = Codec2.readLong(inBuffer);
					break;
				case VALUE_CONTENT_SIZE:
					contentUse = Codec2.readLong(inBuffer);
					break;
				case VALUE_LIST_SIZE:
					listUse = Codec2.readLong(inBuffer);
					break;
				case VALUE_BLOB_SIZE:
					extraUse = Codec2.readLong(inBuffer);
					break;
				case VALUE_EARNED:
					earned = (EarningsRecord) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(inBuffer);
					break;
				case VALUE_ENABLED:
					enabled = Codec2.readBoolean(inBuffer);
					break;
			}
			skipChunkRemainder(inBuffer, valueOffset, valueLength, valueKey);
		}
		// readBody and writeBody both return the superclass length plus one, which keeps the two
		// in step.
		return recordLength+1;
	}

	/**
	 * These are the property keys shared by readBody and writeBody. A stored property whose key
	 * matches none of them goes to addChunk on reading.
	 */
	private static final int VALUE_BASE = 3016401;
	private static final int VALUE_GIVEN = 98367357;
	private static final int VALUE_FRIEND_EARNED = 1881918572;
	private static final int VALUE_CONTENT_SIZE = 822557864;
	private static final int VALUE_LIST_SIZE = -1233350749;
	private static final int VALUE_BLOB_SIZE = 824416260;
	private static final int VALUE_ITEMS = -1791517806;
	private static final int VALUE_ENABLED = -1539507969;
	private static final int VALUE_EARNED = -1162020807;

	@Override
	public int writeBody(ByteBuffer outBuffer) {
		int recordLength;
		byte propertyCount;
		int countOffset;
		int valueOffset;
		recordLength = super.writeBody(outBuffer);
		// Six long properties and enabled are always written, while earned and items are written
		// only when not null, so the count is 7 to 9.
		propertyCount = 0;
		// The count is only known after the values, so its offset is kept and writeLevels fills
		// it in.
		countOffset = writePlaceholder(outBuffer);
		// Each property follows the same steps: a header placeholder holding its key, then the
		// value, then patchLength with the saved offset, then a count increase.
		valueOffset = writeHeaderPlaceholder(outBuffer, VALUE_BASE);
		Codec2.writeLong(base, outBuffer);
		patchLength(outBuffer, valueOffset);
		propertyCount++;
		valueOffset = writeHeaderPlaceholder(outBuffer, VALUE_BLOB_SIZE);
		Codec2.writeLong(extraUse, outBuffer);
		patchLength(outBuffer, valueOffset);
		propertyCount++;
		valueOffset = writeHeaderPlaceholder(outBuffer, VALUE_CONTENT_SIZE);
		Codec2.writeLong(contentUse, outBuffer);
		patchLength(outBuffer, valueOffset);
		propertyCount++;
		valueOffset = writeHeaderPlaceholder(outBuffer, VALUE_FRIEND_EARNED);
		Codec2.writeLong(friendEarned, outBuffer);
		patchLength(outBuffer, valueOffset);
		propertyCount++;
		valueOffset = writeHeaderPlaceholder(outBuffer, VALUE_GIVEN);
		Codec2.writeLong(given, outBuffer);
		patchLength(outBuffer, valueOffset);
		propertyCount++;
		valueOffset = writeHeaderPlaceholder(outBuffer, VALUE_LIST_SIZE);
		Codec2.writeLong(listUse, outBuffer);
		patchLength(outBuffer, valueOffset);
		propertyCount++;
		if(earned != null) {
			valueOffset = writeHeaderPlaceholder(outBuffer, VALUE_EARNED);
			earned.toBytes(outBuffer);
			patchLength(outBuffer, valueOffset);
			propertyCount++;
		}

		valueOffset = writeHeaderPlaceholder(outBuffer, VALUE_ENABLED);
		Codec2.writeBoolean(enabled, outBuffer);
		patchLength(outBuffer, valueOffset);
		propertyCount++;

		if(items != null) {
			valueOffset = writeHeaderPlaceholder(outBuffer, VALUE_ITEMS);
			int listSize = items.size();
			Codec2.writeCount(listSize, outBuffer);
			// listSize counts down once per written purchase, so the assert checks that the
			// iterator gave as many purchases as the count written before them.
			for(Iterator it = items.iterator(); it.hasNext(); listSize--) {
				Purchase obj = (Purchase) it.next();
				obj.toBytes(outBuffer);
			}

			assert listSize == 0;
			patchLength(outBuffer, valueOffset);
			propertyCount++;
		}

		writeLevels(outBuffer, propertyCount, countOffset, recordLength);
		return recordLength+1;
	}

	// end serial
	@Override
	protected List getItems() {
		// getItems exposes the same list that setItems replaces and readBody fills.
		return getItems2();
	}
}

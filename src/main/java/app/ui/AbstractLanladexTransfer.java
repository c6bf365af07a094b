/*
 * Hands dragged or copied items across a transfer without putting them into native data:
 * javaToNative keeps the Item array in this object and writes only a 4-byte session marker, and
 * nativeToJava gives the array back only when the bytes it reads match that marker.
 */
package app.ui;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public abstract class AbstractLanladexTransfer extends ByteArrayTransfer {

	private Item[] pendingItems;
	private int sessionMarker = -1;

	protected AbstractLanladexTransfer() {
		super();
	}

	@Override
	public void javaToNative(Object object, TransferData transferData) {
		if (object instanceof Item[] && isSupportedType(transferData)) {
			pendingItems = (Item[]) object;
			// The marker is the absolute value of the current time truncated to int, so a later
			// javaToNative call replaces the marker that an earlier one wrote.
			sessionMarker = Math.abs((int) System.currentTimeMillis());
			super.javaToNative(Codec2.intToBytes(sessionMarker), transferData);
		} else {
			// Clearing both fields here means that any marker written earlier no longer matches,
			// so nativeToJava returns null.
			sessionMarker = -1;
			pendingItems = null;
		}
	}

	@Override
	public Object nativeToJava(TransferData data) {
		if (!isSupportedType(data)) {
			return null;
		}
		byte[] bytes = (byte[]) super.nativeToJava(data);
		// Only a 4-byte payload can be one of this class's markers; any other length or a missing
		// payload gives null.
		if (bytes == null || bytes.length != 4) {
			return null;
		}
		if (Codec2.bytesToInt(bytes) != sessionMarker) {
			// the marker was not written by the last javaToNative call
			return null;
		}
		return pendingItems;
	}

}

package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The extras of a file: named text values read from its content (for example a photo's camera
 * settings), kept in the order they were added. They are shown in the details pane and indexed
 * for search.
 */
public class ItemDetails implements ExtrasHolder2 {

	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public ItemDetails() {
	}

	/**
	 * Sets a value; null removes it.
	 */
	public void put(String name, String value) {
		if (value == null) {
			values.remove(name);
		} else {
			values.put(name, value);
		}
	}

	/**
	 * The value of the name, null if there is none.
	 */
	public String get(String name) {
		return values.get(name);
	}

	/**
	 * Reads extras written by toBytes: a kind byte (1 for a photo's CloudDetails, else 0), then
	 * the values.
	 */
	public static ItemDetails read(ByteBuffer in) {
		byte kind = in.get();
		ItemDetails details = kind == 1 ? new CloudDetails() : new ItemDetails();
		details.readValues(in);
		return details;
	}

	protected final void readValues(ByteBuffer in) {
		int count = Codec2.readCount(in);
		for (int i = 0; i < count; i++) {
			String name = Codec2.readString(in);
			values.put(name, Codec2.readString(in));
		}
	}

	public void toBytes(ByteBuffer out) {
		out.put((byte) (this instanceof CloudDetails ? 1 : 0));
		Codec2.writeCount(values.size(), out);
		for (Map.Entry<String, String> e : values.entrySet()) {
			Codec2.writeString(e.getKey(), out);
			Codec2.writeString(e.getValue(), out);
		}
	}

	/**
	 * All values, separated by spaces, for the search index.
	 */
	public String getExtras() {
		StringBuilder text = new StringBuilder();
		for (Iterator<String> i = values.values().iterator(); i.hasNext();) {
			text.append(i.next());
			if (i.hasNext()) {
				text.append(' ');
			}
		}
		return text.toString();
	}

	@Override
	public List getFields() {
		List fields = new ArrayList(values.size());
		for (Map.Entry<String, String> e : values.entrySet()) {
			fields.add(new ExtraField(e.getKey(), e.getValue()));
		}
		return fields;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && values.equals(((ItemDetails) o).values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}
}

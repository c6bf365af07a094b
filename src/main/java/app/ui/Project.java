package app.ui;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A named record with owner and category keys, a settings message and a map of extra properties.
 * Equality and hash use the name only.
 */
public class Project extends TypedRecord2 implements ResourceHandle {
	
	/**
	 * All three arguments are required. Settings start as a fresh RecordMessage and the property
	 * map starts empty.
	 */
	public Project(String name, ElementKey category, ElementKey owner) {
		assert name != null;
		assert category != null;
		assert owner != null;
		settings = new RecordMessage(true);
		this.name=name;
		this.owner = owner;
		this.category = category;
		properties = new HashMap();
	}

	/**
	 * Retrieves and possibly initializes the reference to the object storing
	 * the View's settings. If a ViewerSettings object was previously stored
	 * for this View, we take its values as default values.
	 */
	public FileFilterSettings getDialogSettings() {
		// Is Settings object initialized?
		FileFilterSettings dialogSettings = settings.getPayload();
		// Built on the first call and stored as the settings payload, so later calls return the
		// same object. A ViewerSettings bound under "dialogSettings" seeds it through toSnapshot,
		// and that property stays bound.
		if (dialogSettings == null) {
			// now see if we can find a ViewerSettings object here
			ViewerSettings oldSettings = (ViewerSettings)properties.get(
					"dialogSettings");
			if (oldSettings != null) {
				dialogSettings = oldSettings.toSnapshot();
			} else {
				dialogSettings = new FileFilterSettings();
			}
			this.settings.setPayload(dialogSettings);
		}
		return dialogSettings;
	}


	/**
	 * Retrieves and possibly initializes the object storing the View's
	 * notification settings. If settings were previously stored with this View
	 * the last settings are preserved.
	 */
	public Subscription2 getNotificationSettings() {
		// Is Settings object initialized?
		Subscription2 settings = this.settings.getMetadata();
		// This follows the same lazy pattern. A Subscription2 bound under "notificationSettings"
		// becomes the metadata itself; otherwise a new one is created.
		if (settings == null) {
			// Already stored notification settings?
			settings = (Subscription2)lookup("notificationSettings");
			if (settings == null) {
				// No settings stored for this view. Create a new Settings object.
				settings = new Subscription2();
			}
			this.settings.setMetadata(settings);
		}
		return settings;
	}


	/**
	 * Replaces the view's settings with the given ones and writes them to the
	 * persistent storage.
	 * 
	 * @param newSettings
	 *            the view's new settings
	 */
	private void storeSettings(RecordMessage newSettings) throws NotLoggedInException, InterruptedException, ChainedIOException {
		// The field is replaced only after store and flush return, so an exception leaves the
		// previous settings in place.
		FlushSink sink = new FlushSink();
		Services2.getConfig().getTaskQueue().sendFlagged(sink, newSettings, Services2.getManager().getSessionState().getAccount().getKeyCache());
		sink.flush();
		this.settings = newSettings;
	}

	/**
	 * Returns the View's name.
	 * 
	 * @return the View's name
	 */
	public String getName() {
		return name;
	}


	public RecordMessage getSettings() {
		return settings;
	}

	/**
	 * The paid features of this account, from the quota the servers send for it.
	 */
	public AccountFeatures getAccount() {
		return AccountFeatures.of(category);
	}

	/**
	 * Returns a SettingsStore object, that allows operations on the settings of
	 * this view.
	 * 
	 * @return a SettingsStore for this View
	 * @see SettingsStore
	 */
	public SettingsStore getOperations() {
		// Built on first use. The field is transient and writeBody leaves it out, so a
		// deserialized project builds a new one.
		if (operations == null) {
			operations = new SettingsStore(this);
		}
		return operations;
	}

	/**
	 * Returns a property indexed by the given key name. Properties within a
	 * view can be used for client specific data.
	 * 
	 * @param key
	 *            associates a property with an object
	 * @return the object associated with the given key
	 */
	public Packet lookup(String key) {
		// Returns null for an unknown key, and throws ClassCastException for a value that is not a
		// Packet.
		return (Packet)properties.get(key);
	}

	/**
	 * Associates a property with the given key; a <code>null</code> attribute
	 * removes the property.
	 */
	public void bind(String key, TypedRecord2 attribute, boolean notify) {
		// Removal notifies only when the key was bound. A put notifies whenever notify is set,
		// even if the same value was already there.
		if (attribute == null) {
			if (properties.remove(key) != null && notify) {
				notifyChanged();
			}
		} else {
			properties.put(key, attribute);
			if (notify) {
				notifyChanged();
			}
		}
	}

	/**
	 * Replaces the View's current settings with the given settings. This method
	 * has no effect on the persistent store. To store new settings use
	 * {@link #save() save()}.
	 * 
	 * @param newSettings
	 *            the View's new settings
	 */
	public void setSettings(RecordMessage newSettings) {
		// Neither notifies nor stores; call save to persist.
		assert newSettings != null;
		this.settings = newSettings;
	}


	/**
	 * Reports the View as changed and stores its settings
	 */
	public void save() throws NotLoggedInException, InterruptedException, ChainedIOException {
		// The change is marked before storing, so it stays marked even if storing throws.
		notifyChanged();
		storeSettings(this.settings);
	}

	public void notifyChanged() {
		Services2.getConfig().getChangeTracker().markChanged(this);
	}

	@Override
	public boolean equals(Object o) {
		// Only names are compared, and hashCode below matches that.
		if (!(o instanceof Project)) {
			return false;
		}
		return ((Project) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	public ElementKey getOwner() {
		return owner;
	}

	public ElementKey getCategory() {
		return category;
	}

	private ElementKey category;
	private transient SettingsStore operations;
	private String name;
	private ElementKey owner;
	private RecordMessage settings;
	private HashMap properties;

	@Override
	public String toString() {
		return getName()+" ("+getCategory()+")";
	}

	@Override
	public short getType() {
		return 300;
	}

	/**
	 * Writes a count byte, then one tagged chunk per field, patching each length after its body.
	 * Null fields are left out and not counted, so at most five are written. Returns the
	 * superclass value plus one, as fromBytes does.
	 */
	@Override
	public int writeBody(ByteBuffer bb) {
		int version = super.writeBody(bb);
		byte fieldCount = 0;
		int pos = writePlaceholder(bb);
		if (settings != null) {
			fieldCount++;
			int x = writeHeaderPlaceholder(bb, -855409459);
			settings.toBytes(bb);
			patchLength(bb, x);
		}
		if (name != null) {
			fieldCount++;
			int x = writeHeaderPlaceholder(bb, 3373707);
			Codec2.writeString(name, bb);
			patchLength(bb, x);
		}
		if (properties != null) {
			fieldCount++;
			int x = writeHeaderPlaceholder(bb, -926053069);
			// count drops once per written entry, and the assert checks that size matched the
			// entries iterated.
			int count = properties.size();
			Codec2.writeCount(count, bb);
			for (Iterator i = properties.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry e = (Map.Entry) i.next();
				String propertyName = (String) e.getKey();
				TypedRecord2 property = (TypedRecord2) e.getValue();
				Codec2.writeString(propertyName, bb);
				property.toBytes(bb);
				count--;
			}
			assert (count == 0);
			patchLength(bb, x);
		}
		if (owner != null) {
			fieldCount++;
			int x = writeHeaderPlaceholder(bb, 1380082205);
			owner.toBytes(bb);
			patchLength(bb, x);
		}
		if (category != null) {
			fieldCount++;
			int x = writeHeaderPlaceholder(bb, -147152236);
			category.toBytes(bb);
			patchLength(bb, x);
		}
		writeLevels(bb, fieldCount, pos, version);
		return version + 1;
	}

	/**
	 * For deserialization. Every field stays null until fromBytes sets it, and fields absent from
	 * the data stay null.
	 */
	public Project() {}

	/**
	 * Fields may come in any order. Unknown tags go to addChunk, and skipChunkRemainder moves past
	 * any bytes a case left unread, using the start position and length.
	 */
	@Override
	public int readBody(ByteBuffer bb) {
		int version = super.readBody(bb);
		// A signed byte, matching the byte count written by writeBody.
		int count = bb.get();
		for (int i = 0; i < count; i++) {
			int length = Codec2.readChunkLength(bb), type = bb.getInt(), pos = bb.position();
			switch (type) {
				case 3373707:
					name = Codec2.readString(bb);
					break;
				case 1380082205:
					owner = ElementKey.read(bb);
					break;
				case -147152236:
					category = ElementKey.read(bb);
					break;
				case -926053069:
					int size = Codec2.readCount(bb);
					// Replaces any earlier map rather than merging into it.
					properties = new HashMap(size);
					for (int x = 0; x < size; x++) {
						String key = Codec2.readString(bb);
						TypedRecord2 element = (TypedRecord2) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bb);
						properties.put(key, element);
					}
					break;
				case -855409459:
					settings = (RecordMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bb);
					break;
				default:
					addChunk(bb, length, type, version);
			}
			skipChunkRemainder(bb, pos, length, type);
		}
		return version + 1;
	}

}

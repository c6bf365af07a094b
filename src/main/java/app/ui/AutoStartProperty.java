/*
 * Binds auto-start of the owner's FileActions service to a Boolean property. Reads ask canOpen,
 * and a changed value is first broadcast with the local peer's id through CloudSyncScheduler, then
 * applied locally.
 */
package app.ui;

import java.io.IOException;

class AutoStartProperty extends Property {

	final OptionalStartupPropertiesFacade owner;

	AutoStartProperty(OptionalStartupPropertiesFacade owner, String label, int flags) {
		super(label, flags);
		this.owner = owner;
	}

	protected Boolean loadValue() {
		return owner.autoStartSettings.canOpen();
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	/**
	 * Skipped when value is the same Boolean object that loadValue returns. true calls revealApp
	 * with the application info, false calls refresh, and an IOException becomes an ErrorEvent.
	 */
	protected void storeValue(Boolean value) throws ErrorEvent {
		if (value != loadValue())
			try {
				int userId = DataApplication.currentNetwork().getLocalPeer().getId();
				CloudSyncScheduler.scheduleAll(new GroupSettingsPacket2(userId, value));
				if (value)
					owner.autoStartSettings.revealApp(AppContext.getApplication().getInfo());
				else
					owner.autoStartSettings.refresh();
			} catch (IOException ioEx) {
				throw new ErrorEvent(ioEx);
			}
	}

	@Override
	protected void writeValue(Object value) throws ErrorEvent {
		storeValue((Boolean) value);
	}

	@Override
	protected Object convertValue(Object value) {
		return normalize((Boolean) value);
	}

	@Override
	protected Object createDefaultValue() {
		return loadValue();
	}
}

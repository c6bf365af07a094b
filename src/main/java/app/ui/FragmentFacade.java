/*
 * Holds the display state of one file fragment in a status table: a storage-node status, a server
 * status and an address label. Construction and refresh start asynchronous checks through the
 * network services. This object receives the storage-node answer through onResult or onComplete,
 * while a FragmentFacadeListener receives the server answer and writes into the package-visible
 * fields. Each answer updates texts and flags and calls refreshNow, and the locallyLoaded and
 * serverChecked flags stop refresh from asking again once an answer has arrived.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentFacade extends ControlUpdater implements
		PieceListener {
	static final Logger log = LoggerFactory.getLogger(FragmentFacade.class);
	
	private Key context;

	private FragmentTuple fragment;
		
	/** info text for storage node condition */
	private String statusText;
	
	/** info text for server condition */
	String serverStatusText;

	/** address text */
	private String address;

	boolean serverChecked = false;
	boolean deleted = false;
	private boolean locallyLoaded = false;

	private boolean timedOut = false;
	
	private ImageHandle icon;
	private String iconName;
	private String country;
	
	public FragmentFacade(Key context, FragmentTuple fragment) {
		this.context = context;
		this.fragment = fragment;
		// When the fragment has an address, the label is a fixed prefix plus the address type
		// string, with a marker appended when the type is not 2. With a storage node but no
		// address the label is offline; otherwise it stays null and getAddressLabel shows ?.
		this.address = null;
		if (fragment.getAddress() != null) {
			TypedAddress typedAddress = (TypedAddress)fragment.getAddress();
			this.address = "should be online: " + typedAddress.getTypeString();
			if (typedAddress.getType() != 2) {
				address += " <===============";
			}
		}
		else if (fragment.hasStorageNode()) {
			address = "offline";
		}
		
		country = "?";
		
		updateStatus(context, fragment);
	}

	/** @return true if status has changed */
	private boolean updateStatus(Key bfKey, FragmentTuple fragment) {
		// Both halves run on each call. The storage-node half sends a request only when nothing is
		// loaded yet and an address is known, yet it reports a change whenever nothing is loaded.
		// The server half asks only for server fragments not yet checked. The method returns true
		// when either half entered its asking branch.
		boolean changed = false;
		if (!fragment.hasStorageNode()) {
			statusText = Messages2.getString("FragmentFacade.11");
		}
		else {
			if (!locallyLoaded) {
				try {
					if (fragment.getAddress() != null) {
						statusText = Messages2.getString("FragmentFacade.2");
						NetworkServices network = DataApplication.currentNetwork().getNetworkServices();
						// This object is the callback, so the answer arrives in onResult or
						// onComplete.
						network.requestFragment(fragment.toSubKey(bfKey), fragment.getAddress(), this);
					}
				} catch (ApplicationException e) {
					// When the network cannot be reached, a localized error status is shown
					// instead of a waiting one.
					statusText = Messages2.getString("FragmentFacade.3");
				}
				changed = true;
			}
		}
		
		if (!fragment.isServer()) {
			serverStatusText = Messages2.getString("FragmentFacade.14");
		}
		else {
			if (!serverChecked) {
				serverStatusText = Messages2.getString("FragmentFacade.2");
				NetworkServices network = DataApplication.currentNetwork().getNetworkServices();
				// A separate listener keeps server answers apart from storage-node answers,
				// because both arrive through the same PieceListener methods.
				FragmentFacadeListener pl = new FragmentFacadeListener(this);
				network.requestServerFragment(fragment.getAddress(), fragment.toSubKey(bfKey), pl);
				changed = true;
			}
		}
		return changed;
	}

	public FragmentTuple getFragment() {
		return fragment;
	}
	public String getShortId() {
		return Short.toString(fragment.getNumber());
	}

	public boolean isServerChecked() {
		return serverChecked;
	}

	public boolean isLocallyLoaded() {
		return locallyLoaded;
	}
	
	public String getKeyString() {
		return fragment.getKey().toString();
	}
	
	public String getOnlineAddress() {
		return fragment.hasStorageNode() ? fragment.getStorageNodeId().toString() : "";
	}
	
	public String getStatusText() {
		return statusText;
	}

	public String getServerStatusText() {
		return serverStatusText;
	}

	/**
	 * The flag handle is created on the first call that finds an icon name set, and it is reused
	 * afterwards.
	 */
	public Image getIcon() {
		if (icon == null) {
			icon = (iconName == null) ? null : FileIcons.getCountryFlag(iconName).createHandle();
		}
		return (icon == null) ? null : icon.getImage();
	}

	/**
	 * Handles the storage-node answer. It marks the fragment deleted when the fragment is absent
	 * and rewrites the address label: with a fragment address the label is the type string plus a
	 * marker when the type is 2, otherwise it is the address the answer came from.
	 */
	public void onResult(PartialKey key, boolean isContained, Address address) {
		this.deleted = !isContained;
		statusText = isContained ? Messages2.getString("FragmentFacade.6") : Messages2.getString("FragmentFacade.7"); 
		if (fragment.getAddress() != null) {
			TypedAddress typedAddress = (TypedAddress)fragment.getAddress();
			this.address = typedAddress.getTypeString();
			if (typedAddress.getType() == 2) {
				this.address += " <----------------";
			}
		}
		else {
			this.address = address.toString();
		}
		locallyLoaded = true;
		refreshNow();
	}

	/**
	 * Sets the timeout status and flag, which getStats counts. locallyLoaded is left as it was, so
	 * if no result arrived, a later refresh asks again.
	 */
	public void onComplete(PartialKey key) {
		statusText = "timeout"; 
		timedOut = true;
		refreshNow();
		
		Address fragmentAddress = fragment.getAddress();
		if (fragmentAddress != null) {
			log.warn("timeout for " + fragmentAddress);
		}
		
		if (fragmentAddress != null) {
			OverdueWatcher.INSTANCE.scheduleDelayed(0, new NoOpRunnable(this));
		}
	}
	
	public String getAddressLabel() {
		return (address == null) ? "?" : address;   
	}
	
	public String getCountry() {
		return country;
	}

	/**
	 * Redraws only when updateStatus reports a change.
	 */
	public void refresh() {
		if (updateStatus(context, fragment)) {
			refreshNow();
		}
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isTimedOut() {
		return timedOut;
	}
}

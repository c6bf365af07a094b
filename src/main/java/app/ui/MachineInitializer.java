/*
 * Periodically asks for the server list for a fixed set of service types and stores the returned
 * addresses. Each run queries the dispatcher with itself as listener. On success it syncs the
 * clock, saves the list and schedules the next run; on either kind of failure it schedules
 * retries.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MachineInitializer implements Runnable, ListListener {
	   private static final Logger log = LoggerFactory.getLogger(MachineInitializer.class);
	/**
	 * Eight service types, wrapped as unmodifiable so the set passed on each run cannot be
	 * changed.
	 */
	private static final Set SUPPORTED_TYPES = Collections.unmodifiableSet(new HashSet(Arrays.asList(
			new ServiceType[]{ServiceType.PROXY, ServiceType.BLOCKPROXY, ServiceType.MACHINE, ServiceType.DATAPROXY, ServiceType.PING_A, ServiceType.PING_B, ServiceType.PING_SUPER, ServiceType.PING_HP})));
	
	private final Dispatcher machines;
	private final ServerAddressStore deviceInfo;
	
	public MachineInitializer(Dispatcher machines, IApplicationInfo deviceInfo) {
		this.machines = machines;
		this.deviceInfo = new ServerAddressStore(deviceInfo);
	}

	public void onList(List list, long serverTime) {
		Clock2.syncWith(serverTime);		
		deviceInfo.saveAddresses(list);
		// 2*60*60*1000 is 7,200,000 ms, so the next refresh is two hours away.
		OverdueWatcher.INSTANCE.scheduleDelayed(2*60*60*1000, this);
	}


	public void onError(ChainedIOException bf) {
		// Retry uses 30000 ms and 30*60*1000 ms, the same arguments as after a remote error.
		OverdueWatcher.INSTANCE.schedule(30000, 30*60*1000, this);		
	}

	public void onRemoteError(SerializableException bn) {
		log.error("Exception in MachineInitializer", bn);
		OverdueWatcher.INSTANCE.schedule(30000, 30*60*1000, this);		
	}

	public void run() {
		machines.notifyGroup(this, SUPPORTED_TYPES);
	}
}

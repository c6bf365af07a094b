package app.ui;

import java.util.Set;

/**
 * Each method wraps its arguments in one message and hands it to inner.send with the listener
 * that gets the result. No state is kept here.
 */
public class ListenerHub extends Delegate implements Dispatcher {
	public ListenerHub(Transport transport) {
		super(transport);
	}
	
	@Override
	public void notifyMetric(PacketListener2 listener, Key2 accessKey, String name, int type, double value) {
		inner.send(new SymmetricKeyMessage(accessKey, name, type, value), listener);
	}

	@Override
	public void notifyGroup(ListListener listener, Set types) {
		inner.send(new EServerTypeSetMessage(types), listener);
	}

	@Override
	public void notifyValue(DoubleListener listener, ConfigMessage embed, BackupListAttribute accessKey, String name, int offset, int length) {
		inner.send(new BackupRoutingPacket(embed, accessKey, name, offset, length), listener);
	}

	@Override
	public void notifyTarget(ValueHandler listener, ConfigMessage embed, BackupListAttribute accessKey, String name, int offset, int length) {
		inner.send(new TargetRoutingPacket(embed, accessKey, name, offset, length), listener);
	}

	@Override
	public void notifyIndex(PeerListener listener, int index) {
		inner.send(new IntAddressesMessage(index), listener);
	}

	@Override
	public void notifyRecords(BatchListener2 listener, NodeId[] ids) {
		inner.send(new NodeIdArrayMessage(ids), listener);
	}

	@Override
	public void notifyRange(TimedEventHandler listener, int from, int to, String metric) {
		inner.send(new RangeMessage(from, to, metric), listener);
	}
}

package app.ui;

import java.nio.ByteBuffer;

/**
 * Machine-service request of type 44, the target-side twin of BackupRoutingPacket (30) with the
 * same fields and wire order: folder info, first value, second value, login request, label, each
 * object after a presence byte. The reply (45) goes to a ValueHandler.
 */
public class TargetRoutingPacket extends BaseAttribute {
	private ConfigMessage routingLoginRequest;
	private BackupListAttribute backupFolderInfo;
	private String label;
	private int firstValue;
	private int secondValue;

	public TargetRoutingPacket(ConfigMessage routingLoginRequest, BackupListAttribute backupFolderInfo, String label,
			int firstValue, int secondValue) {
		this.routingLoginRequest = routingLoginRequest;
		this.backupFolderInfo = backupFolderInfo;
		this.label = label;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	@Override
	public byte getType() {
		return 44;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** The machine's state as the login sends it (ConfigMessage). */
	public ConfigMessage getRoutingLoginRequest() {
		return routingLoginRequest;
	}

	public TargetRoutingPacket(ByteBuffer buffer) {
		super(buffer);
		if (buffer.get() == 0) {
			backupFolderInfo = null;
		} else {
			backupFolderInfo = (BackupListAttribute) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
		}
		firstValue = Codec2.readInt(buffer);
		secondValue = Codec2.readInt(buffer);
		if (buffer.get() == 0) {
			routingLoginRequest = null;
		} else {
			routingLoginRequest = (ConfigMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
		}
		label = buffer.get() == 0 ? null : Codec2.readString(buffer);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		if (backupFolderInfo == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			backupFolderInfo.toBytes(buffer);
		}
		Codec2.writeInt(firstValue, buffer);
		Codec2.writeInt(secondValue, buffer);
		if (routingLoginRequest == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			routingLoginRequest.toBytes(buffer);
		}
		if (label == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			Codec2.writeString(label, buffer);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tbackupFolderInfo: " + backupFolderInfo + "\n\t\tfirstValue: " + firstValue
				+ "\n\t\tsecondValue: " + secondValue + "\n\t\troutingLoginRequest: " + routingLoginRequest
				+ "\n\t\tlabel: " + label + "\n";
	}
}

package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 4100. The body is a count byte followed by fields, each with a size and an int id. The
 * reader matches ids, so field order does not matter.
 */
public class ConfigMessage extends TypedRecord2 {
	private AddressEntry target;
	private MachineId settings;
	private boolean enabled;
	private long sequence;
	private double weight;
	private int minHops, maxHops;
	
	public ConfigMessage(TransferSettings transferSettings, StorageQuota quota, MachineId accessKey, boolean isLocalEnabled, Address target, double weight) {
		super();
		
		assert accessKey != null;
		
		this.target = target.toEntry();
		this.settings = accessKey;
		this.enabled = isLocalEnabled;
		// The sequence comes from the quota's effective limit.
		this.sequence = quota.getEffectiveLimit();
		this.maxHops = transferSettings.getWriteBufferSize();
		this.minHops = transferSettings.getMaxBufferSize();
		this.weight = weight;
	}
	
	@Override
	public short getType() {
		return 4100;
	}
	
	public ConfigMessage() {
		super();
	}
	
	/** The machine that logs in. */
	public MachineId getMachineId() {
		return settings;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int length = super.readBody(buffer);
		
		// The count is a signed byte, so at most 127 fields can be read. The writer emits at most
		// 7.
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int readLength = Codec2.readChunkLength(buffer);
			int domain = buffer.getInt();
			
			int lastPos = buffer.position();
			switch(domain) {
			case 1957241260:
				maxHops = Codec2.readInt(buffer);
				break;
			case -1905344507:
				minHops = Codec2.readInt(buffer);
				break;
			case -1147692044:
				target = AddressEntry.read(buffer);
				break;
			
			case 49835185:
				weight = Codec2.readDouble(buffer);
				break;
				
			case -1065510214:
				enabled = Codec2.readBoolean(buffer);
				break;
				
			case -710337417:
				sequence =  Codec2.readLong(buffer);
				break;
				
			case -1443801150:
				settings = MachineId.read(buffer);
				break;
				
			default:
				// Unknown ids are kept as raw chunks rather than dropped.
				addChunk(buffer, readLength, domain, length);
				break;
			}
			
			// Skipping to the declared size keeps the reader aligned even if a value was read
			// short.
			skipChunkRemainder(buffer, lastPos, readLength, domain);
		}
		
		// The +1 accounts for the field-count byte.
		return length + 1;
	}
	
	@Override
	public int writeBody(ByteBuffer buffer) {
		int length = super.writeBody(buffer);
		
		byte fieldCount = 0;
		
		// This reserves the count byte. writeLevels fills it in once the optional fields are
		// known.
		int beginPos = writePlaceholder(buffer);
		
		// Null target and settings are left out entirely, not written as empty fields.
		if (target != null) {
			fieldCount++;

			int lastPos = writeHeaderPlaceholder(buffer, -1147692044);
			target.toBytes(buffer);
			patchLength(buffer, lastPos);
		}
		

		fieldCount++;
		
		int lastPos = writeHeaderPlaceholder(buffer, 49835185);
		Codec2.writeDouble(weight, buffer);
		patchLength(buffer, lastPos);
		
		
		if (settings != null) {
			fieldCount++;
			
			lastPos = writeHeaderPlaceholder(buffer, -1443801150);
			settings.toBytes(buffer);
			patchLength(buffer, lastPos);
		}
		
		fieldCount++;
		
		lastPos = writeHeaderPlaceholder(buffer, -1905344507);
		Codec2.writeInt(minHops, buffer);
		patchLength(buffer, lastPos);
		
		fieldCount++;
		
		lastPos = writeHeaderPlaceholder(buffer, -710337417);
		Codec2.writeLong(sequence, buffer);
		patchLength(buffer, lastPos);
	
		fieldCount++;
		
		lastPos = writeHeaderPlaceholder(buffer, 1957241260);
		Codec2.writeInt(maxHops, buffer);
		patchLength(buffer, lastPos);
	
		fieldCount++;

		lastPos = writeHeaderPlaceholder(buffer, -1065510214);
		Codec2.writeBoolean(enabled, buffer);
		patchLength(buffer, lastPos);
		
		writeLevels(buffer, fieldCount, beginPos, length);
		
		return length + 1;
	}
}

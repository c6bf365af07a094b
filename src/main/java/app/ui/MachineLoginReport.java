package app.ui;

import java.nio.ByteBuffer;

/**
 * Record type 2903. After the parent body comes a count byte, then per field its length, an int id
 * and the value.
 */
public class MachineLoginReport extends FlaggedRecord {



	private int machineIndex;
	private String hostName;
	private int port;
	private String machineId;
	private boolean enabled;
	private float uptimeRatio;
	private float loadRatio;
	private int osVersion;
	private int uptime;
	private long lastLogin;

    @Override
    public String toString() {
        return "MachineLoginReport with ot="+ uptimeRatio;
    }

	@Override
	public short getType() {
		return 2903;
	}


	// fields are tagged on the wire by fixed integer ids
	@Override
	public int readBody(ByteBuffer buffer) {      
		int bLen = super.readBody(buffer);
		byte p = buffer.get();
		// The count is a signed byte, so at most 127 fields can be listed.
		for (int i=0;i<p;i++)
		{
			int len = Codec2.readChunkLength(buffer); 
			int id = buffer.getInt();
			int start_pos = buffer.position();
			switch (id) {
			case -401007680:
				uptimeRatio=Codec2.readFloat(buffer);
				break;
			case 49835185:
				loadRatio=Codec2.readFloat(buffer);
				break;
			case -1443801150:
				machineIndex=Codec2.readInt(buffer);
				break;
			case 1634032845:
				hostName=Codec2.readString(buffer);
				break;
			case 3446913:
				port=Codec2.readInt(buffer);
				break;
			case -786804888:
				machineId=Codec2.readString(buffer);
				break;
			case -1065510214:
				enabled=Codec2.readBoolean(buffer);
				break;
			case 1957241260:
				osVersion=Codec2.readInt(buffer);
				break;
			case -1905344507:
				uptime=Codec2.readInt(buffer);
				break;
			case -710337417:
				lastLogin=Codec2.readLong(buffer);
				break;
			default:
				// Ids not listed above are skipped by their length, so unknown fields don't stop
				// the read.
				addChunk(buffer, len, id, bLen);
				break;
			}
			// Moves to the field's recorded end no matter how many bytes the reader consumed.
			skipChunkRemainder(buffer, start_pos, len, id);
		}
		// writeBody returns the same bLen+1, so the two must stay in step.
		return bLen+1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {
		int bLen = super.writeBody(bb);
		byte tc=0;

		// Space for the field count is reserved now and filled in at the end, once the count is
		// known.
		int curpos = writePlaceholder(bb); // place to store toc and its length
		// Null strings are not written at all. The reader then leaves them at null, and tc counts
		// only the fields actually written.
		if (machineId!=null) {
			tc++;
			int posc = writeHeaderPlaceholder(bb, -786804888 ); // id
			Codec2.writeString(machineId, bb);
			patchLength(bb, posc ); // and its len
		}
		// Fields are written in a different order than readBody lists them. That is fine because
		// the reader dispatches by id, not by position.
		tc++;
		int posc = writeHeaderPlaceholder(bb, 49835185 ); // id
		Codec2.writeFloat(loadRatio, bb);
		patchLength(bb, posc ); // and its len
		if (hostName!=null) {
			tc++;
			posc = writeHeaderPlaceholder(bb, 1634032845 ); // id
			Codec2.writeString(hostName, bb);
			patchLength(bb, posc ); // and its len
		}
		tc++;
		posc = writeHeaderPlaceholder(bb, -1443801150 ); // id
		Codec2.writeInt(machineIndex, bb);
		patchLength(bb, posc ); // and its len
		tc++;
		posc = writeHeaderPlaceholder(bb, -1905344507 ); // id
		Codec2.writeInt(uptime, bb);
		patchLength(bb, posc ); // and its len
		tc++;
		posc = writeHeaderPlaceholder(bb, -710337417 ); // id
		Codec2.writeLong(lastLogin, bb);
		patchLength(bb, posc ); // and its len
		tc++;
		posc = writeHeaderPlaceholder(bb, 1957241260 ); // id
		Codec2.writeInt(osVersion, bb);
		patchLength(bb, posc ); // and its len
		tc++;
		posc = writeHeaderPlaceholder(bb, -401007680 ); // id
		Codec2.writeFloat(uptimeRatio, bb);
		patchLength(bb, posc ); // and its len
		tc++;
		posc = writeHeaderPlaceholder(bb, 3446913 ); // id
		Codec2.writeInt(port, bb);
		patchLength(bb, posc ); // and its len
		tc++;
		posc = writeHeaderPlaceholder(bb, -1065510214 ); // id
		Codec2.writeBoolean(enabled, bb);
		patchLength(bb, posc ); // and its len

		// tc must equal the number of writeHeaderPlaceholder/patchLength pairs written above.
		writeLevels( bb, tc, curpos, bLen );

		return bLen+1;
	}
}

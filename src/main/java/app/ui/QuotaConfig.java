/*
 * Reads and writes the cache quota in a "Config" file laid out as a flag byte of 1 followed by
 * four longs: an unused one, max, used and extra bytes. Only the maximum has accessors; used and
 * extra are read and written back unchanged.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class QuotaConfig {
	private final static Logger log=LoggerFactory.getLogger(QuotaConfig.class);
	private final File file;

	private long maxBytes;
	private long usedBytes;
	private long extraBytes;

	/**
	 * Any failure, including a wrong flag that is turned into an IOException, falls back to a
	 * default maximum, overwriting any value already read. For example, a file cut off after the
	 * max field still ends up with the default.
	 */
	public QuotaConfig(File dir) {

		file=new File(dir,
			      "Config");
		try {
			DataInputStream din=new DataInputStream
				(new FileInputStream(file));
			try {
				byte flag=din.readByte();
				if(flag==1) {
					din.readLong(); // Unused.
					maxBytes=din.readLong();
					usedBytes=din.readLong();
					extraBytes=din.readLong();
				} else {
					log.error("Strange data: "+flag+" in "+file.getPath()+", "+file.length());

					throw new IOException();
				}
			} finally {
				din.close();
			}
		} catch(IOException e) {
			if(ServiceHost.defaultKind==null) {
				int gbs=Flags.lowStorage?1:5;
				// With 1024L the product is a long: 5 gives 5368709120, which would overflow an
				// int.
				maxBytes=gbs*1024L*1024L*1024L;
			} else {
				maxBytes=100*1024L*1024L*1024L;
			}
		}
	}

	public long getMaxBytes() {
		return maxBytes;
	}

	public void setMaxBytes(long bytes) {
		maxBytes=bytes;
	}

	/**
	 * Overwrites the whole file in the same layout the constructor reads; the stream is closed
	 * even if a write fails.
	 */
	public void save() throws IOException {
		DataOutputStream dout=new DataOutputStream(new FileOutputStream(file));
		try {
			dout.write(1);
			dout.writeLong(0); // Unused.
			dout.writeLong(maxBytes);
			dout.writeLong(usedBytes);
			dout.writeLong(extraBytes);
		} finally {
			dout.close();
		}
	}
}

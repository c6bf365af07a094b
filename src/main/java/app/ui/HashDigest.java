/*
 * Wraps a digest from Crypto.createSha256Digest, seeded with initial bytes, and offers the full
 * digest, a centred truncation, a 20-byte Key and a 5-byte Prefix. The static helpers hash their
 * arrays in order, take one output and dispose the digest in finally.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class HashDigest {

	private AbstractDigest hasher;

	public HashDigest (byte[] initial) {
		hasher = Crypto.createSha256Digest ();
		update (initial);
	}

	public void dispose () {
		hasher.dispose ();
	}

	public void update (byte[] data) {
		update (ByteBuffer.wrap (data));
	}

	public void update (ByteBuffer data) {
		hasher.update (data);
	}

	public void update (byte[] data, int start, int length) {
		update (ByteBuffer.wrap (data, start, length));
	}

	public byte[] digest () {
		// Size comes from the hasher, so the output follows whatever digest Crypto supplies.
		byte[] tmp = new byte[hasher.getLength ()];
		ByteBuffer bb = ByteBuffer.allocate (hasher.getLength ());
		hasher.consume (bb);
		// Flip turns the written bytes into readable ones before copying them out.
		bb.flip ();
		bb.get (tmp);
		return tmp;
	}

	public byte[] digestTruncated (int length) {
		byte[] tmp = digest ();
		assert tmp.length >= length;
		if (tmp.length == length)
			return tmp;
		// take the middle part of the full digest
		byte[] result = new byte[length];
		// For a 32-byte digest and length 20, copying starts at (32 - 20) / 2 = 6 and takes bytes
		// 6 to 25.
		System.arraycopy (tmp, (tmp.length - result.length) / 2, result, 0, result.length);
		return result;
	}

	public Key digestAsHash () {
		return new Key (digestTruncated (20));
	}

	public Prefix digestAsShortHash () {
		byte[] tmp = digest ();
		byte[] prefix = new byte[5];
		// Takes the first five bytes, not the middle ones used by digestTruncated.
		System.arraycopy (tmp, 0, prefix, 0, prefix.length);
		return new Prefix (prefix);
	}

	public long updateFromStream (InputStream in, long length, TaskMonitor monitor) throws IOException, TaskAbortException {
		// Block size is capped at 500 KiB; length only sizes the block, and reading continues to
		// end of stream.
		int blocksize = (int) Math.min (500 * 1024, length);
		byte[] block = new byte[blocksize];
		long total = 0;
		try {
			// A zero-length read returns 0 rather than -1 and would loop forever, so length 0
			// reads nothing and returns 0.
			int readSize = blocksize == 0 ? -1 : in.read (block);
			while (readSize != -1) {
				total += readSize;
				if (monitor != null)
					monitor.setTotal (readSize / 1024);
				update (block, 0, readSize);
				readSize = in.read (block);
			}
			return total;
		} finally {
			// The stream is closed in every case, including when hashing or the monitor throws.
			in.close ();
		}
	}

	public static byte[] computeDigest (byte[] a, byte[] b) {
		HashDigest hd = new HashDigest (a);
		try {
			hd.update (b);
			return hd.digest ();
		} finally {
			hd.dispose ();
		}
	}

	public static Key computeHash (byte[] a, byte[] b) {
		HashDigest hd = new HashDigest (a);
		try {
			hd.update (b);
			return hd.digestAsHash ();
		} finally {
			hd.dispose ();
		}
	}

	public static Prefix computeShortHash (byte[] data) {
		// Seeded with PartialKey.headerBytes, so short hashes differ from an unseeded digest of
		// the same data.
		HashDigest hd = new HashDigest (PartialKey.headerBytes);
		try {
			hd.update (data);
			return hd.digestAsShortHash ();
		} finally {
			hd.dispose ();
		}
	}
}

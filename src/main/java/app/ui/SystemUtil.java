package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class SystemUtil {
	public final static Random	random	= new Random();

	/**
	 * Returns true if one and two are both null, or if one equals two.
	 */
	public static boolean equals(final Object one, final Object two) {
		if (one == two) {
			return true;
		}
		if (one == null || two == null) {
			return false;
		}
		return one.equals(two);
	}

	/**
	 * Returns true if one and two have equal length and same content.
	 */
	public static boolean equals(final byte[] one, final byte[] two) {
		// Both arrays must be non-null.
		if (one.length != two.length) {
			return false;
		}
		for (int i = 0; i < one.length; i++) {
			if (one[i] != two[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if one and two are equal, treating an empty string as null.
	 */
	public static boolean equalsIgnoreEmpty(String one, String two) {
		// This makes "" and null compare as equal.
		if (one != null && one.length() == 0) {
			one = null;
		}
		if (two != null && two.length() == 0) {
			two = null;
		}
		return equals(one, two);
	}

	/**
	 * Return true if one contains at least all the bits which two contains.
	 */
	public static boolean containsBits(final byte one, final byte two) {
		// For example, one 0x06 and two 0x02 gives true. A zero two is always contained.
		if ((one & two) == two) {
			return true;
		}
		return false;
	}

	public static byte adjustBits(final byte holder, final byte mask, final boolean set) {
		// Unchanged if the mask's bits are already all set (set) or all clear (not set); otherwise
		// all are set or all cleared, also where the mask was only partly set.
		if (set ? containsBits(holder, mask) : (holder & mask) == 0) {
			return holder;
		}
		return set ? (byte) (holder | mask) : (byte) (holder & ~mask);
	}

	/**
	 * Return true if one contains at least all the bits which two contains.
	 */
	public static boolean containsIntBits(final int one, final int two) {
		if ((one & two) == two) {
			return true;
		}
		return false;
	}

	public static int adjustIntBits(final int holder, final int mask, final boolean set) {
		if (set ? containsIntBits(holder, mask) : (holder & mask) == 0) {
			return holder;
		}
		return set ? holder | mask : holder & ~mask;
	}

	/**
	 * Returns true if the JVM is likely to be able to allocate a block of memory of size "bytes"
	 * 
	 * @param bytes
	 *            The desired number of bytes of memory to be allocated
	 * @return true if "bytes" is likely to succeed, false if it is not likely to succeed.
	 */
	public static boolean hasMemory(final long bytes) {
		final long free = Runtime.getRuntime().freeMemory();
		if (free >= bytes) {
			return true;
		}
		// Adds the heap growth still allowed. For example, max 512 MB, total 256 MB and free 10 MB
		// gives 266 MB.
		final long possible = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + free;
		if (possible > bytes) {
			return true;
		}
		return false;
	}

	/**
	 * Execute a command line call in the current working directory. Command output is read into memory.
	 * 
	 * @param cmdarray
	 *            Command line as an array.
	 * @return Complete output from the process.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static String execute(final String... cmdarray) throws IOException, InterruptedException {
		return executeIn(null, cmdarray);
	}

	/**
	 * Execute a command line call in any working directory. Command output is read into memory.
	 * 
	 * @param dir
	 *            The current working directory for the process.
	 * @param cmdarray
	 *            Command line as an array.
	 * @return Complete output from the process.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static String executeIn(final File dir, final String... cmdarray) throws IOException, InterruptedException {
		// A null dir runs the process in the current working directory.
		final ProcessBuilder pb = new ProcessBuilder(cmdarray).directory(dir);
		final Process process = pb.start();
		// Draining starts before waitFor, so a full output pipe cannot stall the process.
		final StreamDrainer drainer = new StreamDrainer(process.getInputStream(), process.getErrorStream());
		final int res = process.waitFor();
		final String output = drainer.awaitOutput();
		if (res != 0) {
			// The output combines stdout and stderr; the exception carries it along with the exit
			// code.
			throw new CommandException(dir, cmdarray, output, res);
		}
		return output;
	}
}

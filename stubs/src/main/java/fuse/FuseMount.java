// A stand-in for the FUSE-J kernel mount: no kernel module is used. mount() registers the file
// system under its mount point and blocks until unmount(), so that its calls (getattr, getdir,
// open, read, write, ...) can be driven through filesystem(mountPoint) without a kernel.
package fuse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;

/** Mounts a {@link Filesystem3} at the first argument that is not an option. */
public final class FuseMount {

	private static final class Mounted {
		final Filesystem3 fs;
		final CountDownLatch unmounted = new CountDownLatch(1);

		Mounted(Filesystem3 fs) {
			this.fs = fs;
		}
	}

	private static final Map<String, Mounted> MOUNTS = new ConcurrentHashMap<String, Mounted>();

	private FuseMount() {
	}

	/**
	 * Registers fs at the mount point named in args and blocks until it is unmounted or the
	 * calling thread is interrupted.
	 */
	public static void mount(String[] args, Filesystem3 fs, Logger log) throws Exception {
		String mountPoint = mountPointOf(args);
		if (mountPoint == null) {
			throw new IllegalArgumentException("no mount point in arguments");
		}
		if (fs == null) {
			throw new IllegalArgumentException("no file system");
		}
		Mounted mounted = new Mounted(fs);
		if (MOUNTS.putIfAbsent(mountPoint, mounted) != null) {
			throw new IllegalStateException("already mounted: " + mountPoint);
		}
		if (log != null) {
			log.info("mounted {} (stand-in, no kernel mount)", mountPoint);
		}
		try {
			mounted.unmounted.await();
		}
		finally {
			MOUNTS.remove(mountPoint, mounted);
			if (log != null) {
				log.info("unmounted {}", mountPoint);
			}
		}
	}

	/** The file system mounted at mountPoint, or null. */
	public static Filesystem3 filesystem(String mountPoint) {
		Mounted mounted = MOUNTS.get(mountPoint);
		return mounted == null ? null : mounted.fs;
	}

	public static boolean isMounted(String mountPoint) {
		return MOUNTS.containsKey(mountPoint);
	}

	/** Ends the mount at mountPoint; its mount() call returns. */
	public static boolean unmount(String mountPoint) {
		Mounted mounted = MOUNTS.remove(mountPoint);
		if (mounted == null) {
			return false;
		}
		mounted.unmounted.countDown();
		return true;
	}

	static String mountPointOf(String[] args) {
		if (args == null) {
			return null;
		}
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a == null) {
				continue;
			}
			if (a.equals("-o")) {
				i++;
				continue;
			}
			if (!a.startsWith("-")) {
				return a;
			}
		}
		return null;
	}
}

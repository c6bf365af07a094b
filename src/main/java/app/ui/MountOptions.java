/*
 * Mount configuration: numbered flag tests and the argument list for mounting.
 */
package app.ui;

public interface MountOptions {
	boolean hasFlag(int mount_flag);

	String[] getMountArgs();
}

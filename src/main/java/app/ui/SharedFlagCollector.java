/*
 * BackupListener2 that raises a flag when it sees KeyPair.UNKNOWN. The one-element array lets
 * grantAll read the result after forEachHolder returns.
 */
package app.ui;

class SharedFlagCollector implements BackupListener2 {
	final ShareIndex index;
	private final boolean[] hasMatches;

	SharedFlagCollector(ShareIndex ind, boolean[] withHolders) {
		index = ind;
		hasMatches = withHolders;
	}

	public void check(KeyPair pair) {
		if (pair.equals(KeyPair.UNKNOWN))
			hasMatches[0] = true;
	}

	public void accept(Object _k) {
		check((KeyPair) _k);
	}

}

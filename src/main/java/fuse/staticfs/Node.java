package fuse.staticfs;

import fuse.compat.FuseStat;

/**
 * An entry of a static file system: a name and the attributes that createStat builds.
 */
public abstract class Node {

	private final String name;

	private FuseStat stat;

	public Node(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The entry's attributes, built on first use.
	 */
	public synchronized FuseStat getStat() {
		if (stat == null) {
			stat = createStat();
		}
		return stat;
	}

	/**
	 * Replaces the entry's attributes.
	 */
	protected synchronized void setStat(FuseStat stat) {
		this.stat = stat;
	}

	protected abstract FuseStat createStat();

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + name + ")";
	}
}

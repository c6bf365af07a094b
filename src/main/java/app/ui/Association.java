/*
 * Base for pairs of a primary key and a secondary value; equality compares both, while the hash
 * uses only the primary, so equal pairs always share a hash.
 */
package app.ui;

public abstract class Association {

	public abstract ElementKey getPrimary ();

	public abstract Tagged getSecondary ();

	@Override
	public int hashCode () {
		return getPrimary ().hashCode ();
	}

	@Override
	public boolean equals (Object obj) {
		if (!(obj instanceof Association))
			return false;
		Association a = (Association) obj;
		if (a.getPrimary ().equals (getPrimary ()) && SystemUtil.equals (a.getSecondary (), getSecondary ()))
			return true;
		return false;
	}
}

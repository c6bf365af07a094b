package app.ui;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only overrides, keyed by node.getKey().toString(). Nodes without an entry get fresh
 * defaults.
 */
public class AttributeStore {

	/**
	 * A map of node key to attributes. If there is no entry, default attributes are used.
	 */
	private final Map attributes = new HashMap();

	public void setMode(NodeInfo node, int mode)
			throws IOException
	{
		// A mode that checkPermission accepts drops the override, so the defaults apply again. Any
		// other mode is stored.
		if ( StatAttributes.checkPermission( node, mode ) == false ) {
			StatAttributes att = getAttributes( node );
			att.setModeFor( node, mode );
			attributes.put( node.getKey().toString(), att );
		}
		else {
			attributes.remove( node.getKey().toString() );
		}
	}

	public void setOwner(NodeInfo node, int uid, int gid)
			throws IOException
	{
		// An owner equal to both defaults stores nothing new, but updates an existing override.
		if ( StatAttributes.defaultUid != uid || StatAttributes.defaultGid != gid ) {
			StatAttributes att = getAttributes( node );
			att.setUid( uid );
			att.setGid( gid );
			attributes.put( node.getKey().toString(), att );
		}
		else if ( attributes.containsKey( node.getKey().toString() ) ) {
			StatAttributes att = getAttributes( node );
			att.setUid( uid );
			att.setGid( gid );
		}
	}

	public StatAttributes getAttributes(NodeInfo node)
			throws IOException
	{
		// The default object is not put into the map, so callers must put it back after changing
		// it, as setMode and setOwner do.
		StatAttributes att = (StatAttributes) attributes.get( node.getKey().toString() );
		if ( att == null ) {
			att = new StatAttributes( node );
		}
		return att;
	}
}

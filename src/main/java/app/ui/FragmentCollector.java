/*
 * Listener for FragmentArray.visitTuples that queues addressed tuples: the server-held ones when
 * serverSide is true, otherwise those with a storage node.
 */
package app.ui;

class FragmentCollector implements BackupListener2
{
	final FragmentArray fragments;
	private final boolean serverSide;
	private final UploadQueue result;
	
	FragmentCollector(FragmentArray fragments, boolean serverSide, UploadQueue result)
	{
		this.fragments = fragments;
		this.serverSide = serverSide;
		this.result = result;
	}
	
	public void visitTuple(FragmentTuple tuple)
	{
		// Tuples without an address are never queued.
		if (tuple.getAddress()==null)
			return;
		if (tuple.isServer() && serverSide)
			result.add(tuple);
		else
		if (tuple.hasStorageNode() && !serverSide)
			result.add(tuple);
	}
	
	public void accept(Object o)
	{
		visitTuple((FragmentTuple) o);
	}
	
}

/*
 * Visitor that compares each tuple of the current array with the same slot in a base array and
 * records the result in a ListUpdate.
 */
package app.ui;

class ListUpdateBuilder implements BackupListener2
{
	final ListUpdate update;
	private final FragmentArray base;
	
	ListUpdateBuilder(ListUpdate update, FragmentArray back)
	{
		this.update = update;
		this.base = back;
	}
	
	public void mergeTuple(FragmentTuple fr)
	{
	 	FragmentTuple ft = base.getTuple(fr.getNumber());
		// An empty base slot adds a full copy. Otherwise addChanged stores a merged copy only when
		// differsFrom reports a change.
		if (ft==null)
			update.addCopy(fr);
		else 
			update.addChanged(fr.getNumber(), ft, fr);
	}
	
	public void accept(Object o)
	{
		mergeTuple((FragmentTuple) o);
	}
	
}

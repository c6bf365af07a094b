/*
 * Holds a search's items in two lists: loaded ones from result batches and pending ones from
 * relation lookups. listChildItems shows pending items before loaded ones, while getItemCount
 * counts only the loaded ones. Each list is replaced whole by its setter rather than changed in
 * place.
 */
package app.ui;

import java.util.ArrayList;

public class LocalSearchResults extends ItemFolder {

	private ArrayList loaded = new ArrayList();
	private ArrayList pending = new ArrayList();

	protected void setPending(ArrayList val) {
		this.pending = val;
	}

	public ArrayList listChildItems() {
		// Reading each field once means a call works on one pair of lists even if a setter swaps
		// them meanwhile.
		ArrayList l = this.loaded;
		ArrayList p = this.pending;
		if(p.isEmpty()) return l;
		else {
			ArrayList result = new ArrayList(l.size() + p.size());
			result.addAll(p);
			result.addAll(l);
			
			return result;
		}
	}

	public FileGroup[] getChildren(boolean recursively) {
		return FileGroup.wrapAsArray(listChildItems());
	}

	public ElementKey getItemType() {
		return null;
	}

	public int getItemCount() {
		return loaded.size();
	}

	protected void setBatch(ResultCollector2 results) {
		LinkPair[] pairs = results.sortedResults();
		ArrayList item = new ArrayList(pairs.length);
		for (LinkPair current : pairs) {
			Link6 link = current.getLink();
			// An ExtendedRecord2 is paired with the folder resolved from its parent link; any
			// other link is wrapped directly.
			if (link instanceof ExtendedRecord2) {
				WrappedLink copy = new WrappedLink(this, current
						.getParentLink());
				AbstractItemNode f = copy.resolveNode();
				item.add(new DirectLink((Folder2) f,
						(ExtendedRecord2) current.getLink()));
			} else
				item.add(new WrappedLink(this, current.getLink()));
		}
		this.loaded = item;
	}

	/**
	 * Passes the link of every loaded item to the manager's processUpdate.
	 */
	protected void notifyChanged() {
		ArrayList items = this.loaded;
		Link6[] links = new Link6[items.size()];
		for (int i = 0; i < links.length; i++) {
			links[i] = ((WrappedLink) items.get(i)).getLink();
		}
		Services2.getManager().processUpdate(null, null, links);
	}
}

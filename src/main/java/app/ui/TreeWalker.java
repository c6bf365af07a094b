/*
 * Walks a list of items depth first, handing each resolved node to an AbstractEventHandler and
 * descending into folders whose visit returns CONTINUE, between onInsert and onDone. The first
 * walk records every node key it reaches and skips folders seen before; later walks visit only
 * keys recorded then. recurseFlag decides which children getChildren returns.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

public class TreeWalker {

	private final ItemEnumerator elements;
	private boolean firstPass = true;
	private final Set visited;
	private Boolean recurseFlag;

	public TreeWalker(Boolean recurseFlag, List listing) {
		this(listing);
		this.recurseFlag = recurseFlag;
	}

	public TreeWalker(List items) {
		elements = new ItemEnumerator(items);
		visited = new HashSet();
	}
	
	/**
	 * Top-level items stop only on STOP; CONTINUE and DONT_GO_DEEPER both move to the next item.
	 */
	public void walk(AbstractEventHandler h) throws ItemException, ErrorEvent, InterruptedException {
		while (elements.hasMoreElements() && walkItem(elements.nextItem(), h, true) != VisitResult.STOP);
		firstPass = false;
	}
	
	@SneakyThrows
	private VisitResult walkItem(Item el,  AbstractEventHandler h, boolean shallow) throws ItemException {
		AbstractItemNode node = el.resolveNode();
		node.awaitLoaded(h.priority());
		if (firstPass) {
			// A repeated folder key is skipped so its subtree is not walked twice; repeated
			// non-folders are visited again.
			if (visited.contains(node.getKey()) && node instanceof Folder2)
				return VisitResult.CONTINUE;
			visited.add(node.getKey());
		} else
			if (!visited.contains(node.getKey()))
				return VisitResult.CONTINUE;
		boolean folder = node instanceof Folder2;
		boolean link = el instanceof Link4;
		// A link to a folder is followed only at top level, never while descending.
		if (folder && link && !shallow)
			return VisitResult.CONTINUE;
		VisitResult result = h.visit(node);
		if (folder && result == VisitResult.CONTINUE) {
			Folder2 folderNode = (Folder2) node;
			h.onInsert(folderNode);
			// A null recurseFlag lets each folder's isTrashed decide.
			ArrayList elements = new ArrayList(folderNode.getChildren(recurseFlag != null ? recurseFlag.booleanValue() : folderNode.isTrashed()));
			ItemEnumerator iter = new ItemEnumerator(elements);
			while (iter.hasMoreElements())
				try {
					// the last child's result becomes the result of this folder
					result = walkItem(iter.nextItem(), h, false);
					// STOP ends this folder's loop and, returned upward, every enclosing loop.
					if (result == VisitResult.STOP)
						break;
				} catch (ItemException e) {
					// Under a link, or for recoverable errors, the failing child is skipped; any
					// other error aborts the walk.
					if (link || e.isRecoverable())
						continue;
					throw e;
				}
			h.onDone();
		}
		return result;
	}
	
	
}

/*
 * Orders perspectives by their index in the given list. With order [A, B, C], comparing C to A
 * gives 2 - 0 = 2, so C sorts after A. A perspective absent from the list gets -1 and sorts before
 * every listed one.
 */
package app.ui;

import java.util.Comparator;
import java.util.List;

class ItemOrderComparator2 implements Comparator {
	private final List order;
final FolderTree controller; // $codepro.audit.disable

	ItemOrderComparator2(FolderTree controller, List order) {
		this.controller = controller;
		this.order = order;
	}

	public int comparePerspectives(Perspective c1, Perspective c2) {
		int idx1 = order.indexOf(c1);
		int idx2 = order.indexOf(c2);
		return idx1 - idx2;
	}

	public int compare(Object o1, Object o2) {
		return comparePerspectives((Perspective) o1, (Perspective) o2);
	}
}

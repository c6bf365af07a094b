/*
 * Holds four sets passed at construction and returns each one through its getter; the sets are
 * stored by reference, not copied.
 */
package app.ui;

import java.util.Set;

public class ItemSets {
	private final Set first;
	private final Set second;
	private final Set third;
	private final Set fourth;

	public ItemSets(final Set first, final Set second, final Set third, final Set fourth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	public Set getFirst() {
		return this.first;
	}

	public Set getSecond() {
		return this.second;
	}

	public Set getThird() {
		return this.third;
	}

	public Set getFourth() {
		return this.fourth;
	}

}

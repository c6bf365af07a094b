/*
 * Adds every accepted item to the set given at construction, casting it to KeyPair, so other item
 * types throw ClassCastException.
 */
package app.ui;

import java.util.Set;

class CollectingConsumer implements BackupListener2
{
	final ItemNode owner;

	private final Set collected;

	CollectingConsumer(ItemNode owner, Set collected)
	{
		this.owner = owner;
		this.collected = collected;
	}

	public void collect(KeyPair pair)
	{
		collected.add(pair);
	}

	@Override
	public void accept(Object item)
	{
		collect((KeyPair) item);
	}
}

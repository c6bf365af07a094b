/*
 * Matches every key as accepted, and when processing an element casts it to LinkedFolder and
 * requires it to unlock with the stored context.
 */
package app.ui;

/**
 * Accepts everything, always.
 */
class AcceptAllFilter implements ElementMatcher
{
	final ItemNode owner;

	public boolean matches(ElementKey key)
	{
		return true;
	}

	private final Key2 context;

	AcceptAllFilter(ItemNode node, Key2 context)
	{
		owner = node;
		this.context = context;
	}

	public void process(Element2 node) throws ElementSecurityException
	{
		LinkedFolder linkedFolder = (LinkedFolder) node;
		linkedFolder.requireUnlock(context);
	}
}

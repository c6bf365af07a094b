package app.ui;

/**
 * Reports a node to the load tracker once it has been loaded.
 */
class ActivationListener implements ClearanceListener
{
	final AbstractNode node;

	ActivationListener(AbstractNode node)
	{
		this.node = node;
	}

	public void onComplete(AbstractNode completed, boolean inBranch)
	{
		// Only completions inside the branch mark the node as loaded.
		if (inBranch)
			Services2.getManager().getListeners().dispatch(node.getDescriptor());
	}

	public void onReady(AbstractNode loaded)
	{
	}

	public void onBegin(AbstractNode source, boolean inBranch)
	{
		// A start inside the branch is treated as completion, so the node may be marked loaded
		// when loading begins.
		onComplete(source, inBranch);
	}
}

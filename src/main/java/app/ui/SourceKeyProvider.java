package app.ui;

/**
 * Returns the primary key of the task's channel, read again on each call.
 */
class SourceKeyProvider implements KeyHolder
{
	final SessionTask source;

	SourceKeyProvider( SessionTask source )
	{
		this.source = source;
	}

	@Override
	public ElementKey key()
	{
		return source.channel.getPrimaryKey();
	}
}

/*
 * Keeps a map from event type to a set of handlers and delivers fired events to them, either on
 * the calling thread or on one new thread per handler. register fills the map, and fire looks up
 * the set, skips a handler that is the source itself unless cyclic events are allowed, and
 * dispatches. fireAsync and fireSync are shorthands that always filter cyclic events.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventManager2
{
	
	private static Logger				log			= LoggerFactory.getLogger(EventManager2.class);
	/**
	 * Keys are EventType2 values and values are HashSets, so registering the same handler twice
	 * for a type keeps one entry.
	 */
	private final Map					handlers	= new HashMap();

	public EventManager2()
	{

	}

	public void register(EventHandler2 h, EventType2... types)
	{
		for (EventType2 type : types)
		{
			Set s = (Set) this.handlers.get(type);
			if (s == null)
			{
				s = new HashSet();
			}
			this.handlers.put(type, s);
			s.add(h);
		}
	}

	/**
	 * Cyclic events, where a handler is the event's own source, are filtered
	 * unless allowCyclicEvents is set.
	 * 
	 */
	public void fire(boolean async, boolean allowCyclicEvents, EventType2 type, final Object source, final Object... args)
	{

		String sourceName = "";

		// Anonymous classes have an empty simple name, which is logged as an undefined source.
		if (source instanceof String)
		{
			sourceName = (String) source;
		} else if (source.getClass().getSimpleName().trim().equals(""))
		{
			log.warn("Event source for event '" + type.name() + "' is undefinded.");
		} else
		{
			sourceName = source.getClass().getSimpleName();
		}

		if (log.isDebugEnabled()) log.debug("EM firing: " + type.name() + " from " + sourceName + "\n\t" + Arrays.deepToString(args));

		final Set s = (Set) this.handlers.get(type);
		if (s == null)
		{
			log.debug("No event handler for event '" + type.name() + "' registered.");
			return;
		}

		// Iterating over a copy lets null entries be removed from the live set without breaking
		// the loop.
		for (EventHandler2 handler : new ArrayList<EventHandler2>(s))
		{
			if (handler == null)
			{
				s.remove(handler);
				continue;
			}

			if ( (handler == source) && !allowCyclicEvents)
			{
				log.warn("cyclic event filtered: " + type.name() + " from " + source.getClass().getSimpleName());
				continue;
			}

			if (async)
			{
				(new Thread(new EventDispatchTask(this, handler, type, source, args))).start();
			} else
			{
				handler.handle(type, source, args);
			}
		}
	}

	/**
	 * loosly is passed as the async flag.
	 */
	public void fireAsync(boolean loosly, EventType2 type, final Object source, final Object... args)
	{
		this. fire(loosly, false, type, source, args);
	}

	public void fireSync(EventType2 type, final Object source, final Object... args)
	{
		// fireSync(T, src) becomes fire(false, false, T, src): handlers run one after another on
		// this thread, with cyclic events filtered.
		this.fireAsync(false, type, source, args);
	}

}

/*
 * Measures how a receiver's time splits between two alternating phases, using nanoTime.
 * markListening starts a window, and each later mark adds the time since the previous mark to one
 * side. The window ends with one warning when dispatching outweighs listening after more than a
 * second, or silently after 60 seconds; the next markListening then starts a new one.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiverLoadTimer
	{
	private static final Logger log = LoggerFactory.getLogger(ReceiverLoadTimer.class);	
	private long start;
	private long current;
	private long dispatchTime;
	private long listenTime;

	public ReceiverLoadTimer()
		{
		// -1 means no window is open; markDispatching does nothing until markListening opens one.
		start = -1;
		}
	
	public void markDispatching()
		{
		if(start < 0)
			return;

		long t1 = Clock.nanoTime();
		dispatchTime += t1 - current;
		current = t1;
		long total = dispatchTime + listenTime;
		// 1000*1000*1000 ns is one second, so the warning needs at least a second of data.
		if(dispatchTime > listenTime && total > 1000*1000*1000)
			{
			log.warn("Spending more time dispatching than listening in receiver");
			start = -1;
			}
		else if(total > 60L*1000*1000*1000)
			{
			// 60 s in nanoseconds; the window closes and is not reported.
			start = -1;
			}			
		}

	public void markListening()
		{
		long t1 = Clock.nanoTime();

		// Opening a window only records the baseline; nothing is counted yet.
		if(start == -1)
			{			
			start = t1;
			current = t1;
			dispatchTime = 0;
			listenTime = 0;
			}
		else
			{
			// The time since the previous mark counts as listening time.
			listenTime += t1 - current;
			current = t1;			
			}
		}
	}

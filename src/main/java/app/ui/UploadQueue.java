package app.ui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment tuples waiting to be uploaded, in the order they were added. Safe for several
 * upload workers taking from it at once.
 */
public class UploadQueue {

	private final ArrayDeque<FragmentTuple> tuples = new ArrayDeque<FragmentTuple>();

	public UploadQueue() {
	}

	public synchronized void add(FragmentTuple tuple) {
		tuples.add(tuple);
	}

	/** Takes the next tuple, or null when the queue is empty. */
	public synchronized FragmentTuple poll() {
		return tuples.poll();
	}

	/** Puts back a tuple whose upload failed, so that it is tried again last. */
	public synchronized void requeue(FragmentTuple tuple) {
		tuples.addLast(tuple);
	}

	public synchronized int size() {
		return tuples.size();
	}

	public synchronized boolean isEmpty() {
		return tuples.isEmpty();
	}

	public synchronized List<FragmentTuple> snapshot() {
		return new ArrayList<FragmentTuple>(tuples);
	}

	@Override
	public synchronized String toString() {
		return "UploadQueue[" + tuples.size() + "]";
	}
}

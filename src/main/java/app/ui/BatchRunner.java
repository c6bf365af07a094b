/*
 * Checks every node a folder references, collects each outcome, and once all have answered
 * schedules itself to decide on a follow-up transaction. submitAll asks the host cache to consider
 * each node with this runner as the callback. consume and the error callbacks feed the
 * synchronized record methods, and checkFinished hands the runner to OverdueWatcher when the
 * counts add up. run then builds a SelectionAction or a ConflictAwareTask, or calls finishEmpty,
 * and both transaction callbacks also end in finishEmpty.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class BatchRunner implements Runnable, Callback3, Completion, ConsiderCallback {
	
	FileElement folder;
	private Set pending;
	
	private ArrayList successes;
	ArrayList failures;
	private ArrayList errors;

	public BatchRunner(FileElement folder) {
		this.folder = folder;
		this.successes = new ArrayList();
		this.failures = new ArrayList();
		this.errors = new ArrayList();
		this.pending = folder.getReferencedNodes(true);
	}

	public void submitAll() {
		for (Iterator iter = pending.iterator(); iter.hasNext();) {			
			Content2 desc = (Content2) iter.next();
			
			Services2.getHost().resolveCache(desc).consider(this, folder.getRef());
			
		}
		
	}
	public synchronized void recordResult(Content2 desc, boolean success) {

		if (success) 
			successes.add(desc);
		else 
			failures.add(desc);
		
		checkFinished();
		
	}

	public synchronized void recordError(Content2 desc, Exception e) {
		
		errors.add(desc);	
		
		checkFinished();

	}

	public void consume(Content2 desc, boolean hasContent) {
		recordResult(desc, hasContent);
	}

	public void onError(Content2 desc, ChainedIOException e) {
		recordError(desc, e);
	}

	public void onRemoteError(Content2 desc, SerializableException e) {
		recordError(desc, e);
	}

	private synchronized void checkFinished() {

		if (isFinished()) {

			OverdueWatcher.INSTANCE.scheduleDefault(this);	
		}

	}

	protected void finishEmpty() {
		// subclass responsibility
	}

	/**
	 * The batch is finished when successes, failures and errors together equal the pending count.
	 * For example, 3 pending nodes with 2 successes and 1 error are done.
	 */
	public final boolean isFinished() {
		
		int total = successes.size() + failures.size() + errors.size();
		
		if (total == pending.size())
			return true;
		
		return false;

	}

	public void onSuccess(Transaction2 job) {
		finishEmpty();
	}

	public void onError(Transaction2 job, CacheException ie) {
		finishEmpty();
	}

	public void run() {

		Transaction2 task = null;
		
		// Login and element errors leave task null, so the finally block still closes the batch
		// through finishEmpty.
		try {
			
			
			

			// Get latest folder state
			folder = (FileElement) folder.getParent();
			
			// A follow-up runs only when something failed or the folder is restricted. Otherwise
			// task stays null.
			if (failures.size() > 0 || folder.isRestrictedFlag()) {
			
				// When fewer than all nodes failed, a SelectionAction receives the failure list;
				// this includes a restricted folder with no failures. For example, 2 failures out
				// of 5 pending. Only when every node failed is the whole folder key given to a
				// ConflictAwareTask, and only if the folder is not deleted.
				if (failures.size() < pending.size()) {
					task = new SelectionAction(folder, failures);

				} else {
					if (!folder.isDeleted())
						task = new ConflictAwareTask(this, folder.getNode2(), new ElementKey[] { folder.key()}, null);
				}
			
			}
		} catch (NotLoggedInException gf) {
			
		} catch (ElementException e) {
	
		} finally {
			
			// Empty batch 
			if (task == null)
				finishEmpty();
			else {

				// The runner is set as dispatcher before watch is called, so its transaction
				// callbacks can receive the outcome.
				task.setDispatcher(this);
				
				task.watch();
			}
			
		}
		
	}
}

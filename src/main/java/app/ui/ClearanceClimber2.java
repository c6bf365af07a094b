/*
 * Walks upward from an element through its chain of targets. Each arrival resolves the element's
 * key, reports the (target, key) pair to the sink, and registers a fresh climber on the store for
 * the next target; a UserEntity ends the chain with sink.finish. The reportOnly flag separates
 * climbers that only report sharing from those that also drive the single finish or failure
 * outcome, which the finished flag guards. The stopped flag, set by release, makes any later
 * notice be ignored.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Climbs from an element to its target elements, unlocking each one, and reports the outcome to a ClearanceClimber
public class ClearanceClimber2 extends ArrivalHandler {

    private final static Logger log = LoggerFactory.getLogger(ClearanceClimber2.class);
    private ClearanceClimber sink;
    private boolean reportOnly;
    private boolean finished;
    private ElementSecurityException lastError;
    private boolean stopped;

    public ClearanceClimber2(ClearanceClimber sink, ElementMatcher checker) {
	this(sink, checker, false);
    }

    private ClearanceClimber2(ClearanceClimber sink, ElementMatcher checker, boolean reportOnly) {
	super(checker, null);
	this.sink = sink;
	finished = false;
	stopped = false;
	this.reportOnly = reportOnly;
    }

    /**
     * Runs the checker first when the subtree key is still unset, then returns the parent key of
     * the tree context; protocol, login and default failures are rewrapped as security exceptions
     * on the origin.
     */
    private Key2 resolveKey(Element2 origin) throws ElementSecurityException {
	try {
	    ItemNode currentchecker = (ItemNode)origin;
	    if (currentchecker.getTreeContext().getKey()==null) {
		// The key hasn't been resolved yet for this subtree
		checker.process(origin);
	    }
	    assert origin.isReadable();
	    return currentchecker.getTreeContext().getParentKey();
	} catch (ProtocolException3 | NotLoggedInException | DefaultError e) {
	    throw new ElementSecurityException(origin, e);
	}
    }

    private void climb(Element2 origin, boolean reportOnly) {
	if (origin instanceof UserEntity) {
	    if (!reportOnly) {
		if (finished) {
		    log.error("Clearance climber finish, "+reportOnly+", "+lastError);
		} else {
		    finished = true;
		    sink.finish();
		}
	    }
	    return;
	}

	try {
	    if (finished) {
		if (!reportOnly)
		    log.error("Clearance climber finish, "+reportOnly+", "+lastError);
		return;
	    }
	    // This is set before the work below so that a second arrival is refused; the catch resets
	    // it so the failure can still be reported.
	    if (!reportOnly)
		finished = true;

	    // Resolve the key of the origin
	    Key2 key = resolveKey(origin);
	    ElementKey next = origin.getTargetKey();
	    sink.reportSharing(next, key);

	    // Continue climbing
	    ClearanceClimber2 climber = new ClearanceClimber2(sink, new ReadableCheck(next, key), reportOnly);
	    assert next.matchesAnyType(TypeCodes.simpleTypes) || next.matchesAnyType(TypeCodes.directoryTypes);
	    KeyPair nref = new KeyPair(origin.getOwnerKey(), next);
	    origin.getStore().addListener(nref, climber);
	} catch (ElementSecurityException e) {
	    if (!reportOnly) {
		finished = false;
		onErrorReceived(e);
	    }
	}
    }

    @Override
    public void onElementVerified(Element2 returned) {
	if (stopped) {
	    // Too late
	    return;
	}
	climb(returned, true);
    }

    @Override
    public void onElementUpdated(Element2 returned) {
	if (stopped) {
	    // Too late
	    return;
	}
	climb(returned, reportOnly);
    }

    @Override
    public void onErrorReceived(ElementException error) {
	// Report-only climbers never report failures; the others report at most one outcome and log
	// any later one.
	if (!reportOnly && !stopped) {
	    if (finished) {
		log.error("Clearance climber finish, "+reportOnly+", "+error);
	    } else {
		finished = true;
		sink.onFailure(error);
	    }
	}
    }

    @Override
    public boolean accept(Element2 evt) {
	if (evt.isReadable()) {
	    return true;
	}
	// A locked element is admitted only if the checker unlocks it; otherwise the failure is kept
	// in lastError for release to report.
	try {
	    checker.process(evt);
	    assert evt.isReadable();
	    return true;
	} catch (ElementSecurityException e) {
	    lastError = e;
	} catch (ElementException e) {
	    lastError = new ElementSecurityException(evt, e); // as resolveKey wraps its failures
	}
	return false;
    }

    @Override
    public void release() {
	// If no outcome has been reported yet, the last failure recorded by accept is passed to the
	// sink.
	stopped = true;
	if (!reportOnly) {
	    if (finished) {
		log.error("Clearance climber finish, "+reportOnly+", "+lastError);
	    } else {
		finished = true;
		sink.onFailure(lastError);
	    }
	}
    }

    @Override
    public boolean isReady() {
	return false;
    }
}

/*
 * Wraps an ElementCallback so that it receives at most one outcome: the first onElementUpdated or
 * onErrorReceived is forwarded and recorded with a stack trace, and any later one is logged with
 * both traces and dropped. accept lets the optional ElementMatcher process a matching item before
 * deciding whether to accept it. Verification calls pass straight through to the wrapped callback.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArrivalHandler implements ElementCallback {
// ------------------------------ FIELDS ------------------------------

    private static final Logger log = LoggerFactory.getLogger(ArrivalHandler.class);

    private boolean arrived;

    private Exception arrivalTrace;

    protected ElementMatcher checker;


    private ElementCallback next;

// --------------------------- CONSTRUCTORS ---------------------------

    public ArrivalHandler(ElementMatcher matcher, ElementCallback callback) {
        // This assertion rules out nesting one ArrivalHandler inside another.
        assert !(callback instanceof ArrivalHandler);

        checker = matcher;
        next = callback;
        arrived = false;
    }

// ------------------------ INTERFACE METHODS ------------------------


// --------------------- Interface ElementCallback ---------------------

    public boolean accept(Element2 item) {
        if (item.hasLink()) {
            return true;
        }
        // With no matcher, or a key the matcher does not match, the item's own readability
        // decides. A matching item is processed and then always accepted, unless processing throws
        // an ElementException, in which case readability decides again. An item with a link is
        // accepted before the matcher is consulted.
        if (checker == null || !checker.matches(item.key())) {
            return item.isReadable();
        } else {
            try {
                checker.process(item);
                boolean readable = item.isReadable();
                assert readable : checker + ", " + item + ", " + item.isReadable() + "==" + readable;
                return true;
            } catch (ElementException e) {
                return item.isReadable();
            }
        }
    }

    public void onElementUpdated(Element2 item) throws ElementException {
        // arrived stays true after the first outcome, so updates and errors share this one-shot
        // guard.
        if (arrived) {
            log.error("Double arrival: " + checker + ", " + next, new Exception());
            log.error("Double arrival part2: " + checker + ", " + next, arrivalTrace);
            return;
        } else {
            arrivalTrace = new Exception();
            arrived = true;
        }

        next.onElementUpdated(item);
    }

    public void onErrorReceived(ElementException e) {
        if (arrived) {
            log.error("Double problem arrival: " + e + ", " + checker + ", " + next, new Exception(e));
            log.error("Double problem arrival part2: " + arrivalTrace.getCause() + ", " + checker + ", " + next, arrivalTrace);
        } else {
            arrivalTrace = new Exception(e);
            arrived = true;
            next.onErrorReceived(e);
        }
    }

    public void onElementVerified(Element2 item) throws ElementException {
        next.onElementVerified(item);
    }

    public boolean isReady() {
        return true;
    }

    public void release() {
    }
}

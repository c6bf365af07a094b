/*
 * Exception that gathers further ErrorEvents as children and presents them as one report.
 * addException flattens: it copies an added event's own children too, and makes this event
 * recoverable if any added event is. getMessage merges the distinct raw messages and cause
 * messages of this event and its children. createReport packs this event and all children into an
 * ErrorModel for the optional recipient.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Exception that can collect further exceptions and report them together.
 */
public class ErrorEvent extends Exception {
    /**
     * Defaults to true; constructors without a recoverable argument leave it so.
     */
    private boolean recoverable = true;
    /**
     * Null makes getTitle fall back to the generic feedback text.
     */
    private String title;
    private String recipient;
    /**
     * Created on the first addException; null means no collected events, and each shown reader
     * checks for it.
     */
    private ArrayList children;

    public ErrorEvent(String key, String kind, Throwable ex, boolean reserved, String recipient) {
        super(kind, ex);
        title = key;
        // The key must be non-null, checked only with assertions enabled.
        assert key != null;
        recoverable = reserved;
        this.recipient = recipient;
    }

    public ErrorEvent(ServiceException ex) {
        // With a character, uses the invalid-letter text naming it, with a space shown as the
        // whitespace text; without one, uses the invalid-length text with 4.
        this(
                ex.hasCharacter() ? Messages2.getString("Error.Key.Invalid.Letter",
                        String.valueOf(ex.getCharacter()).equals(" ") ? Messages2.getString("Error.KeyOrPassword.Whitespace") : ex.getCharacter())
                        : Messages2.getString("Error.Key.Invalid.Length", (byte) 4));
    }

    public ErrorEvent(Throwable ex) {
        super((String) null, ex);
    }

    public ErrorEvent(String kind, Throwable ex) {
        super(kind, ex);
    }

    public ErrorEvent(String kind, Throwable ex, String recipient) {
        super(kind, ex);
        this.recipient = recipient;
    }

    public String getTitle() {
        return title == null ? Messages2.getString("Error.FeedbackFacade.Feedback") : title;
    }

    public ErrorEvent(String key, String reason, Throwable cause) {
        // Recoverable by default.
        this(key, reason, cause, true);
    }

    public ErrorEvent(String key, String kind, Throwable ex, boolean reserved) {
        super(kind, ex);
        title = key;
        assert key != null;
        recoverable = reserved;
    }

    public ErrorEvent(Throwable ex, boolean recoverable) {
        super((String) null, ex);
        this.recoverable = recoverable;
    }

    public ErrorEvent(String key, String reason, boolean recoverable) {
        // The title is set after delegating because the two-argument constructor leaves it null.
        this(reason, recoverable);
        title = key;
    }

    public ErrorEvent(ErrorEvent nested) {
        // Wraps another event as its cause, copying its raw message and recoverability but not its
        // title, recipient or children.
        this(nested.getRawMessage(), nested, nested.isRecoverable());
    }

    public ErrorEvent() {
        // The cast selects the String constructor among the single-argument ones; the message
        // stays null.
        this((String) null);
    }

    public ErrorEvent(String s, Throwable ex, boolean reserved) {
        super(s, ex);
        recoverable = reserved;
    }

    public ErrorEvent(String string, boolean autoRecover, String recipient) {
        super(string);
        recoverable = autoRecover;
        this.recipient = recipient;
    }

    public ErrorEvent(String string) {
        super(string);
    }

    public ErrorEvent(String string, boolean autoRecover) {
        super(string);
        recoverable = autoRecover;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    public void setRecoverable(boolean recoverable) {
        this.recoverable = recoverable;
    }

    /**
     * Searches this event's cause chain first, then each child's, returning the first ErrorInfo
     * found or null.
     */
    public ErrorInfo findReport() {
        ErrorInfo result = findReportIn(getCause());
        if (result != null)
            return result;
        if (children != null)
            for (Iterator i = children.iterator(); i.hasNext();) {
                ErrorEvent nested = (ErrorEvent) i.next();
                result = nested.findReport();
                if (result != null)
                    return result;
            }
        return null;
    }

    /**
     * An ErrorInfo is returned as is and an ApplicationException is wrapped in a new ErrorInfo; a
     * self-referencing cause ends the walk.
     */
    private ErrorInfo findReportIn(Throwable ex) {
        if (ex == null)
            return null;
        if (ex instanceof ErrorInfo)
            return (ErrorInfo) ex;
        if (ex instanceof ApplicationException)
            return new ErrorInfo(ex);
        Throwable cause = ex.getCause();
        if (cause == ex)
            return null;
        return findReportIn(cause);
    }

    // True if any of the collected exceptions is ignored.
    public boolean isIgnored() {
        // Recurses into children; an event without children reports false.
        if (children != null)
            for (Iterator i = children.iterator(); i.hasNext();) {
                ErrorEvent nested = (ErrorEvent) i.next();
                if (nested.isIgnored())
                    return true;
            }
        return false;
    }

    /**
     * Passes the call down to every collected event.
     */
    public void ignore() {
        if (children != null)
            for (Iterator i = children.iterator(); i.hasNext();) {
                ErrorEvent nested = (ErrorEvent) i.next();
                nested.ignore();
            }
    }

    private String getRawMessage() {
        // The constructor's message, bypassing the merged getMessage override.
        return super.getMessage();
    }

    private String getCauseMessage() {
        // Passes through nested ErrorEvent causes to their own cause message, so a wrapper's text
        // is not reported as a reason; empty text counts as none.
        Throwable cause = getCause();
        String result = null;
        if (cause instanceof ErrorEvent)
            result = ((ErrorEvent) cause).getCauseMessage();
        else if (cause != null)
            result = cause.getLocalizedMessage();
        return result == null || result.length() <= 0 ? null : result;
    }

    @Override
    public String getMessage() {
        // Hash sets drop duplicate texts and keep no order, so a repeated message appears once, in
        // an unspecified position.
        Set messages = new HashSet();
        Set causeMessages = new HashSet();
        collectMessages(messages, causeMessages, this);
        if (children != null)
            for (Iterator i = children.iterator(); i.hasNext();) {
                ErrorEvent nested = (ErrorEvent) i.next();
                collectMessages(messages, causeMessages, nested);
            }
        String result = joinLines(null, messages);
        // Without reasons, returns the merged message or the unspecified-problem text; without own
        // messages, the reasons alone; otherwise messages, a blank line, then the reasons.
        if (causeMessages.isEmpty())
            return result == null ? Messages2.getString("Error.FeedbackException.UnspecifiedProblem") : result;
        if (result == null)
            return joinLines(null, causeMessages);
        String reasonText = describeReasons(causeMessages);
        return result + "\n\n" + reasonText;
    }

    private String describeReasons(Set causeMessages) {
        String reasonText = null;
        // One reason fills the single-reason template; several get a heading line followed by one
        // reason per line.
        if (causeMessages.size() == 1)
            reasonText = Messages2.getString("Error.dialog.Reason", causeMessages.iterator().next());
        else {
            reasonText = Messages2.getString("Error.FeedbackException.Reasons") + "\n" + joinLines(null, causeMessages);
        }
        return reasonText;
    }

    private String joinLines(String result, Set messages) {
        // Each message goes on its own line after result, starting fresh when result is null; an
        // empty set returns result unchanged.
        for (Iterator j = messages.iterator(); j.hasNext();) {
            String s = (String) j.next();
            if (result == null)
                result = s;
            else
                result = result + "\n" + s;
        }
        return result;
    }

    private void collectMessages(Set messages, Set causeMessages, ErrorEvent e) {
        if (e.getRawMessage() != null)
            messages.add(e.getRawMessage());
        if (e.getCauseMessage() != null)
            causeMessages.add(e.getCauseMessage());
    }

    public synchronized void addException(ErrorEvent exception) {
        assert exception != this : exception;
        if (children == null)
            children = new ArrayList();
        // Once any added event is recoverable, this one is too; nothing here sets it back to
        // false.
        recoverable |= exception.isRecoverable();
        children.add(exception);
        // The added event's children are copied one level deep, so getMessage and createReport
        // reach them without recursion.
        if (exception.children != null)
            for (Iterator i = exception.children.iterator(); i.hasNext();) {
                ErrorEvent e = (ErrorEvent) i.next();
                assert e != this;
                children.add(e);
            }
    }

    /**
     * Falls back in order: title, raw message, cause message, cause class name,
     * unspecified-problem text.
     */
    public String getSummary() {
        if (title != null)
            return title;
        if (getRawMessage() != null)
            return getRawMessage();
        if (getCauseMessage() != null)
            return getCauseMessage();
        if (getCause() != null)
            return getCause().getClass().getSimpleName();
        return Messages2.getString("Error.FeedbackException.UnspecifiedProblem");
    }

    protected String getSubject() {
        return getTitle();
    }

    public ErrorModel createReport() {
        // Slot 0 holds this event and the later slots hold the children in order; two children
        // give an array of three.
        int errorCount = children == null ? 1 : children.size() + 1;
        Throwable[] problems = new Throwable[errorCount];
        problems[0] = this;
        for (int i = 1; i < problems.length; i++)
            problems[i] = (Throwable) children.get(i - 1);
        ErrorModel result = new ErrorModel(getSubject(), problems, (byte) 50);
        result.setRecipient(recipient);
        return result;
    }
}

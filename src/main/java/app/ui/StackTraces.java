package app.ui;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of stack traces for logs and reports.
 */
public final class StackTraces {

    private StackTraces() {
    }

    /** The throwable's stack trace with its causes, as printStackTrace writes it; "" for null. */
    public static String format(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}

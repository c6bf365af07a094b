/*
 * IOException subtype that only carries a message string.
 */
package app.ui;

import java.io.IOException;

public class IOFailureException extends IOException {
    public IOFailureException(String s) {
        super(s);
    }
}

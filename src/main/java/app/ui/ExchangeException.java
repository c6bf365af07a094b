/*
 * IOException subtype, with or without a message, that callers can catch on its own.
 */
package app.ui;

import java.io.IOException;

public class ExchangeException extends IOException {

    public ExchangeException(String message) {
        super(message);
    }

    public ExchangeException() {
        super();
    }

}

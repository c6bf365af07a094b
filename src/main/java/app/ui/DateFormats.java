/*
 * Formats epoch milliseconds as a medium-style date plus a default-style time, inserted into the
 * Formatter.DateAndTime message.
 */
package app.ui;

import java.text.DateFormat;
import java.util.Date;

public class DateFormats {

    public static String formatDateTime(long millis) {
        Date date = new Date(millis);
        return Messages2.getString("Formatter.DateAndTime",
                DateFormat.getDateInstance(DateFormat.MEDIUM).format(date),
                DateFormat.getTimeInstance().format(date));
    }
}

package app.ui;

import java.util.Calendar;

/** Property editor that shows a timestamp of the account.
 * The value is not editable. */
class CreationDateField extends DateField {
    /** Creates the editor.
     * @param page the page to update
     * @param label the localized name
     * @param fieldLength the format */
    CreationDateField(UserInfoPage page, String label, int fieldLength) {
        super(page, label, fieldLength);
    }

    @Override
    protected long readTimestamp(RemoteUser account) {
        // Interpreted as milliseconds since the epoch; DateField applies it with setTimeInMillis.
        return account.getAccountCreatedTime();
    }
    
    /**
     * Identity conversion; the cast in convertValue rejects anything that is not a Calendar.
     */
    protected Calendar normalizeCalendar(Calendar value) {
        return value;
    }

    @Override
    protected Object convertValue(Object value) {
        return normalizeCalendar((Calendar)value);
    }
}

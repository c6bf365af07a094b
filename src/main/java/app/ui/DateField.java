package app.ui;

import java.util.Calendar;
import java.util.TimeZone;

/** Read-only property editor that displays a timestamp. */
abstract class DateField extends DateProperty {
    /** The page to update. */
    final UserInfoPage page;

    /** Creates the editor.
     * @param page the page to update
     * @param label the localized name
     * @param fieldLength the format */
    DateField(UserInfoPage page, String label, int fieldLength) {
        super(label, fieldLength);
        this.page = page;
    }

    protected Calendar getDateValue() {
        // UTC is used so that the same timestamp gives the same fields everywhere. Setting 0 first
        // means a failed lookup yields 1970-01-01T00:00Z.
        Calendar result = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        result.setTimeInMillis(0);
        try {
            result.setTimeInMillis(readTimestamp(page.getAccount()));
        }
        catch (ItemException e) {
            // Return empty timestamp if the lookup failed.
        }
        return result;
    }

    /**
     * Read-only, so edits are dropped.
     */
    protected void setDateValue(Calendar value) {
        // Read-only.
    }
    
    /**
     * Returns milliseconds since the epoch.
     */
    protected abstract long readTimestamp(RemoteUser account);

    @Override
    protected void writeValue(Object value) {
        setDateValue((Calendar)value);
    }

    @Override
    protected Object createDefaultValue() {
        return getDateValue();
    }
}

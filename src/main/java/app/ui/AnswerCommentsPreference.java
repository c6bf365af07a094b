package app.ui;

/** Notification preference for answer comments. */
class AnswerCommentsPreference extends Property {
    /** The notification preferences page. */
    final NotificationsPage2 page;
    
    /** The notification subscription. */
    private final Subscription2 account;

    /** Creates the new property.
     * @param name the property name
     * @param format the display format
     * @param account the notification subscription */
    AnswerCommentsPreference(NotificationsPage2 page, String name, int format, Subscription2 account) {
        super(name, format);
        this.page = page;
        this.account = account;
    }

    /**
     * Reads and writes go straight to the subscription; the initial value is its current
     * answer-comments flag.
     */
    protected Boolean getStoredValue() {
        return account.getAnswerComments();
    }

    /**
     * Identity conversion; null passes through unchanged.
     */
    protected Boolean normalize(Boolean value) {
        return value;
    }

    protected void storeValue(Boolean value) {
        account.setAnswerComments(value);
    }

    @Override
    protected void writeValue(Object value) {
        storeValue((Boolean)value);
    }

    @Override
    protected Object convertValue(Object value) {
        // The cast means a non-Boolean value raises ClassCastException here.
        return normalize((Boolean)value);
    }

    @Override
    protected Object createDefaultValue() {
        // The default is re-read from the subscription each time it is created.
        return getStoredValue();
    }
}

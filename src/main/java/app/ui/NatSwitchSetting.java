/*
 * Boolean property mirroring the storage quota's shared flag: its default is the current flag, a
 * new value refreshes the NAT page and passes through unchanged, and writing sets the flag only
 * when it differs.
 */
package app.ui;

class NatSwitchSetting extends Property {
    final NatPropertiesPage page;
    private final StorageQuota connection;

    NatSwitchSetting(NatPropertiesPage page, String label, String description, int depth, StorageQuota quota) {
        super(label, description, depth);
        this.page = page;
        connection = quota;
    }

    protected Boolean applyValue(Boolean value) {
        page.requestRefresh();
        return value;
    }

    protected Boolean readValue() {
        return connection.isShared();
    }

    protected void writeValue(Boolean value) {
        // Skips the write when the flag already holds this value.
        if (!value.equals(readValue())) {
            connection.setShared(value.booleanValue());
        }
    }

    @Override
    protected void writeValue(Object value) {
        writeValue((Boolean) value);
    }

    @Override
    protected Object convertValue(Object value) {
        return applyValue((Boolean) value);
    }

    @Override
    protected Object createDefaultValue() {
        return readValue();
    }

}

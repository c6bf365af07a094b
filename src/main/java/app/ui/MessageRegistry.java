/*
 * Type factory registered globally by register(), building records for codes 4110, 4111 and 4121
 * and returning null for every other code.
 */
package app.ui;

public class MessageRegistry extends TypeRegistry {

    public static void register() {
        TypeRegistry.registerFactory(new MessageRegistry());
    }

    @Override
    public Packet createType(short type) {
        switch (type) {
        case 4110:
            return new MediatorRecord();
        case 4111:
            return new OnlineTimeLog();
        case 4121:
            return new BandwidthMonitor();
        default:
            return null;
        }
    }
}

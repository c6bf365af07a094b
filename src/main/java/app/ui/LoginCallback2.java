/*
 * Holds one request's arguments so login can send them through notifyTarget on the task's storage
 * and, when the remote error text is exactly unknown message type: 44, resend the same arguments
 * through notifyValue. handleValue and onValue both store the reporting node in task.target and
 * record the value with the current synced time in task.prefs.
 */
package app.ui;

class LoginCallback2 implements DoubleListener, ValueHandler {
    ConfigMessage message;
    BackupListAttribute attribute;
    String label;
    int code;
    int types;

    final LoginTask2 task;

    LoginCallback2(LoginTask2 task, ConfigMessage message, BackupListAttribute attribute, String label, int code, int types) {
        this.task = task;
        this.message = message;
        this.attribute = attribute;
        this.label = label;
        this.code = code;
        this.types = types;
    }

    public void login() {
        task.client.getConfig().getStorage().notifyTarget((ValueHandler) this, message, attribute, label, code, types);
    }

    public void onRemoteError(SerializableException e) {
        if (e.getMessage() != null && e.getMessage().equals("unknown message type: 44")) {
            task.client.getConfig().getStorage().notifyValue((DoubleListener) this, message, attribute, label , code , types);
        } else {
            // ControlPacket errors are rethrown wrapped; other remote errors are logged, and they
            // and I/O errors schedule a retry on the task.
            if (e instanceof ControlPacket) {
                throw new StoreException2(e);
            }
            LoginTask2.log.error("", e);
            task.scheduleRetry();
        }
    }

    public void onError(ChainedIOException e) {
        task.scheduleRetry();
    }

    public void handleValue(NodeId nodeId, int i, double v) {
        task.target = nodeId;
        task.prefs.recordSample(task.client.getApp(), Clock2.getSyncedTime(), v);
    }

    public void onValue(NodeId nodeId, int i, double v) {
        handleValue(nodeId, i, v);
    }
}

/*
 * Future completed by a progress callback: the value becomes the result, and the stopped flag is
 * kept for isStopped.
 */
package app.ui;

class ThrottledCheck extends ResponseFuture implements ProgressListener2 {
    private boolean stopped;
    final UserServices owner;

    ThrottledCheck(UserServices services) {
        owner = services;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public void onProgress(boolean stopped, long value, int code) {
        this.stopped = stopped;
        super.setResult(value);
    }
}

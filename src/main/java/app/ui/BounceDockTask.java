/*
 * Runnable that asks the native layer to bounce the dock icon; SystemIntegration.bounceDock posts
 * it to the SWT display.
 */
package app.ui;

import com.lanladex.platform.JNIWrapper;

class BounceDockTask implements Runnable {

    final SystemIntegration integration;

    BounceDockTask(SystemIntegration integration) {
        this.integration = integration;
    }

    public void run() {
        JNIWrapper.bounceDock();
    }

}

/*
 * Callback told of each packet handed to LineStore.putData.
 */
package app.ui;

public interface ReceiveListener { 
    void onReceive(int line, int packet, boolean isRequested);
}

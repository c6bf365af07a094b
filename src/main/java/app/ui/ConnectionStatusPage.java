/*
 * Shows the current connection state as an icon and a text, reading it from the task pool's
 * monitor and redrawing whenever that monitor reports a change. Icons load lazily per state and
 * are freed in dispose, which also unregisters the listener added in the constructor.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public class ConnectionStatusPage extends PropertyGroup implements StatusListener {
    // indexed by the ordinal of the connection state
    private static final String[] statusIconPaths = { "statusbar/light_yellow.png",
            "statusbar/light_red.png",
            "statusbar/light_yellow.png",
            "statusbar/light_green.png",
    };
    /**
     * One slot per path above; a state whose ordinal is 4 or more would fall outside both arrays.
     */
    private ImageHandle[] statusIcons = new ImageHandle[4];
    private StatusMonitor connectionState = App.getTaskPool();

    public ConnectionStatusPage() {
        super("");
        this.connectionState.addListener(this);
    }

    public Image getStatusIcon() {
        // Each icon is loaded the first time its state is asked for and reused afterwards.
        int status = connectionState.getStatus().ordinal();
        if (statusIcons[status] == null) {
            statusIcons[status] = new ImageLoader(statusIconPaths[status]).load();
        }
        return statusIcons[status].getImage();
    }

    public void dispose() {
        for (ImageHandle k : statusIcons) {
            if (k != null)
                k.dispose();
        }
        // After this the array is gone, so getStatusIcon belongs only before dispose.
        statusIcons = null;
        connectionState.removeListener(this);
    }

    public String getStatusText() {
        switch (connectionState.getStatus()) {
        case CONNECTING:
            return Messages2.getString("StatusFacade.2");
        case SERVER_ONLY:
            return Messages2.getString("StatusFacade.4");
        case ONLINE:
            return Messages2.getString("StatusFacade.5");
        case OFFLINE:
        // Any state not listed above also gets the offline text.
        default:
            return Messages2.getString("StatusFacade.3");
        }
    }

    public void onStatusChanged(ConnectionState status) {
        requestRefresh();
    }
}

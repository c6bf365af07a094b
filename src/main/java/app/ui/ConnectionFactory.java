/*
 * Dispatcher that builds, for each server region, a BlockProxy driver whose server locator uses
 * the stored application info.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public class ConnectionFactory extends BlockDispatcher {

    private final IApplicationInfo info;

    public ConnectionFactory(IApplicationInfo info) {
        this.info = info;
    }

    @Override
    protected BlockDriver createDriver(ServerRegion region, ChannelRunner runner) {
        return new BlockProxy(new BlockServerLocator(this.info, region), runner);
    }
}

/*
 * Runs the inherited connection check, reports its NAT result as a warning, stores it in the NAT
 * page and asks the page to redraw.
 */
package app.ui;

class ApplyNatPortTask extends ConnectionCheckTask {
    final NatPropertiesPage page;

    ApplyNatPortTask(NatPropertiesPage page) {
        super();
        this.page = page;
    }

    @Override
    protected FieldCodec runCheck() throws NotConnectedException, TaskAbortException, InterruptedException {
        FieldCodec result = super.runCheck();
        // The cast fails unless the check yields a TypedAddress, so the inherited check must
        // produce one here.
        TypedAddress natResult = (TypedAddress) result;
        warn(page.describeNatResult(natResult));
        page.setState(page.connection, natResult, null);
        page.requestRefresh();
        return result;
    }
}

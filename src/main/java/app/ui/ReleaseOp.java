/*
 * Transaction of type 243 that takes the ItemGroup at lock index 0 and refreshes its shared node's
 * key with binding.
 */
package app.ui;

public class ReleaseOp extends Transaction2 {

    private CredentialsRequest binding;


    @Override
    protected void performWork(ExtrasHolder extras) throws ElementSecurityException {
        Element2[] locks = extras.getOriginalLocks();
        ItemGroup group = (ItemGroup) locks[0];
        group.getSharedNode().refreshKey(group, binding);
    }

    @Override
    public short getType() {
        return 243;
    }

}

/*
 * Future that completes with the relations passed to onListed, awaited by GroupMemberRepairOp.
 */
package app.ui;

class RepairQuery extends ResponseFuture implements HeaderListener2 {
    final GroupMemberRepairOp owner;

    RepairQuery(GroupMemberRepairOp owner) {
        this.owner = owner;
    }

    public void onListed(Relation[] results)
    {
        super.setResult(results);
    }
}

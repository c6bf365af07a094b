/*
 * Handler that a FlagGroupOperation registers for a linked folder. It asks for a TARGET lock only
 * on items whose flag bits, masked with 0x18, differ from the value that operation writes, and
 * asks for no lock otherwise.
 */
package app.ui;

class FlagFilteredTask extends TypeFilter {

    final FlagGroupOperation operation;

    FlagFilteredTask(FlagGroupOperation operation, ElementKey key, boolean flag, byte... types) {
        super(key, flag, types);
        this.operation = operation;
    }

    @Override
    public LockMode getLockMode(Element2 element) {
        if (flagsDiffer(element)) {
            return LockMode.TARGET;
        }
        return LockMode.NONE;
    }

    /**
     * Example: flags 0x1F give 0x18, which differs from a mask of 8, so the item is locked; flags
     * 0x08 give 0x08, which equals 8, so it is skipped.
     */
    public boolean flagsDiffer(Element2 element) {
        // compares the masked flag bits with the value this operation sets
        if ((((ItemNode) element).getFlags() & 0x18) != this.operation.accessMask) {
            return true;
        }
        return false;
    }
}

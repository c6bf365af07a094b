/*
 * Sets the restricted flag on selected items. File-type items are flagged together in one
 * FlagGroupOperation, while container-type items are flagged one by one and only where their
 * inherited rights allow WRITE. Both passes filter through isEligible, which also drives
 * enablement.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Marks the selected entries as restricted.
 * 
 */
public class MarkRestrictedAction extends Action2 {

    public MarkRestrictedAction() {
        super();
    }

    @Override
    public Action2 initFacadeOnly(final MainFacade mfacade,
            final ViewState selectionSource) {
        return super.initFacade(mfacade, ActionSet.FILE_MARK_AS_RESTRICTED,
                selectionSource);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAction(final Selection selection, final int selctype)
            throws ItemException {
        try {
            // Files go into one operation, which is skipped when none qualify.
            ItemNode[] selectedEntries = selectByFlag(selection, TypeCodes.fileTypes);
            if (selectedEntries.length > 0) {
                new FlagGroupOperation(true, selectedEntries).watch();
            }
            // A second pass over the same selection, this time for container types.
            selectedEntries = selectByFlag(selection, TypeCodes.containerTypes);
            for (final ItemNode element : selectedEntries) {
                // The cast assumes every eligible container entity is a GroupElement; containers
                // without inherited WRITE are skipped silently.
                if (((GroupElement) element).getInheritedRights().allows(
                        Permission.WRITE)) {
                    new FlagGroupOperation(true, element)
                            .watch();
                }
            }
        } catch (final ElementException e) {
            // Wraps ElementException so callers see only ItemException.
            throw new ItemException(e);
        }
    }

    /**
     * Collects the entity of each eligible item whose target key matches any of the given type
     * codes, then converts them to ItemNodes.
     */
    private ItemNode[] selectByFlag(final Selection selection, final byte[] flag)
            throws ItemException, ElementException {
        final ViewItem[] vFiles = selection.getItems();
        final ArrayList nodes = new ArrayList();
        for (final ViewItem vf : vFiles) {
            if (isEligible(vf)) {
                if (vf.getItem().getTargetId().matchesAnyType(flag)) {
                    nodes.add(vf.getEntity());
                }
            }
        }
        final AbstractItemNode[] selectedNodes = (AbstractItemNode[]) nodes
                .toArray(new AbstractItemNode[nodes.size()]);
        final ItemNode[] selectedEntries = AbstractItemNode
                .toItemNodes(selectedNodes);
        return selectedEntries;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean checkEnabled() throws ItemException {
        final Selection selection = getSelection();
        if (selection.isEmpty()) {
            return false;
        }
        final ViewItem[] items = selection.getItems();
        boolean isEnabled = false;
        // Enabled as soon as one visible, eligible item is found; hidden items never enable it.
        for (int i = 0; i < items.length; i++) {
            if (!items[i].getEntity().isHidden()
                    && isEligible(items[i])) {
                isEnabled = true;
                break;
            }
        }
        return isEnabled;
    }

    private boolean isEligible(final ViewItem vf) throws ItemException {
        final ElementKey key = vf.getItem().getTargetId();
        // Eligible items are of file or container type, can be opened, and do not match type 27.
        if ((!key.matchesAnyType(TypeCodes.fileTypes) && !key.matchesAnyType(TypeCodes.containerTypes))
                || !vf.canOpen() || key.matchesType((byte) 27)) {
            return false;
        } else {
            return true;
        }
    }
}

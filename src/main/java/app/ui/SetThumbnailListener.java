/*
 * Opens an icon creation dialog for the item and keeps its result as the pending thumbnail. The
 * facade is chosen by the node's kind, and auto-save is turned off so nothing is stored yet. The
 * returned bytes become thumbnailData and a new Image for display, and beforeExecute uploads them
 * when the dialog is confirmed.
 */
package app.ui;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;

class SetThumbnailListener extends SelectionAdapter {
    final EditDetailsDialog owner;

    SetThumbnailListener(EditDetailsDialog owner_) {
        owner = owner_;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            SettingsStore controller = App.getController();
            byte itemType = owner.item.resolveNode().getKind();

            CreateIconFacade cIF = null;
            // Kind 5 uses the user facade and kind 6 the group facade. Every other kind uses the
            // file facade with the item's display name and kind.
            switch (itemType) {
            case 5:
                cIF = new CreateUserIconFacade(controller);
                break;
            case 6:
                cIF = new CreateGroupIconFacade(controller);
                break;
            default:
                cIF = new CreateFileIconFacade(controller, owner.item.getDisplayName(), itemType);
            }
            cIF.setAutoSave(false);

            CreateIconDialog dialog = new CreateIconDialog(owner.getShell(), cIF);
            dialog.open();
            // Blocks until the icon dialog's shell closes, so onFinish and getImageBytes see the
            // final choice.
            WidgetFactory.waitForClose(dialog.getShell());

            dialog.onFinish();

            owner.thumbnailData = cIF.getImageBytes();
            if (owner.thumbnailData != null) {

                // dispose old image
                if (owner.thumbnailImage != null) {
                    owner.thumbnailImage.dispose();
                }

                // create new image
                owner.thumbnailImage = new Image(owner.getDisplay(), new ByteArrayInputStream(owner.thumbnailData[0]));
            }
            // Cleared in every case, so an earlier removal is undone even when no new bytes came
            // back.
            owner.thumbnailRemoved = false;

            // update the widgets
            owner.update();
        } catch (ItemException ex) {
            owner.showError(new ErrorEvent(ex));
        }
    }
}

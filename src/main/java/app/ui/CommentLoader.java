/*
 * Collects backup point versions for a BackupPointChooser. It reads the current user's top-level
 * children and inspects the first child only when there is exactly one, or two with the second
 * resolving to a RecycleBin2. If that child is a RemovableSyncFolder, its change set versions
 * become a list of Long values. The list, possibly empty, is posted back through
 * ServiceLocator.runAsyncIfAlive to LoadResultCallback, which calls the owner's loadBackupPoints.
 * A non-recoverable ItemException or an interruption reschedules this same runnable through
 * OverdueWatcher.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CommentLoader implements Runnable {
    final BackupPointChooser owner;

    CommentLoader( BackupPointChooser owner ) {
        this.owner = owner;
    }

    public void run() {
        try {
            List topLevelChildren = ( ( CloudBox )ItemManager.getInstance().getFolderRef(
                                                                       Services2.getConfig().getUserId() ) )
                    .getChildren( false );
            List entryIds = new ArrayList();
            // && binds tighter than ||, so this reads as size 1, or size 2 with the second child a
            // recycle bin; any other count leaves entryIds empty.
            if(    topLevelChildren.size() == 1 
                || topLevelChildren.size() == 2 
                   && ( ( Item )topLevelChildren.get( 1 ) ).resolveNode() instanceof RecycleBin2 )
            {
                AbstractItemNode leaf = ( ( Item )topLevelChildren.get( 0 ) ).resolveNode();
                if( leaf instanceof Folder2 ) {
                    Folder2 folder = ( Folder2 )leaf;
                    folder.attachMatcher( null );
                    if( leaf instanceof RemovableSyncFolder ) {
                        List dataset = ( ( RemovableSyncFolder )leaf ).listChangeSets( 0, Integer.MAX_VALUE, true );
                        ChangeSet lastEntry = ( ( RemovableSyncFolder )leaf ).getLatestChangeSet();
                        boolean current = true;
                        if(    lastEntry != null 
                            && dataset.size() > 0 )
                        {
                            // Compares the first listed change set with the latest one: if it is
                            // at least as new, current becomes false and no extra entry is added.
                            // Otherwise the latest is kept as the owner's incompletePoint.
                            // Example: first listed 7 and latest 9 gives incompletePoint 9 and a
                            // list starting MAX_VALUE, 7.
                            if( ( ( ChangeSet )dataset.get( 0 ) ).getVersion() >= lastEntry.getVersion() ) {
                                current = false;
                            } else {
                                owner.incompletePoint = lastEntry;
                            }
                        } else if( lastEntry != null ) {
                            owner.incompletePoint = lastEntry;
                        }
                        if( current ) {
                            // Long.MAX_VALUE is placed ahead of every real version whenever
                            // current stays true, including when there is no latest change set.
                            entryIds.add( Long.valueOf( Long.MAX_VALUE ) );
                        }
                        for( Iterator iterator = dataset.iterator(); iterator.hasNext(); ) {
                            ChangeSet entry = ( ChangeSet )iterator.next();
                            entryIds.add( Long.valueOf( entry.getVersion() ) );
                        }
                    }
                }
            }
            // Delivered even when empty, for example with three top-level children.
            ServiceLocator.runAsyncIfAlive( owner, new LoadResultCallback( this, entryIds ) );
        } catch( ItemException ex ) {
            // A recoverable ItemException ends the run without delivering any list.
            if( !ex.isRecoverable() ) {
                OverdueWatcher.INSTANCE.schedule( 0L, 2000, this );
            }
        } catch( InterruptedException e ) {
            // The interrupt flag is restored before the retry is scheduled.
            Thread.currentThread().interrupt();
            OverdueWatcher.INSTANCE.schedule( 0L, 2000, this );
        }
    }
}

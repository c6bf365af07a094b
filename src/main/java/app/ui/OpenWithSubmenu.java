/*
 * Builds the open-with submenu for selected managed files. It lists the applications the
 * UserDirectory service finds for the file extension, then an EmptyMenuItem, then the "other"
 * entry. It is enabled only while that service is online and every selected entry is a managed
 * file with the same extension. Errors while building entries are logged, not thrown.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenWithSubmenu extends AdminAction {

  private static final Logger log = LoggerFactory.getLogger( OpenWithSubmenu.class );

  @Override
  public AdminAction createSubmenu( MainFacade facade, ViewState selectionSource ) {
    return super.initSubmenu( facade, ActionSet.FILE_OPEN_WITH, selectionSource );
  }

  @Override
  public List getChildren() throws ItemException {
    Action2[] result = new Action2[ 0 ];
    ViewItem[] viewItems = getSelection().getItems();
    for( int i = 0; i < viewItems.length; i++ ) {
      ViewItem item = viewItems[ i ];
      // Non-file items are skipped. Each file item rebuilds result, so the returned list comes
      // from the last file item handled without error.
      if( item.getEntity() instanceof ManagedFile ) {
        ManagedFile file = ( ManagedFile )item.getEntity();
        try {
          // Lower-cased here, while checkEnabled compares extensions as returned.
          String extension = file.getNameObject().getExtension().toLowerCase();
          UserDirectory udir = ServiceLocator.getService( UserDirectory.class );
          List apps = udir.searchUsers( extension );
          if( apps.size() != 0 ) {
            // Two extra slots follow the applications. With 3 applications the array has 5
            // entries: indices 0 to 2 for applications, 3 for the EmptyMenuItem and 4 for
            // OpenWithOtherAction.
            int appLength = apps.size() + 2;
            result = new Action2[ appLength ];
            for( int j = 0; j < apps.size(); j++ ) {
              result[ j ] = new OpenWithApplicationAction().createItemFor( getMainFacade(),
                                                                          getSelectionSource(),
                                                                          ( TextStore )apps.get( j ) );
            }
            if( appLength > 0 ) {
              result[ appLength - 2 ] = new EmptyMenuItem().initFacadeOnly( getMainFacade(), getSelectionSource() );
            }
            result[ appLength - 1 ] = new OpenWithOtherAction().initStateful( getMainFacade(),
                                                                              Messages2.getString( "FileOpenWithSubmenu.2" ), getSelectionSource() );
          } else {
            // With no applications the submenu holds only the other entry.
            result = new Action2[ 1 ];
            result[ 0 ] = new OpenWithOtherAction().initStateful( getMainFacade(), Messages2.getString( "FileOpenWithSubmenu.2" ), getSelectionSource() );
          }
        } catch( ItemException e ) {
          // thrown in creating NameObject
          log.error( "doGetItems", e );
        } catch( Exception e ) {
          log.error( "doGetItems", e );
        }
      }
    }
    // Empty when no file item produced entries.
    return Arrays.asList( result );
  }

  @Override
  protected boolean checkEnabled() {
    boolean result = false;
    if( ServiceLocator.getService( UserDirectory.class ) != null ) {
      UserDirectory udir = ServiceLocator.getService( UserDirectory.class );
      if( udir.isOnline() ) {

        Selection selection = getSelection();
        if( selection != null && !selection.isEmpty() ) {
          AbstractItemNode[] selectedItems = selection.getEntries();
          // Guards a non-empty selection that has no entries.
          if( selectedItems.length == 0 ) {
            return false;
          }
          try {
            // The first entry's extension is the reference that every entry must match exactly.
            String extension = selectedItems[ 0 ].getNameObject().getExtension();
            for( int i = 0; i < selectedItems.length; i++ ) {
              AbstractItemNode file = selectedItems[ i ];
              if( !file.getNameObject().getExtension().equals( extension ) ) {
                return false;
              }
              if( !( file instanceof ManagedFile ) ) {
                return false;
              }
            }
            result = true;
          } catch( ItemException e ) {
            result = false;
          }
        }
      }
    }
    return result;
  }

  @Override
  public String getName() {
    return getLabel();
  }
}

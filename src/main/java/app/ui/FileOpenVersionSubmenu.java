/*
 * Builds a submenu of file versions for a single selected managed file. The latest content comes
 * first, then one entry per stored stream labelled with its time, owner and size. Each entry is an
 * action that moves the time machine filter and opens that content.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class FileOpenVersionSubmenu extends AdminAction {

  @Override
  public AdminAction createSubmenu( MainFacade facade, ViewState selectionSource ) {
    return super.initSubmenu( facade, Messages2.getString( "FileOpenVersionSubmenu.TimeTravelTo" ), selectionSource );
  }

  @Override
  protected boolean checkEnabled() {
    AbstractItemNode selectedItem = getSelection().getSingleEntry();
    if( selectedItem instanceof ManagedFile ) {
      // Files with no blocks get no submenu, and a missing or non-file single entry disables it.
      return ( ( ManagedFile )selectedItem ).getBlockCount() > 0;
    }
    return false;
  }

  @Override
  public List getChildren() throws ItemException {
    ViewItem fileItem = getSelection().getItems()[ 0 ];
    ManagedFile file = ( ManagedFile )fileItem.getEntity();
    CachedFileContent[] versions = file.getAllStreams();
    // The streams and times arrays are read as parallel, with times[k] belonging to versions[k].
    long[] times = file.getTimes();
    List result = new ArrayList();

    CachedFileContent latestVersion = file.obtainStream();
    result.add( new OpenLatestVersionAction( this, file, latestVersion ).initFacade( getMainFacade(), Messages2.getString("FileOpenVersionSubmenu.LatestVersion"), getSelectionSource() ) );
    // The countdown index still walks the arrays forward: with three versions, i = 3, 2, 1 reads
    // indices 0, 1, 2.
    for( int i = versions.length; i > 0; i-- ) {
      CachedFileContent version = versions[ versions.length - i ];
      long time = times[ versions.length - i ];
      String versionOwner = version.getHolder().getNameText();
      String versionTimeStamp = DateFormats.formatDateTime( time );
      String versionSize = Formatter.formatSize( version.length() );
      String legend = Messages2.getString( "FileOpenVersionSubmenu.ModifiedByWhom", versionTimeStamp, versionOwner )+", "+ versionSize;
      result.add( new OpenPreviousVersionAction( this, time, fileItem, version ).initFacade( getMainFacade(), legend, getSelectionSource() ) );
    }

    return result;
  }
}

/*
 * Menu entry that opens the selected items with one given application and shows that application's
 * text as its name.
 */
package app.ui;

public class OpenWithApplicationAction extends StatefulAction {

  private TextStore application;

  public Action2 createItemFor( MainFacade mainFacade, ViewState selectionSource, TextStore application ) {
    super.initFacadeOnly( mainFacade, selectionSource );
    // createItemFor must run before getName, since getName reads this field.
    this.application = application;
    return this;
  }

  @Override
  public void doAction( Selection selection, int options ) throws ErrorEvent, ItemException {
    // A single selection opens its one item, and a multiple selection opens every item.
    if( selection.isSingle() ) {
      ViewItem singleItem = selection.getSingleItem();
      if( singleItem != null ) {
        singleItem.open( application, true );
      }
    }
    if( selection.hasMultiple() ) {
      ViewItem[] items = selection.getItems();
      for( int i = 0; i < items.length; i++ ) {
        items[ i ].open( application, true );
      }
    }
  }

  @Override
  protected boolean checkEnabled() {
    return !getSelection().isEmpty();
  }

  @Override
  public String getName() {
    return application.readText();
  }
}

/*
 * Exposes a stored Selection and the category of the data object as a ViewState; getBrowserType
 * throws ClassCastException unless that data is a TreeNode2.
 */
package app.ui;

class AccessContext3 implements ViewState {

  final NewsTree owner;
  private final Selection viewState;
  private final Object data;

  AccessContext3(NewsTree owner, Selection viewState, Object data) {
    this.owner = owner;
    this.viewState = viewState;
    this.data = data;
  }

  public Selection getCommentsState() {
    return viewState;
  }

  public Perspective getBrowserType() {
    return ((TreeNode2) data).getCategory();
  }
}

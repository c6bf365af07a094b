/*
 * Supplies the contract request dialog's shell title and a header that shows only a title string.
 */
package app.ui;

class RequestContractPageInfo extends DialogFacade {
  RequestContractPageInfo() {
    super();
  }

  @Override
  public FacadeHeader createHeader() {
    return new FacadeHeader(Messages2.getString("CloudBox.Request.Title"));
  }

  @Override
  public String getTitle() {
    return Messages2.getString("CloudBox.Request.ShellTitle");
  }
}

/*
 * Response handler that receives two arrays of element keys in a single call.
 */
package app.ui;

public interface KeyListener2 extends ResponseHandler {

  void setKeys(ElementKey[] firstKeys, ElementKey[] secondKeys);

}

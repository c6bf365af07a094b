/*
 * Contract callback variant that also receives a second long id.
 */
package app.ui;

public interface ContractSinkWide extends ResponseHandler {
   void onContractWide(int type, long id, long secondId, NumberedName name, String firstText, String secondText);
}

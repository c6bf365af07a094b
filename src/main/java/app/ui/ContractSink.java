/*
 * Response handler callback, onContract, which ContractMessage implements to build its reply.
 */
package app.ui;

public interface ContractSink extends ResponseHandler {
   void onContract(int type, long id, NumberedName name, String firstText, String secondText);
}

/*
 * Response callback that receives a list of data and a long total.
 */
package app.ui;

import java.util.List;

public interface ListListener extends ResponseHandler {

	void onList(List data, long total);

}

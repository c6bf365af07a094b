/*
 * Produces the given number of addresses in one call.
 */
package app.ui;

public interface KeyGenerator
{
	Address[] generateKeys(int count);
}

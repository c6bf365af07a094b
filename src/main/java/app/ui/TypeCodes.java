/*
 * Groups byte type codes into named sets that callers pass to matchesAnyType. Some sets equal
 * combinations of others: linkableTypes is fileTypes plus directoryTypes, unionTypes is metaTypes
 * plus dataTypes, and shortcutTypes is linkableTypes without 27.
 */
package app.ui;

public interface TypeCodes {
    byte[] simpleTypes = new byte[]
		{
            15, 16, 17, 25, 26, 27
		};

    byte[] containerTypes = new byte[]
        {
            12, 13
        };

    byte[] fileTypes = new byte[]
        {
            18, 15, 16, 17, 25, 26, 27
        };

    byte[] linkableTypes = new byte[]
		{
            18, 15, 16, 17, 12, 13, 11, 25, 26, 27, 20
        };

	byte[] directoryTypes = new byte[]
		{
            11, 12, 13, 20
		};

	byte[] dataTypes = new byte[]
		{
			41, 42, 43
		};

    byte[] metaTypes = new byte[]
        {
            53, 54, 52, 51
        };

    byte[] unionTypes = new byte[]
        {
            53, 54, 52, 51, 41, 42, 43
        };

	byte[] cutTypes = new byte[]
		{
            15, 26, 16, 17
		};

	byte[] shortcutTypes = new byte[]
		{
            18, 15, 16, 17, 12, 13, 11, 25, 26, 20
		};

	/**
	 * Refers to the same array as shortcutTypes, so a change made through either name shows in
	 * both.
	 */
	byte[] shortcutTypesAlias = shortcutTypes;
}

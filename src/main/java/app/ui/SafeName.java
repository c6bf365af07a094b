/*
 * A RootName whose string constructors validate it. The minimum length is 4 by default, or 3 when
 * enterprise is false, and the name may contain no '@' or '+'. Enterprise names may also use only
 * letters, digits, dot, underscore and hyphen. The buffer constructor skips every check.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.regex.Pattern;

public class SafeName extends RootName {

    private final static Pattern namePattern = Pattern.compile("[a-zA-Z0-9._-]*");

    public SafeName(String name) throws InvalidUserNameException, MinLengthException, InvalidFileNameException {
        this(name, true);
    }

    public SafeName(String name, boolean enterprise) throws InvalidUserNameException, MinLengthException, InvalidFileNameException {
        super(name);
        int minLen = enterprise ? 4 : 3;
        // The length test uses getName(), the value RootName keeps, while the '@' and '+' test
        // below uses the raw argument.
        if (getName().length() < minLen) {
            throw new MinLengthException(minLen);
        }

        if (name.indexOf('@') != -1 || name.indexOf('+') != -1) {
            throw new InvalidUserNameException(false, name);
        }

        if (enterprise) {
            // For example, 'ab_c' passes while 'a b c' throws with the flag set to true, which
            // sets it apart from the '@' case, where the flag is false.
            validateName();
        }
    }

    public SafeName(ByteBuffer buffer) {
        super(buffer);
    }

    private void validateName() throws InvalidUserNameException {
        if (!namePattern.matcher(getName()).matches()) {
            throw new InvalidUserNameException(true, getName());
        }
    }

    public static boolean isValidName(String name) {
        return namePattern.matcher(name).matches();
    }

    public static SafeName read(ByteBuffer buffer) {
        return new SafeName(buffer);
    }
}

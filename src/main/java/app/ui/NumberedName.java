/*
 * A RootName that must be at least four characters from letters, digits, dot, underscore and
 * hyphen, and that derives copy names by incrementing a trailing number. nextRootNameCopy builds
 * the next name through the validating constructor, so a copy that fails validation surfaces as
 * StoreException2. The buffer constructor skips these checks.
 */
package app.ui;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberedName extends RootName {


  private static final Pattern NAME_PATTERN = Pattern.compile("[a-zA-Z0-9._-]*");
  private static final Pattern NUMBER_SUFFIX_PATTERN = Pattern.compile("(.*?)([0-9]*)");

  public NumberedName(final String value) throws InvalidFileNameException {
    super(value);
    final String name = getName();
    // getName must return the input unchanged, otherwise the value is rejected.
    if(!name.equals(value)){
      throw new InvalidFileNameException();
    }

    if(name.length() < 4) {
      throw new InvalidFileNameException();
    }


    if(name.indexOf('@') >= 0 || name.indexOf('+') >= 0) {
      throw new InvalidFileNameException();
    }

    if(!NAME_PATTERN.matcher(getName()).matches()) {
      throw new InvalidFileNameException();
    }
  }

  public NumberedName(ByteBuffer buffer) {
    super(buffer);
  }

  @Override
  protected String nextCopyName() {
    // Group 1 is lazy, so group 2 takes all trailing digits: "file9" becomes "file10" and
    // "file099" becomes "file100". A name without trailing digits, such as "file", becomes
    // "file0". BigInteger keeps long digit runs from overflowing.
    final Matcher matcher = NUMBER_SUFFIX_PATTERN.matcher(getName());
    String result;
    if(matcher.matches() && !matcher.group(2).equals("")) {
      BigInteger number = new BigInteger(matcher.group(2));
      number = number.add(BigInteger.ONE);
      result = matcher.group(1) + number;
    } else {
      result = matcher.group(1) + "0";
    }
    return result;
  }

  @Override
  public RootName nextRootNameCopy() {
    try {
      final String name = nextCopyName();
      return new NumberedName(name);
    } catch (InvalidFileNameException e) {
      throw new StoreException2(e);
    }
  }

  public static NumberedName fromBuffer(ByteBuffer buffer) {
    return new NumberedName(buffer);
  }
}

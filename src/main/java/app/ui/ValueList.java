/*
 * Abstract list of display strings; getValues builds an array of count() entries, filling each
 * index from 0 with getValue.
 */
package app.ui;

public abstract class ValueList {
  
  public abstract int count();
  
  public abstract String getValue(int member);
  
  public String[] getValues() {
    String[] ret = new String[count()];
    
    for (int i = 0; i < ret.length; ++i) {
      ret[i] = getValue(i);
    }
    return ret;
  }
}

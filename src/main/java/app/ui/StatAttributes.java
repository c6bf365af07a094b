/*
 * Builds POSIX-style mode, uid and gid values for nodes in the FUSE layer. A static initializer
 * runs the shell's id and umask commands once to replace the default owner ids and permission
 * masks; if parsing fails, the defaults remain. modeFor combines a type's file-type bits with its
 * mask and clears the owner write bit for read-only nodes. Each instance starts from that mode and
 * the default ids, which setters can then override.
 */
package app.ui;

import fuse.FuseStatConstants;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatAttributes implements FuseStatConstants {

  private static final Logger log = LoggerFactory.getLogger(StatAttributes.class);

  /**
   * These stay in use when the id command cannot be run or its output cannot be parsed.
   */
  protected static int defaultUid = 1000;
  protected static int defaultGid = 1000;

  /**
   * Replaced at class load by 0666 and 0777 with the umask bits cleared; linkModeMask is never
   * recomputed.
   */
  protected static int fileModeMask = 0666;
  protected static int dirModeMask = 0777;
  protected static int linkModeMask = 0774;

  static {
    try {
      String idString = SystemUtil.execute("/bin/sh", "-c", "id");
      String umaskString = SystemUtil.execute("/bin/sh", "-c", "umask");
      try {
        defaultUid = parseIdAfter(idString, "uid=");
        defaultGid = parseIdAfter(idString, "gid=");
        int umask = parseOctal(umaskString);
        // With umask 022 this gives 0666 & ~022 = 0644 for files and 0755 for folders.
        fileModeMask = Integer.parseInt("0666", 8) & ~umask;
        dirModeMask = Integer.parseInt("0777", 8) & ~umask;
      } catch (RuntimeException e) {
        // Assignments are made one at a time, so a failure part way keeps what was already set;
        // for example uid may be updated while gid and both masks keep their defaults.
        log.error("@SAM Could not initialize Attributes from id=" + idString + ", umask=" + umaskString, e);
      }
    } catch (IOException e) {
      log.error("@SAM Could not initialize Attributes", e);
    } catch (InterruptedException e) {
      // Restores the interrupt flag so the interruption is not lost; all defaults remain.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Tests the requested flags against the type's mask through BitFlags.hasAllFlags, ignoring the
   * node's read-only state; ROOT and LINK are always allowed.
   */
  public static boolean checkPermission(NodeInfo item, int flags) {
    switch (item.getNodeType()) {
      case FILE:
        return BitFlags.hasAllFlags(fileModeMask, flags);
      case FOLDER:
        return BitFlags.hasAllFlags(dirModeMask, flags);
      default:
        return true;
    }
  }

  /**
   * Finds the keyword case-insensitively and parses the run of digits right after it; for example
   * "uid=501(name)" with "uid=" gives 501. With no digits after the keyword, parseInt throws
   * NumberFormatException, and digits that run to the end make charAt throw; both are caught by
   * the static block.
   */
  private static int parseIdAfter(String idString, String keyword) {
    int idx = idString.toLowerCase().indexOf(keyword);
    if (idx == -1) {
      throw new RuntimeException(keyword + " not found in " + idString);
    }
    int startIdx = idx + keyword.length();
    idx = startIdx;
    while (Character.isDigit(idString.charAt(idx))) {
      idx++;
    }
    return Integer.parseInt(idString.substring(startIdx, idx));
  }

  /**
   * Parses the leading digits as octal, so "0022" followed by a newline gives 18; the scan stops
   * at the newline. A non-digit first character leaves an empty string, and parseInt throws
   * NumberFormatException.
   */
  private static int parseOctal(String umaskString) {
    int len = 0;
    while (Character.isDigit(umaskString.charAt(len))) {
      len++;
    }
    return Integer.parseInt(umaskString.substring(0, len), 8);
  }

  public static int modeFor(NodeType type, boolean readOnly) {
    int mode = 0;
    switch (type) {
      case ROOT:
        // ROOT gets directory type bits with linkModeMask, giving 040774, and ignores readOnly.
        mode = 0040000 | (linkModeMask & 07777);
        break;
      case FILE:
        mode = 0100000 | (fileModeMask & 07777);
        if (readOnly) {
          // Clearing 0200 removes only the owner write bit; with mask 0644 the mode 0100644
          // becomes 0100444.
          mode &= ~0200;
        }
        break;
      case FOLDER:
        mode = 0040000 | (dirModeMask & 07777);
        if (readOnly) {
          mode &= ~0200;
        }
        break;
      case LINK:
        // Links use the symbolic link type bits 0120000 together with the file mask.
        mode = 0120000 | (fileModeMask & 07777);
        if (readOnly) {
          mode &= ~0200;
        }
        break;
    }
    return mode;
  }

  protected int mode;
  protected int uid;
  protected int gid;

  /**
   * Each instance copies the current default ids, so later changes to the static defaults do not
   * reach it.
   */
  public StatAttributes(NodeInfo item) throws IOException {
    this.mode = modeFor(item.getNodeType(), item.isReadOnly());
    this.uid = defaultUid;
    this.gid = defaultGid;
  }

  public int getMode() {
    return mode;
  }

  /**
   * Keeps only the 12 permission bits of the given mode and adds the node's type bits, so the
   * caller's type bits are ignored; for a FOLDER, 0100755 becomes 040755.
   */
  public void setModeFor(NodeInfo item, int mode) {
    switch (item.getNodeType()) {
      case ROOT:
      case FOLDER:
        this.mode = 0040000 | (mode & 07777);
        break;
      case FILE:
        this.mode = 0100000 | (mode & 07777);
        break;
      case LINK:
        this.mode = 0120000 | (mode & 07777);
        break;
    }
  }

  public int getUid() {
    return uid;
  }

  public void setUid(int uid) {
    this.uid = uid;
  }

  public int getGid() {
    return gid;
  }

  public void setGid(int gid) {
    this.gid = gid;
  }

}

package app.ui;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Kinds of items, as getKind returns them, and the file kinds taken from a
 * file name's extension.
 * <p>
 * File kinds: 0 picture, 1 music, 2 video, 3 document, 4 other file. Item
 * kinds beyond those: 5 contact, 6 group, 10 folder, 11 a user's files.
 * <p>
 * Searches take a set of file kinds as a byte with bit (1 &lt;&lt; kind) set
 * for each kind (typeCode, toFlags); in links the kind is a word (toParam,
 * fromParam).
 */
public final class FileTypes {
	public static final byte PICTURE = 0;
	public static final byte MUSIC = 1;
	public static final byte VIDEO = 2;
	public static final byte DOCUMENT = 3;
	public static final byte OTHER = 4;
	/** In searches and links: all file kinds. */
	public static final byte ALL = 5;

	public static final byte CONTACT = 5;
	public static final byte GROUP = 6;
	public static final byte FOLDER = 10;
	public static final byte USER_FILES = 11;

	/** Names of the file kinds, by kind. */
	public static final String[] types = { "Pictures", "Music", "Videos", "Documents", "Other" };

	private static final String[] PARAMS = { "pictures", "music", "videos", "documents", "other" };

	private static final Map<String, Byte> KIND_BY_EXTENSION = new HashMap<String, Byte>();

	private static final Set<String> EXECUTABLES = new HashSet<String>(Arrays.asList("exe", "com", "bat",
			"cmd", "msi", "scr", "pif", "vbs", "vbe", "js", "jse", "wsf", "wsh", "jar", "sh", "app", "command",
			"lnk", "reg", "cpl", "hta"));

	static {
		add(PICTURE, "jpg", "jpeg", "jpe", "png", "gif", "bmp", "tif", "tiff", "ico", "psd", "webp", "heic",
				"raw", "cr2", "nef");
		add(MUSIC, "mp3", "wav", "wma", "aac", "m4a", "ogg", "oga", "flac", "aif", "aiff", "mid", "midi");
		add(VIDEO, "avi", "mpg", "mpeg", "mp4", "m4v", "mov", "wmv", "flv", "mkv", "3gp", "webm", "ogv");
		add(DOCUMENT, "txt", "rtf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "odt", "ods", "odp",
				"htm", "html", "xml", "csv");
	}

	private FileTypes() {
	}

	private static void add(byte kind, String... extensions) {
		for (String e : extensions) {
			KIND_BY_EXTENSION.put(e, Byte.valueOf(kind));
		}
	}

	private static String extensionOf(String name) {
		if (name == null) {
			return "";
		}
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		int dot = name.lastIndexOf('.');
		return dot > slash ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
	}

	/**
	 * @return the file kind (0 to 4) of a file name or path
	 */
	public static byte kindOf(String name) {
		Byte kind = KIND_BY_EXTENSION.get(extensionOf(name));
		return kind == null ? OTHER : kind.byteValue();
	}

	public static byte kindOf(Name name) {
		return kindOf(name.getName());
	}

	/**
	 * @return whether the kind is one of the item kinds listed above
	 */
	public static boolean isValidKind(byte kind) {
		return (kind >= PICTURE && kind <= GROUP) || kind == FOLDER || kind == USER_FILES;
	}

	/**
	 * @return whether the kind is a file kind, which can be managed without
	 *         a session
	 */
	public static boolean isSupported(byte kind) {
		return kind >= PICTURE && kind <= OTHER;
	}

	/**
	 * @return whether the kind's content can be shown as it streams in and saved out of the
	 *         cloud ("Download to..."): any file kind
	 */
	public static boolean isPreviewable(byte kind) {
		return isSupported(kind);
	}

	/**
	 * @return whether opening the file starts a program
	 */
	public static boolean isExecutable(String name) {
		return EXECUTABLES.contains(extensionOf(name));
	}

	/**
	 * @return whether the file is of no kind known here, so that only an
	 *         outside program can show it
	 */
	public static boolean isExternalType(String name) {
		return kindOf(name) == OTHER;
	}

	/**
	 * @return the display name of an item kind
	 */
	public static String getTypeName(byte kind) {
		switch (kind) {
		case PICTURE:
			return "Picture";
		case MUSIC:
			return "Music";
		case VIDEO:
			return "Video";
		case DOCUMENT:
			return "Document";
		case OTHER:
			return "File";
		case CONTACT:
			return "Contact";
		case GROUP:
			return "Group";
		case FOLDER:
			return "Folder";
		case USER_FILES:
			return "Files";
		default:
			return "Item";
		}
	}

	/**
	 * @return the search code for one file kind; ALL (or any other value)
	 *         gives all file kinds
	 */
	public static byte typeCode(byte kind) {
		if (kind >= PICTURE && kind <= OTHER) {
			return (byte) (1 << kind);
		}
		return (byte) ((1 << types.length) - 1);
	}

	/**
	 * @return per file kind whether the search code includes it
	 */
	public static boolean[] toFlags(byte code) {
		boolean[] flags = new boolean[types.length];
		for (int i = 0; i < flags.length; i++) {
			flags[i] = (code & (1 << i)) != 0;
		}
		return flags;
	}

	/**
	 * @return the word for a file kind in a link, "all" for ALL
	 */
	public static String toParam(byte kind) {
		return kind >= PICTURE && kind <= OTHER ? PARAMS[kind] : "all";
	}

	/**
	 * @return the file kind toParam wrote; ALL for "all", a missing or an
	 *         unknown word
	 */
	public static byte fromParam(String param) {
		if (param != null) {
			for (byte i = 0; i < PARAMS.length; i++) {
				if (PARAMS[i].equalsIgnoreCase(param)) {
					return i;
				}
			}
		}
		return ALL;
	}

	/**
	 * @return whether the text is a path on this machine's disks rather than
	 *         a web address
	 */
	public static boolean isLocalPath(String path) {
		if (path == null || path.isEmpty()) {
			return false;
		}
		int colon = path.indexOf("://");
		if (colon > 1) {
			return path.regionMatches(true, 0, "file", 0, colon);
		}
		return new File(path).isAbsolute() || path.startsWith("\\\\");
	}
}

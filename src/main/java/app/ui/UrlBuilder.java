package app.ui;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A link into the program: the link host, then either a view (for example
 * storage.example/myfiles or storage.example/groups/search) or the path of an item
 * (storage.example/owner/folder/file), then optional parameters q (a search text), i (a file type)
 * and key (the password of a shared item). The link host is the setting lanladex.link.host
 * (default storage.example), or service.example, the prefix File > Go to link offers; a scheme in
 * front (http://) is optional.
 * <p>
 * The static methods build and recognize such links; an instance is a parsed link that resolves
 * to the page to show and the item to select.
 */
public class UrlBuilder {
	static final String LINK_HOST = System.getProperty("lanladex.link.host", "storage.example");
	/** The host File > Go to link offers (GotoUrlAction); its links open as the link host's. */
	static final String SERVICE_HOST = "service.example";

	private static final Pattern LINK = Pattern.compile(
			"(?:https?://[^\\s<>\"]+|\\b" + Pattern.quote(LINK_HOST) + "/[^\\s<>\"]*)", Pattern.CASE_INSENSITIVE);

	private final List<String> segments;
	private final QueryParams query;
	private final ViewType kind;
	private AbstractItemNode item;

	/**
	 * Parses a link, with or without scheme and host.
	 */
	public UrlBuilder(String url) throws SearchException {
		String s = url == null ? "" : url.trim();
		if (s.isEmpty() || s.matches(".*\\s.*")) {
			throw new SearchException("not a link: " + url);
		}
		int scheme = s.indexOf("://");
		if (scheme >= 0) {
			s = s.substring(scheme + 3);
		}
		int q = s.indexOf('?');
		String pathPart = q >= 0 ? s.substring(0, q) : s;
		this.query = new QueryParams(q >= 0 ? s.substring(q) : null);
		List<String> parts = new ArrayList<String>();
		for (String part : pathPart.split("/")) {
			if (!part.isEmpty()) {
				parts.add(decode(part));
			}
		}
		// The first part is the host when a scheme was given or when it looks like a host name.
		if (!parts.isEmpty() && (scheme >= 0 || parts.get(0).equalsIgnoreCase(LINK_HOST) || parts.get(0).contains("."))) {
			parts.remove(0);
		}
		this.segments = parts;
		this.kind = viewFor(parts);
	}

	/**
	 * The same place as base, with the given parameters filling in those base lacks.
	 */
	public UrlBuilder(UrlBuilder base, QueryParams defaults) {
		this.segments = base.segments;
		this.kind = base.kind;
		this.query = defaults == null ? base.query : new QueryParams(base.query, defaults);
	}

	// ---- building links ----

	/** The link of a view, e.g. storage.example/friends?q=text. */
	public static String build(ViewType kind, String query, byte type) {
		return LINK_HOST + "/" + viewPath(kind) + params(query, type);
	}

	/** The link of the item at path. */
	public static String build(Path path, String query, byte type) {
		return LINK_HOST + encodePath(path, false) + params(query, type);
	}

	/** The link of a folder or file. */
	public static String build(AbstractItemNode node, String query, byte type) throws ItemException {
		return build(node.getUrlPath(), query, type);
	}

	/**
	 * A full link with scheme, e.g. http://storage.example/owner/folder?key=secret. With encode,
	 * every name is percent-encoded; otherwise only spaces are.
	 */
	public static String build(String scheme, Path path, Password password, boolean encode) {
		return scheme + "://" + buildRelative(path, password, encode);
	}

	/** A link without scheme, e.g. storage.example/owner/folder?key=secret. */
	public static String buildRelative(Path path, Password password, boolean encode) {
		return LINK_HOST + encodePath(path, encode) + keyParam(password);
	}

	/** The http link to share for the item at path. */
	public static String buildLink(Path path, Password password, boolean encode) {
		return build("http", path, password, encode);
	}

	private static String params(String query, byte type) {
		return QueryParams.queryFragment(query) + (type != 0 ? QueryParams.typeFragment(type, query == null) : "");
	}

	private static String keyParam(Password password) {
		return password == null || password.getPassword() == null ? "" : "?key=" + encode(password.getPassword());
	}

	private static String encodePath(Path path, boolean encode) {
		StringBuilder sb = new StringBuilder();
		if (path != null) {
			for (String name : path.getNameStrings()) {
				sb.append('/').append(encode ? encode(name) : name.replace(" ", "%20"));
			}
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new StoreException2(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** MY_FILES_HOME gives "myfiles", GROUPS_SEARCH "groups/search", WORLD_USER_RECENT "world/user/recent". */
	static String viewPath(ViewType kind) {
		String name = kind.name();
		if (name.endsWith("_HOME")) {
			name = name.substring(0, name.length() - 5);
		}
		name = name.replace("MY_FILES", "MYFILES").replace("MY_GROUP", "MYGROUP");
		return name.toLowerCase(LocaleConstants.ROOT).replace('_', '/');
	}

	private static ViewType viewFor(List<String> parts) {
		String joined = String.join("/", parts).toLowerCase(LocaleConstants.ROOT);
		if (joined.isEmpty()) {
			return ViewType.MY_FILES_HOME;
		}
		for (ViewType v : ViewType.values()) {
			if (viewPath(v).equals(joined)) {
				return v;
			}
		}
		return null;
	}

	// ---- recognizing links ----

	/** True for text that starts like a link: a scheme or the link host. */
	public static boolean isUrl(String s) {
		if (s == null) {
			return false;
		}
		String t = s.trim().toLowerCase(LocaleConstants.ROOT);
		return t.startsWith("http://") || t.startsWith("https://") || t.startsWith(LINK_HOST.toLowerCase(LocaleConstants.ROOT) + "/")
				|| t.equals(LINK_HOST.toLowerCase(LocaleConstants.ROOT));
	}

	/** True for a link into the program that parses. */
	public static boolean isValidUrl(String s) {
		if (!isPlausible(s)) {
			return false;
		}
		try {
			new UrlBuilder(s);
			return true;
		} catch (SearchException e) {
			return false;
		}
	}

	/** True for a valid link that names an item rather than a view. */
	public static boolean isItemUrl(String s) {
		if (!isValidUrl(s)) {
			return false;
		}
		try {
			return new UrlBuilder(s).kind == null;
		} catch (SearchException e) {
			return false;
		}
	}

	/** A quick look: the text names the link host, with or without scheme. */
	public static boolean isPlausible(String s) {
		if (s == null) {
			return false;
		}
		String t = s.trim().toLowerCase(LocaleConstants.ROOT);
		int scheme = t.indexOf("://");
		if (scheme >= 0) {
			t = t.substring(scheme + 3);
		}
		for (String host : new String[] { LINK_HOST.toLowerCase(LocaleConstants.ROOT), SERVICE_HOST.toLowerCase(LocaleConstants.ROOT) }) {
			if (t.equals(host) || t.startsWith(host + "/") || t.startsWith(host + "?")) {
				return true;
			}
		}
		return false;
	}

	/** The links in a text as URLs (a missing scheme becomes http), or null when there are none. */
	public static URL[] parseUrls(String text) {
		List<URL> urls = new ArrayList<URL>();
		for (LinkSpan span : findLinks(text)) {
			try {
				urls.add(new URL(span.uri.contains("://") ? span.uri : "http://" + span.uri));
			} catch (MalformedURLException e) {
				// not a usable link
			}
		}
		return urls.isEmpty() ? null : urls.toArray(new URL[urls.size()]);
	}

	/** Where the links in a text are, as LinkSpans in text order. */
	public static Collection extractLinks(String text) {
		return findLinks(text);
	}

	private static List<LinkSpan> findLinks(String text) {
		List<LinkSpan> spans = new ArrayList<LinkSpan>();
		if (text != null) {
			Matcher m = LINK.matcher(text);
			while (m.find()) {
				String link = m.group();
				// A sentence end after a link is not part of it.
				while (link.length() > 0 && ".,;:!?)".indexOf(link.charAt(link.length() - 1)) >= 0) {
					link = link.substring(0, link.length() - 1);
				}
				spans.add(new LinkSpan(m.start(), link.length(), link));
			}
		}
		return spans;
	}

	/** A link for display: without scheme, with spaces shown as spaces. */
	public static String formatLink(String link) {
		if (link == null) {
			return null;
		}
		int scheme = link.indexOf("://");
		String s = scheme >= 0 ? link.substring(scheme + 3) : link;
		return s.replace("%20", " ");
	}

	// ---- a parsed link ----

	/** The view or item path, e.g. "myfiles" or "/owner/folder". */
	public String getPath() {
		return kind != null ? viewPath(kind) : "/" + String.join("/", segments);
	}

	public QueryParams getQuery() {
		return query;
	}

	/** True when the link leads somewhere: a view or an item. */
	public boolean isNavigable() {
		return kind != null || !segments.isEmpty();
	}

	/**
	 * The page to show: the view's page, or the folder the link names (for a file, its folder,
	 * with the file as the item to select).
	 */
	public FolderSource resolve() throws ItemException, ItemConflictException, AccessDeniedException {
		item = null;
		if (kind != null) {
			return kind.createPage(query.getType());
		}
		Path path;
		try {
			path = new Path(segments.toArray(new String[segments.size()]));
		} catch (InvalidFileNameException e) {
			throw new ItemException(e);
		}
		AbstractItemNode node = fetch(path);
		if (node instanceof Folder2) {
			return view((Folder2) node);
		}
		item = node;
		AbstractItemNode parent = fetch(path.getParent());
		if (!(parent instanceof Folder2)) {
			throw new ItemException("no folder at " + path.getParent());
		}
		return view((Folder2) parent);
	}

	/**
	 * The folder on its default view, as a window opens a folder (BrowserOpener); the trash as the
	 * navigation opens it (NavigationController.openItemWith), where its deleted items show.
	 */
	private static FolderSource view(Folder2 folder) throws ItemException {
		if (folder instanceof RecycleBin2) {
			return new FolderContext(folder, folder.getDefaultView(), folder.getDefaultView().getSection());
		}
		return new LiveView(folder, folder.getDefaultView(), folder.getDefaultView().getSection());
	}

	private AbstractItemNode fetch(Path path) throws ItemException, ItemConflictException {
		Password key = query.getKey();
		return key != null ? ItemManager.getInstance().fetchWithPassword(path, key, true, false)
				: ItemManager.getInstance().fetch(path, false);
	}

	/** The item to select after resolve, or null. */
	public AbstractItemNode getItem() throws NoMatchException {
		return item;
	}

	/** The page for the folder offered instead when the link could not be resolved as is. */
	public FolderSource resolveWith(Folder2 retry) throws SearchException, ItemException {
		return view(retry);
	}

	/** Same as resolve. */
	public FolderSource getSource() throws ItemException, ItemConflictException, AccessDeniedException {
		return resolve();
	}

	/** Same as getItem. */
	public AbstractItemNode getNodeRef() throws InterruptedException {
		return item;
	}

	/** The page of the given folder, reached through this link. */
	public FolderSource forEntity(Folder2 entry) throws ItemException {
		return view(entry);
	}

	@Override
	public String toString() {
		String q = query.toString();
		try {
			return LINK_HOST + (kind != null ? "/" + getPath() : encodePath(new Path(segments.toArray(new String[segments.size()])), false)) + q;
		} catch (InvalidFileNameException e) {
			return LINK_HOST + getPath() + q;
		}
	}
}

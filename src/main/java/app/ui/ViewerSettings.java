/*
 * Keeps a viewer's window geometry, panel sizes, display flags, cache folder and list options in
 * fields, and converts them to and from a binary record. writeBody emits the base record's data,
 * then each field as an item made of a key, a length patched in afterwards, and the value, and
 * finally passes the item count to writeLevels. readBody consumes the base data, then a one-byte
 * item count, and routes each item by key to its field, so item order is free and an absent item
 * leaves the field at its initializer or earlier value. Accessors work on the same fields, some
 * translating enums to stored ordinals. The cache folder falls back to a path taken from the
 * global Settings2 on first access.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Viewer settings kept as fields and stored as keyed items. readBody and writeBody must agree on
 * each key constant and value type.
 */
public class ViewerSettings extends TypedRecord2 {

    /**
     * Integer.MAX_VALUE is the starting value for width, height, x and y. isFirstStart treats x
     * and y still at that value as a position that was never stored.
     */
    private int width = Integer.MAX_VALUE;
    private int height = Integer.MAX_VALUE;
    private int x = Integer.MAX_VALUE;
    private int y = Integer.MAX_VALUE;
    private String url;
    private boolean enabled;
    /**
     * Thumbnail size and maximum size share the same 420 by 280 starting values. readBody replaces
     * them only when their items are present.
     */
    private int thumbWidth = 420;
    private int thumbHeight = 280;
    /**
     * Detail and minimum sizes start at Integer.MAX_VALUE like the window geometry. writeBody
     * stores them whether or not they were ever set.
     */
    private int detailWidth = Integer.MAX_VALUE;
    private int detailHeight = Integer.MAX_VALUE;
    private int maxWidth = 420;
    private int maxHeight = 280;
    private int minWidth = Integer.MAX_VALUE;
    private int minHeight = Integer.MAX_VALUE;
    private boolean smoothScaling = true;
    private boolean showHidden = false;
    private boolean showTitles = true;
    private int sortOrder = 0;
    private boolean showDates = true;
    private boolean useDefaultDir = true;
    private boolean showCaptions = true;
    /**
     * Package-private, like format, hideSystem, sortAscending, showPreview, showExif and
     * loopSlides, so other classes in app.ui can read and change it directly. toSnapshot copies
     * several of these.
     */
    boolean showIcons = true;
    /**
     * Stored and written as a single byte under its own key. toSnapshot passes it to setMode.
     */
    byte format;
    /**
     * Starts as an empty string rather than null, so writeBody includes the label item unless the
     * field becomes null.
     */
    private String label = "";
    private boolean showFolders = true;
    private String title;
    boolean hideSystem;
    boolean sortAscending;
    boolean showPreview;
    boolean showExif = true;
    private boolean groupByDate;
    private String suffix;
    private String cacheDir;
    private boolean clearCacheOnExit;
    private boolean showOverlay = true;
    private boolean locked;
    boolean loopSlides;
    private int columns = 1;
    private boolean autoPlay = true;
    private int retryCount = 5;
    /**
     * Holds the ordinal of a SortKey, not the constant, so the value read back only makes sense
     * while the SortKey order stays the same.
     */
    private int viewMode = SortKey.DEFAULT.ordinal();
    private boolean showToolbar = true;
    private boolean fullScreen = false;
    /**
     * Holds a ViewMode ordinal as a byte. It starts at 0 and getViewType maps it back.
     */
    private byte viewType;
    /**
     * ItemField ordinals, one byte each. Stays null until setFilters or readBody assigns it, and
     * while null writeBody omits the item.
     */
    private byte[] filters;

    /**
     * Default ratio pair of 25 and 75. The default weights below are 50 and 50.
     */
    private int[] splitRatios = { 25, 75 };
    /**
     * Starts at Integer.MAX_VALUE and is stored as a plain int item.
     */
    private int maxCount = Integer.MAX_VALUE;
    private int[] weights = { 50, 50 };
    private int resizeSize;
    private boolean resizeEnabled = true;
    /**
     * promptSetup and reportDelay have getters but no setters here. Within this class only
     * readBody changes them.
     */
    private boolean promptSetup;
    private int reportDelay;
    private int lastReportType;
    private boolean reportAnonymous;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only an exact match with DETAIL's ordinal gives DETAIL. Any other byte, including one read
     * from an unknown code, gives THUMB.
     */
    public ViewMode getViewType() {
        if ( ViewMode.DETAIL.ordinal() == viewType )
            return ViewMode.DETAIL;
        else return ViewMode.THUMB;
    }

    public void setViewType(ViewMode viewType) {
        // The ordinal is narrowed to a byte because writeBody stores viewType with writeByte.
        this.viewType = (byte) viewType.ordinal();
    }

    /**
     * Builds a new list on every call, so editing the result does not change the stored codes.
     * Each byte is matched against the ItemField ordinals, and a code with no matching constant is
     * skipped. Duplicates are kept: bytes {2, 2} give the constant with ordinal 2 twice, if it
     * exists. A null array gives an empty list.
     */
    public List getFilters() {
        List result = new ArrayList();
        if ( filters != null ) {
            for ( byte code : filters ) {
                for ( ItemField ft : ItemField.values() ) {
                    if ( ( ft.ordinal() - code ) == 0 ) {
                        result.add(ft);
                        break;
                    }
                }
            }
            return result;
        }
        else return result;
    }

    /**
     * Replaces the stored array with a new one sized to the list. Each element must be an
     * ItemField, or the cast throws. An empty list gives a zero-length array, which writeBody
     * still writes as an item with count 0, unlike the null that leaves the item out.
     */
    public void setFilters(List filters) {
        this.filters = new byte[filters.size()];
        for ( int i = 0; i < filters.size(); i++ ) {
            this.filters[i] = (byte) ((ItemField) filters.get(i)).ordinal();
        }
    }

    /**
     * Returns the stored array itself, so changes made by the caller change what writeBody
     * writes.
     */
    public int[] getSplitRatios() {
        return splitRatios;
    }

    /**
     * Stores the given array, not a copy. A null leaves the item out of writeBody, so reading
     * that output back keeps whatever splitRatios held before.
     */
    public void setSplitRatios(int[] splitRatios) {
        this.splitRatios = splitRatios;
    }

    /**
     * As with splitRatios, the array itself is returned, so changes made by the caller alter what
     * writeBody writes.
     */
    public int[] getWeights() {
        return weights;
    }

    /**
     * Stores the caller's array. Null leaves the weights item out of writeBody, so reading that
     * output back keeps the previous weights.
     */
    public void setWeights(int[] weights) {
        this.weights = weights;
    }

    public int getResizeSize() {
        return resizeSize;
    }

    public void setResizeSize(int resizeSize) {
        this.resizeSize = resizeSize;
    }

    public boolean isResizeEnabled() {
        return resizeEnabled;
    }

    public void setResizeEnabled(boolean resizeEnabled) {
        this.resizeEnabled = resizeEnabled;
    }

    public boolean isPromptSetup() {
        return promptSetup;
    }

    public int getReportDelay() {
        return reportDelay;
    }

    public int getLastReportType() {
        return lastReportType;
    }

    public void setLastReportType(int lastReportType) {
        this.lastReportType = lastReportType;
    }

    public boolean isReportAnonymous() {
        return reportAnonymous;
    }

    public void setReportAnonymous(boolean reportAnonymous) {
        this.reportAnonymous = reportAnonymous;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Storing any position other than both coordinates at Integer.MAX_VALUE makes isFirstStart
     * return false from then on.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Like setPosition, writes the pair with no range check. Both values go to writeBody as
     * separate int items.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDetailSize(int width, int height) {
        this.detailWidth = width;
        this.detailHeight = height;
    }

    public void setThumbSize(int width, int height) {
        this.thumbWidth = width;
        this.thumbHeight = height;
    }

    public void setMinSize(int width, int height) {
        this.minWidth = width;
        this.minHeight = height;
    }

    public void setMaxSize(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
    }

    /** True until a window position has been stored, i.e. on the program's first start. */
    public boolean isFirstStart() {
        // Both coordinates must still hold the sentinel. For example, after setPosition(0, 0) this
        // returns false, and (Integer.MAX_VALUE, 5) also returns false.
        return x == Integer.MAX_VALUE && y == Integer.MAX_VALUE;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getDetailWidth() {
        return detailWidth;
    }

    public int getDetailHeight() {
        return detailHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * ensureCacheDir runs first. If no cache folder is set yet, the flag is forced to true before
     * it is returned, so setUseDefaultDir(false) followed by this call with cacheDir null yields
     * true.
     */
    public boolean isUseDefaultDir() {
        ensureCacheDir();
        return useDefaultDir;
    }

    public void setUseDefaultDir(boolean useDefaultDir) {
        this.useDefaultDir = useDefaultDir;
    }

    public boolean isSmoothScaling() {
        return smoothScaling;
    }

    public void setSmoothScaling(boolean smoothScaling) {
        this.smoothScaling = smoothScaling;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public File getCacheDir() {
        // Fills in the default folder when cacheDir is null, so new File never receives null here.
        // Each call builds a new File from the stored path string.
        ensureCacheDir();
        return new File(cacheDir);
    }

    // Falls back to the application's default cache directory when none is set.
    private void ensureCacheDir() {
        if ( cacheDir == null ) {
            // Stores the absolute path of the index's local folder as a string. This is the same
            // form setCacheDir and readBody use.
            cacheDir = Settings2.get().getIndex().getLocalDir().getAbsolutePath();
            // Once this runs, cacheDir is never null again in this object. From then on
            // writeBody always writes the cacheDir item, even when it only holds the default
            // path.
            useDefaultDir = true;
        }
    }

    public void setClearCacheOnExit(boolean clearCacheOnExit) {
        this.clearCacheOnExit = clearCacheOnExit;
    }

    public boolean isClearCacheOnExit() {
        return clearCacheOnExit;
    }

    public boolean isShowTitles() {
        return showTitles;
    }

    public void setShowTitles(boolean showTitles) {
        this.showTitles = showTitles;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    public SortKey getViewMode() {
        // Indexes SortKey.values() directly with the stored int. The value from setViewMode or
        // readBody therefore has to be a valid ordinal.
        return SortKey.values()[viewMode];
    }

    public void setViewMode(SortKey viewMode) {
        // The ordinal goes into an int field that writeBody stores with writeInt under the
        // viewMode key.
        this.viewMode = viewMode.ordinal();
    }

    /**
     * The main window's side panel is stored in the showPreview item.
     */
    public boolean isSidebarShown() {
        return showPreview;
    }

    public void setSidebarShown(boolean shown) {
        // Writes showPreview, so the sidebar state is saved and restored under that field's key.
        this.showPreview = shown;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public short getType() {
        return 2501;
    }

    /**
     * Copies five primitive fields into a new FileFilterSettings. Later changes to this object do
     * not reach the returned snapshot. Each setter receives exactly the field passed to it here,
     * so follow these pairs, not the names, when changing either class.
     */
    public FileFilterSettings toSnapshot() {
        FileFilterSettings snapshot = new FileFilterSettings();
        snapshot.setMode(format);
        snapshot.setFollowLinks(sortAscending);
        snapshot.setAcceptAll(hideSystem);
        snapshot.setAutoStart(showExif);
        snapshot.setReady(loopSlides);
        return snapshot;
    }

    // Reads the keyed items; unknown keys are handed to the base class.
    @Override
    public int readBody(ByteBuffer payload) {
        // The base class's data comes first in the stream, matching writeBody, which calls
        // super.writeBody before writing its own items.
        int result = super.readBody(payload);
        // The item count is a single byte, matching the byte counter kept in writeBody.
        int dataLength = payload.get();
        for ( int i = 0; i < dataLength; i++ ) {
            // Each item is laid out as a length, a four-byte key, then the value. dataOffset marks
            // where the value begins.
            int itemLen = Codec2.readChunkLength(payload);
            int itemKey = payload.getInt();
            int dataOffset = payload.position();
            // Each case must read exactly the type that writeBody writes under the same key
            // constant. Keys with no case here go to addChunk.
            switch ( itemKey ) {
                case -2095811475:
                    this.clearCacheOnExit = Codec2.readBoolean(payload);
                    break;
                case -2019918199:
                    this.title = Codec2.readString(payload);
                    break;
                case -2017114488:
                    this.maxHeight = Codec2.readInt(payload);
                    break;
                case -1874281345:
                    this.showCaptions = Codec2.readBoolean(payload);
                    break;
                case -1863375256:
                    this.showTitles = Codec2.readBoolean(payload);
                    break;
                case -1766690753:
                    this.loopSlides = Codec2.readBoolean(payload);
                    break;
                case -1682190328:
                    this.retryCount = Codec2.readInt(payload);
                    break;
                case -1582162162:
                    this.columns = Codec2.readInt(payload);
                    break;
                case -1454387183:
                    this.locked = Codec2.readBoolean(payload);
                    break;
                case -1427703140:
                    // The length comes first, then that many ints. The old weights array is
                    // replaced, not filled in, so the result has exactly the stored length.
                    int weightsSize = Codec2.readCount(payload);
                    this.weights = new int[weightsSize];
                    for ( int widx = 0; widx < weightsSize; widx++ ) {
                        int wv = Codec2.readInt(payload);
                        this.weights[widx] = wv;
                    }
                    break;
                case -1395570309:
                    // Same layout as weights: a count, then that many ints into a new splitRatios
                    // array.
                    int splitVal = Codec2.readCount(payload);
                    this.splitRatios = new int[splitVal];
                    for ( int ridx = 0; ridx < splitVal; ridx++ ) {
                        int rv = Codec2.readInt(payload);
                        this.splitRatios[ridx] = rv;
                    }
                    break;
                case -1359850916:
                    this.format = Codec2.readByte(payload);
                    break;
                case -1241494099:
                    this.smoothScaling = Codec2.readBoolean(payload);
                    break;
                case -958172954:
                    this.showHidden = Codec2.readBoolean(payload);
                    break;
                case -788034772:
                    this.width = Codec2.readInt(payload);
                    break;
                case -574230294:
                    this.fullScreen = Codec2.readBoolean(payload);
                    break;
                case -549343226:
                    this.showToolbar = Codec2.readBoolean(payload);
                    break;
                case -504186944:
                    this.hideSystem = Codec2.readBoolean(payload);
                    break;
                case -436979841:
                    this.viewMode = Codec2.readInt(payload);
                    break;
                case -308191345:
                    this.showOverlay = Codec2.readBoolean(payload);
                    break;
                case -184610905:
                    this.maxCount = Codec2.readInt(payload);
                    break;
                case -85393216:
                    this.enabled = Codec2.readBoolean(payload);
                    break;
                case 3770:
                    this.x = Codec2.readInt(payload);
                    break;
                // This key is written in hex here and in writeBody. Both places must keep the same
                // constant.
                case 0x00000ed9:
                    this.y = Codec2.readInt(payload);
                    break;
                case 116079:
                    this.url = Codec2.readString(payload);
                    break;
                case 3619493:
                    this.viewType = Codec2.readByte(payload);
                    break;
                case 24152606:
                    this.thumbWidth = Codec2.readInt(payload);
                    break;
                case 187138341:
                    this.showPreview = Codec2.readBoolean(payload);
                    break;
                case 209056249:
                    this.suffix = Codec2.readString(payload);
                    break;
                case 214233785:
                    this.label = Codec2.readString(payload);
                    break;
                case 315736015:
                    this.thumbHeight = Codec2.readInt(payload);
                    break;
                case 434958610:
                    this.showDates = Codec2.readBoolean(payload);
                    break;
                case 684392032:
                    // Filters follow the length as raw bytes, matching buffer.put in writeBody,
                    // unlike the int arrays above.
                    int filtersSize = Codec2.readCount(payload);
                    this.filters = new byte[filtersSize];
                    payload.get(filters);
                    break;
                case 802788331:
                    this.height = Codec2.readInt(payload);
                    break;
                case 1057278021:
                    this.maxWidth = Codec2.readInt(payload);
                    break;
                case 1194633307:
                    this.cacheDir = Codec2.readString(payload);
                    break;
                case 1215203368:
                    this.sortAscending = Codec2.readBoolean(payload);
                    break;
                case 1229945720:
                    this.showExif = Codec2.readBoolean(payload);
                    break;
                case 1330153670:
                    this.useDefaultDir = Codec2.readBoolean(payload);
                    break;
                case 1348193843:
                    this.groupByDate = Codec2.readBoolean(payload);
                    break;
                case 1563991195:
                    this.minWidth = Codec2.readInt(payload);
                    break;
                case 1563991226:
                    this.minHeight = Codec2.readInt(payload);
                    break;
                case 1621258661:
                    this.autoPlay = Codec2.readBoolean(payload);
                    break;
                case 2039140706:
                    this.detailWidth = Codec2.readInt(payload);
                    break;
                case 2039140737:
                    this.detailHeight = Codec2.readInt(payload);
                    break;
                case 2055978879:
                    this.sortOrder = Codec2.readInt(payload);
                    break;
                case 2103561255:
                    this.showFolders = Codec2.readBoolean(payload);
                    break;
                case 2104203115:
                    this.showIcons = Codec2.readBoolean(payload);
                    break;
                case 2049930965:
                    this.resizeSize = Codec2.readInt(payload);
                    break;
                case -66677779:
                    this.resizeEnabled = Codec2.readBoolean(payload);
                    break;
                case 1622945657:
                    this.promptSetup = Codec2.readBoolean(payload);
                    break;
                case -271936337:
                    this.reportDelay = Codec2.readInt(payload);
                    break;
                case 2140490180:
                    this.lastReportType = Codec2.readInt(payload);
                    break;
                case -919283303:
                    this.reportAnonymous = Codec2.readBoolean(payload);
                    break;
                default:
                    // Items whose key has no case are passed to addChunk with their length, key
                    // and the base result, rather than being dropped here.
                    addChunk(payload, itemLen, itemKey, result);
                    break;
            }
            // Runs after every item, known or unknown. It receives where the value began and the
            // item's declared length.
            skipChunkRemainder(payload, dataOffset, itemLen, itemKey);
        };
        // Returns one more than the base readBody result. writeBody likewise returns one more than
        // the base writeBody result.
        return result + 1;
    }

    // Writes every item as key + length-patched value, then the item count.
    @Override
    public int writeBody(ByteBuffer buffer) {
        // The base class writes its body first. readBody expects the same order.
        int headOffset = super.writeBody(buffer);
        // The count is a byte. This method writes 46 items unconditionally and up to 8 more for
        // non-null strings and arrays, so at most 54.
        byte itemCount = 0;
        // Reserves room for the item count before any item is written. The count is known only at
        // the end, when writeLevels receives it with this offset.
        int countHeadOffset = writePlaceholder(buffer);
        // Each item follows the same steps: increment the count, write a header placeholder
        // carrying the key, write the value, then patchLength with the placeholder's position. The
        // length is known only once the value is written.
        itemCount++;
        int clearCacheOnExitPos = writeHeaderPlaceholder(buffer, -2095811475);
        Codec2.writeBoolean(clearCacheOnExit, buffer);
        patchLength(buffer, clearCacheOnExitPos);
        itemCount++;
        int showTitlesPos = writeHeaderPlaceholder(buffer, -1863375256);
        Codec2.writeBoolean(showTitles, buffer);
        patchLength(buffer, showTitlesPos);
        itemCount++;
        int enabledPos = writeHeaderPlaceholder(buffer, -85393216);
        Codec2.writeBoolean(enabled, buffer);
        patchLength(buffer, enabledPos);
        itemCount++;
        int useDefaultDirPos = writeHeaderPlaceholder(buffer, 1330153670);
        Codec2.writeBoolean(useDefaultDir, buffer);
        patchLength(buffer, useDefaultDirPos);
        itemCount++;
        int viewModePos = writeHeaderPlaceholder(buffer, -436979841);
        Codec2.writeInt(viewMode, buffer);
        patchLength(buffer, viewModePos);
        itemCount++;
        int sortOrderPos = writeHeaderPlaceholder(buffer, 2055978879);
        Codec2.writeInt(sortOrder, buffer);
        patchLength(buffer, sortOrderPos);
        itemCount++;
        int fullScreenPos = writeHeaderPlaceholder(buffer, -574230294);
        Codec2.writeBoolean(fullScreen, buffer);
        patchLength(buffer, fullScreenPos);
        // Nullable strings and arrays are counted only inside their branch, so the count matches
        // the number of items written and readBody reads none that are absent.
        if ( title != null ) {
            itemCount++;
            int titlePos = writeHeaderPlaceholder(buffer, -2019918199);
            Codec2.writeString(title, buffer);
            patchLength(buffer, titlePos);
        }
        itemCount++;
        int groupByDatePos = writeHeaderPlaceholder(buffer, 1348193843);
        Codec2.writeBoolean(groupByDate, buffer);
        patchLength(buffer, groupByDatePos);
        // After ensureCacheDir has run, cacheDir is never null, so this item is written from then
        // on.
        if ( cacheDir != null ) {
            itemCount++;
            int cacheDirPos = writeHeaderPlaceholder(buffer, 1194633307);
            Codec2.writeString(cacheDir, buffer);
            patchLength(buffer, cacheDirPos);
        }
        itemCount++;
        int thumbHeightPos = writeHeaderPlaceholder(buffer, 315736015);
        Codec2.writeInt(thumbHeight, buffer);
        patchLength(buffer, thumbHeightPos);
        itemCount++;
        int thumbWidthPos = writeHeaderPlaceholder(buffer, 24152606);
        Codec2.writeInt(thumbWidth, buffer);
        patchLength(buffer, thumbWidthPos);
        itemCount++;
        int detailWidthPos = writeHeaderPlaceholder(buffer, 2039140706);
        Codec2.writeInt(detailWidth, buffer);
        patchLength(buffer, detailWidthPos);
        itemCount++;
        int detailHeightPos = writeHeaderPlaceholder(buffer, 2039140737);
        Codec2.writeInt(detailHeight, buffer);
        patchLength(buffer, detailHeightPos);
        if ( suffix != null ) {
            itemCount++;
            int suffixPos = writeHeaderPlaceholder(buffer, 209056249);
            Codec2.writeString(suffix, buffer);
            patchLength(buffer, suffixPos);
        }
        itemCount++;
        int heightPos = writeHeaderPlaceholder(buffer, 802788331);
        Codec2.writeInt(height, buffer);
        patchLength(buffer, heightPos);
        itemCount++;
        int showHiddenPos = writeHeaderPlaceholder(buffer, -958172954);
        Codec2.writeBoolean(showHidden, buffer);
        patchLength(buffer, showHiddenPos);
        itemCount++;
        int retryCountPos = writeHeaderPlaceholder(buffer, -1682190328);
        Codec2.writeInt(retryCount, buffer);
        patchLength(buffer, retryCountPos);
        itemCount++;
        int showPreviewPos = writeHeaderPlaceholder(buffer, 187138341);
        Codec2.writeBoolean(showPreview, buffer);
        patchLength(buffer, showPreviewPos);
        itemCount++;
        int sortAscendingPos = writeHeaderPlaceholder(buffer, 1215203368);
        Codec2.writeBoolean(sortAscending, buffer);
        patchLength(buffer, sortAscendingPos);
        itemCount++;
        int hideSystemPos = writeHeaderPlaceholder(buffer, -504186944);
        Codec2.writeBoolean(hideSystem, buffer);
        patchLength(buffer, hideSystemPos);
        itemCount++;
        int loopSlidesPos = writeHeaderPlaceholder(buffer, -1766690753);
        Codec2.writeBoolean(loopSlides, buffer);
        patchLength(buffer, loopSlidesPos);
        // A count followed by each int. The default {25, 75} writes count 2, then 25, then 75.
        if ( splitRatios != null ) {
            itemCount++;
            int splitRatiosPos = writeHeaderPlaceholder(buffer, -1395570309);
            Codec2.writeCount(splitRatios.length, buffer);
            for ( int val : splitRatios ) {
                Codec2.writeInt(val, buffer);
            }
            patchLength(buffer, splitRatiosPos);
        }
        itemCount++;
        int columnsPos = writeHeaderPlaceholder(buffer, -1582162162);
        Codec2.writeInt(columns, buffer);
        patchLength(buffer, columnsPos);
        // The label starts as an empty string, so this item is written unless the field has become
        // null.
        if ( label != null ) {
            itemCount++;
            int labelPos = writeHeaderPlaceholder(buffer, 214233785);
            Codec2.writeString(label, buffer);
            patchLength(buffer, labelPos);
        }
        itemCount++;
        int formatPos = writeHeaderPlaceholder(buffer, -1359850916);
        Codec2.writeByte(format, buffer);
        patchLength(buffer, formatPos);
        itemCount++;
        int showIconsPos = writeHeaderPlaceholder(buffer, 2104203115);
        Codec2.writeBoolean(showIcons, buffer);
        patchLength(buffer, showIconsPos);
        itemCount++;
        int lockedPos = writeHeaderPlaceholder(buffer, -1454387183);
        Codec2.writeBoolean(locked, buffer);
        patchLength(buffer, lockedPos);
        itemCount++;
        int smoothScalingPos = writeHeaderPlaceholder(buffer, -1241494099);
        Codec2.writeBoolean(smoothScaling, buffer);
        patchLength(buffer, smoothScalingPos);
        itemCount++;
        int showExifPos = writeHeaderPlaceholder(buffer, 1229945720);
        Codec2.writeBoolean(showExif, buffer);
        patchLength(buffer, showExifPos);
        itemCount++;
        int showToolbarPos = writeHeaderPlaceholder(buffer, -549343226);
        Codec2.writeBoolean(showToolbar, buffer);
        patchLength(buffer, showToolbarPos);
        itemCount++;
        int showDatesPos = writeHeaderPlaceholder(buffer, 434958610);
        Codec2.writeBoolean(showDates, buffer);
        patchLength(buffer, showDatesPos);
        itemCount++;
        int showCaptionsPos = writeHeaderPlaceholder(buffer, -1874281345);
        Codec2.writeBoolean(showCaptions, buffer);
        patchLength(buffer, showCaptionsPos);
        itemCount++;
        int showFoldersPos = writeHeaderPlaceholder(buffer, 2103561255);
        Codec2.writeBoolean(showFolders, buffer);
        patchLength(buffer, showFoldersPos);
        itemCount++;
        int autoPlayPos = writeHeaderPlaceholder(buffer, 1621258661);
        Codec2.writeBoolean(autoPlay, buffer);
        patchLength(buffer, autoPlayPos);
        if ( weights != null ) {
            itemCount++;
            int weightsPos = writeHeaderPlaceholder(buffer, -1427703140);
            Codec2.writeCount(weights.length, buffer);
            for ( int val : weights ) {
                Codec2.writeInt(val, buffer);
            }
            patchLength(buffer, weightsPos);
        }
        itemCount++;
        int maxCountPos = writeHeaderPlaceholder(buffer, -184610905);
        Codec2.writeInt(maxCount, buffer);
        patchLength(buffer, maxCountPos);
        if ( filters != null ) {
            itemCount++;
            int filtersPos = writeHeaderPlaceholder(buffer, 684392032);
            Codec2.writeCount(filters.length, buffer);
            // The filter codes go out as raw bytes after the count, one per code. readBody reads
            // them back with a single bulk get.
            buffer.put(filters);
            patchLength(buffer, filtersPos);
        }
        itemCount++;
        int showOverlayPos = writeHeaderPlaceholder(buffer, -308191345);
        Codec2.writeBoolean(showOverlay, buffer);
        patchLength(buffer, showOverlayPos);
        itemCount++;
        int maxHeightPos = writeHeaderPlaceholder(buffer, -2017114488);
        Codec2.writeInt(maxHeight, buffer);
        patchLength(buffer, maxHeightPos);
        itemCount++;
        int maxWidthPos = writeHeaderPlaceholder(buffer, 1057278021);
        Codec2.writeInt(maxWidth, buffer);
        patchLength(buffer, maxWidthPos);
        itemCount++;
        int minWidthPos = writeHeaderPlaceholder(buffer, 1563991195);
        Codec2.writeInt(minWidth, buffer);
        patchLength(buffer, minWidthPos);
        itemCount++;
        int minHeightPos = writeHeaderPlaceholder(buffer, 1563991226);
        Codec2.writeInt(minHeight, buffer);
        patchLength(buffer, minHeightPos);
        // The url field has no initializer, so it is written only after setUrl or readBody gives
        // it a value other than null.
        if ( url != null ) {
            itemCount++;
            int urlPos = writeHeaderPlaceholder(buffer, 116079);
            Codec2.writeString(url, buffer);
            patchLength(buffer, urlPos);
        }
        itemCount++;
        int viewTypePos = writeHeaderPlaceholder(buffer, 3619493);
        Codec2.writeByte(viewType, buffer);
        patchLength(buffer, viewTypePos);
        itemCount++;
        int widthPos = writeHeaderPlaceholder(buffer, -788034772);
        Codec2.writeInt(width, buffer);
        patchLength(buffer, widthPos);
        itemCount++;
        int xPos = writeHeaderPlaceholder(buffer, 3770);
        Codec2.writeInt(x, buffer);
        patchLength(buffer, xPos);
        itemCount++;
        // Same hex key as the y case in readBody.
        int yPos = writeHeaderPlaceholder(buffer, 0x00000ed9);
        Codec2.writeInt(y, buffer);
        patchLength(buffer, yPos);
        itemCount++;
        int resizeSizePos = writeHeaderPlaceholder(buffer, 2049930965);
        Codec2.writeInt(resizeSize, buffer);
        patchLength(buffer, resizeSizePos);
        itemCount++;
        int resizeEnabledPos = writeHeaderPlaceholder(buffer, -66677779);
        Codec2.writeBoolean(resizeEnabled, buffer);
        patchLength(buffer, resizeEnabledPos);
        itemCount++;
        int promptSetupPos = writeHeaderPlaceholder(buffer, 1622945657);
        Codec2.writeBoolean(promptSetup, buffer);
        patchLength(buffer, promptSetupPos);
        itemCount++;
        int reportDelayPos = writeHeaderPlaceholder(buffer, -271936337);
        Codec2.writeInt(reportDelay, buffer);
        patchLength(buffer, reportDelayPos);
        itemCount++;
        int lastReportTypePos = writeHeaderPlaceholder(buffer, 2140490180);
        Codec2.writeInt(lastReportType, buffer);
        patchLength(buffer, lastReportTypePos);
        itemCount++;
        int reportAnonymousPos = writeHeaderPlaceholder(buffer, -919283303);
        Codec2.writeBoolean(reportAnonymous, buffer);
        patchLength(buffer, reportAnonymousPos);
        // Hands over the final item count with the count's reserved offset and the base header
        // offset, after all items are in the buffer.
        writeLevels(buffer, itemCount, countHeadOffset, headOffset);
        return headOffset + 1;
    }
}

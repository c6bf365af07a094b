/*
 * Shows the thumbnail rows of a GroupTreeView as a flow of widgets on an ItemsPane and maps mouse
 * and keyboard input onto the model's selection. init() and fill() walk the visible THUMB-mode
 * rows and ask the current ItemLayout to build extra items, label decorations and one widget per
 * loadable child into an ItemRegistry. The real selection lives in dataModel, while selectedItems
 * holds temporary marks from rubber-band or point picks until commitMarks() or dropMarks(). Change
 * requests go through update(), which queues an UpdateTask2 only when the requested level exceeds
 * the pending one; that task repaints, relayouts or rebuilds and then resets updateLevel.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailPanel implements PhotoListView, PaintableView {
  private static final Logger log = LoggerFactory.getLogger(ThumbnailPanel.class);
  private GroupTreeView dataModel;
  ItemsPane canvas;
  /**
   * Thumbs marked but not yet committed to the model, each with setMarked(true). fill() replaces
   * this list and dispose() sets it to null.
   */
  private ArrayList selectedItems = new ArrayList();
  /**
   * Package-visible so that UpdateTask2 can see it become null after dispose() and skip its
   * update.
   */
  ItemRegistry items = new ItemRegistry();
  private ItemLayout layoutInfo;
  private Point size;
  
  private ColorPalette colors;
  
  /**
   * View item whose thumb is revealed once it is selected after a click or commit. resize() sets
   * it and it is cleared after revealing.
   */
  private ViewItem focusedItem;
  private int itemHeight;
  /**
   * Thumb index that keyboard and caps-lock ranges grow from.
   */
  private int anchorIndex;
  private MainFacade mainFacade;  
  /**
   * Thumb index the next key move starts from.
   */
  private int lastSelected;
  /**
   * Sign of the last keyboard move relative to the anchor: -1 backwards, 0 none, 1 forwards. It
   * picks the scan order in navigateKey().
   */
  private int direction;
  private boolean reselectOnLayout = false;
  /**
   * Highest update level queued but not yet run, or -1 when none is pending.
   */
  byte updateLevel = -1;

  public ThumbnailPanel(ItemsPane canvas, GroupTreeView dataModel, Point size) {
    this.size = size;
    this.dataModel = dataModel;
    this.canvas = canvas;
    this.colors = ColorPalette.getInstance(Display.getCurrent());
    // A temporary GC measures the font height that is later passed to createItem(). It is disposed
    // at once because a GC holds a native resource.
    GC tempCanvas = new GC(canvas.asComposite());
    this.itemHeight = tempCanvas.getFontMetrics().getHeight();
    tempCanvas.dispose();
  }
  
  public void init(MainFacade facade) {
    this.mainFacade = facade;
    // The layout must exist first because every widget below is created by layoutInfo.
    createLayout();
    TreeNode[] thumbs= dataModel.getRowsFor(ViewMode.THUMB);
    for (TreeNode node : thumbs) {
      if (!node.isVisible()) continue;
      TreeRowView extra = node.getView();
      if (extra != null) {
        items.addExtraItem(layoutInfo.createExtraItem(colors, extra));
        // A row whose view is collapsed adds only its extra item, without its label or children.
        if (!extra.isExpanded()) continue;
      }
      ActionItem label = node.getLabel();
      Composite canvas = this.canvas.asComposite();
      if (label != null) this.items.addDecoration(layoutInfo.createDecoration(new ThumbnailCell(canvas, label, facade)));
      // Only GroupNode rows contribute thumbs. Children whose load state is NOTOK get no widget
      // and are handed to the registry as disposables.
      if (node instanceof GroupNode) {
        GroupNode tileBox = (GroupNode) node;
        boolean readOnly = tileBox.isReadOnly();
        ArrayList children = tileBox.getChildren();
        // Each child is built in its own try, so a RuntimeException for one child is logged and
        // the remaining children are still built.
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
          try {
            ViewItem viewItem = (ViewItem) iterator.next();
            if (viewItem.getState() != LoadState.NOTOK) {
              ItemWidget item = layoutInfo.createItem(canvas, viewItem, readOnly, colors, itemHeight);
              if (item instanceof DragItem) this.items.addItem((DragItem) item);
              else this.items.addDecoration((Decoration) item);
            } else this.items.addDisposable(viewItem);
          } catch (RuntimeException e) { log.error("", e);          
          }
      }
    }
  }

  /**
   * Scrolls to the first item of the model selection. Nothing happens when the selection is empty.
   */
  public void revealSelection() {
    Selection selection = dataModel.getSelectionState();
    if (!selection.isEmpty())
    setPageLink(selection.getItems()[0]);
  }

  public void paint(GC graphicsContext, int width, int height, Rectangle clipRect, int itemHeight) {
    Control focusControl = canvas.getDisplay().getFocusControl();
    boolean flag = false;
    // The flag is true only when some control has focus and that control is not a Text, StyledText
    // or Tree. items.paint() receives it together with the clip.
    if (focusControl != null && !(focusControl instanceof org.eclipse.swt.widgets.Text) && !(focusControl instanceof StyledText) && !(focusControl instanceof Tree)) flag = true;
    items.paint(canvas.asComposite(), graphicsContext, clipRect, flag);
  }

  public void dispose() {
    // Must run on the display thread. Setting items to null makes any UpdateTask2 that is still
    // queued do nothing.
    assert Thread.currentThread() == ServiceLocator.getDisplay().getThread();
    items.dispose();
    items = null;
    colors.dispose();
    colors = null;
    selectedItems = null;
    if (layoutInfo != null) {
      layoutInfo.dispose();
      layoutInfo = null;
    }
  }
  
  /**
   * Converts view coordinates to content coordinates by adding the scroll origin: x 10 with
   * srcRect.x 200 looks up 210. The hit may be any element, not only a thumb.
   */
  public ItemWidget itemAt(int x, int y, Rectangle srcRect) {
    int adjustedX = x + srcRect.x;
    int adjustedY = y + srcRect.y;
    return items.findElementAt(adjustedX, adjustedY);
  }

  public DragItem thumbnailAt(int x, int y, Rectangle srcRect) {
    int adjustedX = x + srcRect.x;
    int adjustedY = y + srcRect.y;
    return items.findItemAt(adjustedX, adjustedY);
  }

  /**
   * Rubber-band pick. rect is shifted in place, so the caller's rectangle ends up in content
   * coordinates. Old marks are always cleared first. With accumulate, intersecting available
   * thumbs are only marked. Without it, every intersecting thumb, available or not, goes straight
   * to selectRows().
   */
  public void selectInRect(Rectangle rect, Rectangle offset, boolean accumulate) {
    rect.x += offset.x;
    rect.y += offset.y;
    clearSelectionMarks();
    if (accumulate) {
      for (Iterator it = items.getItems().iterator(); it.hasNext();) {
        DragItem item = (DragItem) it.next();
        if (!item.isAvailable()) continue;
        if (item.intersects(rect)) {
          selectedItems.add(item);
          item.setMarked(true);
        }
      } 
    } else {
      ArrayList selected = new ArrayList();
      for (Iterator it = items.getItems().iterator(); it.hasNext();) {
        DragItem item = (DragItem) it.next();
        if (item.intersects(rect)) 
          selected.add(item.getViewItem());
      }
      dataModel.selectRows((ViewItem[]) selected.toArray(new ViewItem[selected.size()]));
    }
  }
  
  /**
   * Returns true only if there were marks to clear, which lets callers repaint only on a change.
   */
  private boolean clearSelectionMarks() {
    if (selectedItems.isEmpty()) return false;
    DragItem item;
    // setMarked(false) sits in the update clause, so it runs after each body has fetched its item.
    for (Iterator it = selectedItems.iterator(); it.hasNext(); item.setMarked(false)) 
      item = (DragItem) it.next();
    
    selectedItems.clear();
    return true;
  }
  
  public void activateAt(int x, int y, Rectangle srcRect) {
    DragItem thumb = thumbnailAt(x, y, srcRect);
    if (thumb == null) return;
    // Disposal is checked only after invalidate(), and a disposed thumb is not selected.
    thumb.invalidate();
    if (thumb.isDisposed()) return;
    // Selecting is skipped while a refill (level 2 or 3) is pending, because that rebuild replaces
    // the thumbs.
    if (updateLevel < 2) dataModel.selectRow(thumb.getViewItem());
  }

  public void dropMarks() {
   clearSelectionMarks();
  }


  public void onHidden() {
  }

  
  /**
   * With unique set, the marked rows are deselected; otherwise they are selected. The view items
   * are copied out first because clearSelectionMarks() empties the list.
   */
  public void commitMarks(boolean unique) {
    ViewItem viewItems[] = new ViewItem[selectedItems.size()];
    int idx = 0;
    for(Iterator it = selectedItems.iterator(); it.hasNext();) {
      DragItem item = (DragItem)it.next(); 
      assert !(item.isDisposed()) ;
      viewItems[idx++] = item.getViewItem();
    }

    clearSelectionMarks();
    if(unique)
      dataModel.deselectRows(viewItems);
    else {
      dataModel.selectRows(viewItems);
      // A focus remembered by resize() is revealed once it belongs to the selection, then
      // forgotten.
      if(focusedItem != null && focusedItem.isSelected()) {
        DragItem focusedThumb = thumbFor(focusedItem);
        if(focusedThumb != null)
          revealItem(focusedThumb);
        focusedItem = null;
      }
    } 
  }

  /**
   * Unlike itemAt(), the coordinates are used unchanged, so the caller must pass content
   * coordinates.
   */
  public ItemWidget itemAtOffset(int x, int y) {
    return items.findSelectableAt(x, y);
  }
  
  public void selectAt(int x, int y, Rectangle srcRect, boolean accumulate) {
    DragItem selRow = thumbnailAt(x, y, srcRect);
    // Acts as a click only on empty space or on an unselected thumb, so pressing on a selected
    // thumb keeps the current selection.
    if (selRow == null || !selRow.getViewItem().isSelected()) clickSelect(x, y, srcRect, accumulate);
  }

  /**
   * Returns false at once for multiSelect. A single click always runs clickSelect(), while
   * repeated clicks go through selectAt(). Returns the result of revealing a pending focusedItem,
   * or false when none is revealed.
   */
  public boolean handleSelectClick(int x, int y, Rectangle srcRect, boolean accumulate, boolean multiSelect, int click_count) {
    if (multiSelect) return false;
    if (click_count == 1) clickSelect(x, y, srcRect, accumulate);
    else selectAt(x, y, srcRect, accumulate);
    if (focusedItem != null && focusedItem.isSelected()) {
      DragItem focusedThumb = thumbFor(focusedItem);
      if (focusedThumb != null) {
        boolean fit = revealItem(focusedThumb);
        focusedItem = null;
        return fit;
      }
    }
    return false;
  }

  /**
   * Returns false only for a click on empty space, which clears the model selection unless
   * accumulate is set. On a thumb, accumulate deselects it; otherwise it is passed to
   * selectRows().
   */
  private boolean clickSelect(int x, int y, Rectangle srcRect, boolean accumulate) {
    ItemWidget element = itemAt(x, y, srcRect);
    if (element == null) {
      if (!accumulate) dataModel.clearSelection();
      return false;
    }
    int adjustedX = x + srcRect.x;
    int adjustedY = y + srcRect.y;
    // clicks on an inner control are handled by the element itself
    if (element instanceof DragItem && !((DragItem) element).hitsControl(adjustedX, adjustedY)) {
      ViewItem viewItem = ((DragItem) element).getViewItem();
      if (accumulate) dataModel.deselectRows(new ViewItem[] {viewItem});
      else dataModel.selectRows(new ViewItem[] {viewItem});
    } else element.onLayout(canvas, srcRect, adjustedX, adjustedY);
    return true;
  }

  
  public ItemLayout getLayoutInfo() {
    return layoutInfo;
  }

  private void createLayout() {
    // The previous layout is disposed before it is replaced. The new layout's kind comes from the
    // model's group, and row truncation is then recomputed against it.
    if (layoutInfo != null) layoutInfo.dispose();
    this.layoutInfo = new ItemFlowLayout(canvas.asComposite(), dataModel.getGroup().getKind());
    updateScrollable();
  }
  
  private void updateScrollable() {
    TreeNode rows[] = dataModel.getRowsFor(ViewMode.THUMB);
    for (TreeNode node : rows) {
      if (!node.isVisible() || !(node instanceof TruncatableListBuilder)) continue;
      TruncatableListBuilder tile = (TruncatableListBuilder) node;
      // Only writable truncatable rows change. A row is truncated when its size exceeds
      // getPaddingX(): 7 entries against 4 truncates, while 4 does not.
      if (!tile.isReadOnly()) tile.setTruncated((tile.size() > layoutInfo.getPaddingX()));
    }
  }
  
  /**
   * Relayouts without rebuilding: the existing widgets are reattached to a fresh layout, and the
   * scroll bars are updated without resetting the view.
   */
  public void layout() {
    createLayout();
    for (Iterator it = items.getAllElements().iterator(); it.hasNext();)
      layoutInfo.attachItem((ItemWidget) it.next());
    canvas.refresh();
    canvas.updateScrollBars(false);
  }

  final void reload(boolean resetView) {
    // Does nothing once the pane's composite is disposed. resetView is passed on to
    // updateScrollBars().
    if (canvas.asComposite().isDisposed()) return;
    createLayout();
    fill();
    canvas.refresh();
    canvas.updateScrollBars(resetView);
  }
  
  /**
   * Rebuilds the registry the same way init() does, also colours the label cells, and carries the
   * marks over to the new thumbs.
   */
  private void fill() {
    assert Thread.currentThread() == ServiceLocator.getDisplay().getThread();
    ItemRegistry oldItems = items;
    ArrayList oldSelection = selectedItems;
    TreeNode thumbs[] = dataModel.getRowsFor(ViewMode.THUMB);
    items = new ItemRegistry(thumbs.length);
    // An empty old list can be reused as it is. Otherwise a new list is filled as matches are
    // found, because the old one is still read below.
    selectedItems = (oldSelection.isEmpty()) ? oldSelection : new ArrayList(selectedItems.size());
    for (TreeNode node : thumbs) {
      if (!node.isVisible()) continue;
      TreeRowView extra = node.getView();
      if (extra != null) {
        items.addExtraItem(layoutInfo.createExtraItem(colors, extra));
        if (!extra.isExpanded()) continue;
      }
      ActionItem label = node.getLabel();
      Composite canvas = this.canvas.asComposite();
      if (label != null) {
        ThumbnailCell cell = new ThumbnailCell(canvas, label, mainFacade);
        cell.setForeground(colors.getSystemHighlight());
        cell.setBackground(colors.getSystemShadow());
        items.addDecoration(layoutInfo.createDecoration(cell));
      }
      if (node instanceof GroupNode) {
        GroupNode tileBox = (GroupNode) node;
        boolean readOnly = tileBox.isReadOnly();
        ArrayList children = tileBox.getChildren();
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
          try {
            ViewItem viewItem = (ViewItem) iterator.next();
            if (viewItem.getState() != LoadState.NOTOK) {
              ItemWidget item = layoutInfo.createItem(canvas, viewItem, readOnly, colors, itemHeight);
              if (item instanceof DragItem) {
                DragItem newThumb = (DragItem) item;
                items.addItem(newThumb);
                // carry the marks of the previous items over to the new ones
                DragItem oldThumb;
                for (Iterator oldIt = oldSelection.iterator(); oldIt.hasNext();) {
                  oldThumb = (DragItem) oldIt.next();
                  // Matching uses isSameItem() on the view items, so a mark survives even though
                  // the DragItem is new.
                  if (oldThumb.getViewItem().isSameItem(viewItem)) {
                    newThumb.setMarked(true);
                    assert !(item.isDisposed());
                    selectedItems.add(newThumb);
                  }
                }  
              } else items.addDecoration((Decoration) item);
            } 
            else items.addDisposable(viewItem);
          } catch (RuntimeException e) { log.error("fill - @devon", e);          
          }
      }
    }

    // Old widgets are disposed only after the new ones exist, because the mark matching above
    // still reads the old thumbs.
    oldItems.dispose();
    items.check();
    for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {
      DragItem item = (DragItem) iterator.next();
      assert !(item.isDisposed()) ;
    } 
  }
  
  /**
   * Makes the thumb under the point the single mark. A null point or a miss clears the marks,
   * repaints only if any existed, and returns the whole model. A hit on an unmarked, available
   * thumb replaces the marks and repaints. Every hit returns that thumb's view item.
   */
  public ViewItem2 selectAtPoint(Point pos, Rectangle clip) {
    DragItem selThumb = pos == null ? null : thumbnailAt(pos.x, pos.y, clip);
    if (selThumb == null) {
      boolean changed = clearSelectionMarks();
      if (changed) update((byte) 0);
      return dataModel.getModel();
    }
    if (!selThumb.isMarked() && selThumb.isAvailable()) {
        clearSelectionMarks();
      selThumb.setMarked(true);
      assert !(selThumb.isDisposed()) ;
      selectedItems.add(selThumb);
      update((byte) 0);
    }
    return selThumb.getViewItem();
  }

  public void resize(Point size) {
    if (this.size.equals(size))
      return; 
    // The first selected thumb's view item is kept as focusedItem before the relayout, so a later
    // click or commit can reveal it.
    DragItem oldFocus = firstSelectedItem();
    focusedItem = (oldFocus == null) ? null : oldFocus.getViewItem();
    this.size = size;
    layout();
    // The old thumb is revealed only when reselectOnLayout is set, and the flag is cleared
    // afterwards.
    if (reselectOnLayout && oldFocus != null) {
      revealItem(oldFocus);
      reselectOnLayout = false;
    }
  }

  
  private DragItem firstSelectedItem() {
    Selection next = dataModel.getSelectionState();
    if (next.isEmpty()) return null;
    else return thumbFor(next.getItems()[0]);
  }

  /**
   * Does nothing when the panel is disposed or when item has no thumb.
   */
  public void setPageLink(ViewItem item) {
    if (!isDisposed()) {
      DragItem thumb = thumbFor(item);
      if (thumb != null) revealItem(thumb);
    }
  }

  public DragItem thumbFor(ViewItem item) {
    return items.findItemFor(item);
  }

  /**
   * Returns the result of scrollToReveal() for the element's bounds. A thumb in the first row
   * (index below getPaddingX()) first scrolls the pane to the top.
   */
  private boolean revealItem(ItemWidget element) {
    if (element instanceof DragItem) {
      int row_ind = items.indexOfItem((DragItem) element);
      if (row_ind < layoutInfo.getPaddingX())
        canvas.scrollToTop();  
      // Items after the last full run of getPaddingX() scroll to the bottom. With 10 items and
      // getPaddingX() 4 the limit is 10-1-2=7, so indices 8 and 9 do. The index comes from
      // indexOfItem(), which counts thumbs only.
      if (row_ind > items.countItems() - 1 - items.countItems() % layoutInfo.getPaddingX())
        canvas.scrollToBottom();  
    } 
    return canvas.scrollToReveal(element.getBounds());
  }

  public void onChanged() {
    throw new DataException();
  }

  /**
   * Returns true whenever an element was hit. Empty space clears the selection unless ctrl or caps
   * lock is held. Only a hit on a thumb's selectable area changes anything else.
   */
  public boolean selectWithModifiers(int clickX, int clickY, Rectangle areaBoundaries, boolean ctrlPressed, boolean isCapsLockPressed) {
    int adjustedX = clickX + areaBoundaries.x;
    int adjustedY = clickY + areaBoundaries.y;
    ItemWidget element = items.findElementAt(adjustedX, adjustedY);
    if (element == null) {
      if (!isCapsLockPressed && !ctrlPressed) dataModel.clearSelection();
    } else if (element instanceof DragItem && ((DragItem) element).hitsSelectableArea(adjustedX, adjustedY)) try {
      // An IndexOutOfBoundsException from this block is ignored, and the method still reports the
      // hit.
      DragItem item = (DragItem) element;
      ViewItem viewItem = item.getViewItem();
      // Caps lock with a non-empty selection selects the inclusive range from the anchor to the
      // clicked thumb, without moving the anchor.
      if (isCapsLockPressed && !dataModel.getSelectionState().isEmpty()) {
        ViewItem border[] = itemsBetween(item, items.getItem(anchorIndex));
        dataModel.selectRows(border);
      } else if (!viewItem.isSelected()) {
        // Without ctrl, an unselected thumb is selected. In every non-range case the clicked thumb
        // becomes both the anchor and the last index.
        if (!ctrlPressed) {
          dataModel.selectRows(new ViewItem[] { viewItem });
          lastSelected = anchorIndex = items.indexOfItem(item);
        } else lastSelected = anchorIndex = items.indexOfItem(item);
      } else lastSelected = anchorIndex = items.indexOfItem(item);
    } catch (IndexOutOfBoundsException ignored) {}
    return element != null;
  }

  /**
   * Returns the view items from the lower to the higher index, both included: indices 7 and 3 give
   * the items at 3, 4, 5, 6 and 7. A missing thumb (-1) fails the assertion, or gives an empty
   * array when assertions are off.
   */
  private ViewItem[] itemsBetween(DragItem first, DragItem last) {
    int x = items.indexOfItem(first);
    int y = items.indexOfItem(last);
    if (x == -1 || y == -1) {
      assert false;
      return new ViewItem[0];
    }
    if (x > y) {
      // The three XOR steps swap x and y without a temporary.
      x ^= y;
      y ^= x;
      x ^= y;
    }
    ViewItem entries[] = new ViewItem[y - x + 1];
    for (int i = 0; i < entries.length; i++)
      entries[i] = items.getItem(i + x).getViewItem();
    return entries;
  }
  
  public void navigateKey(int dirCode, boolean isMultiSelect) {
    // Keyboard navigation over thumbs only. Nothing happens when there are none.
    if (!items.hasItems()) return;
    if (dataModel.getSelectionState().isEmpty()) {
      // With no selection, the page keys scroll by one page increment when the bar is visible,
      // Home and End scroll, and any other key selects a visible thumb.
      anchorIndex = lastSelected = 0;
      switch (dirCode) {
        case SWT.PAGE_UP: 
          if (canvas.getVerticalBar().isVisible()) {
            canvas.getVerticalBar().setSelection(canvas.getVerticalBar().getSelection() - canvas.getVerticalBar().getPageIncrement());
            canvas.refresh();
          } 
          return;
        case SWT.PAGE_DOWN: 
          if (canvas.getVerticalBar().isVisible()) {
            canvas.getVerticalBar().setSelection(canvas.getVerticalBar().getSelection() + canvas.getVerticalBar().getPageIncrement());
            canvas.refresh();
          } 
          return;
        case SWT.HOME: 
          canvas.scrollToTop();
          return;
        case SWT.END: 
          canvas.scrollToBottom();
          return;
      } 
      // select the first fully visible item, else the first partly visible one
      DragItem fullyVisible = null;
      DragItem visible = null;
      Rectangle panelBounds = canvas.getVisibleBounds();
      for (Iterator it = items.getItems().iterator(); it.hasNext();) {
        ItemWidget element = (ItemWidget)it.next();
        Rectangle bounds = element.getBounds();
        // Fully visible means both the top-left and the bottom-right corner lie inside the visible
        // area. The loop stops at the first such thumb.
        if (panelBounds.contains(bounds.x, bounds.y) && panelBounds.contains(bounds.x + bounds.width, bounds.y + bounds.height)) {
          fullyVisible = (DragItem) element;
          break;
        } 
        if (visible == null && panelBounds.intersects(element.getBounds())) visible = (DragItem) element;
      } 
      if (fullyVisible == null) fullyVisible = visible;
      if (fullyVisible != null) {
        dataModel.selectRows(new ViewItem[] {fullyVisible.getViewItem()});
        revealItem(fullyVisible);
      } 
      return;
    } 
    // scan order follows the direction of the previous move
    int d[] = new int[items.countItems()];
    switch (direction) {
      case -1: 
        int i = 0;
        for (int ii = items.countItems() - 1; ii >= 0; ii--) d[i++] = ii;
        break;
      case 0, 1: 
        for (int ii = 0; ii < items.countItems(); ii++) d[ii] = ii;
    } 
    // With a single selection, the anchor is set to the selected thumb and the scan stops. With
    // several, lastSelected ends at the last one met: scanning forward over selected 3, 4 and 5
    // leaves 5, while scanning backward leaves 3.
    int selCount = dataModel.getSelectionState().size();
    for (int index : d)
      if (items.getItem(index).getViewItem().isSelected()) {
      lastSelected = index;
      items.getItem(index);
      if (selCount == 1) {
        anchorIndex = index;
        break;
      } 
    } 
    int newIndex = keyTargetIndex(dirCode);
    // The target is clamped to the range of thumb indices.
    newIndex = Math.max(0, Math.min(items.countItems() - 1, newIndex));
    // Multi-select selects everything between the anchor and the target, both included, and keeps
    // the anchor. A plain move selects one thumb and moves the anchor to it.
    if (isMultiSelect) {
      int linear_begin = Math.min(anchorIndex, newIndex);
      int linear_end = Math.max(anchorIndex, newIndex);
      ViewItem entries[] = new ViewItem[linear_end - linear_begin + 1];
      for (int i = 0; i < entries.length; i++)
        entries[i] = items.getItem(linear_begin + i).getViewItem();
      dataModel.selectRows(entries);
      revealItem(items.getItem(newIndex));
    } else {
      DragItem selection = items.getItem(newIndex);
      dataModel.selectRows(new ViewItem[] {selection.getViewItem()});
      revealItem(selection);
      anchorIndex = newIndex;
    } 
    lastSelected = newIndex;
    // Records where the move ended relative to the anchor, which sets the scan order of the next
    // call.
    if (lastSelected == anchorIndex) direction = 0;
    else if (lastSelected > anchorIndex) direction = 1;
    else direction = -1;
    canvas.refresh();
  }
  
  /**
   * Computes the target from lastSelected, using getPaddingX() as the step between rows and
   * getPaddingY() as the page step. Arrow moves that would leave the range keep the index. Any key
   * code other than those handled throws StoreException2.
   */
  private int keyTargetIndex(int code) {
    int newSelection = lastSelected;
    switch (code) {
      case SWT.ARROW_UP: 
        newSelection = lastSelected - layoutInfo.getPaddingX();
        if (newSelection < 0) newSelection = lastSelected;
        break;
      case SWT.ARROW_DOWN: 
        newSelection = lastSelected + layoutInfo.getPaddingX();
        if (newSelection >= items.countItems()) {
          newSelection = lastSelected;
          // Down from the last row keeps the index but scrolls to the bottom.
          canvas.scrollToBottom();
        } 
        break;
      case SWT.ARROW_LEFT: 
        newSelection = lastSelected - 1;
        if (newSelection < 0) newSelection = lastSelected;
        break;
      case SWT.ARROW_RIGHT: 
        newSelection = lastSelected + 1;
        if (newSelection >= items.countItems()) newSelection = lastSelected;
        break;
      case SWT.END: 
        newSelection = items.countItems() - 1;
        break;
      case SWT.HOME: 
        newSelection = 0;
        break;
      case SWT.PAGE_UP: 
        newSelection = lastSelected - layoutInfo.getPaddingY();
        // past the start: same column in the first row
        if (newSelection < 0) {
          // With getPaddingX() 4, getPaddingY() 12 and index 6, the result 6-12 is negative, so
          // the loop steps 6 down to 2.
          newSelection = lastSelected;
          while (newSelection >= layoutInfo.getPaddingX()) newSelection -= layoutInfo.getPaddingX();  
        }
        break;
      case SWT.PAGE_DOWN: 
        newSelection = lastSelected + layoutInfo.getPaddingY();
        // past the end: same column in the last row
        if (newSelection >= items.countItems()) {
          // With 10 thumbs, getPaddingX() 4 and index 1, the result 13 is past the end. The loop
          // steps 1, then 5, then 9, and stops because 9 exceeds 10-1-4=5.
          newSelection = lastSelected;
          while (true) {
            if (newSelection <= items.countItems() - 1 - layoutInfo.getPaddingX()) {
              newSelection += layoutInfo.getPaddingX();
              continue;
            } 
            canvas.scrollToBottom();
            break;
          } 
        }
        break;
      default: throw new StoreException2("Unexpected dircode: " + code);
    } 
    return newSelection;
  }
  
  public void syncSelectionStatus() {
    // Clears the model selection unless the PlatformInfo version is 1.
    if(ServiceLocator.getService(PlatformInfo.class).getVersion() != 1)
      dataModel.clearSelection();    
  }
  
  public void enablePrevious() {
    // Requests a rebuild with a reset view (level 3).
    update((byte) 3);
    boolean focusedText = canvas.getDisplay().getFocusControl() instanceof Text;
  }
  
  public void setEntries(Item[] thumbs) {
    // The array is not read; only a relayout (level 1) is requested.
    update((byte) 1);
  }

  public void enableNext() {
    update((byte) 2);
  }

  public void updateLayout() {
    update((byte) 2);
  }

  public void clearEntries() {
    update((byte) 0);
  }
  
  // 0 = repaint, 1 = relayout, 2 = refill, 3 = refill and reset view
  private void update(byte level) {
    // A level above the pending one queues a task at that level. Lower or equal levels are left to
    // the pending task, except a repaint, which happens at once. For example, with 2 pending,
    // update(1) does nothing and update(0) refreshes now.
    if (level > updateLevel) {
      updateLevel = level;
      ServiceLocator.runAsyncIfAlive(canvas, new UpdateTask2(this, level));
    } else if (level == 0) canvas.refresh();
  }

  
  /**
   * Returns null on a miss. Returns the whole model selection when the hit thumb is already
   * selected; otherwise selects only that thumb and returns it alone.
   */
  public ViewItem[] selectionAt(int x, int y, Rectangle srcRect) {
    DragItem thumb = thumbnailAt(x, y, srcRect);
    if (thumb == null) return null;
    if (thumb.getViewItem().isSelected()) return dataModel.getSelectionState().getItems();
    dataModel.selectRow(thumb.getViewItem());
    return new ViewItem[] {thumb.getViewItem()};
  }

  /**
   * Follows the model selection, not the marks, and returns thumbs in registry order.
   */
  @Override
  public DragItem[] getSelectedThumbs() {
    ArrayList list = new ArrayList();
    for (Iterator it = items.getItems().iterator(); it.hasNext();) {
      DragItem item = (DragItem) it.next();
      if (item.getViewItem().isSelected()) list.add(item);
    } 
    return (DragItem[]) list.toArray(new DragItem[list.size()]);
  }

  @Override
  public boolean isDisposed() {
    return canvas.isDisposed();
  }

  @Override
  public void grabFocus() {
    if (!canvas.isDisposed()) canvas.forceFocus();
  }

  @Override
  public Control getControl() {
    return canvas;
  }

}

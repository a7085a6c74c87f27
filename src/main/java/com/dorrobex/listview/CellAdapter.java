/*
 * Feeds a RecyclerView from a list of data items framed by fixed header and footer views, for the
 * ListView that owns it. Adapter positions run headers first, then data items, then footers, so
 * every data call subtracts getHeaderCount() to reach the list index. Header and footer rows get a
 * view type derived from their position instead of a cell type. Item cell types come from a
 * per-item field named by the list id and are remembered in cellTypeNames so subclasses can turn a
 * type back into its name. Mutating calls change the list, then send RecyclerView change
 * notifications, and report bad indexes through the context's error handler.
 */
package com.dorrobex.listview;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.script.ScriptError;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.style.parser.LayoutProperties;
import com.dorrobex.layout.flex.FlexStyleable;
import android.support.v7.widget.RecyclerView;
import com.evdavex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CellAdapter extends RecyclerView.Adapter<ListItemHolder>  {
	
	/**
	 * Used when the list has no id or an item names no cell type; the constructor also registers
	 * it under the name "cell".
	 */
	static final int DEFAULT_CELL_TYPE = StringUtils.idOf("cell");
	
	/**
	 * Maps each cell type id seen so far back to the name it was derived from; filled lazily by
	 * getCellTypeForData.
	 */
	private final SparseArray<String> cellTypeNames;
	/**
	 * Header rows in display order; their count is the offset between adapter positions and data
	 * indexes.
	 */
	private final List<FixedItem> headerViews;
	private final List<FixedItem> footerViews;
	protected final AppContext context;
	private ScriptObjectWrapper template;
	/**
	 * Holds whatever list object a caller handed in first, because setItems and insertItems adopt
	 * that list when none is held and later mutate it in place.
	 */
	private List items;
	/**
	 * Read when a holder is created, not when a click happens; see attachListeners.
	 */
	private ItemEventListener itemClickListener;
	private final ListView listView;
	
	public CellAdapter(AppContext context, ListView Controller) {
		this.listView = Controller;
		this.context = context;
		this.headerViews = new ArrayList<FixedItem>();
		this.footerViews = new ArrayList<FixedItem>();
		this.cellTypeNames = new SparseArray<String>();
		this.cellTypeNames.append(DEFAULT_CELL_TYPE, "cell");
	}

	public final ListItemHolder createHolder(ViewGroup parent, int type) {
		// header and footer rows use negative view types
		if (ScrollOffsets.isNegative(type)) {
			// getFooterHolder serves headers too: it decodes the position from the type and picks
			// a header or footer from it.
			return getFooterHolder(type);	
		} else {
			ListItemHolder holder = createItemHolder(parent, type);
			return holder;
		}
	}

	public void onViewAttachedToWindow(ListItemHolder holder) {
		super.onViewAttachedToWindow(holder);
		// Only holders reporting isHeader() are widened by applyFullSpan(); other rows keep their
		// span.
		if (holder != null && holder.isHeader()) {
			holder.applyFullSpan();
		}
	}

	public final void bindHolder(ListItemHolder holder, int position) {
		int type = getItemViewType(position);
		// Header and footer rows carry their own fixed view and need no binding.
		if (ScrollOffsets.isNegative(type)) {
			return;
		}
		// With 2 headers, adapter position 3 binds data item 1.
		int realPos = position - getHeaderCount();
		bindItem(holder, type, realPos);
	}

	/**
	 * Clones the ListView's CellView template for this type; the parent argument is not used.
	 */
	protected ListItemHolder createItemHolder(ViewGroup parent, int type) {
		CellView cell = listView.getCellView(type);
		ListItemHolder itemHolder = createHolderForView(cell, null);
		return itemHolder;
	}
	
	protected void bindItem(ListItemHolder holder, int type, int index) {
		// Binding runs first, then a per-item size may override the layout params that
		// createHolderForView installed on the holder.
		Object data = getItem(index);
		CellView cell = (CellView) holder.itemView;
		cell.bindData(index, data);
		applyItemSize(holder, data);
	}

	/**
	 * A non-negative size from the item data replaces the layout size along the scroll axis. A
	 * missing size yields WRAP_CONTENT, which is negative and leaves the measured size in place.
	 */
	protected final void applyItemSize(ListItemHolder holder, Object data) {
		int itemHeight = getItemHeight(data);
		if (itemHeight >= 0) {
			if (isHorizontal()) {
				holder.itemView.getLayoutParams().width = itemHeight;
			} else {
				holder.itemView.getLayoutParams().height = itemHeight;
			}
		}
	}

	/**
	 * Gives the view full extent across the scroll axis and a measured size along it, then
	 * installs click handling; a null view yields an empty CellView holder with neither.
	 */
	protected final ListItemHolder createHolderForView(View view, String cellType) {
		if (view != null) {
			view.setFocusable(false);
			RecyclerView.LayoutParams params;
			if (!isHorizontal()) {
				// Cells pass fallbackWrap as true, so an unset style size falls back to the
				// ListView wrap size.
				int height = measureHeight(view, true);
				params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			} else {
				int width = measureWidth(view, true);
				params = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			
			view.setLayoutParams(params);
			ListItemHolder holder = new ListItemHolder(view, cellType);
			attachListeners(holder);
			return holder;
		}
		return new ListItemHolder(new CellView(context), null);
	}
	/**
	 * The listener is captured now, so a later setItemClickListener only reaches holders created
	 * afterwards; a click or long-click handler already on the view is left in place.
	 */
	private final void attachListeners(ListItemHolder holder) {
        final View view = holder.itemView;
        final ItemEventListener listener = itemClickListener;
        if (!view.hasOnClickListeners()) {
        	view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Position is read at click time so it follows inserts and deletes; with 1
                        // header, adapter position 4 reports data index 3.
                        final int position = holder.getAdapterPosition() - getHeaderCount();
                        listener.onItemClick(view, null, position);
                    }
                }
            });
		}
        
        if (!view.isLongClickable()) {
        	view.setOnLongClickListener(new View.OnLongClickListener() {                
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                    	final int position = holder.getAdapterPosition() - getHeaderCount();
                        listener.onItemLongClick(view, position);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
		}
	}

	@Override
	public final int getItemViewType(int position) {
		return getCellType(position);
	}

	protected final int getCellType(int pos) {
		if (isHeaderPosition(pos) || isFooterPosition(pos)) {
			// Fixed rows get a type encoded from their adapter position, so createHolder can find
			// the view again from the type alone.
			return ScrollOffsets.encodeOffset(pos);
		}
		int type = getCellTypeForData(pos - getHeaderCount());
		return type;
	}
	
	/**
	 * Reads the item field named by the list id: list id "kind" and item {"kind":"photo"} give
	 * idOf("photo"). Non-map items, missing or empty values and an empty list id all give
	 * DEFAULT_CELL_TYPE. Each derived name is recorded so getCellTypeName can reverse the id.
	 */
	protected final int getCellTypeForData(int index) {
		String cellKey = getListId();
		if (StringUtils.isEmpty(cellKey)) {
			return DEFAULT_CELL_TYPE;
		}
		Object data = getItem(index);
		if (data instanceof JsonMap) {
			JsonMap itemData = (JsonMap) data;
			String cellType = itemData.getString(cellKey);
			if (!StringUtils.isEmpty(cellType)) {
				int type = StringUtils.idOf(cellType);
				cellTypeNames.append(type, cellType);
				return type;
			}
		}
		return DEFAULT_CELL_TYPE;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final int getHeaderCount() {
		return headerViews.size();
	}

	public final int getDataCount() {
		return items != null ? items.size() : 0;
	}

	public final int getFooterCount() {
		return footerViews.size();
	}

	@Override
	public final int getItemCount() {
		return getDataCount() + getFooterCount() + getHeaderCount();
	}
	
	protected final boolean isHeaderPosition(int pos) {
		return pos < getHeaderCount();
	}

	/**
	 * Every position at or past the end of the data counts as a footer.
	 */
	protected final boolean isFooterPosition(int pos) {
		return pos >= getHeaderCount() + getDataCount();
	}

	protected final ListItemHolder getFooterHolder(int adapterPosition) {
		int pos = ScrollOffsets.decodeOffset(adapterPosition);
		if (isHeaderPosition(pos)) {
			return new ListItemHolder(headerViews.get(pos).view, null);
		}
		// Footer index is the position past headers and data: 2 headers and 5 items put position 8
		// at footer 1.
		int offset = pos - (getHeaderCount() + getDataCount());
		return new ListItemHolder(footerViews.get(offset).view, null);
	}

	/**
	 * A style height from the view's flex frame wins. A negative or missing one becomes the
	 * ListView wrap size when fallbackWrap is set, and anything still negative ends as
	 * WRAP_CONTENT. Headers and footers pass false.
	 */
	protected final int measureHeight(View view, boolean fallbackWrap) {
		int result =ViewGroup.LayoutParams.WRAP_CONTENT;
		FlexStyleable flex = LayoutProperties.getViewFrame(view);
		if (flex != null) {
			result = flex.getStyleHeight();
		}
		if (result < 0 && fallbackWrap) {
			result = listView.getWrapSize();
		}
		if (result < 0) {
			result = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		return result;
	}
	
	/**
	 * Map items may carry itemHeight, or itemWidth in horizontal mode, converted with
	 * StyleManager.toPixels; any other data gives WRAP_CONTENT, so applyItemSize leaves the size
	 * alone.
	 */
	protected final int getItemHeight(Object data) {
		int result = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (data instanceof JsonMap) {
			JsonMap json = (JsonMap) data;
			String key = isHorizontal() ? "itemWidth" : "itemHeight";
			Float itemHeight = json.getFloat(key);
			if (itemHeight != null) {
				result = (int) StyleManager.toPixels(itemHeight);
			}
		}
		return result;
	}
	
	/**
	 * Resolves like measureHeight, but both the default and the fallback are match-parent, so an
	 * unset width fills the list.
	 */
	protected final int measureWidth(View view, boolean fallbackWrap) {
		int result =ViewGroup.LayoutParams.MATCH_PARENT;
		FlexStyleable flex = LayoutProperties.getViewFrame(view);
		if (flex != null) {
			result = flex.getStyleWidth();
		}
		if (result < 0 && fallbackWrap) {
			result = listView.getMatchParent();
		}
		if (result < 0) {
			result = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		return result;
	}

	public final void setItemClickListener(ItemEventListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Re-adding the same view at the same index does nothing. An in-range index replaces that
	 * header, and any other index, negative included, appends. Sizing uses no wrap fallback, so an
	 * unset style size becomes a WRAP_CONTENT height or a MATCH_PARENT width.
	 */
	public final void addHeader(ListHeaderView header, int index) {
		if (isHeaderView(header, index)) {
			return;
		}
		header.setFocusable(false);
		RecyclerView.LayoutParams params;
		if (!isHorizontal()) {
			int height = measureHeight(header, false);
			params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			int width = measureWidth(header, false);
			params = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		header.setLayoutParams(params);
		FixedItem item = new FixedItem(header);
		if (index >= 0 && index < headerViews.size()) {
			headerViews.set(index, item);
		} else {
			headerViews.add(item);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Same placement and sizing rules as addHeader, applied to the footer list.
	 */
	public final void addFooter(FooterView footer, int index) {
		if (isFooterView(footer, index)) {
			return;
		}
		footer.setFocusable(false);
		RecyclerView.LayoutParams params;
		if (!isHorizontal()) {
			int height = measureHeight(footer, false);
			params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			int width = measureWidth(footer, false);
			params = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		footer.setLayoutParams(params);
		FixedItem item = new FixedItem(footer);
		if (index >= 0 && index < footerViews.size()) {
			footerViews.set(index, item);
		} else {
			footerViews.add(item);
		}
		notifyDataSetChanged();
	}

	/**
	 * Matches by identity and removes only the first match; an unknown view sends no notification.
	 */
	public final void removeHeader(View header) {
		int index = -1;
		for (int i = 0, size = headerViews.size(); i < size; i++) {
			if (header == headerViews.get(i).view) {
				index = i;
				break;
			}
		}
		
		if (index >= 0) {
			headerViews.remove(index);
			this.notifyDataSetChanged();
		}
	}
	
	public final void removeFooter(View footer) {
		int index = -1;
		for (int i = 0, size = footerViews.size(); i < size; i++) {
			if (footer == footerViews.get(i).view) {
				index = i;
				break;
			}
		}
		
		if (index >= 0) {
			footerViews.remove(index);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * True only when that exact view already sits at that index; an out-of-range index never
	 * matches.
	 */
	private boolean isFooterView(View footer, int index) {
		if (index >= 0 && index < footerViews.size()) {
			FixedItem item = footerViews.get(index);
			return item != null && footer == item.view;
		}
		return false;
	}

	private boolean isHeaderView(View header, int index) {
		if (index >= 0 && index < headerViews.size()) {
			FixedItem item = headerViews.get(index);
			return item != null && header == item.view;
		}
		return false;
	}
	
	/**
	 * When a list is already held and a different one arrives, its contents are copied into the
	 * held list, so the adapter keeps the same list object. The first call adopts the given list.
	 */
	public final void setItems(List items) {
		if (this.items == items) {
			// same list object; its contents are already current
		} else if (this.items != null) {
			this.items.clear();
			this.items.addAll(items);
		} else {
			this.items = items;
		}
		this.notifyDataSetChanged();
	}
	
	public final void insertItems(int index, List subItems) {
		if (subItems == null || subItems.size() == 0) { return; }
		
		int size = subItems.size();
		int position = Integer.MIN_VALUE;
		int scrollPos = Integer.MIN_VALUE;
		int dir =0;
		int oldHeight = Integer.MIN_VALUE;
		// With no list yet, the given list becomes the held one and the whole set is refreshed
		// without scrolling.
		if (this.items == null) {
			this.items = subItems;
		} else {
			int headerCount = getHeaderCount();
			// An index of Integer.MIN_VALUE or lower means append. Appending announces the new
			// rows at the end with direction BOTTOM and does not scroll afterwards.
			if (index <= Integer.MIN_VALUE) {
				this.items.addAll(subItems);
				position = headerCount + getDataCount();
				dir = Gravity.BOTTOM;
			} else {
				if (index < 0 || index > getDataCount()) {
					logInvalidIndex("insert()", index);
					return;
				}
				// The inserted block pushes the row at index down, and scrollPos is its new
				// adapter position: 1 header and 3 items inserted at index 2 give position 3 and
				// scrollPos 6. The height of the row just above the insertion point becomes the
				// alignment offset.
				this.items.addAll(index, subItems);
				position = headerCount + index;
				dir = Gravity.TOP;
				scrollPos = headerCount + (index + size);
				View view = listView.getViewAt(headerCount + (index -1));
				oldHeight = (view != null) ? view.getHeight() : oldHeight;
			}
		}
		// Horizontal lists also rebind the inserted range. A mid-list insert follows the range
		// notice with a full refresh.
		if (position != Integer.MIN_VALUE) {
			if (listView.isHorizontal()) {
				notifyItemRangeInserted(position, size);
				notifyItemRangeChanged(position, size);
			} else {
				notifyItemRangeInserted(position, size);
			}
			if (dir == Gravity.TOP) {
				notifyDataSetChanged();
			}
		} else {
			notifyDataSetChanged();
		}

		// Vertical mid-list inserts scroll so the row that was at index sits near the top. A
		// missing neighbour view leaves oldHeight at Integer.MIN_VALUE, which scrollToCellAligned
		// replaces with its default spacing.
		if (scrollPos != Integer.MIN_VALUE && !listView.isHorizontal()) {
			listView.scrollToCellAligned(scrollPos, dir, oldHeight, true);
		}
	}

	/**
	 * Several indexes are first resolved to items, so every index refers to the list before any
	 * removal. A single index gets a targeted notifyItemRemoved at its adapter position. Both
	 * paths end in a full refresh.
	 */
	public final void deleteItems(List<Integer> indexes) {
		if (indexes == null || indexes.isEmpty()) { return; }
		if (indexes.size() > 1) {
			removeItems(indexes);
			notifyDataSetChanged();
			return;
		}
		Integer req = indexes.get(0);
		if ( req != null ) {
			int index = req.intValue();
			if (!removeItem(index)) { return; }
			index = index + getHeaderCount();
			notifyItemRemoved(index);
			notifyDataSetChanged();
		}
	}

	/**
	 * Only the start index is checked; count is passed through as given.
	 */
	public final void refreshRange(int index, int count) {
		if (isValidIndex(index)) {
			notifyItemRangeChanged(index + getHeaderCount(), count);
		} else {
			logInvalidIndex("refresh()", index);
		}
	}

	public final void updateItem(int index, Object item) {
		if (isValidIndex(index)) {
			items.set(index, item);
			notifyItemChanged(index + getHeaderCount());
		} else {
			logInvalidIndex("update()", index);
		}
	}

	/**
	 * Returns false after logging, so deleteItems sends no notification.
	 */
	private boolean removeItem(int index) {
		if (isValidIndex(index)) {
			items.remove(index);
			return true;
		}
		logInvalidIndex("delete()", index);
		return false;
	}

	private void removeItems(List<Integer> indexes) {
		List found = new ArrayList();
		for (Integer req : indexes) {
			if ( req == null ) { continue; }
			int index = req.intValue();
			if (isValidIndex(index)) {
				found.add(items.get(index));
			} else {
				logInvalidIndex("delete()", index);
			}
		}
		// All objects are removed in one pass, after every index has been read.
		items.removeAll(found);
	}

	protected boolean isHorizontal() {
		return listView.isHorizontalMode();
	}

	private boolean isValidIndex(int index) {
		return index >= 0 && index < getDataCount();
	}

	/**
	 * Reports a message such as "list-view.delete() aborted, invalid index 7, size is 5" through
	 * the context's error handler instead of throwing.
	 */
	private void logInvalidIndex(String methodName, int index) {
		StringBuilder builder = new StringBuilder();
		builder.append("list-view.");
		builder.append(methodName);
		builder.append(" aborted, invalid index ");
		builder.append(index);
		builder.append(", size is ");
		builder.append(getDataCount());
		ScriptError error = ScriptError.fromMessage(builder.toString());
		context.getErrorHandler().report(error);
	}

	/**
	 * Looked up once from the view registry, then cached for the adapter's lifetime.
	 */
	protected final ScriptObjectWrapper getTemplate() {
		if (template == null) {
			template = context.getViewRegistry().getLocationOf(listView);
		}
		return template;
	}

	protected final View findView(String viewId) {
		return context.getViewRegistry().getObjectOfType(viewId, View.class);
	}

	protected final Object getItem(int position) {
		return items.get(position);
	}

	protected final String getListId() {
		return listView.getListId();
	}

	protected final String getCellTypeName(int cellType) {
		return cellTypeNames.get(cellType);
	}

	/**
	 * True when the ListView holds CellView templates; TemplateAdapter then uses them instead of
	 * the script template.
	 */
	protected final boolean isLoadMore() {
		return listView.hasItems();
	}

	@Override
	public ListItemHolder onCreateViewHolder(ViewGroup parent, int type) {
		return createHolder(parent, type);
	}

	@Override
	public void onBindViewHolder(ListItemHolder holder, int position) {
		bindHolder(holder, position);
	}

}

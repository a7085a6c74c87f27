/*
 * Hosts a RecyclerView inside a pull-to-refresh scroll container and drives it through a
 * CellAdapter. initialize() builds the recycler, a ScrollCallback layout manager, a
 * ListViewScrollListener and a TemplateAdapter in that order, and the other methods rely on that
 * setup. addView sorts incoming children: CellViews are kept as row templates that getCellView
 * clones, header and footer views go to the adapter, scroll children are attached to the
 * container, and the rest are added normally. Data and scroll calls are forwarded to the adapter,
 * the recycler or the layout manager. Pull and restore events go to the RefresherHelper when one
 * is set.
 */
package com.dorrobex.listview;

import android.view.Gravity;
import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.ui.scroll.RefresherHelper;
import com.dorrobex.engine.ui.view.scrollbase.ScrollViewBase;
import com.dorrobex.engine.ui.view.scrollbase.ScrollChildView;
import com.dorrobex.layout.scroll.ScrollController;
import com.dorrobex.referer.ui.widget.scroll.layout.ScrollLayoutParams;
import com.evdavex.core.ui.BackHandler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ListView extends ScrollViewBase implements BackHandler {
	private ListRecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private ListViewScrollListener scrollListener;
	private RefresherHelper refreshListener;	
	/**
	 * Row templates added as children; getCellView clones them per view type, and a non-empty list
	 * makes the adapter use them.
	 */
	private List<CellView> items = new ArrayList<CellView>();
	private boolean loadMoreEnabled = false;
	static final int DEFAULT_SPACING = StyleManager.toPixels(5);
	/**
	 * Names the per-item field that CellAdapter reads to choose a cell type.
	 */
	private String listId;

	public ListView(AppContext context) {
		super(context);
		initialize(context);
	}
	
	@Override
	public void addView(View child, int index) {
		if (child instanceof CellView) {
			addCellView((CellView) child);
		} else if (child instanceof ListHeaderView) {
			addHeaderView((ListHeaderView) child, index);
		} else if (child instanceof FooterView) {
			addFooterView((FooterView) child, index);
		} else if (child instanceof ScrollChildView) {
			addScrollChild((ScrollChildView) child);
		} else {
			super.addView(child, index);			
		}
	}
	
	/**
	 * scrolltolower fires when the last row shows and scrolltoupper at the top
	 * (ListViewScrollListener), so no distance is measured against the thresholds.
	 */
	public void setLowerThreshold(int threshold) {}

	public void setUpperThreshold(int threshold) {}

	public void setLoadMoreEnabled(boolean value) {
		loadMoreEnabled = value;
	}
	
	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}
	
	public float getUnsetValue() {
		return -2.1474836E09F;
	}

	public int getWrapSize() {
		return -2;
	}
	
	public int getMatchParent() {
		return -1;
	}
	
	/**
	 * Back is consumed only once the recycler exists and the container is ready; it then scrolls
	 * smoothly to the first row.
	 */
	@Override
	public boolean onBackPressed() {
		if (recyclerView == null || !isReady()) {
			return false;
		}
		scrollToFirst(true);
		return true;
	}
	
	public void setScrollEnabled(final boolean enabled) {
		recyclerView.setScrollEnabled(enabled);
	}
	
	public void setScrollBarVisible(final boolean visible) {
		recyclerView.setVerticalScrollBarEnabled(visible);
	}
	
	public void setSwipeEnabled(final boolean canPull) {
		setVerticalBounceEnabled(canPull);
	}
	
	public void setBounce(final boolean value) {
		setBounces(value);
	}
	
	public void setScrollTop(final int top) {
		scrollToOffset(0, top, false);
	}
	
	public void setScrollLeft(final int left) {
		scrollToOffset(left, 0, false);
	}
	
	public void setRefresh(final boolean enabled) {
		setRefresherEnabled(enabled);
	}
	
	public void onOffsetXChanged(int oldOffsetX) {}

	public void onOffsetYChanged(int oldOffsetY) {}
	
	public void setScrollOffset(int offset) {
		recyclerView.setScrollOffset(offset);
	}
	
	public void setListOverScrollMode(int mode) {
		recyclerView.setOverScrollMode(mode);
	}
	
	public final CellAdapter getCellAdapter() {
		RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
		if (!(adapter instanceof CellAdapter)) {
			return null;
		}
		return (CellAdapter) adapter;
	}
	
	public final void setCellAdapter(final CellAdapter adapter) {
		getRecyclerView().setAdapter(adapter);
	}
	
	public final int[] getScrollOffsets() {
		return computeOffsets();
	}

	public final int[]  getScrollRanges() {
		return computeRanges();
	}

	/**
	 * Along the scroll axis the viewport is the recycler's scroll range, or this view's size when
	 * that range is zero or less; across the axis it is the view's own size.
	 */
	public int getViewportHeight() {
		return this.isHorizontalMode() ? this.getHeight() : this.computeVerticalRange();
	}
	
	public int getViewportWidth() {
		return this.isHorizontalMode() ? this.computeHorizontalRange() : this.getWidth();
	}
	
	/**
	 * Offsets come from the scroll listener, and only on the axis the list scrolls along; the
	 * other axis reports 0.
	 */
	public final int getOffsetX() {
		return this.isHorizontalMode() ? scrollListener.getOffsetX() : 0;
	}
	
	public final int getOffsetY() {
		return this.isHorizontalMode() ? 0 : scrollListener.getOffsetY();
	}
	
	/**
	 * Throws until initialize has created the recycler.
	 */
	public RecyclerView getRecyclerView() {
		if (recyclerView == null) { throw new IllegalArgumentException("mRecyclerView"); }
		return recyclerView;
	}
	
	public RecyclerView.LayoutManager getLayoutManager() {
		if (layoutManager == null) { throw new IllegalArgumentException("mLayoutManager"); }
		return layoutManager;
	}
	
	public void setLayoutManager(RecyclerView.LayoutManager lm) {
		layoutManager = lm;
		recyclerView.setLayoutManager(lm);
	}
	
	void clearScrollTo() {
		recyclerView.setItemAnimator(null);
	}
	
	/**
	 * Installs the ScrollToTopAction item animator; clearScrollTo removes any animator.
	 */
	void scrollToTop() {
		recyclerView.setItemAnimator(ScrollToTopAction.create());
	}
	
	public void setListId(String id) {
		listId = id;		
	}
	
	public String getListId() {
		return listId;
	}
	
	public int getItemCount() {
		return recyclerView.getAdapter().getItemCount();
	}

	
	/**
	 * Takes a data index and shifts it past the headers; the offset is left unset so the direction
	 * picks a default.
	 */
	public final void scrollToCell(int index, int dir, boolean smoothScroll) {
		int headerCount = this.getCellAdapter().getHeaderCount();
		this.scrollToCellAligned(headerCount + index, dir, Integer.MIN_VALUE, smoothScroll);
	}
	
	/**
	 * A negative offset gets a default per direction. CENTER uses half this view's height and
	 * drops the item animator, and TOP uses DEFAULT_SPACING. BOTTOM uses the height minus the row
	 * height minus DEFAULT_SPACING, with 8 times DEFAULT_SPACING standing in for a row that is not
	 * laid out. A height of 1000 and a 200-pixel row give 800 minus DEFAULT_SPACING.
	 */
	public final void scrollToCellAligned(int position, int dir, int offset, boolean smoothScroll) {
		switch (dir) {
			case Gravity.CENTER :
				if (offset < 0) {
					offset = this.getHeight()/2;
				}
				this.clearScrollTo();
				break;
			case Gravity.TOP :
				if (offset < 0) {
					offset = DEFAULT_SPACING;
				}
				break;
			case Gravity.BOTTOM :
				if (offset < 0) {
					View view = layoutManager.findViewByPosition(position);
					int vHeight = DEFAULT_SPACING * 8;
					if (view != null) {
						vHeight = view.getHeight();
					}
					offset = this.getHeight() - vHeight - DEFAULT_SPACING;
				}
				this.scrollToTop();
				break;
		}
		
		// NO_GRAVITY scrolls smoothly to bring the row into view. Every other direction aligns the
		// row at the offset, where a zero or negative offset becomes Integer.MIN_VALUE.
		if (dir == Gravity.NO_GRAVITY) {
			this.scrollToPosition(position, true);
		} else {
			int scrollOffset = (offset > 0) ? offset : Integer.MIN_VALUE;
			this.scrollToPositionWithOffset(position, scrollOffset);
		}
	}
	
	public void scrollToLast(boolean smoothScroll) {
		int position = this.getItemCount() - 1;
		this.scrollToPosition(position, smoothScroll);
	}
	
	public void scrollToFirst(boolean smoothScroll) {
		this.scrollToPosition(0, smoothScroll);
	}
	
	/**
	 * Targets are absolute, so the recycler scrolls by the difference from the listener's tracked
	 * offsets: a current y of 300 and a target of 100 give scrollBy(0, -200).
	 */
	public void scrollToOffset(int x, int y, boolean smoothScroll) {
		int ccx = 0, ccy = 0;
		ccx = this.scrollListener.getOffsetX();
		ccy = this.scrollListener.getOffsetY();
		int dx = x;
		int dy = y;
		dx = dx - ccx;
		dy = dy - ccy;
		if (smoothScroll) {
			recyclerView.smoothScrollBy(dx, dy);
		} else {
			recyclerView.scrollBy(dx, dy);
		}
	}
	
	public void scrollToPosition(int postion, boolean smoothScroll) {
		if (smoothScroll) {
			recyclerView.smoothScrollToPosition(postion);
		} else {
			recyclerView.scrollToPosition(postion);
		}
	}
	
	/**
	 * Offsets tracked by the scroll listener are reset after the adapter takes the new list.
	 */
	public final void setItems(List items) {
		this.getCellAdapter().setItems(items);
		this.notifyDataChanged();
	}
	
	public final void insertItems(int index, List subItems) {
		this.getCellAdapter().insertItems(index, subItems);
	}

	public final void removeItems(List<Integer> indexes) {
		this.getCellAdapter().deleteItems(indexes);
	}
	
	public final void refreshItem(int index, int count) {
		this.getCellAdapter().refreshRange(index, count);
	}
	
	public final void refreshItems(int indexStart, int count) {
		this.getCellAdapter().refreshRange(indexStart, count);
	}
	
	public final void updateItem(int index, Object item) {
		this.getCellAdapter().updateItem(index, item);
	}
	
	/**
	 * Only one listener stays registered: the previous one is removed first, and passing null just
	 * removes it.
	 */
	public void setScrollListener(ListViewScrollListener listener) {
		if (scrollListener != null) {
			recyclerView.removeOnScrollListener(scrollListener);
		}
		scrollListener = listener;
		if (listener == null) {return;}
		recyclerView.addOnScrollListener(listener);
	}
	
	public ListViewScrollListener getScrollListener() {
		return scrollListener;
	}
	
	public void setRefreshListener(RefresherHelper listener) {
		refreshListener = listener;
	}
	
	public RefresherHelper getRefreshListener() {
		return refreshListener;
	}
	
	public void setItemEventListener(ItemEventListener listener) {
		getCellAdapter().setItemClickListener(listener);
	}

	public void addItemDecoration(RecyclerView.ItemDecoration deco) {
		recyclerView.addItemDecoration(deco);
	}
	
	protected boolean hasItems() {
		if(items.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Each call clones the matching template and marks its item height as unset.
	 */
	protected CellView getCellView(int type) {
		CellView curCell = findCellView(type);
		
		CellView cell = null;
		if (curCell != null) {
			cell = (CellView) curCell.createInstance();
		}
		cell.setItemHeight(this.getUnsetValue());
		return cell;
	}
	
	private void addCellView(CellView cell) {
		items.add(cell);
	}
	
	private void addHeaderView(ListHeaderView header, int index) {
		getCellAdapter().addHeader(header, index);		
	}
	
	private void addFooterView(FooterView footer, int index) {
		getCellAdapter().addFooter(footer, index);
	}
	
	/**
	 * Every scroll child turns swipe on. Type 0 is cast to ScrollController and goes to
	 * attachController, and other types go to attachChild.
	 */
	private void addScrollChild(ScrollChildView child) {
		setSwipeEnabled(true);
		int type = child.getChildType();
		if (0 == type) {
			attachController((ScrollController) child);
		} else {
			attachChild(child);
		}
	}
	
	private void notifyDataChanged() {
		if (scrollListener != null) {
			scrollListener.resetOffset();
		}
	}
	
	// picks the cell template registered for the view type, falling back to the first one
	private CellView findCellView(int cellType) {
		if (items.isEmpty()) {
			return null;
		}
		// DEFAULT_CELL_TYPE and single-template lists skip the search.
		if (CellAdapter.DEFAULT_CELL_TYPE != cellType && 1 != items.size()) {
			for (CellView cell : items) {
				if (cell.matchesCellType(cellType)) {
					return cell;
				}
			}
			return items.get(0);
		}
		return items.get(0);
	}
	
	@Override
	protected boolean isAtStart() {
		return !recyclerView.canScrollVertically(-1);
	}

	@Override
	protected boolean canScrollForward() {
		return !recyclerView.canScrollVertically(1);
	}
 
	@Override
	protected void onPullStart() {
		if (refreshListener != null) {
			refreshListener.fireRefresh();
		}
	}

	@Override
	protected void onPullEnd() {
		if (refreshListener != null) {
			refreshListener.onRefreshDone();
		}
	}

	@Override
	protected void onRestoreStart() {
		if (refreshListener != null) {
			refreshListener.fireRestore();
		}
	}

	@Override
	protected void onRestoreEnd() {
		if (refreshListener != null) {
			refreshListener.onRestoreDone();
		}
	}
	
	@Override
	public void onScrollStateChanged(int position) {}
	
	/**
	 * The base passes one delta, which becomes the x component in horizontal mode and the y
	 * component otherwise; onScrollFinish does the same with yOffset.
	 */
	@Override
	protected void onScrollBegin(int dx, int dy) {
		if (scrollListener != null) {
			if ( this.isHorizontalMode() ) {
				this.scrollListener.dispatchScroll(dy, 0);
			} else {
				this.scrollListener.dispatchScroll(0, dy);
			}
		}
	}
	
	@Override
	protected void onScrollFinish(int xOffset, int yOffset) {
		if (scrollListener != null) {
			if ( this.isHorizontalMode() ) {
				this.scrollListener.dispatchScroll(yOffset, 0);
			} else {
				this.scrollListener.dispatchScroll(0, yOffset);
			}
		}
	}
	
	/**
	 * Requires the layout manager to be a LinearLayoutManager; otherwise the cast throws
	 * ClassCastException.
	 */
	protected void scrollToPositionWithOffset(int position, int offset) {
		LinearLayoutManager flm = (LinearLayoutManager) layoutManager;
		flm.scrollToPositionWithOffset(position, offset);
	}
	/**
	 * Both position queries return one-element arrays: the first visible adapter position here,
	 * and the last one in computeRanges.
	 */
	protected int[] computeOffsets() {
		LinearLayoutManager flm = (LinearLayoutManager) layoutManager;
		return new int[] { flm.findFirstVisibleItemPosition() };
	}
	
	protected int[] computeRanges() {
		LinearLayoutManager flm = (LinearLayoutManager) layoutManager;
		return new int[] { flm.findLastVisibleItemPosition() };
	}
	
	/**
	 * Returns null when that position is not currently laid out.
	 */
	protected View getViewAt(int index) {
		RecyclerView.LayoutManager flm = this.layoutManager;
		View vi = null;
		vi = flm.findViewByPosition(index);		
		return vi;
	}
	
	/**
	 * Order matters: the recycler must exist before the over-scroll mode, layout manager, scroll
	 * listener and adapter are set on it, and getCellAdapter only finds a CellAdapter after
	 * setCellAdapter.
	 */
	protected void initialize(AppContext context) {
		this.setEnabled(false);
		recyclerView = new ListRecyclerView(this.getContext());
		ScrollLayoutParams params = new ScrollLayoutParams(-1, -1);
		recyclerView.setLayoutParams(params);
		this.addView(recyclerView);
		this.setListOverScrollMode(context.getRootOverScrollMode());
		this.setLayoutManager(new ScrollCallback(this));
		this.setScrollListener(new ListViewScrollListener(context, this));
		this.setCellAdapter(new TemplateAdapter(context, this));
		this.scrollToTop();
	}
	public boolean isHorizontal() {
		return false;
	}
	
	protected int getSpanCount() {
		return 1;
	}

	/**
	 * Falls back to this view's height when the recycler reports no range.
	 */
	private final int computeVerticalRange() {
		int aheight =recyclerView.computeVerticalScrollRange();
		return aheight > 0 ? aheight : this.getHeight();
	}
	
	private final int computeHorizontalRange() {
		int awidth = recyclerView.computeHorizontalScrollRange();
		return awidth > 0 ? awidth : this.getWidth();
	}

	@Override
	public String toString() {
		return "[list-view]";
	}
	
}

/*
 * A ListView that listens to its own scrolling. When scrolling stops with the last row visible, it
 * calls the registered Operation's loadMore. The loading flag then blocks further calls until
 * onRefreshComplete clears it, so the caller must call onRefreshComplete after each load, even a
 * failed one. setLoadMoreView adds one non-selectable footer and re-applies the stored adapter.
 */
package cn.britenor.wbw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带有加载更多的listview  当listview滑动到最后时,会触发loadMore接口
 */

public class ListLoadMore extends ListView implements AbsListView.OnScrollListener{

	// 是否在加载中,因为在加载更多的时候还需要判断是不是加载中,所以这个标识位需要先保存起来
	private boolean loading = false;
	//表示当前可以看到的最后一条数据的序列号
	private int lastItem = 0;
	private Operation operation = null;
	private ListAdapter adapter = null;

	public ListLoadMore(Context context){
		super(context);
		// The list is its own scroll listener; setting another listener later replaces it, and
		// load-more stops.
		setOnScrollListener(this);
	}

	public ListLoadMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public ListLoadMore(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes footer rows, so with 20 items and a footer the footer at position 20
		// must be on screen.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && 
				view.getLastVisiblePosition() == view.getCount() - 1 && !loading && operation != null){
			loading = true;
			operation.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With first visible row 5 and 10 rows on screen, lastItem becomes 14.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		super.setOnScrollListener(onScrollListener);
	}

	public void setListener(Operation operation){
		this.operation = operation;
	}

	public void onRefreshComplete() {
		loading = false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
	}

	/**
	 * 设置加载更多view添加在listview
	 */
	public void setLoadMoreView(View view) {
		// Only the first footer is ever added, and later calls with another view are ignored.
		if(getFooterViewsCount() == 0){
			// Null data and false keep the footer from being selected or clicked as an item.
			addFooterView(view, null, false);
			// 如果是添加了加载更多的view,当调用setAdapter()后需要重新判断布局是否可见
			setAdapter(adapter);
		}
	}

	public interface Operation{
		void loadMore();
	}
}

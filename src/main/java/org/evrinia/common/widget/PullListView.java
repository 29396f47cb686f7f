/*
 * A ListView with pull-to-refresh at the top and push-for-more at the bottom, driven by the
 * padding of one header view and one footer view. The list listens to its own scroll events to
 * learn whether the first or last row is visible. onTouchEvent passes down, move and up events to
 * touchDown, touchMove and touchUp, which stretch the padding by a third of the drag and report
 * each state change through OnPullListener. A release past the threshold starts a refresh or load,
 * and every touch is swallowed until the owner calls afterRefresh or afterGetMore.
 */
package org.evrinia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.evrinia.common.util.ViewUtil;

/**
 * 下拉刷新和加载更多的ListView实现
 * 
 *
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	private static final String tag = "PullListView";

	/**
	 * 下拉刷新回调接口
	 * 
	 *
	 */
	public interface OnPullListener {
		/**
		 * 更新头部的view
		 * 
		 * @param headerView
		 *            要更新的View
		 * @param statue
		 *            下拉列表状态 {@link #STATUS_DROP_DOWN_TO_REFRESH} ,
		 *            {@link #STATUS_RELEASE_TO_REFRESH} , {@link #STATUS_REFRESHING}
		 */
		public void updateHeaderView(View headerView, int statue);

		/**
		 * 更新尾部的view，即上推更多
		 * 
		 * @param headerView
		 *            要更新的View
		 * @param statue
		 *            上推更多列表状态 {@link #STATUS_PUSH_TO_MORE} , {@link #STATUS_RELEASE_TO_MORE} ,
		 *            {@link #STATUS_GETTING_MORE}
		 */
		public void updateButtomView(View headerView, int statue);

		/**
		 * 有效的下拉刷新，撒开手后触发的事件
		 */
		public void doRefresh();

		/**
		 * 有效的上推更多，撒开手后触发的事件
		 */
		public void doGetMore();
	}

	// 刷新部分状态
	public static final int STATUS_NONE = 0;
	/**
	 * 下拉刷新
	 */
	public static final int STATUS_DROP_DOWN_TO_REFRESH = 1;
	/**
	 * 松开刷新
	 */
	public static final int STATUS_RELEASE_TO_REFRESH = 2;
	/**
	 * 正在刷新
	 */
	public static final int STATUS_REFRESHING = 3;

	// 获取更多部分状态
	/**
	 * 上推加载更多
	 */
	public static final int STATUS_PUSH_TO_MORE = 4;
	/**
	 * 松开加载更多
	 */
	public static final int STATUS_RELEASE_TO_MORE = 5;
	/**
	 * 正在获取更多
	 */
	public static final int STATUS_GETTING_MORE = 6;

	/**
	 * Gets the state changes and the refresh and load requests; while it is null the padding still
	 * follows the finger, but no status changes and no request is made.
	 */
	private OnPullListener onPullListener = null;
	/**
	 * 刷新部分的header view
	 */
	private View headerView = null;

	/**
	 * 获取更多部分的view
	 */
	private View footerView = null;

	/**
	 * 标志是否在最顶部
	 */
	private boolean isAtTheTop = false;

	/**
	 * 标志是否在最底部
	 */
	private boolean isAtTheButtom = false;

	/**
	 * 按下去时候的纵坐标
	 */
	private int fromY = 0;

	/**
	 * 开始刷新或者获取更多能够有效的触发范围
	 */
	private int diffDistance = 0;

	/**
	 * header view状态
	 */
	private int headerViewStatus = STATUS_NONE;

	/**
	 * footer view状态
	 */
	private int footerViewStatus = STATUS_NONE;

	/**
	 * Measured height of the header; a top padding of minus this value hides the header, and the
	 * pull threshold is counted from it.
	 */
	private int headerViewHeight = 0;
	/**
	 * Top padding the header had when it was added, put back while refreshing so the header shows
	 * at its layout size.
	 */
	private int headerViewPaddingTop = 0;

	/**
	 * Footer counterparts of the two header fields: a bottom padding of minus the height hides the
	 * footer, and the padding it was added with is put back while loading.
	 */
	private int footerViewHeight = 0;
	private int footerViewPaddingButtom = 0;

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListView(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListView(context);
	}

	public PullListView(Context context) {
		super(context);
		initListView(context);
	}

	/**
	 * The list registers itself as its own scroll listener; a later external setOnScrollListener
	 * call would replace it and freeze isAtTheTop and isAtTheButtom.
	 */
	private void initListView(Context context) {
		/* 设置监听 */
		this.setOnScrollListener(this);
	}

	/**
	 * 覆盖父类方法，设置ListView的内容
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// 设置第一个
		if (adapter != null && adapter.getCount() > 1) {
			// Position 0 holds the header when one was added, so selecting 1 opens the list on the
			// first data row with the collapsed header just above it.
			this.setSelection(1);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		// While a refresh or load runs, every touch is consumed before ListView sees it, so the
		// list cannot scroll until afterRefresh or afterGetMore resets the status.
		if (headerViewStatus == STATUS_REFRESHING || footerViewStatus == STATUS_GETTING_MORE) {
			return true;
		}
		// 将点击坐标转换为int
		int tempX = (int) ev.getX();
		int tempY = (int) ev.getY();
		// 分手势处理事件
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDown(tempX, tempY);
				break;
			case MotionEvent.ACTION_MOVE:
				// A true result consumes the move, so the list does not scroll while the header or
				// footer is being stretched.
				if (touchMove(tempX, tempY)) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (touchUp(tempX, tempY)) {
					return true;
				}
				break;
		}

		// Down events, other actions such as cancel, and any moves or ups the handlers decline all
		// get the normal ListView handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 触摸按下事件
	 * 
	 * @return
	 */
	private boolean touchDown(int x, int y) {
		fromY = y;

		// At an edge, each new touch puts the view back into the first "pull" state, so text and
		// arrow start fresh even if the last gesture ended in the release state.
		if (this.isAtTheTop && headerViewStatus != STATUS_DROP_DOWN_TO_REFRESH && this.onPullListener != null) {
			this.headerViewStatus = STATUS_DROP_DOWN_TO_REFRESH;
			this.onPullListener.updateHeaderView(headerView, STATUS_DROP_DOWN_TO_REFRESH);
		}
		if (this.isAtTheButtom && this.footerViewStatus != STATUS_PUSH_TO_MORE && this.onPullListener!=null) {
			this.footerViewStatus = STATUS_PUSH_TO_MORE;
			this.onPullListener.updateButtomView(footerView, STATUS_PUSH_TO_MORE);
		}
		return false;
	}

	/**
	 * 触摸移动事件
	 * 
	 * @return
	 */
	private boolean touchMove(int x, int y) {
		/* 底部上推 */
		if (this.isAtTheButtom && footerView != null) {
			// Example: with a footer 60 px high, a 240 px upward drag gives 240/3 − 60 = 20, so
			// the footer gains 20 px below its content; a 90 px drag gives −30 and leaves half of
			// it hidden.
			int tempDiffY = (fromY - y) / 3 - footerViewHeight;
			// A downward drag at the bottom leaves the footer untouched. The move goes to normal
			// scrolling unless the header is also being pulled.
			if (tempDiffY < -1 * footerViewHeight && !this.isAtTheTop) { // 超出了部分不管
				return false;
			}
			footerView.setPadding(footerView.getPaddingLeft(), footerView.getPaddingTop(), footerView.getPaddingRight(), tempDiffY);

			// Selecting the last adapter position keeps the growing footer scrolled into view; the
			// count used here includes the header and footer rows.
			setSelection(getAdapter().getCount() - 1);
			// With diffDistance at 0, the release state begins once a third of the drag equals the
			// footer height, which is 180 px for a 60 px footer.
			if (tempDiffY >= diffDistance && footerViewStatus != STATUS_RELEASE_TO_MORE && onPullListener != null) {
				this.footerViewStatus = STATUS_RELEASE_TO_MORE;
				this.onPullListener.updateButtomView(footerView, STATUS_RELEASE_TO_MORE);
			}
			if (tempDiffY < diffDistance && footerViewStatus != STATUS_PUSH_TO_MORE && onPullListener != null) {
				this.footerViewStatus = STATUS_PUSH_TO_MORE;
				this.onPullListener.updateButtomView(footerView, STATUS_PUSH_TO_MORE);
			}
		}

		/* 顶部下拉 */
		if (this.isAtTheTop && headerView != null) {
			// The same arithmetic applied downward and set as the top padding: a 60 px header with
			// a 90 px drag gives −30, so half of the header shows.
			int tempDiffY = (y - fromY) / 3 - headerViewHeight;
			// This is below minus the height only after an upward drag of 3 px or more, because
			// integer division truncates; the move is then consumed only if the bottom is also
			// visible.
			if (tempDiffY < -1 * headerViewHeight) { // 超出了部分不管
				return this.isAtTheButtom;
			}
			// 添加内部边距使得改变为下拉
			headerView.setPadding(headerView.getPaddingLeft(), tempDiffY, headerView.getPaddingRight(), headerView.getPaddingBottom());
			if (tempDiffY >= diffDistance && headerViewStatus != STATUS_RELEASE_TO_REFRESH && onPullListener != null) {
				this.onPullListener.updateHeaderView(headerView, STATUS_RELEASE_TO_REFRESH);
				this.headerViewStatus = STATUS_RELEASE_TO_REFRESH;
			}
			// 在下推部分刷新
			if (tempDiffY < diffDistance && headerViewStatus != STATUS_DROP_DOWN_TO_REFRESH && onPullListener != null) {
				this.headerViewStatus = STATUS_DROP_DOWN_TO_REFRESH;
				this.onPullListener.updateHeaderView(headerView, STATUS_DROP_DOWN_TO_REFRESH);
			}
		}

		// At an edge, a move that reaches this point never scrolls the list, because stretching
		// the padding takes the place of scrolling.
		if (this.isAtTheButtom || this.isAtTheTop) {
			return true;

		}
		return false;
	}

	/**
	 * 触摸松开事件
	 * 
	 * @return
	 */
	private boolean touchUp(int x, int y) {
		// 处理顶部下推刷新
		if (this.isAtTheTop && headerView != null) {
			// The distance is recomputed from the release point with the formula touchMove uses;
			// at or past the threshold the header returns to its original padding and a refresh is
			// requested.
			int tempDiffY = (y - fromY) / 3 - headerViewHeight;
			if (tempDiffY >= diffDistance && onPullListener != null) {
				Log.v(tag, "开始刷新");
				this.showHeaderView(true);
				// The status is set before doRefresh, so a listener that calls afterRefresh
				// synchronously still leaves the list at STATUS_NONE.
				this.headerViewStatus = STATUS_REFRESHING;
				this.onPullListener.updateHeaderView(headerView, STATUS_REFRESHING);
				this.onPullListener.doRefresh();
			} else {
				this.showHeaderView(false);
				// 重新选择指定位置
				if (this.getAdapter() != null && this.getAdapter().getCount() > 1) {
					// After a cancelled pull, selecting 1 scrolls the collapsed header out of view
					// again.
					this.setSelection(1);
				}
			}
		}

		// 处理底部上推更多
		if (this.isAtTheButtom && footerView != null) {
			int tempDiffY = (fromY - y) / 3 - footerViewHeight;
			if (tempDiffY >= diffDistance && this.onPullListener != null) {
				Log.v(tag, "开始更多");
				this.showFooterView(true);
				this.footerViewStatus = STATUS_GETTING_MORE;
				this.onPullListener.updateButtomView(footerView, STATUS_GETTING_MORE);
				this.onPullListener.doGetMore();
			} else {
				this.showFooterView(false);
			}
		}
		// An up at an edge is consumed, so ListView does not process it.
		if (this.isAtTheButtom || this.isAtTheTop) {
			return true;

		}
		return false;
	}

	/**
	 * 刷新结束后触发的事件
	 */
	public void afterRefresh() {
		Log.v(tag, "afterRefresh");
		// The touch block ends by clearing the status; getAdapter() is read without a null check,
		// so this must run after setAdapter.
		this.showHeaderView(false);
		this.headerViewStatus = STATUS_NONE;
		if (this.getAdapter().getCount() > 1) {
			this.setSelection(1);
		}
	}

	/**
	 * 更多结束后触发的事件
	 */
	public void afterGetMore() {
		Log.v(tag, "afterGetMore");
		// Unlike afterRefresh, no position is selected, so the list keeps its place on the newly
		// loaded rows.
		this.showFooterView(false);
		this.footerViewStatus = STATUS_NONE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// On a list short enough to show every row, both flags are true, so one drag runs through
		// both the footer and the header branches of touchMove.
		if (firstVisibleItem == 0) {
			this.isAtTheTop = true;
		} else {
			this.isAtTheTop = false;
		}
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			this.isAtTheButtom = true;
		} else {
			this.isAtTheButtom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/*************************** 列表添加头部部分 ***************************/
	@Override
	public void addHeaderView(View v) {
		// The one-argument form registers the header as not selectable, which differs from
		// ListView's default.
		super.addHeaderView(v, null, false);
		// Each call replaces the tracked header, so only the most recently added header responds
		// to pulls.
		this.headerView = v;
		this.initHeaderView();
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		this.headerView = v;
		this.initHeaderView();
	}

	/**
	 * 初始化headerView
	 */
	private void initHeaderView() {
		ViewUtil.measureView(this.headerView);
		this.headerViewHeight = this.headerView.getMeasuredHeight();
		// The top padding is saved before showHeaderView(false) overwrites it with the negative
		// height.
		this.headerViewPaddingTop = this.headerView.getPaddingTop();
		System.out.println("headerViewHeight == " + this.headerViewHeight);
		this.showHeaderView(false);
	}

	/*************************** 列表添加尾部部分 ***************************/
	@Override
	public void addFooterView(View v) {
		super.addFooterView(v, null, false);
		this.footerView = v;
		this.initFooterView();
	}

	@Override
	public void addFooterView(View v, Object data, boolean isSelectable) {
		super.addFooterView(v, data, isSelectable);
		this.footerView = v;
		this.initFooterView();
	}

	/**
	 * 初始化FooterView
	 */
	private void initFooterView() {
		ViewUtil.measureView(this.footerView);
		 // The bottom padding is saved before showFooterView(false) overwrites it with the
		 // negative height.
		 this.footerViewPaddingButtom = this.footerView.getPaddingBottom();
		this.footerViewHeight = this.footerView.getMeasuredHeight();
		this.showFooterView(false);
	}

	/**
	 * 用来探测是否显示header部分
	 * 
	 * @param show
	 *            是否显示
	 */
	private void showHeaderView(boolean show) {
		Log.v(tag, "show header " + show + " headerViewHeight= " + headerViewHeight);
		if (show) {
			this.headerView.setPadding(headerView.getPaddingLeft(), this.headerViewPaddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());

		} else {
			// A negative top padding equal to the measured height pushes the content above the
			// view's top edge, so the header takes no visible space.
			this.headerView.setPadding(headerView.getPaddingLeft(), -1 * headerViewHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
		}
		this.headerView.invalidate();
	}

	/**
	 * 用来显示footer部分
	 * 
	 * @param show
	 *            是否显示
	 */
	private void showFooterView(boolean show) {
		Log.v(tag, "show footer " + show);
		if (show) {
			this.footerView.setPadding(footerView.getPaddingLeft(), footerView.getPaddingTop(), footerView.getPaddingRight(),
					this.footerViewPaddingButtom);
		} else {
			this.footerView.setPadding(footerView.getPaddingLeft(), footerView.getPaddingTop(), footerView.getPaddingRight(), -1
					* footerViewHeight);
		}
		this.footerView.invalidate();
	}

	/**
	 * 获取回调接口
	 * 
	 * @return 下拉回调监听器对象
	 */
	public OnPullListener getOnPullListener() {
		return onPullListener;
	}

	/**
	 * 设置下拉刷新回调
	 * 
	 * @param onPullListener
	 *            下拉刷新回调接口
	 */
	public void setOnPullListener(OnPullListener onPullListener) {
		this.onPullListener = onPullListener;
	}
}

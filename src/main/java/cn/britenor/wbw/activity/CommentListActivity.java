/*
 * Shows the signed-in user's comment list with pull-to-refresh and page-by-page loading, and lets
 * each row be opened or liked. After the views bind, initData wires the refresh header and the
 * list's load-more hook, then triggers an automatic refresh. reFresh resets paging and calls
 * getCommentList, which posts the token and current page and appends the returned rows. The first
 * refresh creates the commentLists instance that later pages are appended to, and page and
 * isLoadAll are shared between refresh and load-more. The adapter calls setPraise back through
 * PrOption, and setPraise updates that row in place.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.CommentAdapter;
import cn.britenor.wbw.entity.CommentLists;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.CommentListsResult;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.ListLoadMore;

import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.comment_list)
public class CommentListActivity extends BaseActivity implements
		CommentAdapter.PrOption {
	@ViewById
	ListLoadMore lv_comment;
	@ViewById
	PtrClassicFrameLayout rotate_header_list_view_frame;
	/**
	 * Backing list handed to the adapter; it is created on the first refresh and afterwards only
	 * cleared and appended to, so the adapter keeps seeing the same instance.
	 */
	private List<CommentLists> commentLists;
	private CommentAdapter commentAdapter;
	/**
	 * Next page to request, starting at 1; getCommentList advances it only after a page that is
	 * not the last.
	 */
	private int page = 1;
	/**
	 * Set once the server reports the last page; while it is true getCommentList sends nothing,
	 * until reFresh clears it.
	 */
	private boolean isLoadAll = false;
	/**
	 * Cleared when a list request starts and set only when a successful response carried rows, so
	 * onFinish redraws the list only after rows were appended.
	 */
	private boolean flag = false;
	/**
	 * Footer shown under the list while more pages remain, and removed once all pages are loaded.
	 */
	private View footView = null;

	@AfterViews
	void initView() {
		initData();
	}

	@Click({ R.id.ib_back })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void initData() {
		footView = getLayoutInflater().inflate(R.layout.load_more, null);
		lv_comment.setListener(new ListLoadMore.Operation() {
			@Override
			public void loadMore() {
				getCommentList();
			}
		});
		rotate_header_list_view_frame.setLastUpdateTimeRelateObject(this);
		rotate_header_list_view_frame
				.setPtrHandler(new PtrHandler() {
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						reFresh();
					}

					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame,
							View content, View header) {
						return PtrDefaultHandler.checkContentCanBePulledDown(
								frame, content, header);
					}

				});
		rotate_header_list_view_frame.setResistance(1.7f);
		// The header must be pulled to 1.2 times its height, and refresh starts on release rather
		// than while pulling.
		rotate_header_list_view_frame.setRatioOfHeaderHeightToRefresh(1.2f);
		rotate_header_list_view_frame.setPullToRefresh(false);
		rotate_header_list_view_frame.setKeepHeaderWhenRefresh(false);
		// Loads the first page through the refresh header 100 ms after setup, which runs
		// onRefreshBegin and so reFresh.
		rotate_header_list_view_frame.postDelayed(new Runnable() {
			@Override
			public void run() {
				rotate_header_list_view_frame.autoRefresh();
			}
		}, 100);
	}

	private void reFresh() {
		// On the first call the list does not exist yet and page is already 1; later calls empty
		// it and rewind to page 1.
		if (commentLists == null) {
			commentLists = new ArrayList<>();
		} else {
			commentLists.clear();
			page = 1;
		}
		isLoadAll = false;
		setCommentAdapter();
		getCommentList();
	}

	private void setCommentAdapter() {
		// The adapter is built once around commentLists; later calls only redraw it, because it
		// already holds that list.
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(this,
					R.layout.comment_list_item, commentLists, this);
			lv_comment.setAdapter(commentAdapter);
		} else {
			commentAdapter.notifyDataSetChanged();
		}
	}

	public void getCommentList() {
		// Once the last page is loaded, load-more calls return here without a request.
		if (!isLoadAll) {
			String url = Urls.SERVER_URL + Urls.GET_MY_ACTIVITY_COMMENT;
			RequestParams p = ParamUtils.getParams();
			p.put("token", PreferencesUtils.getUser(this).getToken());
			p.put("page", page);
			HttpRequst.post(this, url, p, new HttpResponHandler() {
				@Override
				public void onStart() {
					super.onStart();
					flag = false;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseBody) {
					try {
						CommentListsResult commentListsResult = JSONUtils
								.getGson().fromJson(responseBody,
										CommentListsResult.class);
						if (commentListsResult.getCode() == 0) {
							if (commentListsResult.getData() != null) {
								flag = true;
								commentLists.addAll(commentListsResult.getData());
								// Example: with totalPage 3, a response with curPage 2 keeps the
								// footer and sets page to 3; the next response, with curPage 3,
								// removes the footer and sets isLoadAll.
								if (commentListsResult.getCurPage() >= commentListsResult
										.getTotalPage()) {
									lv_comment.removeFooterView(footView);// 移除footerView
									isLoadAll = true;
								} else {
									lv_comment.setLoadMoreView(footView);
									page += 1;
								}
							}
						} else if (commentListsResult.getCode() == 40001) {
							showExit();
						} else {
							showMessage(commentListsResult.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseBody, Throwable error) {
					printError(error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish runs after success or failure, so both refresh indicators are
					// released here even when nothing was added.
					if (flag) {
						commentAdapter.notifyDataSetChanged();// 刷新Adapter
					}
					rotate_header_list_view_frame.refreshComplete();
					lv_comment.onRefreshComplete();
				}
			});
		}
	}

	@ItemClick(R.id.lv_comment)
	void atOnClick(int position) {
		CommentLists commentList = commentLists.get(position);
		Bundle bundle = new Bundle();
		// Type 1 rows open the activity detail screen with activityId; every other type opens the
		// service detail screen with productId, both taken from getParamId.
		if (commentList.getType() == 1) {
			bundle.putInt("activityId", commentList.getParamId());
			Intent intent=ActivityDetailActivity_.intent(this).get().putExtras(bundle);
			startActivity(intent);
		} else {
			bundle.putInt("productId", commentList.getParamId());
			Intent intent=ServiceDetailActivity_.intent(this).get().putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void setPraise(final CommentLists commentLists) {
		String url = Urls.SERVER_URL + Urls.COMMENT_COMMENT_PRAISE;
		RequestParams p = ParamUtils.getParams();
		p.put("token", PreferencesUtils.getUser(this).getToken());
		// The type parameter is sent only for types 1 and 2, and any other type posts without it;
		// refId is the comment's getComId.
		switch (commentLists.getType()) {
		case 1:
			p.put("type", 1);
			break;
		case 2:
			p.put("type", 2);
			break;
		default:
			break;
		}
		p.put("refId", commentLists.getComId());
		HttpRequst.post(this, url, p, new HttpResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try {
					BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody,
							BaseResult.class);
					// On success the row is marked praised and its count raised by one locally,
					// without reloading the list; an HTTP failure changes nothing.
					if (baseResult.getCode() == 0) {
						commentLists.setIsPraise(1);
						commentLists.setPraiseNum(commentLists.getPraiseNum()+1);
						commentAdapter.notifyDataSetChanged();
					} else if (baseResult.getCode() == 40001) {
						showExit();
					} else {
						showMessage(baseResult.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}

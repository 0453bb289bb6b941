/*
 * Shows a profile page for a player, a host or an approved shop, chosen by the pageFlag extra. The
 * page has a header with a name, an avatar and a blurred background image, a paged list of that
 * profile's entries, and, for hosts and shops, a follow button. init sets the title, then
 * initApplyedList wires pull-to-refresh and load-more and fires an automatic refresh. refresh
 * resets paging, builds the adapter and calls getDynamic, whose response fills the header, appends
 * rows and schedules applyBlur. collect and uncollect pick their endpoint from pageFlag and share
 * the flag field, which their onFinish reads to toggle collectType and the button icon.
 */
package cn.britenor.wbw.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.DynamicDetailLVAdapter;
import cn.britenor.wbw.entity.ApplyUserList;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.DynamicDetailResult;
import cn.britenor.wbw.utils.ImageUtil;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.ListLoadMore;
import cn.britenor.wbw.widget.fastblur.BlurUtils;

import com.facebook.drawee.view.SimpleDraweeView;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_dynamic_detail)
public class DynamicDetailActivity extends BaseActivity {
	@ViewById
	ListLoadMore lv_activity;
	@ViewById
	PtrClassicFrameLayout rotate_header_list_view_frame;
	@ViewById
	ImageView iv_collect;
	@ViewById
	ScrollView sv_dynamic;
	@ViewById
	TextView tv_title;
	@ViewById
	TextView tv_name;
	@ViewById
	SimpleDraweeView iv_head;
	@ViewById
	SimpleDraweeView iv_back_hide;
	@ViewById
	SimpleDraweeView iv_back;
	private List<ApplyUserList> dynamicDetailList;
	private DynamicDetailLVAdapter dynamicDetailLVAdapter;
	private int page = 1;
	private String picUrl = "http://pic25.nipic.com/20121123/10587714_205951305152_2.jpg";
	private View footView = null;
	/**
	 * Selects the mode, which drives the title, the follow button, the list endpoint and the
	 * adapter type; it defaults to TYPE_USER when the extra is absent.
	 */
	@Extra
	int pageFlag = TYPE_USER;
	/**
	 * Outcome of the latest follow or unfollow request: cleared in onStart, set only when the
	 * server returns code 0, and read in onFinish.
	 */
	private boolean flag = false;
	// The list request's own outcome: the follow requests use flag.
	private boolean listFlag = false;
	/**
	 * Starts at 0 and is changed only by a successful collect or uncollect, so the first tap by a
	 * logged-in user sends a follow request.
	 */
	private int collectType = 0;// 0表示没有关注状态，1表示有关注状态
	/**
	 * Id of the followed user in host mode; it is also sent as userId when loading a host's list.
	 */
	@Extra
	int targetUid = 1;
	/**
	 * Shop id for approve mode, used by both the follow requests and the list request.
	 */
	@Extra
	int shopId = 1;
	/**
	 * Id whose list is loaded in user mode.
	 */
	@Extra
	int userId = 1;
	/**
	 * Set when the last page has arrived; getDynamic does nothing while it is true, and refresh
	 * clears it.
	 */
	private boolean isLoadAll = false;
	public static final int TYPE_USER = 1;
	public static final int TYPE_HOST = 2;
	public static final int TYPE_APPROVE = 3;

	@AfterViews
	void init() {
		// User mode hides the follow button, host and approve modes keep it, and any other value
		// leaves the layout's title as it is.
		switch (pageFlag) {
		case TYPE_USER:
			tv_title.setText(R.string.dynamic_detail_user_title);
			iv_collect.setVisibility(View.GONE);
			break;
		case TYPE_HOST:
			tv_title.setText(R.string.dynamic_detail_host_title);
			break;
		case TYPE_APPROVE:
			tv_title.setText(R.string.dynamic_detail_approve_title);
			break;
		default:
			break;
		}
		footView = getLayoutInflater().inflate(R.layout.load_more, null);
		initApplyedList();
	}

	@Click({ R.id.ib_back, R.id.iv_collect, R.id.iv_back_hide })
	void click(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.iv_collect:
			// A logged-out user gets a login prompt instead of a request; otherwise collectType
			// picks follow or unfollow.
			if (PreferencesUtils.isLogin(this)) {
				switch (collectType) {
				case 0:// 未关注状态
					collect();
					break;
				case 1:// 关注状态
					uncollect();
					break;
				default:
					break;
				}
			} else {
				showDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Offers to open the login screen; cancelling only closes the dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请先登录")
				.setPositiveButton("登录",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LoginActivity_.intent(DynamicDetailActivity.this).start();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Enables iv_back_hide's drawing cache and, after 100 ms, passes its bitmap to BlurUtils.blur
	 * with iv_back; if no bitmap has been drawn by then, nothing is blurred.
	 */
	private void applyBlur() {
		iv_back_hide.setDrawingCacheEnabled(true);
		iv_back_hide.buildDrawingCache(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = iv_back_hide.getDrawingCache();
				if (null != bmp) {
					BlurUtils.blur(bmp, iv_back, iv_back_hide);
				}
			}
		}, 100);

	}

	/**
	 * 关注用户，店铺
	 */
	private void collect() {
		String url = "";
		RequestParams p = ParamUtils.getParams();
		p.put("token", PreferencesUtils.getUser(this).getToken());
		// Only host and approve modes set an endpoint and an id here; user mode hides the follow
		// button in init.
		switch (pageFlag) {
		case TYPE_HOST:
			url = Urls.SERVER_URL + Urls.USER_COLLECT;
			p.put("targetUid", targetUid);
			break;
		case TYPE_APPROVE:
			url = Urls.SERVER_URL + Urls.SHOP_COLLECT;
			p.put("shopId", shopId);
			break;
		default:
			break;
		}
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
					BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody,
							BaseResult.class);
					if (baseResult.getCode() == 0) {
						flag = true;
					} else if (baseResult.getCode() == 40001) {
						showExit();
					} else {
						showMessage(baseResult.getMsg());
					}
				} catch (Exception e) {
					printError(e);
				}
			}

			// An HTTP failure leaves flag false, so onFinish reports the follow as failed.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so a non-zero code shows the server
				// message and then this failure toast as well.
				if (flag) {
					showMessage("关注成功");
					collectType = 1;
					iv_collect.setBackgroundResource(R.mipmap.collected_btn);
				} else {
					showMessage("关注失败");
				}
			}
		});
	}

	/**
	 * 取消关注用户，店铺
	 */
	private void uncollect() {
		String url = "";
		RequestParams p = ParamUtils.getParams();
		p.put("token", PreferencesUtils.getUser(this).getToken());
		// Same choice of endpoint and id by mode as in collect; on success onFinish resets
		// collectType to 0 and restores the unfollowed icon.
		switch (pageFlag) {
		case TYPE_HOST:
			url = Urls.SERVER_URL + Urls.USER_UNCOLLECT;
			p.put("targetUid", targetUid);
			break;
		case TYPE_APPROVE:
			url = Urls.SERVER_URL + Urls.SHOP_UNCOLLECT;
			p.put("shopId", shopId);
			break;
		default:
			break;
		}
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
					BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody,
							BaseResult.class);
					if (baseResult.getCode() == 0) {
						flag = true;
					} else if (baseResult.getCode() == 40001) {
						showExit();
					} else {
						showMessage(baseResult.getMsg());
					}
				} catch (Exception e) {
					printError(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (flag) {
					showMessage("取消关注成功");
					collectType = 0;
					iv_collect.setBackgroundResource(R.mipmap.collect_btn);
				} else {
					showMessage("取消关注失败");
				}
			}
		});
	}

	public void initApplyedList() {
		lv_activity.setListener(new ListLoadMore.Operation() {
			@Override
			public void loadMore() {
				getDynamic();
			}
		});

		rotate_header_list_view_frame.setLastUpdateTimeRelateObject(this);
		rotate_header_list_view_frame
				.setPtrHandler(new PtrHandler() {
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						refresh();
					}

					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame,
							View content, View header) {
						// Pull-down is checked against sv_dynamic instead of the content view
						// passed in, so refresh can start only when the scroll view is at its top.
						return PtrDefaultHandler.checkContentCanBePulledDown(
								frame, sv_dynamic, header);
					}
				});

		rotate_header_list_view_frame.setResistance(1.7f);
		rotate_header_list_view_frame.setRatioOfHeaderHeightToRefresh(1.2f);
		rotate_header_list_view_frame.setPullToRefresh(false);
		rotate_header_list_view_frame.setKeepHeaderWhenRefresh(false);
		rotate_header_list_view_frame.postDelayed(new Runnable() {
			@Override
			public void run() {
				rotate_header_list_view_frame.autoRefresh();
			}
		}, 100);
	}

	public void getDynamic() {
		if (!isLoadAll) {
			String url = null;
			RequestParams p = ParamUtils.getParams();
			// Each mode posts to its own list endpoint; host mode sends targetUid under the key
			// userId.
			switch (pageFlag) {
			case TYPE_USER:
				url = Urls.SERVER_URL + Urls.ACTIVITY_PLAYER_ORDER_LIST;
				p.put("userId", userId);
				break;
			case TYPE_HOST:
				url = Urls.SERVER_URL + Urls.ACTIVITY_SPONSOR_LIST;
				p.put("userId", targetUid);
				break;
			case TYPE_APPROVE:
				url = Urls.SERVER_URL + Urls.ACTIVITY_SHOP_PRODUCTPUB_LIST;
				p.put("shopId", shopId);
				break;
			default:
				break;
			}
			p.put("page", page);

			HttpRequst.post(this, url, p, new HttpResponHandler() {
				@Override
				public void onStart() {
					super.onStart();
					listFlag = false;
				}

				@Override
				public void onSuccess(int statusCode, org.apache.http.Header[] headers,
						String responseBody) {
					try {
						DynamicDetailResult dynamicDetailResult = JSONUtils
								.getGson().fromJson(responseBody,
										DynamicDetailResult.class);
						if (dynamicDetailResult.getCode() == 0) {
							// Every successful page overwrites the header name, avatar and hidden
							// background image, then appends getMapList to the rows.
							if (dynamicDetailResult.getData() != null) {
								listFlag = true;
								tv_name.setText(dynamicDetailResult.getData()
										.getDname());
								iv_head.setImageURI(Uri
										.parse(dynamicDetailResult.getData()
												.getDpicUrl()));
								ImageUtil.setImage(iv_back_hide, dynamicDetailResult.getData()
										.getDpicUrl());
								dynamicDetailList
										.addAll(dynamicDetailResult.getData()
												.getMapList());
								// Example: curPage 1 of totalPage 1 removes the footer at once and
								// sets isLoadAll; curPage 1 of 4 shows the footer and moves page
								// to 2.
								if (dynamicDetailResult.getCurPage() >= dynamicDetailResult
										.getTotalPage()) {
									lv_activity.removeFooterView(footView);// 移除footerView
									isLoadAll = true;
								} else {
									lv_activity.setLoadMoreView(footView);
									page += 1;
								}
							}
						} else if (dynamicDetailResult.getCode() == 40001) {
							showExit();
						} else {
							showMessage(dynamicDetailResult.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers,
						String responseBody, Throwable error) {
					printError(error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// A blur is scheduled only after a response that carried data; with
					// applyBlur's own delay, the bitmap is read about 400 ms after onFinish.
					if (listFlag) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								applyBlur();
							}
						}, 300);
					}
					// The adapter is redrawn and both refresh indicators are released after every
					// request, whether or not rows were added.
					dynamicDetailLVAdapter.notifyDataSetChanged();// 刷新Adapter
					rotate_header_list_view_frame.refreshComplete();
					lv_activity.onRefreshComplete();
				}
			});
		}
	}

	public void refresh() {
		// The first call creates the list with page already at 1; later calls clear it and rewind
		// to page 1, so a pull-to-refresh reloads from the first page.
		if (dynamicDetailList == null) {
			dynamicDetailList = new ArrayList<ApplyUserList>();
		} else {
			page = 1;
			dynamicDetailList.clear();
		}
		isLoadAll = false;
		// The adapter receives the mode as its type; only the three known modes reach setAdapter.
		switch (pageFlag) {
		case TYPE_USER:
			setAdapter(TYPE_USER);
			break;
		case TYPE_HOST:
			setAdapter(TYPE_HOST);
			break;
		case TYPE_APPROVE:
			setAdapter(TYPE_APPROVE);
			break;
		default:
			break;
		}
		getDynamic();
	}

	public void setAdapter(int type) {
		// The type is fixed when the adapter is first built; later calls only redraw it over the
		// same list.
		if (dynamicDetailLVAdapter == null) {
			dynamicDetailLVAdapter = new DynamicDetailLVAdapter(this,
					R.layout.list_item_dynamic_detail, dynamicDetailList, type);
			lv_activity.setAdapter(dynamicDetailLVAdapter);
		} else {
			dynamicDetailLVAdapter.notifyDataSetChanged();
		}
	}

	@ItemClick(R.id.lv_activity)
	void onItemClick(int position) {
		// Rows without a paramId are ignored; others open the activity detail screen with
		// activityId and close this screen.
		if (dynamicDetailList.get(position).getParamId() != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("activityId", dynamicDetailList.get(position)
					.getParamId());
			Intent intent=ActivityDetailActivity_.intent(this).get().putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
}

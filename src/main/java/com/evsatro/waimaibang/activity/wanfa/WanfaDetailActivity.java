/*
 * Shows one short article with its author, photos, tags, price, like and comment counts and
 * comment list, and lets the user like or unlike it, post and delete comments, share it, open its
 * destination menu or open the author's profile. Every server call is asynchronous, and its
 * handlers update the shared fields: wanfaModel (null until the detail arrives), the comments list
 * that the adapter also holds, and the like state in isDianzan. init must run before findViewById,
 * because findViewById builds the adapter and starts the requests with id, register and
 * access_token. The comment input is opened only through a broadcast that the activity's own
 * receiver handles. On exit, isClickDianzan and isClickPinglun decide which counts are sent back
 * to the caller.
 */
package com.evsatro.waimaibang.activity.wanfa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.BaseActivity;
import com.evsatro.waimaibang.activity.GerenInfoActivity;
import com.evsatro.waimaibang.activity.wo.LoginActivity;
import com.evsatro.waimaibang.adapter.CommentsAdapter;
import com.evsatro.waimaibang.adapter.DeatilGridAdapter;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.model.ZanModel;
import com.evsatro.waimaibang.model.wanfa.Comments;
import com.evsatro.waimaibang.model.wanfa.WanfaModel;
import com.evsatro.waimaibang.tools.CircleImageView;
import com.evsatro.waimaibang.tools.CustomListView;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.evsatro.waimaibang.utils.DateUtils;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.evsatro.waimaibang.utils.SharedpreferncesUtil;
import com.evsatro.waimaibang.view.ChooseRemindDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 玩法详情页面
 */
public class WanfaDetailActivity extends BaseActivity implements
		View.OnClickListener, CommentsAdapter.commentBack, PlatformActionListener,
		Handler.Callback {

	/**
	 * Set in findViewById; the broadcast receiver uses it to bring up the keyboard when the
	 * comment input opens.
	 */
	private InputMethodManager mInputManager;// 软键盘管理类

	/**
	 * Action of the broadcast that the activity sends to itself to open the comment input;
	 * registerMessageReceiver listens for it.
	 */
	public static final String CLICK_RECEIVED_ACTION = "click_action";

	/**
	 * Message codes that the share callbacks post to UIHandler and that handleMessage reads back.
	 */
	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_CANCEL = 2;
	private static final int SHARE_ERROR = 3;

	public TextView title_bar_text;
	public CircleImageView user_ima;
	public LinearLayout detail_tags_layout;
	public LinearLayout detail_tags_layout1;
	public LinearLayout detail_tags_layout2;
	public TextView shuoshuo_detail;
	public GridView gridview;
	/**
	 * Rebuilt with the photo list every time the detail loads.
	 */
	public DeatilGridAdapter wAdapter;
	public TextView detail_money;
	public TextView detail_time;
	public TextView local_name;
	/**
	 * Holds the like count as plain digits; the like and unlike handlers parse this text with
	 * Integer.valueOf and write back the count plus or minus one, so it must stay a bare integer.
	 */
	public TextView dianzan_num;
	/**
	 * Comment count; it is refreshed from the returned list size only when a comment load is asked
	 * to update it, and it is sent back on exit.
	 */
	public TextView message_num;
	public LinearLayout detail_local_address;
	public LinearLayout detail_zanwupinglun;

	public CustomListView detail_list;
	public CommentsAdapter commentsAdapter;
	public EditText mEditInput;// 输入框
	public LinearLayout mLayoutComment;// 评论输入区
	public TextView post_input_send;
	private LinearLayout pinglun_layout;
	private View layout_comment_upview;
	private LinearLayout dianzan_layout;
	private LinearLayout share_layout;
	public ImageView dianzan_img;
	/**
	 * Login info read from preferences in init and read again after a login returns; null means no
	 * saved login.
	 */
	private Register register;
	/**
	 * Article id from the launching intent, kept as a string for the URLs; deleteDialog parses it
	 * to int.
	 */
	public String id;
	/**
	 * Entry type from the intent; the value "pinglun" makes the comment input open as soon as the
	 * page is built.
	 */
	public String type;// 入口类型
	/**
	 * Token sent with the like-status, like, unlike and delete requests; init sets it to an empty
	 * string when there is no login or no token.
	 */
	public String access_token;

	/**
	 * Whether the current user has liked the article; it decides whether a tap on the like button
	 * sends an unlike or a like.
	 */
	private boolean isDianzan = false;
	/**
	 * These two flags record whether the user changed likes or comments here; both back paths read
	 * them to choose the result type.
	 */
	private boolean isClickDianzan = false;
	private boolean isClickPinglun = false;
	/**
	 * Either "add" or "jian", set just before a like or unlike request and returned to the caller
	 * as the like direction.
	 */
	private String addOrJian;// 添加或者减少
	private ActionClickReceiver mActionClickReceiver;// 打开评论输入框的广播
	/**
	 * The same list instance is handed to the adapter; comment loads clear and refill it in place
	 * so the adapter keeps reading current data.
	 */
	private List<Comments> comments = new ArrayList<Comments>();
	private ScrollView scroller;
	/**
	 * The comment list's top offset, read after each non-empty load so the scroll view can jump to
	 * the comments.
	 */
	private int listTop;
	public List<String> tagList = new ArrayList<String>();// 标签集合
	/**
	 * Null until the detail request succeeds; the click handlers that need the article id,
	 * destination or author check it first.
	 */
	public WanfaModel wanfaModel;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult: login from the like
	 * button, the destination menu, and login from the comments.
	 */
	public static final int Type_Login = 1;// 点赞登录
	public static final int Type_Address = 2;// 目的地菜单页面
	public static final int Type_Login1 = 3;// 评论登录

	/**
	 * Calls init, then findViewById, then setListener: the view setup needs the intent extras and
	 * the login, and the listeners need the views that findViewById assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangwan_detail);
		init();
		findViewById();
		setListener();
	}

	/**
	 * Besides binding views, builds the comment adapter with the current login, registers the
	 * receiver and starts the detail and comment requests; those two responses can arrive in
	 * either order.
	 */
	@Override
	protected void findViewById() {
		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		scroller = (ScrollView) findViewById(R.id.scroller);
		user_ima = (CircleImageView) findViewById(R.id.user_ima);
		detail_tags_layout = (LinearLayout) findViewById(R.id.detail_tags_layout);
		detail_tags_layout1 = (LinearLayout) findViewById(R.id.detail_tags_layout1);
		detail_tags_layout2 = (LinearLayout) findViewById(R.id.detail_tags_layout2);

		shuoshuo_detail = (TextView) findViewById(R.id.shuoshuo_detail);
		gridview = (GridView) findViewById(R.id.gridview);
		detail_money = (TextView) findViewById(R.id.detail_money);
		detail_time = (TextView) findViewById(R.id.detail_time);
		local_name = (TextView) findViewById(R.id.local_name);
		dianzan_num = (TextView) findViewById(R.id.dianzan_num);
		message_num = (TextView) findViewById(R.id.message_num);
		detail_local_address = (LinearLayout) findViewById(R.id.detail_local_address);
		detail_zanwupinglun = (LinearLayout) findViewById(R.id.detail_zanwupinglun);
		detail_list = (CustomListView) findViewById(R.id.detail_list);
		mLayoutComment = (LinearLayout) findViewById(R.id.layout_comment);
		mEditInput = (EditText) findViewById(R.id.post_comment_input);
		post_input_send = (TextView) findViewById(R.id.post_input_send);
		pinglun_layout = (LinearLayout) findViewById(R.id.pinglun_layout);
		layout_comment_upview = findViewById(R.id.layout_comment_upview);
		dianzan_layout = (LinearLayout) findViewById(R.id.dianzan_layout);
		dianzan_img = (ImageView) findViewById(R.id.dianzan_img);
		share_layout = (LinearLayout) findViewById(R.id.share_layout);
		// The adapter gets the register and token known at creation; after a later login,
		// onReference passes it the new register.
		commentsAdapter = new CommentsAdapter(WanfaDetailActivity.this,
				comments, register, access_token);
		commentsAdapter.setBack(this);
		detail_list.setAdapter(commentsAdapter);
		// Registered before the broadcast below is sent, so the receiver is already listening when
		// that broadcast goes out.
		registerMessageReceiver();

		http_get_wanfa_models();
		// false keeps the comment-count label on the value from the detail response for the first
		// load.
		http_get_wanfa_pinglun(false);

		// An entry of type "pinglun" opens the comment input straight away, by the same broadcast
		// the comment button uses.
		if (type.equals("pinglun")) {
			// 广播消息，让评论打开
			Intent intent = new Intent(CLICK_RECEIVED_ACTION);
			sendBroadcast(intent);
		}

	}

	@Override
	protected void setListener() {
		title_bar_left.setOnClickListener(this);
		detail_local_address.setOnClickListener(this);
		pinglun_layout.setOnClickListener(this);
		layout_comment_upview.setOnClickListener(this);
		post_input_send.setOnClickListener(this);
		dianzan_layout.setOnClickListener(this);
		share_layout.setOnClickListener(this);
		user_ima.setOnClickListener(this);
	}

	/**
	 * Reads the article id and entry type from the intent and the saved login; the token falls
	 * back to an empty string, so request params never get a null token.
	 */
	@Override
	protected void init() {
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		register = SharedpreferncesUtil.getRegisterInfo(this);
		if (register != null) {
			if (register.getAccess_token() != null) {
				access_token = register.getAccess_token().getToken();
			} else {
				access_token = "";
			}

		} else {
			access_token = "";
		}
	}

	/**
	 * Routes taps from the title bar, destination row, comment and like buttons, comment input,
	 * share button and avatar.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:// 回退
			// Picks the result from the two flags: both changed gives type "two" with direction,
			// like count and comment count; only likes gives "dianzan"; only comments gives
			// "pinglun". If neither changed, no result is set. For example, a like followed by a
			// comment returns "two" with addOrJian "add".
			if (isClickDianzan && isClickPinglun) {// 同时修改了点赞和评论
				Intent intent = new Intent();
				intent.putExtra("type", "two");
				intent.putExtra("addOrJian", addOrJian);
				intent.putExtra("addOrJianNum", dianzan_num.getText().toString());
				intent.putExtra("pinglunNum", message_num.getText().toString());
				setResult(RESULT_OK, intent);
			} else if (isClickDianzan && !isClickPinglun) {// 只修改了点赞
				Intent intent = new Intent();
				intent.putExtra("type", "dianzan");
				intent.putExtra("addOrJian", addOrJian);
				intent.putExtra("addOrJianNum", dianzan_num.getText().toString());
				setResult(RESULT_OK, intent);
			} else if (!isClickDianzan && isClickPinglun) {// 只修改了评论
				Intent intent = new Intent();
				intent.putExtra("type", "pinglun");
				intent.putExtra("pinglunNum", message_num.getText().toString());
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.detail_local_address:// 目的地，跳转菜单页面
			// The destination id and name come from the detail, so the tap does nothing until it
			// has loaded.
			if (wanfaModel == null) {// 详情未加载
				break;
			}
			Intent i = new Intent(WanfaDetailActivity.this,
					WanfaDetailMenuActivity.class);
			i.putExtra("id",
					wanfaModel.getDestination().getId() + "");
			i.putExtra("titleName", wanfaModel.getDestination().getName());
			startActivityForResult(i, Type_Address);
			break;
		case R.id.pinglun_layout:// 评论
			// The input opens only for a saved login that has a token; with no saved login, the
			// login screen opens, and its Type_Login1 result reopens the input.
			if (register != null) {
				if (register.getAccess_token() != null) {
					Intent intent = new Intent(CLICK_RECEIVED_ACTION);
					sendBroadcast(intent);
				}
			} else {
				Intent i2 = new Intent(WanfaDetailActivity.this,
						LoginActivity.class);
				startActivityForResult(i2, Type_Login1);
			}

			break;
	
		// The empty area above the input closes it and hides the keyboard; the typed text stays in
		// the field.
		case R.id.layout_comment_upview:// 评论空白区
			mLayoutComment.setVisibility(View.GONE);
			hideSoftInput(WanfaDetailActivity.this, mEditInput);
			break;
		case R.id.post_input_send:// 确定添加评论
			// Checks run in order: empty text shows a prompt, no login starts login and keeps the
			// box and its text, otherwise a confirmation dialog decides whether to post.
			if (TextUtils.isEmpty(mEditInput.getText().toString())) {
				showToast("请输入您的牛评");
			} else if (register == null || register.getAccess_token() == null) {// 未登录先登录，回来后评论框和输入的内容还在
				startActivityForResult(new Intent(WanfaDetailActivity.this,
						LoginActivity.class), Type_Login1);
			} else {
				isClickPinglun = true;
				sendDialog("确定发送该评论吗？");
				hideSoftInput(WanfaDetailActivity.this, mEditInput);
			}
			break;
		case R.id.dianzan_layout:// 点赞
			if (register != null) {
				// The article id comes from wanfaModel, so taps before the detail arrives are
				// ignored; isDianzan picks the request, DELETE to unlike and POST to like.
				if (register.getAccess_token() != null && wanfaModel != null) {// 详情未返回时不处理
					isClickDianzan = true;
					if (isDianzan) {
						addOrJian = "jian";
						http_quxiao_zan(wanfaModel.getId(), dianzan_img);
					} else {
						addOrJian = "add";
						http_dianzan_zan(wanfaModel.getId(), dianzan_img);
					}
				}
			} else {
				Intent i2 = new Intent(WanfaDetailActivity.this,
						LoginActivity.class);
				startActivityForResult(i2, Type_Login);
			}
			break;
		case R.id.share_layout:// 分享
			// Shares the article text as it is currently shown.
			showShare(shuoshuo_detail.getText().toString());
			break;
		case R.id.user_ima:// 用户信息
			// Opens the author's profile only when the detail and its author are present.
			if (wanfaModel == null || wanfaModel.getUser() == null) {// 详情未加载或无作者
				break;
			}
			Intent i2 = new Intent(WanfaDetailActivity.this,
					GerenInfoActivity.class);
			i2.putExtra("id",
					wanfaModel.getUser().getId() + "");
			mContext.startActivity(i2);
			break;
		default:
			break;
		}
	}

	/**
	 * 玩法发布评论
	 */
	public void http_post_wanfa_pinglun(String content, String user_nickname) {
		// Uses the token from register directly; this is reached only from the send confirmation,
		// which runs after the login check in onClick.
		String url = "https://api.travelapp.example/v1/short_articles/" + id + "/comments.json";
		RequestParams params = new RequestParams();
		params.put("access_token", register.getAccess_token().getToken()); // 用户值
		params.put("comment[content]", content);

		AsyncHttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// On success, clears the input and reloads the comments with isChange true, so the
				// count label is set from the new list size.
				showToast("评论成功");
				mEditInput.setText("");
				http_get_wanfa_pinglun(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On failure, the typed text stays in the input.
				errorDialog("亲，网络不给力，请重试^_^");
			}
		});
	}

	/**
	 * 获取玩法详细信息
	 */
	public void http_get_wanfa_models() {
		// Also sends the id as a query parameter alongside the id in the path.
		String url = "http://api.travelapp.example/v1/short_articles/" + id + ".json";
		RequestParams params = new RequestParams();
		params.put("id", id);
		AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				wanfaModel = GsonUtil.getWanfa(responseString);
				// Like status is requested only once the detail gives the article id, so every
				// detail load, including the reload after the menu, refreshes it.
				http_get_zan(wanfaModel.getId(), dianzan_img);
				if (wanfaModel.getUser() != null) {
					title_bar_text.setText(wanfaModel.getUser().getNickname());
					if (wanfaModel.getUser().getPhoto() != null) {
						if (!TextUtils.isEmpty(wanfaModel.getUser().getPhoto()
								.getFile_url())) {
							ImageLoader.getInstance().displayImage(
									wanfaModel.getUser().getPhoto()
											.getFile_url(), user_ima,
									OptionsUtil.PicNormal());
						}
					}
				}
				// Reads getDestination() without a null check; the destination row's click handler
				// uses the same object.
				local_name.setText(wanfaModel.getDestination().getName());
				shuoshuo_detail.setText(wanfaModel.getContent());
				wAdapter = new DeatilGridAdapter(WanfaDetailActivity.this,
						wanfaModel.getPhotos());
				gridview.setAdapter(wAdapter);
				detail_time.setText(DateUtils.formatDate(wanfaModel
						.getPublished_at()));
				// An empty consumption value hides the price row; otherwise it shows the amount
				// per person.
				if (TextUtils.isEmpty(wanfaModel.getConsumption())) {
					detail_money.setVisibility(View.GONE);
				} else {
					detail_money.setVisibility(View.VISIBLE);
					detail_money.setText("RMB " + wanfaModel.getConsumption()
							+ "/人");
				}
				dianzan_num.setText(wanfaModel.getUps_count());
				message_num.setText(wanfaModel.getComments_count());
				// All three tag rows are cleared first, so a reload after returning from the menu
				// does not add the tags twice.
				detail_tags_layout.removeAllViews();
				detail_tags_layout1.removeAllViews();
				detail_tags_layout2.removeAllViews();
				// Tags go over three rows of at most six: the first six go to row one, the next
				// six to row two and the rest to row three. For example, 14 tags are laid out 6, 6
				// and 2, and 4 tags all go to row one.
				if (wanfaModel.getTags_str().length() > 0) {
					tagList = splitTags(wanfaModel.getTags_str());
					if (tagList.size() < 6) {
						for (int i = 0; i < tagList.size(); i++) {
							addTagsField(tagList.get(i));
						}
					} else if (tagList.size() >= 6 && tagList.size() < 12) {
						for (int i = 0; i < 6; i++) {
							addTagsField(tagList.get(i));
						}
						for (int i = 6; i < tagList.size(); i++) {
							addTagsField1(tagList.get(i));
						}
					} else if (tagList.size() >= 12) {
						for (int i = 0; i < 6; i++) {
							addTagsField(tagList.get(i));
						}
						for (int i = 6; i < 12; i++) {
							addTagsField1(tagList.get(i));
						}
						for (int i = 12; i < tagList.size(); i++) {
							addTagsField2(tagList.get(i));
						} 
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				errorDialog("亲，网络不给力，请重试^_^");
			}
		});
	}

	/**
	 * 获取玩法详细信息评论
	 */
	public void http_get_wanfa_pinglun(final boolean isChange) {
		String url = "http://api.travelapp.example/v1/short_articles/" + id + "/comments.json";
		RequestParams params = new RequestParams();
		// The page size of 9000 is sent with every comment load.
		params.put("short_article_id", id);
		params.put("per", 9000);
		AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				List<Comments> commentList = GsonUtil
						.getComments(responseString);
				// Clears and refills the shared list rather than replacing it, because the adapter
				// keeps a reference to this same instance.
				if (comments.size() != 0) {
					comments.clear();
				}
				if (commentList.size() != 0) {
					comments.addAll(commentList);
					// The adapter is given the list and the current login together, then the
					// scroll view jumps to the comment list's top offset.
					commentsAdapter.onReference(comments, register);
					listTop = detail_list.getTop();
					scroller.scrollTo(0, listTop);
				}
				// isChange is true only after posting, deleting or returning from the menu; then
				// the label shows the returned list size. For example, deleting one of three
				// comments sets it to "2".
				if (isChange == true) {
					message_num.setText(commentList.size() + "");
				}
				// When the list is empty, onReference is not called, so notifyDataSetChanged makes
				// the adapter drop the old rows and the placeholder appears.
				if (comments.size() == 0) {
					commentsAdapter.notifyDataSetChanged();
					detail_zanwupinglun.setVisibility(View.VISIBLE);
				} else {
					detail_zanwupinglun.setVisibility(View.GONE);
				}
			}

			// A failed comment load leaves the list and the labels as they were.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}

	/**
	 * 注册广播
	 */
	public void registerMessageReceiver() {
		// 监听打开评论输入框的广播
		mActionClickReceiver = new ActionClickReceiver();
		// Registered on the activity context and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(CLICK_RECEIVED_ACTION);
		registerReceiver(mActionClickReceiver, filter);
	}

	/**
	 * 动态显示标签
	 */
	private void addTagsField(String tagsText) {
		View view = getLayoutInflater().inflate(R.layout.view_tags, null);
		ViewHolder holder = new ViewHolder();
		holder.view_tag_text = (TextView) view.findViewById(R.id.view_tag_text);
		detail_tags_layout.addView(view);
		view.setTag(holder);
		holder.view_tag_text.setText(tagsText);
	}

	/**
	 * 动态显示标签1
	 */
	private void addTagsField1(String tagsText) {
		View view = getLayoutInflater().inflate(R.layout.view_tags, null);
		ViewHolder holder = new ViewHolder();
		holder.view_tag_text = (TextView) view.findViewById(R.id.view_tag_text);
		detail_tags_layout1.addView(view);
		view.setTag(holder);
		holder.view_tag_text.setText(tagsText);
	}

	/**
	 * 动态显示标签2
	 */
	private void addTagsField2(String tagsText) {
		View view = getLayoutInflater().inflate(R.layout.view_tags, null);
		ViewHolder holder = new ViewHolder();
		holder.view_tag_text = (TextView) view.findViewById(R.id.view_tag_text);
		detail_tags_layout2.addView(view);
		view.setTag(holder);
		holder.view_tag_text.setText(tagsText);
	}

	/**
	 * Holds the tag's text view, stored as the inflated view's tag.
	 */
	class ViewHolder {
		public TextView view_tag_text;
	}

	/**
	 * 分割标签
	 */
	public List<String> splitTags(String tags) {
		List<String> tagList = new ArrayList<String>();
		String arr[] = tags.split(" ");
		for (String s : arr) {
			tagList.add(s);
		}
		return tagList;
	}

	/**
	 * 自定义广播动作类
	 */
	public class ActionClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (CLICK_RECEIVED_ACTION.equals(intent.getAction())) {
				mLayoutComment.setVisibility(View.VISIBLE);
				mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				mEditInput.requestFocus();
			}
		}
	}

	/**
	 * 注销广播
	 */
	@Override
	protected void onDestroy() {
		// The receiver is created in findViewById, hence the null check before unregistering.
		super.onDestroy();
		if (mActionClickReceiver != null) {
			unregisterReceiver(mActionClickReceiver);
		}
	}

	/**
	 * Both login codes act only on RESULT_OK with data; the menu code runs for any result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Type_Login:// 登录完回来刷新界面
			if (resultCode == RESULT_OK) {
				if (data != null) {
					register = SharedpreferncesUtil
							.getRegisterInfo(WanfaDetailActivity.this);
					if (register != null && register.getAccess_token() != null) {
						access_token = register.getAccess_token().getToken();
					}
					// After a like-button login, reloads the token and comments; like status is
					// fetched here only if the detail is already present, since a later detail
					// response fetches it itself with the new token.
					http_get_wanfa_pinglun(false);
					if (wanfaModel != null) {// 详情返回时会自己取点赞状态
						http_get_zan(wanfaModel.getId(), dianzan_img);
					}
				}

			}
			break;
		// The menu opens only after the detail has loaded, so wanfaModel is non-null here. Both
		// flags are set so that exiting returns type "two" with the reloaded counts.
		case Type_Address:// 从菜单页面返回，更新数据
			if (mLayoutComment.getVisibility() == View.VISIBLE) {
				mLayoutComment.setVisibility(View.GONE);
			}
			isClickDianzan = true;
			isClickPinglun = true;
			http_get_wanfa_models();
			http_get_zan(wanfaModel.getId(), dianzan_img);
			http_get_wanfa_pinglun(true);
			break;
		case Type_Login1:// 登录完回来刷新界面
			// After a comment-button login, the adapter gets the new register and the input
			// reopens with any text typed before login.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					register = SharedpreferncesUtil
							.getRegisterInfo(WanfaDetailActivity.this);
					if (register != null && register.getAccess_token() != null) {
						access_token = register.getAccess_token().getToken();
					}
					commentsAdapter.onReference(comments, register);
					// 广播消息，让评论打开
					Intent intent = new Intent(CLICK_RECEIVED_ACTION);
					sendBroadcast(intent);
				}

			}
			break;
		}

	}

	/**
	 * 获取点赞状态
	 */
	public void http_get_zan(final int id, final ImageView imageView) {
		// Sends the token, which may be empty. With error 0, no like record means not liked; a
		// record whose user id equals the logged-in user's id means liked; any other user means
		// not liked. A saved login without a user object changes nothing, and a nonzero error
		// leaves the state as it was.
		String url = "https://api.travelapp.example/v1/short_articles/" + id + "/ups/status.json";
		RequestParams params = new RequestParams();
		params.put("short_article_id", id);
		params.put("access_token", access_token);

		AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println("**************" + responseString);
				ZanModel zanModel = GsonUtil.getZanModel(responseString);
				if (zanModel.getError() == 0) {
					if (zanModel.getUp() == null) {
						isDianzan = false;
						imageView.setImageResource(R.drawable.icon_ding0);
						dianzan_num.setTextColor(Color.parseColor("#cccccc"));
					} else {
						if (register != null) {
							if (register.getUser() != null) {
								if (zanModel.getUp().getUser().getId() == register
										.getUser().getId()) {
									imageView
											.setImageResource(R.drawable.icon_ding2);
									dianzan_num.setTextColor(Color
											.parseColor("#1f98d3"));
									isDianzan = true;
								} else {
									isDianzan = false;
									imageView
											.setImageResource(R.drawable.icon_ding0);
									dianzan_num.setTextColor(Color
											.parseColor("#cccccc"));
								}
							}
						} else {
							isDianzan = false;
							imageView.setImageResource(R.drawable.icon_ding0);
							dianzan_num.setTextColor(Color.parseColor("#cccccc"));
						}

					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}

	/**
	 * 点赞
	 */
	public void http_dianzan_zan(final int id, final ImageView imageView) {
		// Success is not checked against the response body: it tells the list screen to refresh
		// through a local broadcast, marks the article liked and raises the count by one, for
		// example "12" to "13". On failure nothing changes, so the next tap tries to like again.
		String url = "https://api.travelapp.example/v1/short_articles/" + id + "/ups.json";
		RequestParams params = new RequestParams();
		params.put("short_article_id", id);
		params.put("access_token", access_token);

		AsyncHttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// 广播通知
				LocalBroadcastManager.getInstance(WanfaDetailActivity.this)
						.sendBroadcast(
								new Intent(
										"com.evsatro.waimaibang.fragment.wanfa.WanfaFragment.refresh"));
				imageView.setImageResource(R.drawable.icon_ding2);
				isDianzan = true;
				int zanNum = Integer.valueOf(dianzan_num.getText().toString());
				int dianNum = zanNum + 1;
				dianzan_num.setText(dianNum + "");
				dianzan_num.setTextColor(Color.parseColor("#1f98d3"));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}

	/**
	 * 取消点赞
	 */
	public void http_quxiao_zan(final int id, final ImageView imageView) {
		// Acts only when the response has error 0: it sends the refresh broadcast, marks the
		// article unliked and lowers the count by one, for example "13" to "12".
		String url = "https://api.travelapp.example/v1/short_articles/" + id + "/ups.json";
		RequestParams params = new RequestParams();
		params.put("short_article_id", id);
		params.put("access_token", access_token);

		AsyncHttpUtil.delete(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				ZanModel zanModel = GsonUtil.getZanModel(responseString);
				if (zanModel.getError() == 0) {
					// 广播通知
					LocalBroadcastManager.getInstance(WanfaDetailActivity.this)
							.sendBroadcast(
									new Intent(
											"com.evsatro.waimaibang.fragment.wanfa.WanfaFragment.refresh"));
					isDianzan = false;
					imageView.setImageResource(R.drawable.icon_ding0);
					dianzan_num.setTextColor(Color.parseColor("#cccccc"));
					int zanNum = Integer.valueOf(dianzan_num.getText()
							.toString());
					int dianNum = zanNum - 1;
					dianzan_num.setText(dianNum + "");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}

	/**
	 * The back key first closes the comment input and the keyboard, then sets the same result as
	 * the title bar's back button. It returns true, so the default back handling does not run
	 * again after finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mLayoutComment.setVisibility(View.GONE);
			hideSoftInput(WanfaDetailActivity.this, mEditInput);
			if (isClickDianzan && isClickPinglun) {// 同时修改了点赞和评论
				Intent intent = new Intent();
				intent.putExtra("type", "two");
				intent.putExtra("addOrJian", addOrJian);
				intent.putExtra("addOrJianNum", dianzan_num.getText().toString());
				intent.putExtra("pinglunNum", message_num.getText().toString());
				setResult(RESULT_OK, intent);
			} else if (isClickDianzan && !isClickPinglun) {// 只修改了点赞
				Intent intent = new Intent();
				intent.putExtra("type", "dianzan");
				intent.putExtra("addOrJian", addOrJian);
				intent.putExtra("addOrJianNum", dianzan_num.getText().toString());
				setResult(RESULT_OK, intent);
			} else if (!isClickDianzan && isClickPinglun) {// 只修改了评论
				Intent intent = new Intent();
				intent.putExtra("type", "pinglun");
				intent.putExtra("pinglunNum", message_num.getText().toString());
				setResult(RESULT_OK, intent);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Called by CommentsAdapter for a comment's delete action; deletion waits for confirmation.
	 */
	@Override
	public void clickDelete(Comments comment) {
		deleteDialog("确定删除该评论吗？", comment);
	}

	/**
	 * 删除评论
	 */
	public void deleteDialog(String msg, final Comments comment) {
		ChooseRemindDialog rmdDlg = new ChooseRemindDialog(this,
				R.style.meizhouliu_MyDialogStyleTop, "请确认", msg, "确定", "取消") {
			@Override
			public void doBtn1Click() {
				// Confirming marks comments as changed and deletes by article id, parsed from the
				// string id field, and the comment's id.
				isClickPinglun = true;
				http_shanchu_pinglun(Integer.valueOf(id), comment.getId());
				this.dismiss();
			}

			@Override
			public void doBtn2Click() {
				this.dismiss();
			}
		};
		rmdDlg.show();
	}

	/**
	 * 删除评论
	 */
	public void http_shanchu_pinglun(final int id, final int comment_id) {
		// The int id parameter here is the article id and hides the string field of the same name.
		// On error 0 it shows a toast and reloads the comments, updating the count.
		String url = "https://api.travelapp.example/v1/short_articles/" + id + "/comments/" + comment_id + ".json";
		RequestParams params = new RequestParams();
		params.put("short_article_id", id);
		params.put("id", comment_id);
		params.put("access_token", access_token);
		AsyncHttpUtil.delete(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				ZanModel zanModel = GsonUtil.getZanModel(responseString);
				if (zanModel.getError() == 0) {
					showToast("删除成功");
					http_get_wanfa_pinglun(true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				errorDialog("亲，网络不给力，请重试^_^");
			}
		});
	}

	/**
	 * 发送评论
	 */
	public void sendDialog(String msg) {
		// Confirming posts the input's current text and hides the input; cancelling hides it but
		// keeps the text, so reopening shows the draft.
		ChooseRemindDialog rmdDlg = new ChooseRemindDialog(this,
				R.style.meizhouliu_MyDialogStyleTop, "请确认", msg, "确定", "取消") {
			@Override
			public void doBtn1Click() {
				isClickPinglun = true;
				http_post_wanfa_pinglun(mEditInput.getText().toString(), "");
				mLayoutComment.setVisibility(View.GONE);
				this.dismiss();
			}

			@Override
			public void doBtn2Click() {
				mLayoutComment.setVisibility(View.GONE);
				this.dismiss();
			}
		};
		rmdDlg.show();
	}

	/**
	 * 分享
	 */
	private void showShare(String text) {
		// The SDK is initialised before the share panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(getString(R.string.share));
		// 标题链接
		oks.setTitleUrl("http://www.travelapp.example/");
		// 分享文本
		oks.setText(text);
		// 本地图片路径：玩法的第一张图片，显示时已缓存在磁盘上
		if (wanfaModel != null && wanfaModel.getPhotos() != null && !wanfaModel.getPhotos().isEmpty()) {
			File image = DiskCacheUtils.findInCache(wanfaModel.getPhotos().get(0).getFile_url(),
					ImageLoader.getInstance().getDiskCache());
			if (image != null)
				oks.setImagePath(image.getPath());
		}
		// 分享链接
		oks.setUrl("http://www.travelapp.example/");
		// 站点名称
		oks.setSite(getString(R.string.app_name));
		// 站点地址
		oks.setSiteUrl("http://www.travelapp.example/");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * The share callbacks run off the UI thread, so they post their result codes through UIHandler
	 * with this activity as the callback.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Log.i("", "onCancel");

		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_CANCEL, WanfaDetailActivity.this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Log.i("", "onComplete");

		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_SUCCESS,
					WanfaDetailActivity.this);
			Log.i("", "响应分享事件");
		}
		// A SHARE_TEXT action is also reported as a success.
		if (action == Platform.SHARE_TEXT) {
			Log.i("", "响应分享文本事件");
			UIHandler.sendEmptyMessage(SHARE_SUCCESS,
					WanfaDetailActivity.this);
			Log.i("", "..");
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Log.i("", "onError");
		if (action == Platform.ACTION_SHARE) {
			UIHandler
					.sendEmptyMessage(SHARE_ERROR, WanfaDetailActivity.this);
		}
	}

	/**
	 * Only logs the share result; returning false reports the message as not handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Log.i("", "what = " + msg.what);
		switch (msg.what) {
		case SHARE_SUCCESS: {
			Log.i("", "arg1 = " + "分享成功");
		}
			break;
		case SHARE_CANCEL: {
			Log.i("", "arg1 = " + "取消分享");
		}
			break;
		case SHARE_ERROR: {
			Log.i("", "arg1 = " + "分享错误");
		}
			break;
		}
		return false;
	}

	/**
	 * onResume and onPause pair up for the analytics session tracking.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

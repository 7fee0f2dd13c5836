/*
 * Shows the comment list for one article and lets a logged-in user post or delete comments. The
 * article id comes from the intent extra "id" and the login token from stored register info.
 * findViewById wires the shared list into the adapter and starts the first fetch. Posting and
 * deleting each go through a confirm dialog and an async HTTP call; on success they reload the
 * list and send a local refresh broadcast. Sending without a token opens the login screen instead,
 * and a successful login re-reads the token and reloads.
 */
package com.evsatro.waimaibang.activity.jingxuan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.BaseActivity;
import com.evsatro.waimaibang.activity.wo.LoginActivity;
import com.evsatro.waimaibang.adapter.CommentsAdapter;
import com.evsatro.waimaibang.adapter.CommentsAdapter.commentBack;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.model.ZanModel;
import com.evsatro.waimaibang.model.wanfa.Comments;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.evsatro.waimaibang.utils.SharedpreferncesUtil;
import com.evsatro.waimaibang.view.ChooseRemindDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Also implements the adapter's commentBack, so delete taps inside list rows arrive here through
 * clickDelete.
 */
public class JingxuanPinglunActivity extends BaseActivity implements OnClickListener,commentBack{
	/**
	 * Request code for the login screen, matched again in onActivityResult.
	 */
	public static final int Type_Login=1;
	public ListView jingxuan_pinglun_listview;
	public LinearLayout detail_zanwupinglun;
	public EditText post_comment_input;//输入评论
	public TextView post_input_send,check_text;//发送

	/**
	 * Null when nothing is stored; posting only proceeds when this and its access token are
	 * non-null.
	 */
	private Register register;
	/**
	 * The same list instance is handed to the adapter, so fetches clear and refill it in place
	 * instead of replacing it.
	 */
	public List<Comments> comments = new ArrayList<Comments>();
	public CommentsAdapter commentsAdapter;
	/**
	 * Defaults to 0 when the extra is missing; it is placed in every request URL and params.
	 */
	public int id;
	
	/**
	 * Empty string when there is no login info or no token; passed to the adapter and used as-is
	 * by delete.
	 */
	public String access_token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 软键盘默认隐藏，弹出时调整布局
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_jingxuan_pinglun);
		findViewById();
		setListener();
	}

	@Override
	protected void findViewById() {
		id = getIntent().getIntExtra("id", 0);
		register = SharedpreferncesUtil.getRegisterInfo(JingxuanPinglunActivity.this);
		if (register != null) {
			if (register.getAccess_token() != null) {
				access_token = register.getAccess_token().getToken();
			} else {
				access_token = "";
			}
		} else {
			access_token = "";
		}
		title_bar_left = ((ImageView) findViewById(R.id.title_bar_left));
		title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		title_bar_text.setText("评论");
		jingxuan_pinglun_listview = (ListView) findViewById(R.id.jingxuan_pinglun_listview);
		detail_zanwupinglun = (LinearLayout) findViewById(R.id.detail_zanwupinglun);
		post_comment_input = (EditText) findViewById(R.id.post_comment_input);//输入评论
		post_input_send = (TextView) findViewById(R.id.post_input_send);//发送
		// The 140-character counter and limit are enforced by mTextWatcher on every edit.
		post_comment_input.addTextChangedListener(mTextWatcher);
		check_text = (TextView) findViewById(R.id.check_text);
		
		commentsAdapter = new CommentsAdapter(JingxuanPinglunActivity.this, comments,register,access_token);
		commentsAdapter.setBack(this);
		jingxuan_pinglun_listview.setAdapter(commentsAdapter);
		
		// The first load starts here, so it runs after the adapter is attached and can fill it.
		http_get_wanfa_pinglun();
	}

	@Override
	protected void setListener() {
		title_bar_left.setOnClickListener(this);
		post_input_send.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_input_send:
			String content = post_comment_input.getText().toString();
			// Only an empty string is rejected; whitespace-only text still reaches the dialog.
			if (TextUtils.isEmpty(content)) {
				showToast("请输入您的牛评");
			} else {
				// With a token, the user confirms and posts; without one, login runs and the draft
				// stays in the box for a later send.
				if (register != null && register.getAccess_token() != null) {
					sendDialog("确定发送该评论吗？", content);
				} else {
					Intent loginIntent = new Intent(JingxuanPinglunActivity.this, LoginActivity.class);
					startActivityForResult(loginIntent, Type_Login);
				}
				// The keyboard is hidden in both the dialog and login branches.
				hideSoftInput(JingxuanPinglunActivity.this,post_comment_input);
			}
			break;
		case R.id.title_bar_left:
			hideSoftInput(JingxuanPinglunActivity.this,post_comment_input);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送dialog
	 * 
	 * @param msg
	 * @param content
	 */
	public void sendDialog(String msg, final String content) {
		// Button 1 ("确定") posts and button 2 only closes; the request is async, so the dialog
		// closes right away.
		ChooseRemindDialog rmdDlg = new ChooseRemindDialog(JingxuanPinglunActivity.this, R.style.meizhouliu_MyDialogStyleTop, "请确认", msg, "确定", "取消") {
			public void doBtn1Click() {
				http_post_wanfa_pinglun(content);
				dismiss();
			}

			public void doBtn2Click() {
				dismiss();
			}
		};
		rmdDlg.show();
	}
	
	/**
	 * 评论查询
	 */
	public void http_get_wanfa_pinglun(){
		
		String url = "http://api.app.example/v1/articles/" + id + "/comments.json";
		
		RequestParams params = new RequestParams();
		params.put("article_id", id);
		params.put("per", 9000);

		// Failures are ignored, so the list keeps whatever it showed before.
		AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				List<Comments> commentList = GsonUtil.getComments(responseString);
				// Old entries are cleared first so a reload replaces rather than appends.
				if (comments.size() != 0) {
					comments.clear();
				}
				// When the server returns nothing, onReference is skipped; the
				// notifyDataSetChanged below redraws the emptied list and shows the empty-state
				// view.
				if (commentList.size() != 0) {
					comments.addAll(commentList);
					commentsAdapter.onReference(comments, register);
					// Scrolls back to the top after each reload, e.g. after a new comment is
					// posted.
					jingxuan_pinglun_listview.setSelection(0);
				}
				if (comments.size() == 0) {
					commentsAdapter.notifyDataSetChanged();
					detail_zanwupinglun.setVisibility(View.VISIBLE);
				}else{
					detail_zanwupinglun.setVisibility(View.GONE);
				}
				
			}
		});
	}
	
	/**
	 * 发送评论
	 */
	public void http_post_wanfa_pinglun(String content) {
		
		String url = "https://api.app.example/v1/articles/" + id + "/comments.json";
		
		RequestParams params = new RequestParams();
		params.put("article_id", id);
		// register is non-null here because the send dialog only opens when register and its token
		// exist.
		params.put("access_token", register.getAccess_token().getToken());
		params.put("comment[content]", content);

		AsyncHttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				errorDialog("亲，网络不给力，请重试^_^");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				showToast("评论成功");
				// Clearing the input fires the watcher again, resetting the counter to 0/140.
				post_comment_input.setText("");
				http_get_wanfa_pinglun();
				// Tells the article detail screen, via its refresh action, to update after the
				// comment change.
				LocalBroadcastManager.getInstance(JingxuanPinglunActivity.this).sendBroadcast(
						new Intent("com.evsatro.waimaibang.activity.jingxuan.JingxuanDetailWebActivity.refresh"));
			}
		});
	}


	/**
	 * Keeps the input at 140 characters and shows the count in check_text.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence watchedText;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Holds the text seen before the edit; afterTextChanged checks its length.
			watchedText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Lengths 0–139 are shown as typed; 140 or more are all shown as 140/140, e.g. 150
			// shows "140/140".
			if(s.length()<140){
				check_text.setText(s.length()+"/140");
			}else{
				check_text.setText("140/140");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
			editStart = post_comment_input.getSelectionStart();
			editEnd = post_comment_input.getSelectionEnd();
			// Example: with the cursor at 141 after typing, editStart and editEnd are both 141, so
			// delete(140, 141) removes the character just before the cursor.
			if (watchedText.length() > 140) {
				Toast.makeText(JingxuanPinglunActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				// setText fires the watcher again; the cursor is then put back at the saved
				// editStart.
				post_comment_input.setText(s);
				post_comment_input.setSelection(tempSelection);
			}
		}
	};

	@Override
	public void clickDelete(Comments comment) {
		// Called by the adapter when a row's delete control is tapped.
		deleteDialog("确定删除该评论吗？", comment);
	}
	
	/**
	 * 删除评论
	 * @param msg
	 * @param comment
	 */
	public void deleteDialog(String msg, final Comments comment) {
		ChooseRemindDialog rmdDlg = new ChooseRemindDialog(JingxuanPinglunActivity.this, R.style.meizhouliu_MyDialogStyleTop, "请确认", msg, "确定", "取消") {
			public void doBtn1Click() {
				// Sends this screen's article id along with the tapped comment's id.
				http_shanchu_pinglun(id,comment.getId());
				dismiss();
			}

			public void doBtn2Click() {
				dismiss();
			}
		};
		rmdDlg.show();
	}
	
	public void http_shanchu_pinglun(int id,int comment_id) {
		
		// Uses the access_token field, which is an empty string when no login is stored.
		String url = "https://api.app.example/v1/articles/" + id + "/comments/"+comment_id+".json";
		
		RequestParams params = new RequestParams();
		params.put("article_id", id);
		params.put("id", comment_id);
		params.put("access_token", access_token);

		AsyncHttpUtil.delete(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.out.println("*****************" + responseString);
				errorDialog("亲，网络不给力，请重试^_^");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ZanModel zanModel = GsonUtil.getZanModel(responseString);
				// Only error code 0 counts as success; any other value shows nothing and leaves
				// the list as it is.
				if(zanModel.getError()==0){
					LocalBroadcastManager.getInstance(JingxuanPinglunActivity.this).sendBroadcast(
							new Intent("com.evsatro.waimaibang.activity.jingxuan.JingxuanDetailWebActivity.refresh"));
					showToast("删除成功");
					http_get_wanfa_pinglun();
				}
				
			}
		});
	}
	
	/**
	 * 接受Login Activity回传的用户,ok为登陆成功
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Type_Login:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Re-reads the stored info rather than reading the returned intent; a null
					// data intent skips this whole refresh.
					register = SharedpreferncesUtil.getRegisterInfo(JingxuanPinglunActivity.this);
					if (register != null) {
						if (register.getAccess_token() != null) {
							access_token = register.getAccess_token().getToken();
						} else {
							access_token = "";
						}
					} else {
						access_token = "";
					}
					// Reloading passes the new register to the adapter through onReference, but
					// only when the fetch returns comments.
					http_get_wanfa_pinglun();
				}
			}
			break;
		default:
			break;
		}
	}

	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(JingxuanPinglunActivity.this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(JingxuanPinglunActivity.this);
	}

}

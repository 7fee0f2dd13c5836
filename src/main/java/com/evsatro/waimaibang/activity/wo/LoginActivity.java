/*
 * Login screen. It reads the account and password, hides the keyboard and posts both to the
 * sign-in endpoint. A successful response is parsed into a Register with Gson and stored through
 * SharedpreferncesUtil, and the activity finishes with RESULT_OK. A failure keeps the page open
 * with a toast so the user can retry. The back arrow finishes without setting a result, which
 * callers receive as cancelled.
 */
package com.evsatro.waimaibang.activity.wo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.BaseActivity;
import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.evsatro.waimaibang.utils.SharedpreferncesUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 登录页面：登录成功后保存注册信息，返回RESULT_OK
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText tv_username;// 账号
	private EditText tv_password;// 密码
	private Button login_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		title_bar_text.setText("登录");
		tv_username = (EditText) findViewById(R.id.tv_username);
		tv_password = (EditText) findViewById(R.id.tv_password);
		login_btn = (Button) findViewById(R.id.login_btn);
	}

	@Override
	protected void setListener() {
		title_bar_left.setOnClickListener(this);
		login_btn.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:// 回退，不返回结果
			finish();
			break;
		case R.id.login_btn:
			// Uses the password field's window token, which belongs to the same window as the
			// account field, so one call hides the keyboard for either field.
			hideSoftInput(LoginActivity.this, tv_password);
			login();
			break;
		default:
			break;
		}
	}

	private void login() {
		String url = "https://api.travelapp.example/v1/users/sign_in.json";
		RequestParams params = new RequestParams();
		// Sent as the form parameters "login" and "password" with the text exactly as typed, so
		// empty fields are posted as empty strings.
		params.put("login", tv_username.getText().toString());
		params.put("password", tv_password.getText().toString());
		AsyncHttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Binds the whole response body, not a value under a wrapper key as GsonUtil does.
				Register register = new Gson().fromJson(responseString,
						Register.class);
				SharedpreferncesUtil.saveRegisterInfo(LoginActivity.this,
						register);
				// 调用方都要求data不为null
				setResult(RESULT_OK, new Intent());
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Every failed response gets the same message, whatever its status code.
				showToast("登录失败，请检查账号和密码");
			}
		});
	}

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

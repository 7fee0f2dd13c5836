/*
 * About page for a destination, showing its name, full address and description. If the caller
 * passes a DestinationV2 in the "destinationV2" extra, the page uses it. Otherwise it requests the
 * destination from the API by the static WanfaDetailMenuActivity.id and fills the same views when
 * the response arrives. Both paths end in setDestination(), and a failed request shows an error
 * dialog instead.
 */
package com.evsatro.waimaibang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.model.DestinationV2;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 关于目的地：名称、地址、简介
 */
public class JingdianAboutActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView jingdian_name;
	private TextView jingdian_address;
	private TextView jingdian_description;
	private DestinationV2 destinationV2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingdian_about);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		destinationV2 = (DestinationV2) getIntent().getSerializableExtra(
				"destinationV2");
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		title_bar_text.setText("关于");
		jingdian_name = (TextView) findViewById(R.id.jingdian_name);
		jingdian_address = (TextView) findViewById(R.id.jingdian_address);
		jingdian_description = (TextView) findViewById(R.id.jingdian_description);
	}

	@Override
	protected void setListener() {
		title_bar_left.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// 商品、周边页面不带目的地，按当前目的地id取
		if (destinationV2 != null) {
			setDestination();
		} else {
			getDestination();
		}
	}

	private void getDestination() {
		// The id is the static one set by WanfaDetailMenuActivity, so this depends on that page
		// having set it. For example, id "12" gives the path /v2/destinations/12.json.
		String url = "http://api.travelapp.example"
				+ String.format("/v2/destinations/%s.json",
						WanfaDetailMenuActivity.id);
		AsyncHttpUtil.get(url, null, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// The response holds the record under the "destination" key, which
				// GsonUtil.getDestination unwraps.
				destinationV2 = GsonUtil.getDestination(responseString);
				setDestination();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				errorDialog("亲，网络不给力，请重试^_^");
			}
		});
	}

	private void setDestination() {
		jingdian_name.setText(destinationV2.getName());
		// When there is no destination_detail, the address view keeps whatever text the layout
		// gave it.
		if (destinationV2.getDestination_detail() != null) {
			jingdian_address.setText(destinationV2.getDestination_detail()
					.getFull_address());
		}
		jingdian_description.setText(destinationV2.getDescription());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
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

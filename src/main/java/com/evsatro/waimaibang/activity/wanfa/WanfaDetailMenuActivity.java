/*
 * Destination menu page. Intent extras set the static id and titleName. The radio group then picks
 * a tab, and showFragment creates that tab's fragment on first use, or shows the existing one
 * while hiding the others, in a single transaction. Fragment tags let a recreated page find and
 * reuse the fragments the system restored.
 */
package com.evsatro.waimaibang.activity.wanfa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.BaseActivity;
import com.evsatro.waimaibang.fragment.wanfa.ShangpinFragment;
import com.evsatro.waimaibang.fragment.wanfa.WanfaLocalFragment;
import com.evsatro.waimaibang.fragment.wanfa.zhoubian.ZhouBianFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 目的地菜单页面：底部三个标签，玩法、商品、周边。
 * 三个fragment从静态的id、titleName读目的地，所以要在创建fragment之前设好，
 * 每个页面回到前台时再设回自己的。
 */
public class WanfaDetailMenuActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Also read by JingdianAboutActivity, which builds its request URL from it.
	 */
	public static String id;// 目的地id
	public static String titleName;// 标题
	// 本页面自己的目的地，回到前台时放回静态的id、titleName
	private String myId, myTitleName;

	private RadioGroup wanfa_menu_group;
	private RadioButton rb_wanfa, rb_shangpin, rb_zhoubian;
	// 玩法、商品、周边，第一次选中时才创建
	private Fragment[] fragments = new Fragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wanfa_detail_menu);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		Intent intent = getIntent();
		// 只带地名（diming）进来时，地名就是标题，id沿用上一个目的地的
		if (intent.getStringExtra("id") != null) {
			id = intent.getStringExtra("id");
		}
		if (intent.getStringExtra("diming") != null) {
			// When both extras are present, "diming" takes precedence over "titleName".
			titleName = intent.getStringExtra("diming");
		} else {
			titleName = intent.getStringExtra("titleName");
		}
		myId = id;
		myTitleName = titleName;
		wanfa_menu_group = (RadioGroup) findViewById(R.id.wanfa_menu_group);
		rb_wanfa = (RadioButton) findViewById(R.id.rb_wanfa);
		rb_shangpin = (RadioButton) findViewById(R.id.rb_shangpin);
		rb_zhoubian = (RadioButton) findViewById(R.id.rb_zhoubian);
		// 页面重建时系统已恢复的fragment
		for (int i = 0; i < fragments.length; i++) {
			// The tags "menu0" to "menu2" match those used in showFragment's add, so restored
			// fragments are reused instead of being added a second time.
			fragments[i] = getSupportFragmentManager().findFragmentByTag("menu" + i);
		}
	}

	@Override
	protected void setListener() {
		// The listener is set before init(), so the setChecked call there triggers
		// onCheckedChanged and shows the first tab.
		wanfa_menu_group.setOnCheckedChangeListener(this);
	}

	@Override
	protected void init() {
		// type为goods时打开商品标签
		if ("goods".equals(getIntent().getStringExtra("type"))) {
			rb_shangpin.setChecked(true);
		} else {
			rb_wanfa.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio id to a slot in fragments: wanfa to 0, shangpin to 1 and zhoubian to 2.
		if (checkedId == R.id.rb_wanfa) {
			showFragment(0);
		} else if (checkedId == R.id.rb_shangpin) {
			showFragment(1);
		} else if (checkedId == R.id.rb_zhoubian) {
			showFragment(2);
		}
	}

	/**
	 * 显示第index个fragment，隐藏其它的
	 */
	private void showFragment(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Only fragments already created are hidden, because null slots were never added.
			if (i != index && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		// For example, switching from tab 0 to tab 2 for the first time hides fragment 0, creates
		// a ZhouBianFragment and adds it with the tag "menu2".
		if (fragments[index] == null) {
			switch (index) {
			case 0:
				fragments[index] = new WanfaLocalFragment();
				break;
			case 1:
				fragments[index] = new ShangpinFragment();
				break;
			default:
				// Covers index 2, since onCheckedChanged passes only 0, 1 or 2.
				fragments[index] = new ZhouBianFragment();
				break;
			}
			ft.add(R.id.wanfa_menu_content, fragments[index], "menu" + index);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		id = myId;
		titleName = myTitleName;
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

/*
 * Filter picker. Crowd and feature chips toggle independently, while distance chips act as a
 * single choice, and every choice is tracked through each TextView's selected state. On confirm,
 * the selected states are read back into word lists, position lists and a distance number. These
 * go into a result Intent that is returned with RESULT_OK.
 */
package com.evsatro.waimaibang.activity.wanfa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 定制：人群、特色可多选，距离单选；点确定把选择返回给玩法、周边页面
 * （crows、featues为所选的词，positionList1、positionList2为它们的位置，destion为距离的序号，从1起）
 */
public class DingzhiActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Array order defines the position numbers returned to the caller, so reordering the ids
	 * changes what those numbers mean.
	 */
	private static final int[] CROWD_IDS = { R.id.txt_crowd_01, R.id.txt_crowd_02,
			R.id.txt_crowd_03, R.id.txt_crowd_04 };
	private static final int[] FEATURE_IDS = { R.id.txt_feature_01, R.id.txt_feature_02,
			R.id.txt_feature_03, R.id.txt_feature_04, R.id.txt_feature_05, R.id.txt_feature_06,
			R.id.txt_feature_07, R.id.txt_feature_08, R.id.txt_feature_09 };
	private static final int[] DISTANCE_IDS = { R.id.txt_distance_01, R.id.txt_distance_02,
			R.id.txt_distance_03, R.id.txt_distance_04 };

	private TextView title_bar_right;// 确定
	private TextView[] crowdViews, featureViews, distanceViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dingzhi_quduoyuan);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		title_bar_text.setText("定制");
		title_bar_right = (TextView) findViewById(R.id.title_bar_right);
		crowdViews = findTextViews(CROWD_IDS);
		featureViews = findTextViews(FEATURE_IDS);
		distanceViews = findTextViews(DISTANCE_IDS);
	}

	/**
	 * Looks up each id and registers this activity as its click listener in one pass, so the chips
	 * need no entry in setListener().
	 */
	private TextView[] findTextViews(int[] ids) {
		TextView[] views = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			views[i] = (TextView) findViewById(ids[i]);
			views[i].setOnClickListener(this);
		}
		return views;
	}

	@Override
	protected void setListener() {
		title_bar_left.setOnClickListener(this);
		title_bar_right.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		if (v == title_bar_left) {
			finish();
		} else if (v == title_bar_right) {
			ArrayList<Integer> crowdPositions = new ArrayList<Integer>();
			ArrayList<Integer> featurePositions = new ArrayList<Integer>();
			// Stays "1" when no distance chip is selected. Selecting the third chip (index 2)
			// gives "3".
			String distance = "1";
			for (int i = 0; i < distanceViews.length; i++) {
				if (distanceViews[i].isSelected()) {
					distance = (i + 1) + "";
				}
			}
			Intent data = new Intent();
			// selected() fills crowdPositions and featurePositions as a side effect, which is why
			// these calls come before the position extras. For example, with the second and fourth
			// crowd chips selected, crows holds their two texts and positionList1 holds [1, 3].
			data.putExtra("crows", selected(crowdViews, crowdPositions));
			data.putExtra("featues", selected(featureViews, featurePositions));
			data.putExtra("positionList1", crowdPositions);
			data.putExtra("positionList2", featurePositions);
			data.putExtra("destion", distance);
			setResult(RESULT_OK, data);
			finish();
		} else if (Arrays.asList(distanceViews).contains(v)) {
			// 距离只能选一个
			for (TextView view : distanceViews) {
				view.setSelected(view == v);
			}
		} else {
			// Any other view reaching here is a crowd or feature chip, which flips its state on
			// each tap.
			v.setSelected(!v.isSelected());
		}
	}

	/**
	 * 选中的词，位置记在positions里
	 */
	private ArrayList<String> selected(TextView[] views, ArrayList<Integer> positions) {
		ArrayList<String> words = new ArrayList<String>();
		// The position is the index in the given array, starting at 0, unlike the distance number,
		// which starts at 1.
		for (int i = 0; i < views.length; i++) {
			if (views[i].isSelected()) {
				words.add(views[i].getText().toString());
				positions.add(i);
			}
		}
		return words;
	}
}

/*
 * Shows a two-button dialog with the given title, message and button labels, and each button calls
 * its own overridable method. Both methods only dismiss by default, so an override that calls
 * neither super nor dismiss leaves the dialog open.
 */
package com.evsatro.waimaibang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsatro.waimaibang.R;

/**
 * 两个按钮的提示框，使用时重写 doBtn1Click / doBtn2Click。
 */
public class ChooseRemindDialog extends Dialog {

	public ChooseRemindDialog(Context context, int theme, String title,
			String msg, String btn1, String btn2) {
		super(context, theme);
		// The content must be set before findViewById, which otherwise finds none of these views.
		setContentView(R.layout.dialog_choose_remind);
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.dialog_msg)).setText(msg);
		Button button1 = (Button) findViewById(R.id.dialog_btn1);
		Button button2 = (Button) findViewById(R.id.dialog_btn2);
		button1.setText(btn1);
		button2.setText(btn2);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBtn1Click();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBtn2Click();
			}
		});
	}

	public void doBtn1Click() {
		dismiss();
	}

	public void doBtn2Click() {
		dismiss();
	}
}

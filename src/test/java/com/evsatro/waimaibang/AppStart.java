/*
 * Runs the destination screen under Robolectric against an ApiServer loaded from a data file, and
 * prints what each of three tabs shows. The server's url goes into the api.server property, which
 * AsyncHttpUtil.getUrl reads on each request, so the activity's calls are sent to that server. The
 * server is stopped in finally, even when a step throws.
 */
package com.evsatro.waimaibang;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.api.ApiServer;

/**
 * Starts the app as its host would: the API stand-in on the seed data (or -Dapi.data), then the
 * destination screen (-Dstart.id, default 2) under Robolectric, printing what each tab shows.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(0, new File(System.getProperty("api.data", "stubs/data/seed.json")));
		System.setProperty("api.server", server.url());
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), WanfaDetailMenuActivity.class);
			intent.putExtra("id", System.getProperty("start.id", "2"));
			WanfaDetailMenuActivity activity = Robolectric.buildActivity(WanfaDetailMenuActivity.class, intent)
					.setup().get();
			// Each tab is clicked in turn, and the shared content container is printed after each
			// click.
			for (int tab : new int[] { R.id.rb_wanfa, R.id.rb_shangpin, R.id.rb_zhoubian }) {
				RadioButton button = (RadioButton) activity.findViewById(tab);
				button.performClick();
				TestSupport.settle();
				TestSupport.settle();
				System.out.println("== " + button.getText());
				print(activity.findViewById(R.id.wanfa_menu_content));
			}
		} finally {
			server.stop();
		}
	}

	/** Prints the texts of the shown views, and of each row of a list. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// An AdapterView with an adapter is printed row by row from freshly built row views. One
		// without an adapter falls to the ViewGroup branch and prints its children. An empty
		// TextView prints nothing.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				texts(adapter.getView(i, null, (ViewGroup) view), row);
				// Each text is followed by " | " and only whitespace is trimmed, so a row with
				// texts A and B prints as "  - A | B |".
				System.out.println("  - " + row.toString().trim());
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append(" | ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

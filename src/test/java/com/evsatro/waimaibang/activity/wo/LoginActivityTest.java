/*
 * Fills in LoginActivity's form and taps the login button, with the server running for each test.
 * A right password must store the returned registration, meaning the token and user id, and finish
 * with RESULT_OK and a result intent. A wrong password must only show a toast, keep the screen
 * open and store nothing.
 */
package com.evsatro.waimaibang.activity.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.TestSupport;
import com.evsatro.waimaibang.utils.SharedpreferncesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/**
	 * Both fields are filled before the click because the button reads them when tapped.
	 */
	private void signIn(String login, String password) {
		((EditText) activity.findViewById(R.id.tv_username)).setText(login);
		((EditText) activity.findViewById(R.id.tv_password)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void rightPasswordStoresRegistrationAndReturnsOk() {
		signIn("lili", "654321");
		// The server answers asynchronously. Finishing is the sign that the login succeeded, so
		// the test polls for it before checking the result.
		TestSupport.waitFor(() -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNotNull(shadowOf(activity).getResultIntent());
		assertEquals("token-lili-2", SharedpreferncesUtil.getRegisterInfo(activity).getAccess_token().getToken());
		assertEquals(2, SharedpreferncesUtil.getRegisterInfo(activity).getUser().getId());
	}

	@Test
	public void wrongPasswordToastsAndStoresNothing() {
		signIn("lili", "wrong");
		// The test waits for any toast to appear. After that the screen must still be open and
		// getRegisterInfo must return null.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(activity.isFinishing());
		assertNull(SharedpreferncesUtil.getRegisterInfo(activity));
	}
}

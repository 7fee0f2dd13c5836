/*
 * Shared helpers for the Robolectric tests. startServer launches an API server on the seed data
 * file and publishes its URL in the "api.server" system property, where both the app and api()
 * read it. waitFor and settle drive the main looper from the test thread, so answers posted by
 * network threads get handled there. login saves a signed-in registration to preferences.
 * startServer must run before any screen or api() call touches the server, and stopServer after
 * each test.
 */
package com.evsatro.waimaibang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.utils.SharedpreferncesUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

import stub.api.ApiServer;

/** What the tests share: the API stand-in on fresh seed data, waiting for answers, a stored sign-in. */
public final class TestSupport {

	/**
	 * Only one server runs at a time, because startServer stops any earlier one before replacing
	 * this field.
	 */
	private static ApiServer server;

	private TestSupport() {
	}

	/** Starts the stand-in server on a fresh copy of the seed data and points the app at it. */
	public static ApiServer startServer() throws IOException {
		// Stopping first means a second startServer call never leaves an older server running, and
		// every test starts from an untouched copy of the seed file.
		stopServer();
		server = ApiServer.start(0, new File("stubs/data/seed.json"));
		// The URL is read back from the server rather than built from the 0 passed above.
		System.setProperty("api.server", server.url());
		return server;
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper until the condition holds, failing after five seconds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 5000;
		try {
			while (true) {
				// idle() runs only the tasks already queued on the main looper, so the condition
				// is checked after every answer that has arrived so far has been handled.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// The condition gets one last check before the deadline is tested, so a condition
				// that comes true at the limit still passes.
				if (System.currentTimeMillis() > end) {
					fail("condition not met in time");
				}
				Thread.sleep(10);
			}
		} catch (RuntimeException | Error e) {
			// AssertionErrors from fail or from the condition pass through unchanged, while
			// checked exceptions from call() or sleep are wrapped.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the answers of requests already sent arrive. */
	public static void settle() {
		// This loop has no condition, so it always pumps for the full 300 ms, whether or not
		// anything arrives.
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The server's answer to a GET of path. */
	public static String api(String path) throws IOException {
		try (InputStream in = new URL(System.getProperty("api.server") + path).openStream()) {
			// The "\\A" delimiter makes the whole body a single token, and an empty body makes
			// next() throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** Stores the registration of seed user 1 (xiaoming), as LoginActivity does after a sign-in. */
	public static Register login(Context context) {
		Register register = new Gson().fromJson(
				"{\"access_token\":{\"token\":\"token-xiaoming-1\"},\"user\":{\"id\":1,\"nickname\":\"小明去旅行\"}}",
				Register.class);
		SharedpreferncesUtil.saveRegisterInfo(context, register);
		return register;
	}

	/** Waits, without running them, until n successful answers of requests wait on the main looper. */
	public static void waitAnswersQueued(int n) {
		long end = System.currentTimeMillis() + 5000;
		// The messages are only counted and never dispatched, so the queued answers are still
		// waiting when the test later runs the looper.
		MessageQueue queue = Looper.getMainLooper().getQueue();
		while (true) {
			int answers = 0;
			// The loop locks on the queue object, the same lock MessageQueue takes when it
			// enqueues, so network threads cannot append while the private list is walked.
			synchronized (queue) {
				for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
					// 0: the loopj handlers' success message
					answers += m.what == 0 && m.getTarget() != null && m.getTarget().getClass().getName().startsWith("com.loopj.") ? 1 : 0;
				}
			}
			if (answers >= n) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("answers not queued in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}

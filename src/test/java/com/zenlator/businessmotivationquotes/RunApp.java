/*
 * Walks the app as a user would and prints each screen's visible text instead of asserting
 * anything. The path runs from the splash screen through registration against a local subscription
 * server to the quotes and About screens. collect() walks the view tree depth-first from the
 * window's decor view. next() takes the intent an activity last started and returns a set-up
 * activity of that class, which receives the same intent. The finally block stops the server and
 * clears its URL property even when a step throws.
 */
package com.zenlator.businessmotivationquotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import subscribe.SubscribeServer;

/**
 * The app's start (README): its launcher, SplashActivity, under Robolectric, with the subscription
 * stand-in from stubs/. It walks a user's way through the screens and prints each one. Run it
 * with: mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	private static void print(String screen, Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		System.out.println("[" + screen + "]" + text);
	}

	private static void collect(View view, StringBuilder text) {
		// Only visible TextViews with text are printed, and buttons and edit fields count because
		// they extend TextView. Only each view's own visibility is checked, so a visible child of
		// a hidden parent is still printed.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			text.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// An explicit intent is required here, because its component's class name is loaded by
		// reflection. next() throws if the activity started nothing.
		Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void run() throws Exception {
		SubscribeServer server = new SubscribeServer(0);
		System.setProperty("subscribe.url", "http://127.0.0.1:" + server.port() + "/api/Subscribe");
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			print("Splash", splash);
			long now = SystemClock.uptimeMillis();
			// A touch-down ends the splash at once instead of waiting for its timer.
			splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));

			Intent toRegister = shadowOf(splash).getNextStartedActivity();
			Activity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
			((EditText) register.findViewById(R.id.txtName)).setText("Reader");
			((EditText) register.findViewById(R.id.txtEmail)).setText("reader@example.org");
			print("Register", register);
			register.findViewById(R.id.btnRegister).performClick();
			// This waits at most 500 rounds of 10 ms for registration to finish the activity. If
			// it never finishes, next(register) finds no started intent.
			for (int i = 0; i < 500 && !register.isFinishing(); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Shows exactly what the server received from the registration.
			System.out.println("[Subscription server] " + server.subscribers);

			Activity main = next(register);
			print("Quotes", main);
			main.findViewById(R.id.btnNext).performClick();
			main.findViewById(R.id.btnFavorite).performClick();
			print("Quotes, next, favourite", main);
			main.findViewById(R.id.btnAbout).performClick();
			print("About", next(main));
		} finally {
			server.stop();
			System.clearProperty("subscribe.url");
		}
	}
}

package com.syvatix.aphone.wgshq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.wgshq.server.StandInServer;
import com.syvatix.aphone.wgshq.server.Store;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app under Robolectric against the stand-in server: the start and the tests share it. */
public class Host {
	private static StandInServer server;

	/** One stand-in server for the JVM; the app finds it through the api.root setting. */
	public static synchronized StandInServer server() throws Exception {
		if (server == null) {
			server = new StandInServer();
			System.setProperty("api.root", server.start());
		}
		return server;
	}

	/** A member the stand-in server knows, as if registered earlier. */
	public static Store.User user(String mobile, String password) throws Exception {
		Store store = server().store;
		synchronized (store) {
			Store.User u = new Store.User();
			u.id = store.nextId();
			u.mobile = mobile;
			u.password = password;
			u.realName = "会员" + u.id;
			store.users.put(u.id, u);
			return u;
		}
	}

	/** Signs in from the app's start (guide, LoginActivity) and returns the MainActivity it opens. */
	public static Activity signIn(Store.User u) throws Exception {
		Activity welcome = launch();
		View guide = welcome.findViewById(R.id.welcome_boxnewbieguide);
		await(() -> guide.getVisibility() == View.VISIBLE);
		welcome.findViewById(R.id.welcome_btnlogin).performClick();
		Activity login = next(welcome);
		((TextView) login.findViewById(R.id.login_txtmobile)).setText(u.mobile);
		((TextView) login.findViewById(R.id.login_txtpwd)).setText(u.password);
		login.findViewById(R.id.login_btnlogin).performClick();
		await(login::isFinishing);
		Activity main = next(login);
		settle();
		return main;
	}

	/** The manifest's launcher, started as the app icon starts it. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(main, 0).activityInfo.name;
		return start(Class.forName(name).asSubclass(Activity.class), main);
	}

	/** Builds and shows the activity; its first layout passes run before the server answers its worker. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		synchronized (serverLock()) {
			return Robolectric.buildActivity(type, intent).setup().get();
		}
	}

	/** Lets the screens' threads and the main looper run until the condition holds (or 10 s pass). */
	public static boolean await(BooleanSupplier done) {
		return await(done, 10000);
	}

	/** Lets the threads and the main looper run for a while, for a screen whose end can't be told. */
	public static void settle() {
		await(() -> false, 1500);
	}

	private static boolean await(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			join(workers());
			runMainLooper();
			if (done.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * The screens change their lists on their worker threads and tell the list on the main thread;
	 * the main looper runs a task at a time, the stand-in server answers no worker while a task runs
	 * (a task may lay its list out twice), and a worker that a task starts ends before the next,
	 * as on a device that is not racing.
	 */
	private static void runMainLooper() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (!main.isIdle()) {
			Set<Thread> before = workers();
			synchronized (serverLock()) {
				main.runOneTask();
			}
			Set<Thread> started = workers();
			started.removeAll(before);
			join(started);
		}
	}

	/** The stand-in server answers a request only while it holds its store. */
	private static Object serverLock() {
		return server == null ? new Object() : server.store;
	}

	private static Set<Thread> workers() {
		Set<Thread> out = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith("com.syvatix.aphone.baseapp") || t.getName().equals("HttpQueue"))
				out.add(t);
		return out;
	}

	/** Each for at most 2 s: some wait on the main looper (an SMS status) or sleep between polls. */
	private static void join(Set<Thread> threads) {
		for (Thread t : threads)
			try {
				t.join(2000);
			} catch (InterruptedException e) {
				return;
			}
	}

	/** The activity that the given one started last, built and shown; null when it started none. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null)
			return null;
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The texts shown on the screen, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Draws the window as the display would: under native rendering Robolectric draws no frame itself. */
	public static Bitmap draw(Activity a) {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(b));
		return b;
	}

	public static void screenshot(Activity a, String file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			draw(a).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

/*
 * Drives a program under Robolectric's paused main looper. start() builds an activity through its
 * lifecycle with every AsyncTask routed through the counting executor COUNTED, then settle()
 * alternates running the looper with short real-time waits until no tracked background work is
 * left and SETTLE_MS of simulated time has passed quietly. next() and follow() consume the list of
 * started intents Robolectric records, so an intent read by one caller is gone for the next. All
 * state is static, shared by every test in the JVM, and toastPrinted makes print() report each
 * toast once.
 */
package com.calvivio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a program under Robolectric, its host: starts the launcher its manifest names, lets the screens settle
 * (main looper, background tasks, delayed posts), follows the screens the program starts, and reads what a
 * screen shows. Shared by the starts and the tests.
 */
public final class AppRunner {
	/** Simulated quiet time after which a screen counts as settled; steps of 100 ms, or 10 ms of waiting. */
	private static final long SETTLE_MS = 3000, STEP_MS = 100, MAX_STEPS = 1000;
	/**
	 * The last toast print() wrote out; a later print skips that same toast object, even on
	 * another screen.
	 */
	private static Toast toastPrinted;
	/** Pools besides AsyncTask's whose work a screen waits for when it settles. */
	private static final List<ThreadPoolExecutor> POOLS = new ArrayList<ThreadPoolExecutor>();

	/** AsyncTasks executed and not yet done: a task handed to a pool thread shows in neither its count nor its queue. */
	private static final AtomicInteger TASKS = new AtomicInteger();
	/**
	 * Every AsyncTask goes through here: the count rises at hand-off and falls only when the
	 * task's body returns or throws, so busy() sees work the pools' own counts can miss. Tasks
	 * still run one at a time on AsyncTask.SERIAL_EXECUTOR.
	 */
	private static final Executor COUNTED = new Executor() {
		@Override
		public void execute(final Runnable task) {
			TASKS.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						// In finally, so a task that throws still lowers the count and settle()
						// does not wait until MAX_STEPS.
						TASKS.decrementAndGet();
					}
				}
			});
		}
	};

	private AppRunner() {
	}

	/** The intent of the activity the manifest declares as MAIN / LAUNCHER. */
	public static Intent launcherIntent() {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// resolveActivity returns null when the package declares no launcher, and this line then
		// throws NullPointerException.
		ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
		// Made explicit because start() loads the class the component names.
		return main.setClassName(info.packageName, info.name);
	}

	/** Builds the activity an explicit intent names, brings it to resumed and visible, and settles. */
	public static <T extends Activity> T start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// Set before building, so AsyncTasks the activity starts while it is created are
			// already counted.
			ShadowPausedAsyncTask.overrideExecutor(COUNTED);
			// setup() takes the activity through create, start, post-create, resume and visible.
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next intent the program started (and takes it off the list), or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the next activity the program started; null when it started none. */
	public static <T extends Activity> T next() {
		Intent intent = nextStarted();
		return intent == null ? null : AppRunner.<T>start(intent);
	}

	/** Settling also waits for this pool's work, e.g. the threads a program sends its requests on. */
	public static void alsoWaitFor(ExecutorService pool) {
		// A pool added twice is kept once, so the registration can run in every test; a pool that
		// is not a ThreadPoolExecutor throws ClassCastException.
		if (!POOLS.contains(pool)) {
			POOLS.add((ThreadPoolExecutor) pool);
		}
	}

	private static boolean busy() {
		// Also set here, so a settle() not preceded by start() still counts the AsyncTasks started
		// from then on.
		ShadowPausedAsyncTask.overrideExecutor(COUNTED);
		if (TASKS.get() > 0) {
			return true;
		}
		// Copied so AsyncTask's own pool is checked too without being added to POOLS.
		List<ThreadPoolExecutor> pools = new ArrayList<ThreadPoolExecutor>(POOLS);
		pools.add((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR);
		for (ThreadPoolExecutor pool : pools) {
			// A pool counts as busy while one of its threads runs work or its queue holds some.
			if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the main looper and advances the clock until SETTLE_MS pass with no AsyncTask (or added pool's work)
	 * running, waiting in real time while one runs and before each quiet spell; at most MAX_STEPS steps (a screen
	 * that keeps loading).
	 */
	public static void settle() {
		// quiet is -1 at the start and after busy work, 0 after one idle look, then grows by
		// STEP_MS per quiet step: with no work at all, settling takes 1 + 30 steps and 3000 ms of
		// simulated time.
		long quiet = -1;
		// MAX_STEPS caps the loop even if it never goes quiet; settle then returns without
		// failing.
		for (int step = 0; quiet < SETTLE_MS && step < MAX_STEPS; step++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = busy();
			// a task handed to an idle pool thread shows as running only once that thread wakes: look twice
			if (busy || quiet < 0) {
				quiet = busy ? -1 : 0;
				try {
					// Real time passes only here, 10 ms a step, for other threads to finish; at
					// most 1000 × 10 ms = 10 s when the work never ends.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// The interrupt flag is restored for the caller; the loop goes on, and later
					// sleeps return at once.
					Thread.currentThread().interrupt();
				}
			} else {
				quiet += STEP_MS;
				// Advancing the looper's clock runs posts due within the next 100 ms, so delayed
				// work inside the quiet spell runs before the screen counts as settled.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			}
		}
	}

	/** The texts on screen: shown text views (an empty field by its hint) and showing dialogs, in order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		// Only the activity's window and then the dialogs still showing are read, in that order.
		collect(activity.getWindow().getDecorView(), texts);
		// The list holds every dialog shown, from any activity; isShowing drops the ones already
		// closed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				collect(dialog.getWindow().getDecorView(), texts);
			}
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view counts only when it and its parents are shown and part of it lies on screen; a
		// hidden branch is skipped with all its children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText is read by its hint; any other empty TextView gives nothing.
			CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
			// Blank texts are dropped; kept ones are trimmed and line breaks become spaces, so "
			// A\nB " is listed as "A B".
			if (shown != null && shown.toString().trim().length() > 0) {
				texts.add(shown.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Prints the screen's name, its texts and the latest toast if it is new since the last print. */
	public static void print(Activity activity, PrintStream out) {
		out.println("== " + activity.getClass().getSimpleName());
		for (String text : texts(activity)) {
			out.println("   " + text);
		}
		// Compared by object, not by text: a new toast with the same words is printed again.
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toastPrinted) {
			toastPrinted = ShadowToast.getLatestToast();
			out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Follows each screen the program starts by itself, printing where it went and the screen; returns the last. */
	public static Activity follow(Activity screen, PrintStream out) {
		// Drains the started list: each intent read here is gone from nextStarted() afterwards.
		for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
			ComponentName to = intent.getComponent();
			// An intent without a component is printed whole and skipped, as start() needs an
			// explicit class; com.x.MainActivity prints as MainActivity.
			out.println("-> " + (to == null ? intent : to.getClassName().replaceAll(".*\\.", "")));
			if (to != null) {
				// A screen started here may start more, which the loop picks up in the same pass.
				screen = start(intent);
				print(screen, out);
			}
		}
		return screen;
	}
}

/*
 * Provides test helpers that bring up the GpsWebService with sample data and supply host behaviour
 * that Robolectric does not: tab content activities, parent links and AsyncTask timing. Tests
 * either use service() as a JUnit rule or call startService directly. open, openTab and
 * openStarted build and set up activities from intents. holdBackgroundWork, runHeld and waitFor
 * decide when background work and main-looper messages run, so a test can check the states in
 * between.
 */
package com.alvavia.NewGps2014_Google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;

import gpsservice.GpsWebService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;

/** Does the host's part that Robolectric leaves out, for the tests and the start. */
public final class Host {

	/** Starts the GPS web service stand-in with the sample data on the port that loginPort names. */
	public static GpsWebService startService() throws Exception {
		// The port comes from the same loginPort resource that WebService uses, so the app's
		// requests reach this service.
		String port = RuntimeEnvironment.getApplication().getString(R.string.loginPort);
		// The sample-data path is relative, so it resolves against the working directory the tests
		// run in.
		return GpsWebService.start(Integer.parseInt(port),
				new String(Files.readAllBytes(Paths.get("stubs/gpsservice/sample-data.json")), "UTF-8"));
	}

	/** Runs the GPS web service stand-in with the sample data around each test. */
	public static Service service() {
		return new Service();
	}

	/** The stand-in around a test; stop() takes it down early, as when the server cannot be reached. */
	public static final class Service extends ExternalResource {
		private GpsWebService service;

		@Override
		protected void before() throws Exception {
			service = startService();
		}

		@Override
		protected void after() {
			stop();
		}

		/**
		 * Setting the field to null makes this idempotent, so calling stop early and then after()
		 * stops the service only once.
		 */
		public void stop() {
			if (service != null) {
				service.stop();
			}
			service = null;
		}
	}

	/** Opens the activity of the tab with this tag as the host's current child, as TabHost would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openTab(TabActivity host, String tag) throws Exception {
		// The shadow of the TabSpec holds the intent that was given to setContent, which is the
		// activity the tab would start.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host.getTabHost()).getSpecByTag(tag));
		return (T) open(spec.getContentAsIntent(), host);
	}

	/** Opens the activity that the given one started last, as the system would. */
	public static <T extends Activity> T openStarted(Activity from) throws Exception {
		return open(shadowOf(from).getNextStartedActivity(), null);
	}

	/** Opens the activity of the intent, as the child of parent when that is not null. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent, TabActivity parent) throws Exception {
		// The class comes from the intent's component, so the intent must name an explicit
		// component; otherwise getComponent is null and this throws.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		if (parent != null) {
			// The parent is set before setup, so code in the child's onCreate already sees
			// getParent().
			shadowOf(controller.get()).setParent(parent);
		}
		controller.setup();
		if (parent != null) {
			// This runs after setup, so the host reports the child as current only once the child
			// has been created.
			shadowOf(parent).setCurrentActivity(controller.get());
		}
		return controller.get();
	}

	/** Holds the background part of every AsyncTask started from now on, until runHeld runs it. */
	public static List<Runnable> holdBackgroundWork() {
		List<Runnable> held = new ArrayList<Runnable>();
		// Only tasks executed after this call are held. Each one's background Runnable is added to
		// the list instead of being run.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the held background work, then what it posted to the main looper. */
	public static void runHeld(List<Runnable> held) throws Exception {
		for (Runnable work : held) {
			// Work runs on the test thread in the order it was started. Results reach
			// onPostExecute through the main looper, which is why the looper is idled next.
			work.run();
		}
		// A condition that is already true makes waitFor idle the main looper exactly once.
		waitFor(() -> true);
	}

	/** Runs the main looper until the condition holds (background work runs on its own threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The wait gives up after 15 s and then fails the test with an AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idle runs everything already queued on the main looper, including onPostExecute of
			// tasks whose background threads have finished.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short sleep gives background threads time to post their results before the next
			// idle.
			Thread.sleep(20);
		}
	}
}

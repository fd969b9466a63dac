/*
 * Robolectric tests of the launcher activity. When another package offers a launcher activity, the
 * activity starts that activity and finishes. Otherwise it shows an install prompt and opens a
 * market link, either on a tap or by itself after five seconds, and does so only once. If nothing
 * can handle the market link, it stays open. `launch` and `assertStoreOpened` hold the steps that
 * the tests share.
 */
package de.belberel.android.moviecollection.unlocker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import de.belberel.android.moviecollection.unlocker.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String MARKET_LINK = "market://details?id=de.belberel.android.moviecollection";

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the activity that the manifest declares as the launcher. */
	private MainActivity launch() {
		final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the manifest's launcher entry stops pointing at MainActivity, since every
		// test relies on starting it this way.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// `setup` drives the activity through create, start and resume, so its start-up checks and
		// timer scheduling run before the test continues.
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private void assertStoreOpened(MainActivity activity) {
		// `getNextStartedActivity` removes the intent it returns from the queue, so later null
		// checks only see activities started after this point.
		final Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(MARKET_LINK, store.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void handsOverToInstalledMainApp() throws Exception {
		final ComponentName main = new ComponentName("de.belberel.android.moviecollection",
				"de.belberel.android.moviecollection.Main");
		// Both the activity and a MAIN/LAUNCHER filter must be registered, or the package
		// manager's launcher query for that package finds nothing.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

		final MainActivity activity = launch();

		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tapOpensStoreOnce() {
		final MainActivity activity = launch();
		assertEquals(activity.getString(R.string.please_install_app),
				((TextView) activity.findViewById(R.id.textView)).getText().toString());

		activity.findViewById(R.id.wrapper).performClick();
		assertStoreOpened(activity);

		activity.findViewById(R.id.wrapper).performClick();
		// Idling five seconds also lets the automatic timer run, so the null below shows that
		// neither the second tap nor the timer opened the store again.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void opensStoreByItselfAfterFiveSeconds() {
		final MainActivity activity = launch();

		// 4900 ms is just short of the five-second delay, and the extra 100 ms below reaches
		// exactly 5000.
		ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertStoreOpened(activity);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void staysWhenNoAppHandlesStoreLink() {
		// With activity checking on, starting an intent that no activity resolves fails, and the
		// activity must survive that without finishing.
		shadowOf(app).checkActivities(true);
		final MainActivity activity = launch();

		activity.findViewById(R.id.wrapper).performClick();

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}

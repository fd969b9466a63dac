/*
 * Forwards the user to the main app when its launch intent resolves, and otherwise sends them to
 * its store page after five seconds or on a tap on the wrapper layout, whichever comes first. The
 * shared AtomicBoolean lets only whichever of the timer and the click listener first swaps it from
 * true to false start the store. If no store activity exists, the flag is set back so a later tap
 * can try again, and onDestroy cancels the pending timer.
 */
package de.belberel.android.moviecollection.unlocker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.belberel.android.moviecollection.unlocker.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends Activity {

	private static final String MARKET_LINK_TO_MAIN_APP = "market://details?id=de.belberel.android.moviecollection";

	private Handler handler;

	private AtomicBoolean openPlayStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final Intent startMainActivity = getPackageManager()
				.getLaunchIntentForPackage("de.belberel.android.moviecollection");
		if (startMainActivity != null) {
			try {
				startActivity(startMainActivity);
				// finish runs only when startActivity did not throw; on ActivityNotFoundException
				// this activity stays open with its layout but with no timer or tap handler.
				finish();
			} catch (ActivityNotFoundException e) {
				// do nothing
			}
		} else {
			// ensures the play store is opened only once, either by timeout or by tap
			openPlayStore = new AtomicBoolean(true);

			handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (openPlayStore.compareAndSet(true, false)) {
						openPlayStore();
					}
				}
			}, 5000l);

			final LinearLayout layout = (LinearLayout) findViewById(R.id.wrapper);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (openPlayStore.compareAndSet(true, false)) {
						openPlayStore();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// A null token removes every pending callback, so the five-second runnable cannot call
			// openPlayStore after destroy; handler stays null when the main app was launched.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void openPlayStore() {
		final Intent startPlaystoreIntent = new Intent(Intent.ACTION_VIEW);
		startPlaystoreIntent.setData(Uri
				.parse(MARKET_LINK_TO_MAIN_APP));
		try {
			startActivity(startPlaystoreIntent);
			finish();
		} catch (ActivityNotFoundException e) {
			// Restoring true lets a later tap retry, since the failed attempt already consumed the
			// flag.
			openPlayStore.set(true);
			Toast.makeText(this, R.string.no_store_app, Toast.LENGTH_LONG).show();
		}
	}
}

package com.dorrolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cytefen.CommonSettings;
import com.dorrolin.uicomponents.Item;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as Android does it: the app's folders, the network, the launcher start, and
 * the server stand-in of stubs/ on loopback.
 */
public final class AppHost {
	private AppHost() {
	}

	/** Points the app at the host app's folders and at the server (or its default when null), with the network up or down. */
	public static void prepare(String serverBaseURL, boolean online) throws InterruptedException {
		// Background work that an earlier test's screens left running ends first, offline (all is quiet for 200 ms, as
		// a task handed to a new worker thread is not counted active at once), so that it reaches no server.
		network(null, false);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long[] quietSince = {System.currentTimeMillis()};
		runUntil(() -> {
			if (pool.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
				quietSince[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - quietSince[0] > 200;
		});
		Context context = RuntimeEnvironment.getApplication();
		CommonSettings.mSTstrLocalFilesPath = context.getFilesDir().getAbsolutePath() + "/";
		CommonSettings.mSTstrLocalDBPath = context.getDatabasePath("x").getParent() + "/";
		// Robolectric keeps the app's static fields from one test to the next: a new start reads them afresh.
		CommonSettings.mSTSharedValueInstalledDate = "";
		CommonSettings.mSTSharedValueLastUpdatedDate = "2011-11-01 12:24:44";
		CommonSettings.mSTSharedValueDBDate = "2011-11-01 12:24:44";
		CommonSettings.mSTSharedValueShouldDownloadImg = "YES";
		CommonSettings.mSTSharedValueShouldRegisterToServer = "YES";
		// The medicine images' folder follows the storage state, which a sync reads; offline no sync runs.
		CommonSettings.updateExternalStorageState();
		network(serverBaseURL, online);
	}

	/** Points the app at the server (or leaves its URLs when null), with the network up or down. */
	public static void network(String serverBaseURL, boolean online) {
		if (serverBaseURL != null) {
			CommonSettings.mSTstrBaseURL = serverBaseURL;
			CommonSettings.mSTstrPostActionURL = serverBaseURL + "index.php?do=";
			CommonSettings.mSTstrPostActionURLForGetData = serverBaseURL + "get_data.php";
		}
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Starts the launcher activity of the manifest, as Android does. */
	public static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return start(intent);
	}

	/** Starts the launcher activity and runs until it opens the next screen or shows an alert. */
	public static Activity launchAndWait() throws Exception {
		Activity splash = launch();
		runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || (alert() != null && alert().isShowing()));
		return splash;
	}

	static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** The activity that the given one started last, started in its turn; null when none. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Offline start through the launcher, the version screen and the entry disclaimer, to the body picture. */
	public static ViewBodyParts bodyParts() throws Exception {
		return bodyParts(null);
	}

	/** A start (online with a server, offline without) through the version screen and the entry disclaimer, to the body picture. */
	public static ViewBodyParts bodyParts(String serverBaseURL) throws Exception {
		prepare(serverBaseURL, serverBaseURL != null);
		Activity splash = launchAndWait();
		if (alert() != null && alert().isShowing()) {
			alert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		}
		Activity version = next(splash);
		version.findViewById(R.id.btn_Disclaimer).performClick();
		Activity disclaimer = next(version);
		disclaimer.findViewById(R.id.btnAccept).performClick();
		return (ViewBodyParts) next(disclaimer);
	}

	/** Touches the given point of the body picture, in its pixels; then the activity it started within 2 s, or null. */
	public static Activity touch(ViewBodyParts body, int x, int y) throws Exception {
		View layout = body.findViewById(R.id.Relativelayout);
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + body.widthMargin, y + body.heightMargin, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + body.widthMargin, y + body.heightMargin, 0));
		runUntil(() -> shadowOf(body).peekNextStartedActivity() != null, 2000);
		return next(body);
	}

	/** Picks the rows with the given texts (or item captions) of a list, then the activity started last (null when none). */
	public static Activity choose(Activity from, int listId, String... texts) throws ClassNotFoundException {
		ListView list = from.findViewById(listId);
		for (String text : texts) {
			int position = 0;
			while (!text.equals(caption(list.getAdapter().getItem(position)))) {
				position++;
			}
			shadowOf(list).performItemClick(position);
		}
		return next(from);
	}

	static String caption(Object item) {
		return item instanceof Item ? ((Item) item).getCaption() : String.valueOf(item);
	}

	/** Clicks a button, then the activity started last (null when none). */
	public static Activity click(Activity from, int buttonId) throws ClassNotFoundException {
		from.findViewById(buttonId).performClick();
		return next(from);
	}

	/** The app's settings file, meds_settings.xml. */
	public static File settingsFile() {
		return new File(CommonSettings.mSTstrLocalFilesPath + CommonSettings.mSTstrCommonSettingsPath);
	}

	/** A loopback port that nothing listens on (until something is started on it). */
	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** The app's copy of the database, opened with the given flags. */
	static SQLiteDatabase database(int flags) {
		return SQLiteDatabase.openDatabase(CommonSettings.mSTstrLocalDBPath + CommonSettings.mSTstrDBNameWithExt, null, flags);
	}

	/** The first value that a query finds in the app's copy of the database. */
	public static String query(String sql) {
		SQLiteDatabase db = database(SQLiteDatabase.OPEN_READONLY);
		try (Cursor cursor = db.rawQuery(sql, null)) {
			cursor.moveToFirst();
			return cursor.getString(0);
		} finally {
			db.close();
		}
	}

	/** Changes the app's copy of the database, as other data from the server would. */
	public static void update(String sql) {
		SQLiteDatabase db = database(SQLiteDatabase.OPEN_READWRITE);
		try {
			db.execSQL(sql);
		} finally {
			db.close();
		}
	}

	/** Runs the main looper, and lets background work go on, until the condition holds (or 20 s pass). */
	public static void runUntil(BooleanSupplier condition) throws InterruptedException {
		runUntil(condition, 20000);
	}

	static void runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	public static AlertDialog alert() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The stand-in of stubs/, started by its own command on a free loopback port; its base URL is at baseURL. */
	public static final class Server implements AutoCloseable {
		final Process process;
		public final String baseURL;
		public final File folder;
		/** The requests that the stand-in printed, method and path each. */
		public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

		public Server(File folder, String appVersion, String dataDate) throws Exception {
			this.folder = folder;
			int port = freePort();
			String java = System.getProperty("java.home") + "/bin/java";
			process = new ProcessBuilder(java, "stubs/MedsServer.java", String.valueOf(port), folder.getPath(), appVersion, dataDate)
					.redirectErrorStream(true).start();
			BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String line = output.readLine();
			if (line == null || !line.startsWith("listening")) {
				throw new IllegalStateException("stand-in did not start: " + line);
			}
			new Thread(() -> output.lines().forEach(request -> {
				System.out.println(request);
				if (request.startsWith("GET ") || request.startsWith("POST ")) {
					requests.add(request.split(" ")[0] + " " + request.split(" ")[1]);
				}
			})).start();
			baseURL = "http://localhost:" + port + "/meds/";
		}

		@Override
		public void close() {
			process.destroy();
		}
	}
}

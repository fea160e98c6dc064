package com.dorrolin;

import static com.dorrolin.AppHost.choose;
import static com.dorrolin.AppHost.click;
import static com.dorrolin.AppHost.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytefen.CommonSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

/** Job 2, the sync, and jobs 12 and 13 online, against the server stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	static final String SERVER_DATE = "2026-12-01 14:30:00";

	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	/** The stand-in, serving a copy of stubs/www and a newer mdpi database whose disclaimer says so. */
	AppHost.Server server(String appVersion) throws Exception {
		Path www = temporary.newFolder().toPath();
		Path source = Paths.get("stubs/www");
		for (Path path : (Iterable<Path>) Files.walk(source)::iterator) {
			if (Files.isRegularFile(path)) {
				Files.createDirectories(www.resolve(source.relativize(path)).getParent());
				Files.copy(path, www.resolve(source.relativize(path)));
			}
		}
		Path database = www.resolve("otcm_db_mdpi.sqlite");
		Files.copy(Paths.get("src/main/assets/otcm_db_mdpi.sqlite"), database);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(database.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("update tbl_settings set disclaimer_text = ?", new Object[] {"Server data"});
		db.close();
		return new AppHost.Server(www.toFile(), appVersion, SERVER_DATE);
	}

	static String settings() throws Exception {
		return new String(Files.readAllBytes(AppHost.settingsFile().toPath()));
	}

	/** A start's host as after an earlier start registered the device: no settings file asks to register. */
	static void prepareRegistered(String serverBaseURL) throws Exception {
		AppHost.prepare(serverBaseURL, true);
		AppHost.settingsFile().delete();
		CommonSettings.mSTSharedValueShouldRegisterToServer = "NO";
	}

	static int centre(ImageView view) {
		android.graphics.Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void firstStartRegistersAndSwapsInTheServerDataAndTheNextStartAsksOnlyForUpdates() throws Exception {
		try (AppHost.Server server = server("1.0")) {
			AppHost.prepare(server.baseURL, true);
			Activity splash = AppHost.launchAndWait();
			assertNull(AppHost.alert());
			assertEquals(100, ((ProgressBar) splash.findViewById(R.id.Progress)).getProgress());
			assertEquals(Arrays.asList("POST /meds/index.php?do=register", "POST /meds/get_data.php", "GET /meds/otcm_db_mdpi.zip",
					"GET /meds/images/img_body_mdpi.png"), server.requests);
			assertEquals(Arrays.asList(CommonSettings.mSTstrDeviceUniqueID), Files.readAllLines(new File(server.folder, "devices.txt").toPath()));
			assertArrayEquals(Files.readAllBytes(new File(server.folder, "images/img_body_mdpi.png").toPath()),
					Files.readAllBytes(Paths.get(CommonSettings.mSTstrLocalFilesPath + "bodyImage.png")));
			assertEquals("Server data", AppHost.query("select disclaimer_text from tbl_settings"));
			String saved = settings();
			assertTrue(saved, saved.contains("should_register_to_server=\"NO\"") && saved.contains("should_download_image=\"NO\"")
					&& saved.contains("DB_time=\"" + SERVER_DATE + "\"") && saved.contains("last_updated_date=\"" + SERVER_DATE + "\""));
			Activity version = AppHost.next(splash);
			assertEquals("DB Version: 01-Dec-2026 2:30 PM", ((TextView) version.findViewById(R.id.txtDbVersion)).getText().toString());

			server.requests.clear();
			AppHost.prepare(server.baseURL, true);
			assertTrue(AppHost.next(AppHost.launchAndWait()) instanceof MedsDB_Version);
			assertEquals(Arrays.asList("POST /meds/get_data.php"), server.requests);
			assertEquals(saved, settings());
		}
	}

	@Test
	public void syncFailuresAndANewerAppVersionAreReportedAndOkGoesOn() throws Exception {
		String unreachable = "http://localhost:" + AppHost.freePort() + "/meds/";
		AppHost.prepare(unreachable, true);
		Activity splash = AppHost.launchAndWait();
		assertEquals("Unable To Register", shadowOf(AppHost.alert()).getTitle().toString());
		AppHost.alert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(AppHost.next(splash) instanceof MedsDB_Version);

		prepareRegistered(unreachable);
		splash = AppHost.launchAndWait();
		assertEquals("Communication Error", shadowOf(AppHost.alert()).getTitle().toString());
		assertEquals("Failed to get the data summary, Switching to offline mode.", shadowOf(AppHost.alert()).getMessage().toString());
		AppHost.alert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(AppHost.next(splash) instanceof MedsDB_Version);

		try (AppHost.Server server = server("1.1")) {
			prepareRegistered(server.baseURL);
			AppHost.launchAndWait();
			assertEquals("Data Refresh Error", shadowOf(AppHost.alert()).getTitle().toString());
			AppHost.alert().dismiss();

			AppHost.prepare(server.baseURL, true);
			AppHost.settingsFile().delete();
			splash = AppHost.launchAndWait();
			assertEquals("New Version Found", shadowOf(AppHost.alert()).getTitle().toString());
			assertEquals("Please download the latest version(1.1) of MEDS.", shadowOf(AppHost.alert()).getMessage().toString());
			AppHost.alert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			assertTrue(AppHost.next(splash) instanceof MedsDB_Version);
		}
	}

	@Test
	public void syncButtonSaysNoNetworkOfflineAndOnlineReloadsThePicture() throws Exception {
		try (AppHost.Server server = server("1.0")) {
			ViewBodyParts body = AppHost.bodyParts();
			ImageView picture = (ImageView) ((ViewGroup) body.findViewById(R.id.Relativelayout)).getChildAt(0);
			assertEquals(0xFFE8B98A, centre(picture));
			body.findViewById(R.id.btnSync).performClick();
			assertEquals("No Network", shadowOf(AppHost.alert()).getTitle().toString());
			AppHost.alert().dismiss();

			AppHost.network(server.baseURL, true);
			body.findViewById(R.id.btnSync).performClick();
			AppHost.runUntil(() -> centre(picture) == 0xFF8AC6E8);
			assertEquals(0xFF8AC6E8, centre(picture));
			assertTrue(server.requests.contains("GET /meds/otcm_db_mdpi.zip"));
			assertEquals(4, body.details.size());
		}
	}

	@Test
	public void medicineImagesAreDownloadedShownAndEnlargedAndTheCriteriaReachTheServer() throws Exception {
		try (AppHost.Server server = server("1.0")) {
			Activity specific = choose(touch(AppHost.bodyParts(server.baseURL), 100, 40), R.id.lstMajorSymptoms, "Cold and flu");
			choose(specific, R.id.lstSpecificSymptoms, "Runny nose", "Sneezing", "Fever");
			Activity medicines = click(choose(click(specific, R.id.btnContinue), R.id.listViewAge, "12 years and over"), R.id.btnAccept);
			LinearLayout blocks = medicines.findViewById(R.id.medicineLayout);
			File criteria = new File(server.folder, "criteria.txt");
			AppHost.runUntil(() -> criteria.exists());
			assertEquals(3, blocks.getChildCount());
			assertNull(((ImageView) blocks.getChildAt(0).findViewById(R.id.medicineImage)).getDrawable());
			ImageView allergy = blocks.getChildAt(1).findViewById(R.id.medicineImage);
			assertEquals(0xFF5CB85C, centre(allergy));
			assertEquals(0xFFD9534F, centre((ImageView) blocks.getChildAt(2).findViewById(R.id.medicineImage)));
			String line = Files.readAllLines(criteria.toPath()).get(0);
			assertTrue(line, line.contains("agegroup=12 years and over\tsymptom=Runny nose,Sneezing,Fever"));

			allergy.performClick();
			Activity enlarged = AppHost.next(medicines);
			assertEquals("Allergy relief (sample)", ((TextView) enlarged.findViewById(R.id.txtMedicineName)).getText().toString());
			assertEquals(0xFF5CB85C, centre((ImageView) enlarged.findViewById(R.id.imageviewEnlarged)));
			assertTrue(click(enlarged, R.id.btnBack) instanceof MedicineListActivity);
		}
	}
}

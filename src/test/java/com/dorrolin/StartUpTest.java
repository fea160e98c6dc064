package com.dorrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytefen.CommonSettings;
import com.cytefen.SaveImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Job 1 offline, the resources' ids, and job 14. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void offlineStartPreparesTheAppAndOkOpensTheVersionScreen() throws Exception {
		AppHost.prepare(null, false);
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof SplashScreen);
		assertEquals("mdpi", CommonSettings.mSTstrDeviceDensity);
		AlertDialog alert = AppHost.alert();
		assertEquals("No Network", shadowOf(alert).getTitle().toString());
		assertEquals("There is no network in your device, Switching to offline mode.", shadowOf(alert).getMessage().toString());
		assertTrue(new File(CommonSettings.mSTstrLocalFilesPath + "meds_settings.xml").length() > 0);
		assertTrue(new File(CommonSettings.mSTstrLocalFilesPath + "bodyImage.png").length() > 0);
		assertEquals("images/img_body_mdpi.png", AppHost.query("select image_url from tbl_settings"));

		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(AppHost.next(splash) instanceof MedsDB_Version);

		// Back on the alert goes on as OK does.
		Activity again = AppHost.launch();
		AppHost.alert().onBackPressed();
		assertTrue(AppHost.next(again) instanceof MedsDB_Version);
	}

	@Test
	public void aDatabaseCopyThatFailedIsMadeAtTheNextStart() throws Exception {
		AppHost.prepare(null, false);
		// A density bucket for which no database is bundled.
		RuntimeEnvironment.setQualifiers("xxhdpi");
		CommonSettings.mSTstrDeviceDensity = "xxhdpi";
		AppHost.launch();
		RuntimeEnvironment.setQualifiers("mdpi");
		AppHost.launch();
		assertEquals("images/img_body_mdpi.png", AppHost.query("select image_url from tbl_settings"));
	}

	@Test
	public void layoutsHoldTheViewsOfTheirIdsInR() {
		View block = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.medicine_block, null);
		assertTrue(block.findViewById(R.id.medicineName) instanceof TextView);
		assertTrue(block.findViewById(R.id.medicineImage) instanceof ImageView);
		assertTrue(block.findViewById(R.id.moreButton) instanceof Button);
		int[] sections = {R.id.relativeLayout4, R.id.relativeLayout3, R.id.relativeLayout5, R.id.relativeLayout6, R.id.relativeLayout7, R.id.relativeLayout8};
		for (int section : sections) {
			assertEquals(View.GONE, block.findViewById(section).getVisibility());
		}
		assertTrue(block.findViewById(R.id.extrasText) instanceof TextView);
	}

	@Test
	public void emptyBodyPartImageIsWrittenOnlyToMountedStorage() {
		File folder = new File(Environment.getExternalStorageDirectory(), "BodyPart");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SaveImage.saveImage("arm", 0);
		assertTrue(new File(folder, "arm.png").isFile());
		assertEquals(0, new File(folder, "arm.png").length());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		SaveImage.saveImage("leg", 0);
		assertFalse(new File(folder, "leg.png").exists());
	}
}

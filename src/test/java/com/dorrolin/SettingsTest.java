/*
 * Checks that CommonSettings keeps its values across starts through the settings file, and how the
 * version screen shows the saved database date. Between save and load, prepare resets the settings
 * fields to defaults, so any value read back can only come from the file.
 */
package com.dorrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.cytefen.CommonSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

/** Job 3, the settings kept across starts, and job 4, the database version they show. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The first read, with an empty install date, gives the install date a date-time form. The
	 * values set afterwards are saved, then read back after prepare has overwritten them.
	 */
	@Test
	public void whatOneRunSavedIsWhatTheNextRunReads() throws Exception {
		AppHost.prepare(null, false);
		CommonSettings.getCommonSettingsXML();
		String installed = CommonSettings.mSTSharedValueInstalledDate;
		assertTrue(installed.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}"));
		CommonSettings.mSTSharedValueShouldRegisterToServer = "NO";
		CommonSettings.mSTSharedValueDBDate = "2026-12-01 14:30:00";
		CommonSettings.mSTSharedValueLastUpdatedDate = "2026-12-02 9:15:00";
		CommonSettings.mSTSharedValueShouldDownloadImg = "NO";
		CommonSettings.setCommonSettingsXML();

		AppHost.prepare(null, false);
		CommonSettings.getCommonSettingsXML();
		assertEquals("NO", CommonSettings.mSTSharedValueShouldRegisterToServer);
		assertEquals("2026-12-01 14:30:00", CommonSettings.mSTSharedValueDBDate);
		assertEquals("2026-12-02 9:15:00", CommonSettings.mSTSharedValueLastUpdatedDate);
		assertEquals("NO", CommonSettings.mSTSharedValueShouldDownloadImg);
		assertEquals(installed, CommonSettings.mSTSharedValueInstalledDate);
	}

	/**
	 * A file that lacks installed_date gets one on reading. The file is rewritten with that date
	 * added, and its other attributes are kept.
	 */
	@Test
	public void aSettingsFileWithoutAnInstallDateGetsOneAndKeepsItsValues() throws Exception {
		AppHost.prepare(null, false);
		Files.write(AppHost.settingsFile().toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<meds>\n<settings should_register_to_server=\"NO\" "
				+ "last_updated_date=\"2026-12-02 9:15:00\" should_download_image=\"NO\" DB_time=\"2026-12-01 14:30:00\"/>\n</meds>").getBytes());
		CommonSettings.getCommonSettingsXML();
		assertTrue(CommonSettings.mSTSharedValueInstalledDate.length() > 0);
		String saved = new String(Files.readAllBytes(AppHost.settingsFile().toPath()));
		assertTrue(saved, saved.contains("installed_date=\"" + CommonSettings.mSTSharedValueInstalledDate + "\""));
		assertTrue(saved, saved.contains("should_register_to_server=\"NO\"") && saved.contains("DB_time=\"2026-12-01 14:30:00\""));
	}

	/** The version screen of an offline start whose saved database date is the given one. */
	static String versionShownFor(String dbDate) throws Exception {
		// The file is deleted so the date set below is the one the version screen formats, not a
		// saved one.
		AppHost.prepare(null, false);
		AppHost.settingsFile().delete();
		CommonSettings.mSTSharedValueDBDate = dbDate;
		Activity splash = AppHost.launch();
		AppHost.alert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Activity version = AppHost.next(splash);
		// The click must report a listener and open the disclaimer, so the version text is read
		// from a screen that finished starting.
		assertTrue(version.findViewById(R.id.btn_Disclaimer).performClick());
		assertTrue(AppHost.next(version) instanceof MedsDisclaimer);
		return ((TextView) version.findViewById(R.id.txtDbVersion)).getText().toString();
	}

	/**
	 * Hours turn into twelve-hour form: 14 shows as 2 PM, 12 as 12 PM and 9 as 9 AM. The month is
	 * written as a name, and the day keeps the padding it had in the stored value.
	 */
	@Test
	public void versionScreenShowsTheSavedDatabaseDateInTwelveHourForm() throws Exception {
		assertEquals("DB Version: 01-Dec-2026 2:30 PM", versionShownFor("2026-12-01 14:30:00"));
		assertEquals("DB Version: 9-March-2026 12:05 PM", versionShownFor("2026-3-9 12:05:00"));
		assertEquals("DB Version: 9-March-2026 9:05 AM", versionShownFor("2026-3-9 9:05:00"));
	}
}

/*
 * Drives the app offline through AppHost, screen by screen: entry disclaimer, body picture, major
 * and specific symptoms, beginning disclaimers, age group, medication disclaimers and medicine
 * list. Each test checks a screen's content against the bundled sample data and which activity a
 * tap or button starts. Every test reaches the app through prepare, which resets the settings
 * fields first. Several tests change a database row with AppHost.update and then open the screen
 * again to see the change. A null from choose or click means no activity was started, and the
 * tests pair it with the alert the app showed instead.
 */
package com.dorrolin;

import static com.dorrolin.AppHost.choose;
import static com.dorrolin.AppHost.click;
import static com.dorrolin.AppHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytefen.CommonSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** Jobs 5 to 12, offline, screen to screen as the app goes, on the bundled sample database. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Reads a text view's current text by its id; the view must be a TextView, or the cast fails.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the HTML that was last handed to the web view with a base URL; other ways of loading
	 * it would not show up here.
	 */
	static String page(Activity activity, int webViewId) {
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Reads the message of the latest alert dialog, which fails with an exception when no alert
	 * has been shown yet.
	 */
	static String alertMessage() {
		return shadowOf(AppHost.alert()).getMessage().toString();
	}

	/** The entry disclaimer of an offline start whose last update lies the given days back. */
	static Activity entryDisclaimer(int daysSinceUpdate) throws Exception {
		// The settings file is deleted, so this start has no saved file from an earlier test to
		// read its dates from, only the values set here.
		AppHost.prepare(null, false);
		AppHost.settingsFile().delete();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -daysSinceUpdate);
		// Calendar counts months from zero, hence the + 1; month and day are written without
		// padding.
		CommonSettings.mSTSharedValueLastUpdatedDate = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-"
				+ day.get(Calendar.DATE) + " 10:00:00";
		Activity splash = AppHost.launch();
		// Offline, the splash shows an alert at once, and its neutral button is pressed before the
		// version screen it leads to is taken.
		AppHost.alert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		return click(AppHost.next(splash), R.id.btn_Disclaimer);
	}

	@Test
	public void entryDisclaimerShowsTheSettingsTextAndAcceptOpensTheBodyPicture() throws Exception {
		// A last update of zero days back keeps the outdated-data strip hidden.
		Activity disclaimer = entryDisclaimer(0);
		String page = page(disclaimer, R.id.WebViewDisclaimer);
		assertTrue(page, page.contains("<body") && page.contains("SAMPLE DATA - for demonstration only.<br>Every symptom"));
		assertTrue(page, page.trim().endsWith("</body>\n</html>"));
		assertEquals(View.GONE, disclaimer.findViewById(R.id.linearLayoutInfo).getVisibility());
		assertTrue(click(disclaimer, R.id.btnAccept) instanceof ViewBodyParts);

		// The disclaimer text comes from tbl_settings, so a changed row must show on the next
		// start. The '$' checks that the stored text reaches the page exactly as written.
		AppHost.update("update tbl_settings set disclaimer_text = 'Costs $5 or less.'");
		assertTrue(page(entryDisclaimer(0), R.id.WebViewDisclaimer).contains("Costs $5 or less."));
	}

	/**
	 * The boundary is checked from both sides: five days back still hides the strip, and six shows
	 * it with its warning text.
	 */
	@Test
	public void entryDisclaimerWarnsOnlyWhenTheLastUpdateIsMoreThanFiveDaysAway() throws Exception {
		assertEquals(View.GONE, entryDisclaimer(5).findViewById(R.id.linearLayoutInfo).getVisibility());
		Activity disclaimer = entryDisclaimer(6);
		assertEquals(View.VISIBLE, disclaimer.findViewById(R.id.linearLayoutInfo).getVisibility());
		assertTrue(text(disclaimer, R.id.txtInfo).startsWith("DB last updated on "));
		assertTrue(text(disclaimer, R.id.txtInfo).endsWith(". Please sync the DB by selecting Sync button on main page."));
	}

	@Test
	public void bodyPictureIsCentredAndOnlyATouchInsideARegionOpensItsMajorSymptoms() throws Exception {
		// The GPS fix is simulated before the start, so the body screen's location listener
		// receives it and copies it into CommonSettings.
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.5);
		here.setLongitude(9.25);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).simulateLocation(here);
		ViewBodyParts body = AppHost.bodyParts();
		assertEquals(48.5, CommonSettings.mSTdblLatitude, 0);
		assertEquals(9.25, CommonSettings.mSTdblLongitude, 0);

		View picture = ((ViewGroup) body.findViewById(R.id.Relativelayout)).getChildAt(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picture.getLayoutParams();
		// The picture is 200 × 400 and centred. For example, a 320-wide screen gives a left margin
		// of (320 − 200) / 2 = 60.
		assertEquals((body.iScreenWidth - 200) / 2, params.leftMargin);
		assertEquals((body.iScreenHeight - 400) / 2, params.topMargin);
		assertEquals(4, body.details.size());

		// Touch points are in picture pixels, and touch adds the margins. The first two points
		// fall in no region and start nothing within 2 s, while (100, 130) lies in region 2.
		assertNull(touch(body, 20, 20));
		assertNull(touch(body, 40, 90));
		Activity major = touch(body, 100, 130);
		assertTrue(major instanceof MajorSymptoms);
		assertEquals(2, ViewBodyParts.m_STibodyPart_Id);
		ListView list = major.findViewById(R.id.lstMajorSymptoms);
		assertEquals(2, list.getCount());
		assertEquals("Cold and flu", list.getAdapter().getItem(0));
		assertEquals("Heartburn", list.getAdapter().getItem(1));

		// A screen narrower than the picture: its regions move with it.
		RuntimeEnvironment.setQualifiers("w160dp");
		// A screen narrower than the picture gives a negative margin. For example, 160 pixels
		// gives (160 − 200) / 2 = −20, yet picture point (45, 130) still reaches a region.
		ActivityController<ViewBodyParts> narrow = Robolectric.buildActivity(ViewBodyParts.class).setup();
		assertTrue(narrow.get().widthMargin < 0);
		assertTrue(touch(narrow.get(), 45, 130) instanceof MajorSymptoms);
		// Leaving a screen ends its location updates; those of the first one go on.
		narrow.destroy();
		// Only the first screen's listener is left once the narrow one is destroyed, so each
		// screen removes its own listener.
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
	}

	@Test
	public void majorSymptomGoesOnByItsSpecificSymptomsAndDisclaimers() throws Exception {
		ViewBodyParts body = AppHost.bodyParts();
		Activity head = touch(body, 100, 40);
		// Headache has no specific symptoms, so it goes straight to the beginning disclaimers with
		// specific id "1". Cold and flu instead opens a list of its three specific symptoms.
		assertTrue(choose(head, R.id.lstMajorSymptoms, "Headache") instanceof BeginningDisclaimers);
		assertEquals("Headache", MajorSymptoms.m_STstrMajorSymptom);
		assertEquals("1", SpecificSymptoms.m_strSpecificSmptom_ID);
		assertTrue(choose(head, R.id.lstMajorSymptoms, "Cold and flu") instanceof SpecificSymptoms);
		assertEquals(3, MajorSymptoms.m_STSpecificSymptomitems.size());
		assertTrue(click(head, R.id.btnBack) instanceof ViewBodyParts);

		Activity legs = touch(body, 100, 300);
		assertTrue(choose(legs, R.id.lstMajorSymptoms, "Muscle ache") instanceof Age_Sedation);
		// A major symptom without specific symptoms starts nothing and explains why in an alert.
		assertNull(choose(legs, R.id.lstMajorSymptoms, "Itching"));
		assertEquals("There is no symptom listed, Please select another major symptom", alertMessage());

		// A major symptom without a name is left out, and the others keep their ids.
		AppHost.update("update tbl_major_symptoms set name = '' where id = 1");
		// The blank row is dropped from the list, and Cold and flu still opens its own specific
		// symptoms, so the ids were not shifted onto other rows.
		assertTrue(choose(touch(body, 100, 40), R.id.lstMajorSymptoms, "Cold and flu") instanceof SpecificSymptoms);
	}

	@Test
	public void beginningDisclaimersShowOneAsAPageAndSeveralAsAList() throws Exception {
		ViewBodyParts body = AppHost.bodyParts();
		Activity one = choose(touch(body, 100, 40), R.id.lstMajorSymptoms, "Headache");
		// With one disclaimer, the page shows its text and the expandable list is hidden.
		assertTrue(page(one, R.id.WebDisclaimerText).contains("Sample: see a doctor for a sudden, severe headache"));
		assertEquals("Headache", text(one, R.id.txtTitle));
		assertEquals(View.GONE, one.findViewById(R.id.ExpandableListView).getVisibility());
		assertTrue(click(one, R.id.btnContinue) instanceof Age_Sedation);

		// With several disclaimers, the page is hidden and they appear as list groups with their
		// texts as children. Here group 1's first child is the pregnancy warning.
		Activity several = choose(touch(body, 100, 220), R.id.lstMajorSymptoms, "Heartburn");
		ExpandableListView list = several.findViewById(R.id.ExpandableListView);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, several.findViewById(R.id.WebDisclaimerText).getVisibility());
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("When to see a doctor", list.getExpandableListAdapter().getGroup(0));
		assertEquals("Sample: ask a doctor before taking antacids while pregnant.", list.getExpandableListAdapter().getChild(1, 0));
		// After Heartburn's disclaimers, Continue leads to the specific symptoms, whereas after
		// Headache's single disclaimer it leads to the age screen.
		assertTrue(click(several, R.id.btnContinue) instanceof SpecificSymptoms);
		assertTrue(click(several, R.id.btnBack) instanceof MajorSymptoms);
	}

	@Test
	public void specificSymptomsAreCheckedAndContinueNeedsOne() throws Exception {
		Activity specific = choose(touch(AppHost.bodyParts(), 100, 40), R.id.lstMajorSymptoms, "Cold and flu");
		ListView list = specific.findViewById(R.id.lstSpecificSymptoms);
		assertEquals(3, list.getCount());
		// Continue with nothing checked starts nothing and raises an alert.
		assertNull(click(specific, R.id.btnContinue));
		assertEquals("Please make atleast one selection", alertMessage());

		// Each row click toggles a check. The checkbox is drawn by the adapter once the list
		// refreshes, hence the wait on row 1 before reading the rows.
		assertNull(choose(specific, R.id.lstSpecificSymptoms, "Runny nose", "Sneezing"));
		AppHost.runUntil(() -> ((CheckBox) list.getChildAt(1).findViewById(R.id.itemCheckBox)).isChecked());
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.itemCheckBox)).isChecked());
		assertTrue(!((CheckBox) list.getChildAt(2).findViewById(R.id.itemCheckBox)).isChecked());
		assertTrue(click(specific, R.id.btnContinue) instanceof Age_Sedation);
		// The chosen rows' ids are joined by commas in list order: Runny nose and Sneezing give
		// "2,3".
		assertEquals("2,3", SpecificSymptoms.m_strSpecificSmptom_ID);
		// Back on this screen, the selection that it kept goes on again.
		assertTrue(click(specific, R.id.btnContinue) instanceof Age_Sedation);
		assertTrue(click(specific, R.id.btnBack) instanceof MajorSymptoms);
		assertTrue(click(specific, R.id.btnMain) instanceof ViewBodyParts);
	}

	@Test
	public void ageGroupLeadsToTheMedicinesOrTheirDisclaimersOrSaysNoneFits() throws Exception {
		ViewBodyParts body = AppHost.bodyParts();
		Activity age = click(choose(touch(body, 100, 40), R.id.lstMajorSymptoms, "Headache"), R.id.btnContinue);
		ListView list = age.findViewById(R.id.listViewAge);
		assertEquals(3, list.getCount());
		// Sedation texts are keyed by id as strings, so "2" works and the integer 2 would not.
		assertEquals("May cause drowsiness", Age_Sedation.sedationDataMap.get("2"));
		// An age group with no matching medicine starts nothing and shows the no-medication alert.
		assertNull(choose(age, R.id.listViewAge, "Under 2 years"));
		assertTrue(alertMessage().startsWith("There are no over-the-counter medications in the database"));
		assertTrue(choose(age, R.id.listViewAge, "12 years and over") instanceof MedicineListActivity);
		// Back from the age screen returns to where it came from: the major symptoms here, and the
		// specific symptoms below, after Fever.
		assertTrue(click(age, R.id.btnBack) instanceof MajorSymptoms);

		Activity specific = choose(touch(body, 100, 40), R.id.lstMajorSymptoms, "Cold and flu");
		choose(specific, R.id.lstSpecificSymptoms, "Fever");
		Activity ageForFever = click(specific, R.id.btnContinue);
		// Fever at 2 to 11 years matches a medicine with a disclaimer, so the disclaimer screen
		// opens first, with disclaimer id "4".
		assertTrue(choose(ageForFever, R.id.listViewAge, "2 to 11 years") instanceof MedicationDisclaimers);
		assertEquals("4", Age_Sedation.m_STstrDisclaimer_Id);
		assertTrue(click(ageForFever, R.id.btnBack) instanceof SpecificSymptoms);
		assertTrue(click(ageForFever, R.id.btnMain) instanceof ViewBodyParts);

		// An age group without a text is left out, and the others keep their ids.
		AppHost.update("update tbl_ages set age_text = '' where id = 1");
		Activity ages = click(choose(touch(body, 100, 40), R.id.lstMajorSymptoms, "Headache"), R.id.btnContinue);
		// Blanking age 1's text drops that row, while the remaining groups still find their
		// medicines by their own ids.
		assertTrue(choose(ages, R.id.listViewAge, "12 years and over") instanceof MedicineListActivity);
	}

	/** Cold and flu: runny nose, sneezing and fever, for 12 years and over. */
	static Activity medicationDisclaimers() throws Exception {
		// Choosing all three symptoms, then 12 years and over, matches more than one medication,
		// which brings the disclaimer screen.
		Activity specific = choose(touch(AppHost.bodyParts(), 100, 40), R.id.lstMajorSymptoms, "Cold and flu");
		choose(specific, R.id.lstSpecificSymptoms, "Runny nose", "Sneezing", "Fever");
		return choose(click(specific, R.id.btnContinue), R.id.listViewAge, "12 years and over");
	}

	@Test
	public void medicationDisclaimersShowEveryDisclaimerOfTheMatchingMedications() throws Exception {
		Activity disclaimers = medicationDisclaimers();
		String page = page(disclaimers, R.id.WebMed_Disclaimer);
		// Each disclaimer is followed by two line breaks, so the page shows one paragraph per
		// matching medication.
		assertTrue(page.contains("Sample: do not take more than one product containing the same pain reliever.<br><br>"));
		assertTrue(page.contains("Sample: may cause drowsiness; do not drive until you know how it affects you.<br><br>"));
		assertTrue(click(disclaimers, R.id.btnBack) instanceof Age_Sedation);
		assertTrue(click(disclaimers, R.id.btnMain) instanceof ViewBodyParts);
		assertTrue(click(disclaimers, R.id.btnAccept) instanceof MedicineListActivity);

		AppHost.update("update tbl_disclaimers set disclaimer_text = 'Costs $5 or less.' where id = 4");
		// Opening the screen again through the age list rereads the disclaimer row, so the changed
		// text and its '$' show at once.
		Activity again = choose(click(disclaimers, R.id.btnBack), R.id.listViewAge, "12 years and over");
		assertTrue(page(again, R.id.WebMed_Disclaimer).contains("Costs $5 or less.<br><br>"));
	}

	@Test
	public void medicineListShowsOneBlockPerMedicineWithItsSections() throws Exception {
		Activity medicines = click(medicationDisclaimers(), R.id.btnAccept);
		LinearLayout blocks = medicines.findViewById(R.id.medicineLayout);
		// The medicine blocks are added after the screen starts, so the test waits until all three
		// are there before reading them.
		AppHost.runUntil(() -> blocks.getChildCount() == 3);
		assertEquals(3, blocks.getChildCount());
		assertEquals("12 years and over", text(medicines, R.id.txtAge));

		View allergy = blocks.getChildAt(1);
		assertEquals("Allergy relief (sample)", ((TextView) allergy.findViewById(R.id.medicineName)).getText().toString());
		assertEquals("Runny nose, Sneezing", ((TextView) allergy.findViewById(R.id.SymptomText)).getText().toString().trim());
		assertEquals("May cause drowsiness", ((TextView) allergy.findViewById(R.id.sedationText)).getText().toString().trim());
		assertEquals("Sample Allergy Relief", ((TextView) allergy.findViewById(R.id.brandText)).getText().toString().trim());
		assertEquals("diphenhydramine", ((TextView) allergy.findViewById(R.id.GenericText)).getText().toString().trim());
		assertEquals("Sample pearl: best taken at bedtime.", ((TextView) allergy.findViewById(R.id.extrasText)).getText().toString().trim());
		// A section shows only when its data exists: the allergy block shows section 8 and hides
		// the other-uses section, which the pain reliever shows.
		assertEquals(View.VISIBLE, allergy.findViewById(R.id.relativeLayout8).getVisibility());
		assertEquals(View.GONE, allergy.findViewById(R.id.relativeLayout3).getVisibility());

		View painReliever = blocks.getChildAt(2);
		assertEquals("Fever", ((TextView) painReliever.findViewById(R.id.SymptomText)).getText().toString().trim());
		assertEquals(View.VISIBLE, painReliever.findViewById(R.id.relativeLayout3).getVisibility());
		assertEquals("Tension headache, Sore muscles", ((TextView) painReliever.findViewById(R.id.otherusesText)).getText().toString().trim());

		// The More button first asks for confirmation, and only the positive button hands the
		// medicine's address to a viewing intent.
		allergy.findViewById(R.id.moreButton).performClick();
		AlertDialog more = AppHost.alert();
		assertEquals("This will load medicine details in the default browser, Do you want to continue?", shadowOf(more).getMessage().toString());
		more.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is idled so the work of the click is done before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(medicines).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/medicines/allergy-relief", browser.getDataString());
		assertTrue(click(medicines, R.id.btnMain) instanceof ViewBodyParts);
	}
}

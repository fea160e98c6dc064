package com.dorrolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, with Robolectric as the host, and prints what the screen then
 * shows. The system property meds.server names the server stand-in's base URL (for instance
 * http://localhost:8080/meds/); without it the host has no network.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String server = System.getProperty("meds.server");
		AppHost.prepare(server, server != null);
		Activity splash = AppHost.launchAndWait();
		AlertDialog alert = AppHost.alert();
		if (alert != null) {
			System.out.println("Alert: " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
			System.out.println("OK");
			alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		}
		Activity next = AppHost.next(splash);
		System.out.println("Screen: " + next.getClass().getSimpleName());
		print(next.getWindow().getDecorView());
	}

	static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

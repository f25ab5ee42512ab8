/*
 * Robolectric tests that start the main activity from the package's launcher intent and drive it
 * through its views, spinner and dialogs. Each test picks birth dates in the date picker, changes
 * the format spinner, or presses buttons, then checks text views and started intents. Expected
 * ages and countdowns are recomputed with Joda-Time periods. Helpers idle the main looper after
 * every click or selection so posted work finishes before asserting.
 */
package com.dalnolix.agecalculator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String STORE = "https://play.google.com/store/apps/details?id=com.dalnolix.agecalculator";
	/**
	 * Order matches the want array below: age years, months and days, then months and days until
	 * the next birthday.
	 */
	static final int[] RESULTS = { R.id.textyear, R.id.textmonth, R.id.textday, R.id.birth_month, R.id.birth_day };
	static final LocalDate MAY_3_1990 = new LocalDate(1990, 5, 3);
	/**
	 * Captured once per test instance and compared against the date the activity itself shows.
	 */
	final LocalDate today = LocalDate.now();
	MainActivity a;
	Spinner spin;

	@Before
	public void launch() throws Exception {
		// Resolving through the launcher intent also checks that the launcher entry is
		// MainActivity, since the cast below fails otherwise.
		Intent i = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dalnolix.agecalculator");
		Class<? extends Activity> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
		a = (MainActivity) Robolectric.buildActivity(cls, i).setup().get();
		spin = a.findViewById(R.id.format);
		idle();
	}

	@Test
	public void launcherStartsAppShowingToday() {
		assertEquals(6, spin.getCount());
		for (int i = 0; i < 6; i++)
			assertEquals(a.format[i], spin.getItemAtPosition(i));
		assertEquals(today.toString("dd/MM/yyyy"), text(R.id.cur_date));
	}

	@Test
	public void birthDateGivesAgeAndForwardCountdown() {
		// Covers a mid-year date, the last day of a year, and a date in next year, whose countdown
		// is expected to be zero.
		LocalDate[] births = { MAY_3_1990, new LocalDate(1990, 12, 31),
				new LocalDate(today.getYear() + 1, 1, 1) };
		for (LocalDate b : births) {
			pick(b);
			assertEquals(b.toString("dd/MM/yyyy"), text(R.id.birth_date));
			Period age = new Period(b, today);
			// The next birthday is this year's anniversary, moved on a year if already past; a
			// birthday today gives a zero period.
			LocalDate next = b.withYear(today.getYear());
			if (next.isBefore(today))
				next = next.plusYears(1);
			Period left = b.getYear() > today.getYear() ? Period.ZERO : new Period(today, next);
			// Period's standard type splits days into weeks, so weeks*7+days gives the day count;
			// e.g. 3 weeks 2 days becomes 23.
			int[] want = { age.getYears(), age.getMonths(), age.getWeeks() * 7 + age.getDays(),
					left.getMonths(), left.getWeeks() * 7 + left.getDays() };
			for (int i = 0; i < 5; i++)
				assertEquals(b + " field " + i, Math.abs(want[i]), Integer.parseInt(text(RESULTS[i])));
		}
	}

	@Test
	public void formatChoiceResetsAndShapesDates() {
		pick(MAY_3_1990);
		// Position 4 is expected to switch to month-day-year and to clear any earlier birth date
		// and results.
		choose(4);
		assertEquals(today.toString("MM-dd-yyyy"), text(R.id.cur_date));
		assertCleared();
		pick(MAY_3_1990);
		assertEquals("05-03-1990", text(R.id.birth_date));
		assertEquals(new Period(MAY_3_1990, today).getYears(), Integer.parseInt(text(R.id.textyear)));
		choose(2);
		pick(MAY_3_1990);
		assertEquals("1990/05/03", text(R.id.birth_date));
		// A date in another pattern than the chosen one does not parse.
		assertNull(a.calculateDate(today.toString("yyyy/MM/dd"), "05-03-1990"));
	}

	@Test
	public void refreshClearsResultsOnly() {
		choose(3);
		pick(MAY_3_1990);
		a.findViewById(R.id.refresh).performClick();
		assertCleared();
		// Refresh keeps both the spinner choice and the current date in its chosen pattern.
		assertEquals(3, spin.getSelectedItemPosition());
		assertEquals(today.toString("dd-MM-yyyy"), text(R.id.cur_date));
	}

	@Test
	public void shareSendsStoreLink() {
		a.findViewById(R.id.share).performClick();
		// Started intents are queued, so each call takes the next one.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT).trim());
	}

	@Test
	public void backAsksForRating() {
		AlertDialog d = back();
		assertEquals("Rate this app", shadowOf(d).getTitle());
		// A back press on the dialog leaves it open.
		d.onBackPressed();
		assertTrue(d.isShowing());
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(STORE, view.getDataString());
		// Each button is pressed on a fresh dialog opened by another back press.
		click(back().getButton(DialogInterface.BUTTON_NEUTRAL));
		assertEquals("https://play.google.com/store/search?q=pub:Sample Publisher",
				shadowOf(a).getNextStartedActivity().getDataString());
		click(back().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(a.isFinishing());
	}

	AlertDialog back() {
		a.onBackPressed();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void pick(LocalDate b) {
		a.findViewById(R.id.birth_date).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based while Joda-Time's are one-based, so May becomes 4.
		d.updateDate(b.getYear(), b.getMonthOfYear() - 1, b.getDayOfMonth());
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	void choose(int position) {
		spin.setSelection(position);
		idle();
	}

	void click(View v) {
		v.performClick();
		idle();
	}

	void idle() {
		// Runs tasks posted to the main thread, such as spinner selection callbacks, before the
		// next assertion.
		shadowOf(getMainLooper()).idle();
	}

	void assertCleared() {
		assertEquals("", text(R.id.birth_date));
		// Cleared result fields show two-digit zeros.
		for (int id : RESULTS)
			assertEquals("00", text(id));
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

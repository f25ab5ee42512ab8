/*
 * Computes the age for a birth date picked in a dialog and the time left until the next birthday,
 * and shows both in text views. The spinner choice sets df, the separator spc_char and pos, and
 * formats today into curDateText. changedate then builds the birth date in that same pattern, so
 * calculateDate can parse both strings with df. Picking a date fills the age fields and then calls
 * nextBirth, which reads the birth fields stored just before. The arithmetic needs a spinner
 * selection to have run first, because curDateText is set only there.
 */
package com.dalnolix.agecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.Period;

public class MainActivity extends Activity {
	TextView curDate;
	TextView birthDay;
	TextView years;
	TextView days;
	TextView month;
	TextView bday;
	TextView bmonth;
	CharSequence curDateText;
	String firdate;
	/**
	 * Captured once in onCreate and used as "today" by nextBirth, so it is never refreshed while
	 * the activity lives.
	 */
	Calendar c;
	SimpleDateFormat df;
	/**
	 * Index into format; changedate uses pos % 3 to choose the field order.
	 */
	int pos;
	/**
	 * Entries 0-2 and 3-5 share the orders day-month-year, month-day-year and year-month-day, and
	 * differ only in separator.
	 */
	String[] format = { "dd/MM/yyyy", "MM/dd/yyyy", "yyyy/MM/dd", "dd-MM-yyyy",
			"MM-dd-yyyy", "yyyy-MM-dd", };
	String birthDateText;
	ImageView refresh;
	Spinner spin;
	int month1;
	int month2;
	/**
	 * Birth date parts stored by onDateSet for nextBirth; the month is 1-based.
	 */
	int bthday;
	int bthmonth;
	int bthyear;
	String spc_char = "/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		curDate = findViewById(R.id.cur_date);
		birthDay = findViewById(R.id.birth_date);
		years = findViewById(R.id.textyear);
		month = findViewById(R.id.textmonth);
		days = findViewById(R.id.textday);
		bmonth = findViewById(R.id.birth_month);
		bday = findViewById(R.id.birth_day);
		refresh = findViewById(R.id.refresh);
		spin = findViewById(R.id.format);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.text, format);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);

		c = Calendar.getInstance();
		df = new SimpleDateFormat("dd/MM/yyyy");
		firdate = df.format(c.getTime());
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				pos = position;
				Log.e("posit", "" + position);
				// For example, position 4 gives "MM-dd-yyyy", and pos % 3 = 1 makes changedate
				// emit month-day-year joined by "-".
				df = new SimpleDateFormat(format[position]);
				curDateText = df.format(c.getTime());

				// A new format makes any shown result stale, so every field is cleared.
				birthDay.setText("");
				bday.setText("00");
				bmonth.setText("00");
				days.setText("00");
				month.setText("00");
				years.setText("00");
				curDate.setText(curDateText);

				// Keeps spc_char matching the separator of df, so strings from changedate parse
				// under it.
				if (position < 3) {
					spc_char = "/";
				} else {
					spc_char = "-";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		birthDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This local shadows the field and only opens the picker on today's date.
				final Calendar c = Calendar.getInstance();

				DatePickerDialog dpd = new DatePickerDialog(
						MainActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								DecimalFormat formatter = new DecimalFormat(
										"00");
								birthDateText = formatter.format(dayOfMonth)+ spc_char
										+ formatter.format(monthOfYear + 1)+ spc_char
										+ formatter.format(year);
								// Reorders the zero-padded parts to match pos; monthOfYear is
								// 0-based, hence the +1.
								birthDateText = changedate(formatter.format(year),
										formatter.format(monthOfYear + 1),
										formatter.format(dayOfMonth));
								bthmonth = (monthOfYear + 1);
								bthday = dayOfMonth;
								bthyear = year;

								birthDay.setText(birthDateText);
								// The Period runs from the birth date to today. Its default type
								// splits days into weeks, so the day count is rebuilt as days +
								// weeks*7. For example, 2 weeks and 3 days shows 17. Math.abs
								// keeps every field positive when the birth date lies after today.
								Period p = calculateDate(curDateText.toString(), birthDateText);

								days.setText(""
										+ formatter.format(Math.abs(p.getDays())
												+ Math.abs(p.getWeeks() * 7)));

								month.setText("" + formatter.format(Math.abs(p.getMonths())));
								years.setText("" + formatter.format(Math.abs(p.getYears())));

								// Must follow the bth* assignments above, since nextBirth reads
								// them.
								nextBirth();
							}

						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}

		});
		
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				birthDay.setText("");
				bday.setText("00");
				bmonth.setText("00");
				days.setText("00");
				month.setText("00");
				years.setText("00");
				
			}
		});
		
		ImageView sharebtn = findViewById(R.id.share);
		sharebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a plain-text store link built from the package name through the system
				// chooser.
				Intent shareoptionselect = new Intent(Intent.ACTION_SEND);
				shareoptionselect.setType("text/plain");
				shareoptionselect
						.putExtra(
								Intent.EXTRA_TEXT,
								" https://play.google.com/store/apps/details?id="
										+ getPackageName());
				startActivity(Intent.createChooser(shareoptionselect,
						"Share Acne"));
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// The dialog can only be closed by a button. super.onBackPressed is never called, so the
		// activity ends only through "No".
		alert.setCancelable(false);
		alert.setTitle("Rate this app");
		alert.setMessage("Do you want to rate this app?");
		alert.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ getPackageName()));
						startActivity(i);
					}
				});
		alert.setNeutralButton("More Apps",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/search?q=pub:Sample Publisher"));
						startActivity(i);
					}
				});
		alert.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						finish();
					}
				});
		alert.show();
	}

	/**
	 * Both strings are parsed with df, the SimpleDateFormat of the current spinner choice, so they
	 * must be built in that same pattern. The period runs forward from earlier to later. Returns
	 * null when either string fails to parse.
	 */
	public Period calculateDate(String later, String earlier) {

		Period p = null;
		// Distance between two dates
		try {
			Date date2 = df.parse(later);
			Date date1 = df.parse(earlier);

			p = new Period(date1.getTime(), date2.getTime());
			Log.e("period", "" + p);
		} catch (ParseException e) {
			Log.e("period", "" + e.getMessage());
			e.printStackTrace();

		}

		Log.e("period", "" + p);
		return p;
	}

	/**
	 * Sets bday and bmonth to the time left until the next birthday, measured from the current
	 * date held in curDateText.
	 */
	public void nextBirth() {
		DecimalFormat formatter = new DecimalFormat("00");
		// Uses the year of the time captured in onCreate, not the moment of the call.
		int year = c.get(Calendar.YEAR);
		Calendar bd = Calendar.getInstance();
		// bthmonth is 1-based, Calendar months are 0-based
		bd.set(year, bthmonth - 1, bthday);

		// Calendar.compareTo yields -1 when this year's birthday is before c, 1 when it is after,
		// and 0 when equal.
		int order = bd.compareTo(c);

		Period p;
		if (order == -1) {
			// A birthday that has already passed this year counts toward next year only if the
			// birth year is not after the current year. Otherwise both fields show 00.
			if ((bthyear - year) < 1) {
				// The parts are unpadded here. The patterns still parse them because the
				// separators bound each field.
				String nextbirth = changedate("" + (year + 1), "" + bthmonth,
						"" + bthday);
				Log.e("period", "" + nextbirth);
				p = calculateDate(nextbirth, curDateText.toString());
				// Same weeks-to-days fold as in onDateSet, but without zero padding.
				bday.setText("" + (Math.abs(p.getDays()) + Math.abs(p.getWeeks() * 7)));
				bmonth.setText("" + Math.abs(p.getMonths()));
			} else {
				bday.setText("00");
				bmonth.setText("00");
			}
		} else if (order == 1) {
			// The birthday is still ahead this year, so the target is this year's date.
			String nextbirth = changedate("" + year, "" + bthmonth, "" + bthday);
			Log.e("period", "" + nextbirth);
			p = calculateDate(nextbirth, curDateText.toString());
			bday.setText("" + formatter.format(Math.abs(p.getDays()) + Math.abs(p.getWeeks() * 7)));
			bmonth.setText("" + formatter.format(Math.abs(p.getMonths())));
		} else {
			bday.setText("00");
			bmonth.setText("00");
		}
	}

	public String changedate(String y, String m, String d) {
		String str = null;
		// Positions 0 and 3 give day-month-year, 1 and 4 give month-day-year, and 2 and 5 give
		// year-month-day, mirroring format.
		switch (pos % 3) {
		case 0:
			str = d + spc_char + m + spc_char + y;
			break;
		case 1:
			str = m + spc_char +  d + spc_char+ y;
			break;
		case 2:
			str = y +spc_char+ m +spc_char+ d;
			break;
		default:
			break;
		}

		return str;
	}
}

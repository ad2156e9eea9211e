/*
 * Robolectric tests of the events module, id 109, whose screen is a TabHost with a Calendar tab
 * and a List tab. openEvents starts both tab activities as children of the events screen.
 * showCurrentTab pauses and resumes them as the shown tab changes, so every test must call
 * openEvents first and go through showCurrentTab after changing tabs. Tests walk the calendar from
 * today's month to December 2026 with its arrows. They then check the event marks, a day tap that
 * switches to the List tab, and the calendar-editor intent started by an event's reminder.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {

	/**
	 * Month names in Calendar.MONTH order, with index 0 for January, used to build the expected
	 * header title.
	 */
	private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December"};

	private EventsActivity events;
	private TabHost tabs;
	/**
	 * Controllers of the tab activities in the order openEvents adds them: index 0 is Calendar, 1
	 * is List.
	 */
	private final List<ActivityController<? extends Activity>> tabActivities = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Index of the tab whose activity is resumed. It is kept apart from tabs.getCurrentTab() so
	 * showCurrentTab can tell when the screen has switched tabs.
	 */
	private int shown;

	/**
	 * Opens the events screen. Robolectric's TabHost keeps each tab's intent but starts nothing, so this does the
	 * host's part as LocalActivityManager (single mode) does on a device: it starts each tab's activity as a child
	 * of the events screen, and only the shown tab's activity stays resumed.
	 */
	private void openEvents() throws Exception {
		events = startModule(EventsActivity.class, "109", "Events", "Events");
		tabs = (TabHost) events.findViewById(android.R.id.tabhost);
		// Waits until the List spec exists before the loop below reads both specs.
		await("the events tabs", () -> shadowOf(tabs).getSpecByTag("List") != null);
		for (String tag : new String[] {"Calendar", "List"}) {
			Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
			ActivityController<? extends Activity> child =
					Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
			// Setting the parent before setup makes the events screen the child's parent from its
			// creation on.
			shadowOf(child.get()).setParent(events);
			tabActivities.add(child.setup());
		}
		// setup resumed both children. Pausing Calendar leaves only the List activity running,
		// which matches the tab shown first.
		tabActivities.get(0).pause();
		shown = 1;
		assertEquals("the List tab is shown first", 1, tabs.getCurrentTab());
	}

	/** Shows the tab the screen has made current, as the host does: pauses the other tab's activity, resumes its own. */
	private View showCurrentTab() {
		// When the tab has not changed nothing is paused or resumed, so calling this again is
		// harmless.
		if (tabs.getCurrentTab() != shown) {
			tabActivities.get(shown).pause();
			shown = tabs.getCurrentTab();
			tabActivities.get(shown).resume();
		}
		return tabActivities.get(shown).get().getWindow().getDecorView();
	}

	/** Shows the Calendar tab and moves it with its arrows from the current month to December 2026. */
	private View calendarOnDecember2026() {
		tabs.setCurrentTab(0);
		View calendar = showCurrentTab();
		Calendar now = Calendar.getInstance();
		assertEquals("the calendar opens on the current month", MONTHS[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR),
				month(calendar));
		// The month distance is year*12 + month, with month counted from 0. From March 2025, for
		// example, it is 2026*12+11 - (2025*12+2) = 21 right-arrow taps. A negative count taps
		// left, and zero taps nothing.
		int steps = 2026 * 12 + 11 - (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH));
		for (int i = 0; i < Math.abs(steps); i++)
			calendar.findViewById(steps > 0 ? R.id.imgCalArrowRight : R.id.imgCalArrowLeft).performClick();
		return calendar;
	}

	private static String month(View calendar) {
		return ((TextView) calendar.findViewById(R.id.txtCalMonth)).getText().toString();
	}

	/** The day numbers of the cells that carry the event mark. */
	private static List<String> markedDays(View calendar) {
		// Cells are built new from the adapter, so the marks read are the ones the adapter holds
		// for the month now shown.
		AdapterView<?> days = (AdapterView<?>) calendar.findViewById(R.id.grdDays);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < days.getAdapter().getCount(); i++) {
			View cell = days.getAdapter().getView(i, null, days);
			if (cell.findViewById(R.id.imgCalEvent).getVisibility() == View.VISIBLE)
				out.add(((TextView) cell.findViewById(R.id.txtCalDay)).getText().toString());
		}
		return out;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Parses in the default time zone with a 12-hour hour and AM/PM, for example 2027-1-7 8:00 PM.
	 */
	private static long millis(String date) throws Exception {
		return new SimpleDateFormat("y-M-d h:m a").parse(date).getTime();
	}

	@Test
	public void calendarShowsTheMonthWithItsDayHeaderAndEventDaysAndTheArrowsMoveIt() throws Exception {
		openEvents();
		View calendar = calendarOnDecember2026();
		AdapterView<?> dow = (AdapterView<?>) calendar.findViewById(R.id.grdDoW);
		List<String> header = new ArrayList<String>();
		for (int i = 0; i < dow.getAdapter().getCount(); i++)
			header.add(text(dow.getAdapter().getView(i, null, dow), R.id.txtDoW));
		assertEquals(Arrays.asList("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), header);

		assertEquals("December 2026", month(calendar));
		// December 2026 is marked on the 18th and 24th, January 2027 on the 7th, and November on
		// no day, matching the List tab's three events.
		assertEquals(Arrays.asList("18", "24"), markedDays(calendar));
		calendar.findViewById(R.id.imgCalArrowRight).performClick();
		assertEquals("January 2027", month(calendar));
		assertEquals(Arrays.asList("7"), markedDays(calendar));
		calendar.findViewById(R.id.imgCalArrowLeft).performClick();
		// Two left taps from January land on November, which checks that the arrows step one month
		// at a time in both directions across a year boundary.
		calendar.findViewById(R.id.imgCalArrowLeft).performClick();
		assertEquals("November 2026", month(calendar));
		assertEquals(Arrays.asList(), markedDays(calendar));
	}

	@Test
	public void aTapOnAnEventDayShowsThatEventInTheListTab() throws Exception {
		openEvents();
		View calendar = calendarOnDecember2026();
		AdapterView<?> days = (AdapterView<?>) calendar.findViewById(R.id.grdDays);
		int i = 0;
		while (!text(days.getAdapter().getView(i, null, days), R.id.txtCalDay).equals("24")) i++;
		clickItem(days, i);
		// The tap switches the current tab itself. showCurrentTab then moves the resumed state so
		// the List activity can be read.
		assertEquals("the List tab is made current", 1, tabs.getCurrentTab());
		assertEquals("Christmas Market", text(showCurrentTab(), R.id.txtEventSelName));
	}

	@Test
	public void listShowsTheEventsAndTheSelectedOneAndItsReminderOpensTheCalendarEditor() throws Exception {
		openEvents();
		// The List tab is current from the start, so no switch is needed.
		View list = showCurrentTab();
		AdapterView<?> gallery = (AdapterView<?>) list.findViewById(R.id.galEvents);
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < gallery.getAdapter().getCount(); i++)
			cells.addAll(texts(gallery.getAdapter().getView(i, null, gallery)));
		// Each gallery cell gives a name and a start time, and midnight shows as 12:00 AM.
		assertEquals(Arrays.asList("Winter Concert", "12/18/2026 7:30 PM", "Christmas Market", "12/24/2026 12:00 AM",
				"Weekly Quiz Night", "1/7/2027 8:00 PM"), cells);

		// Selecting the third event fills lytEventSelected with that event's texts, including its
		// end time.
		clickItem(gallery, 2);
		assertEquals(Arrays.asList("Weekly Quiz Night", "1/7/2027 8:00 PM", "1/7/2027 10:30 PM",
				"12 Harbour Street, Springfield", "The Cafe", "Teams of up to six."), texts(list.findViewById(R.id.lytEventSelected)));

		list.findViewById(R.id.imgEventsReminder).performClick();
		// The edit intent is looked for on the events screen, the parent set in openEvents.
		Intent edit = nextStarted(events);
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("vnd.android.cursor.item/event", edit.getType());
		// beginTime and endTime are epoch milliseconds of the event's start and end. The weekly
		// recurrence is passed as RRULE FREQ=WEEKLY.
		assertEquals(millis("2027-1-7 8:00 PM"), edit.getLongExtra("beginTime", 0));
		assertEquals(millis("2027-1-7 10:30 PM"), edit.getLongExtra("endTime", 0));
		assertFalse(edit.getBooleanExtra("allDay", true));
		assertEquals("Weekly Quiz Night", edit.getStringExtra("title"));
		assertEquals("12 Harbour Street, Springfield", edit.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
		assertEquals("Teams of up to six.", edit.getStringExtra(CalendarContract.Events.DESCRIPTION));
		assertEquals("FREQ=WEEKLY", edit.getStringExtra(CalendarContract.Events.RRULE));
	}
}

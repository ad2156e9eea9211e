/*
 * Robolectric tests of the forms module. The form is built as child views of lytForms, and a
 * submit taps the last child and waits for a new AlertDialog carrying the answer. Module 108 has a
 * name field, three checkboxes, a drop-down and a message field; module 122 is a form the service
 * refuses to send. The child indexes used below follow the order that rows() reports.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormsActivityTest {

	/**
	 * Returns once lytForms has at least one child. Tests then read or fill rows by index.
	 */
	private static LinearLayout openForm(FormsActivity forms) {
		final LinearLayout form = (LinearLayout) forms.findViewById(R.id.lytForms);
		await("the form", () -> form.getChildCount() > 0);
		return form;
	}

	/** One line per form row: its kind and what it shows (a hint, a label or the options). */
	private static List<String> rows(LinearLayout form) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < form.getChildCount(); i++) {
			View v = form.getChildAt(i);
			// The instanceof order matters: CheckBox is a Button and both Button and EditText are
			// TextViews, so each subclass is checked before its parent class. edit(n) shows the
			// max lines, which tells the one-line name field from the three-line message.
			if (v instanceof EditText) out.add("edit(" + ((EditText) v).getMaxLines() + "):" + ((EditText) v).getHint());
			else if (v instanceof Spinner) {
				Spinner s = (Spinner) v;
				List<Object> options = new ArrayList<Object>();
				// Every option is listed, including the Select One: placeholder at position 0.
				for (int j = 0; j < s.getCount(); j++) options.add(s.getItemAtPosition(j));
				out.add("drop-down:" + options);
			} else if (v instanceof CheckBox) out.add("check:" + ((CheckBox) v).getText());
			else if (v instanceof Button) out.add("button:" + ((Button) v).getText());
			else out.add("text:" + ((TextView) v).getText());
		}
		return out;
	}

	private static AlertDialog submit(FormsActivity forms, LinearLayout form) {
		// The newest dialog is remembered first, so the wait can tell a new one from any shown
		// before. The submit button is the last row, as rows() shows.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		form.getChildAt(form.getChildCount() - 1).performClick();
		await("the form's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != before);   // sent in the background
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void buildsTheFormFromItsRowsWithRequiredMarks() {
		LinearLayout form = openForm(startModule(FormsActivity.class, "108", "Forms", "Contact Form"));
		assertEquals(Arrays.asList(
				"text:Send us a message and we will get back to you.\n\n* denotes required field.",
				"edit(1):Your name *",
				"text:Interests", "check:Music", "check:Events", "check:Offers",
				"text:How did you hear about us *", "drop-down:[Select One:, A friend, The web, Radio]",
				"edit(3):Message *",
				"button:Submit this Information"), rows(form));
	}

	@Test
	public void submitWithRequiredFieldsEmptyRefusesWithTheCodesMessage() {
		FormsActivity forms = startModule(FormsActivity.class, "108", "Forms", "Contact Form");
		LinearLayout form = openForm(forms);
		((EditText) form.getChildAt(1)).setText("Ann Example");
		// Only the name is filled. The drop-down is still on Select One: and the message is empty,
		// so both are reported in form order, each followed by a blank line; the unchecked
		// checkboxes are not required.
		AlertDialog dialog = submit(forms, form);
		assertTrue(dialog.isShowing());
		assertEquals("Error", shadowOf(dialog).getTitle().toString());
		assertEquals("Field [How did you hear about us] requires a selection\n\nField [Message] requires a value\n\n",
				shadowOf(dialog).getMessage().toString());
		assertFalse("the form stays open, nothing sent", forms.isFinishing());
	}

	@Test
	public void submitWithTheFieldsFilledSendsTheMailAndSaysSo() {
		FormsActivity forms = startModule(FormsActivity.class, "108", "Forms", "Contact Form");
		LinearLayout form = openForm(forms);
		((EditText) form.getChildAt(1)).setText("Ann Example");
		((CheckBox) form.getChildAt(4)).setChecked(true);
		((Spinner) form.getChildAt(7)).setSelection(2);
		((EditText) form.getChildAt(8)).setText("Hello there");
		// Children 1, 4, 7 and 8 are the name, the Events checkbox, the drop-down set to The web,
		// and the message.
		AlertDialog dialog = submit(forms, form);
		assertEquals("Success", shadowOf(dialog).getTitle().toString());
		assertEquals("Email Sent", shadowOf(dialog).getMessage().toString());
		assertFalse("the message stays up until closed", forms.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is idled after the OK click, and the activity is finishing after that.
		shadowOf(forms.getMainLooper()).idle();
		assertTrue(forms.isFinishing());
	}

	@Test
	public void aFormTheServiceRefusesSaysSoAndStaysOpen() {
		FormsActivity forms = startModule(FormsActivity.class, "122", "Forms", "Feedback");   // its owner set no recipient
		LinearLayout form = openForm(forms);
		((EditText) form.getChildAt(1)).setText("Nice app");
		// Module 122's form has only its first field filled. The service's refusal comes back as
		// the general error text, not as a list of fields.
		AlertDialog dialog = submit(forms, form);
		assertEquals("Error", shadowOf(dialog).getTitle().toString());
		assertEquals("The form could not be sent, please try again later.", shadowOf(dialog).getMessage().toString());
		assertFalse(forms.isFinishing());
	}
}

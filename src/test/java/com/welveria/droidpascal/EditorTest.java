/*
 * Exercises the two editors: the coloured code editor, main.editor, and the plain mainEdit. It
 * covers the selection action menu, syntax colours, settings applied on resume, clock-based colour
 * schemes, switching between the editors, the Find and Go to line dialogs, and Ctrl shortcuts. The
 * helpers rebuild the selection menu on every call, so each check sees the menu as it is at that
 * moment. Settings changes are made visible by pausing and resuming the activity, as a return from
 * the settings screen would.
 */
package com.welveria.droidpascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evdera.textwarrior.common.ColorScheme;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

public class EditorTest extends AppHarness
{
	/**
	 * The menu is created from the editor's selection callback, and the item ids are joined as
	 * digits. For example, "034" means that items 0, 3 and 4 are offered. This works because every
	 * id used here is a single digit.
	 */
	private String items()
	{
		Menu menu = new RoboMenu(main);
		main.editor.getCustomSelectionActionModeCallback().onCreateActionMode(null, menu);
		StringBuilder ids = new StringBuilder();
		for (int k = 0; k < menu.size(); k++)
			ids.append(menu.getItem(k).getItemId());
		return ids.toString();
	}

	/**
	 * The menu is rebuilt before each click so that the item exists in the current state. The
	 * assert checks that the callback handled the click.
	 */
	private void click(int id)
	{
		Menu menu = new RoboMenu(main);
		ActionMode.Callback cb = main.editor.getCustomSelectionActionModeCallback();
		cb.onCreateActionMode(null, menu);
		assertTrue(cb.onActionItemClicked(null, menu.findItem(id)));
	}

	/**
	 * Returns 0 when no colour span covers the character, which is how the tests recognise
	 * uncoloured text.
	 */
	private int colourAt(int at)
	{
		Editable ed = main.editor.getText();
		ForegroundColorSpan[] spans = ed.getSpans(at, at + 1, ForegroundColorSpan.class);
		return spans.length == 0 ? 0 : spans[0].getForegroundColor();
	}

	private void resume()
	{
		// Pausing and resuming is what makes the activity read the settings again.
		controller.pause().resume();
		idle();
	}

	@Test
	public void openedFileShowsInTheCodeEditor() throws Exception
	{
		start();
		main.openFile(file("a.pas", "program a;\nbegin\nend.").getPath());
		assertEquals(View.VISIBLE, main.editor.getVisibility());
		assertEquals("program a;\nbegin\nend.", main.editor.getText().toString());
		// An insert into the editor's own Editable shows up in getEditorText at once.
		main.editor.getText().insert(10, " {x}");
		assertEquals("program a; {x}\nbegin\nend.", main.getEditorText());
	}

	@Test
	public void selectionItemsEditTheText()
	{
		start();
		main.setEditorText("begin end");
		main.editor.setSelection(0, 5);
		// With "begin" selected, item 2 copies it to the clipboard, and afterwards only items 0
		// and 3 remain. Item 3 pastes at the caret.
		assertEquals("012", items());
		click(2);
		assertEquals("begin", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("03", items());
		main.editor.setSelection(9);
		click(3);
		assertEquals("begin endbegin", main.getEditorText());
		assertEquals("034", items());
		click(0);
		assertEquals("01234", items());
		// Item 1 empties the text after item 0 has been used. Two clicks of item 4 then undo the
		// paste and the removal, and item 5 reapplies the paste. Any new edit drops item 5 again.
		click(1);
		assertEquals("", main.getEditorText());
		click(4);
		click(4);
		assertEquals("begin end", main.getEditorText());
		assertEquals(9, main.getCaretPosition());
		assertEquals("035", items());
		click(5);
		assertEquals("begin endbegin", main.getEditorText());
		main.editor.getText().insert(0, "x");
		assertEquals("034", items());
	}

	@Test
	public void keywordsCommentsAndStringsTakeTheSchemeColours()
	{
		start();
		// Offset 8 is the plain identifier p. Offset 13 is begin inside braces, 27 is the start of
		// end inside quotes, 33 is inside the // comment and 37 is end on the next line.
		main.setEditorText("program p; { begin } s := 'end' // x\nend.");
		ColorScheme cs = main.editor.getColorScheme();
		assertEquals(cs.keyword, colourAt(0));
		assertEquals(0, colourAt(8));
		assertEquals(cs.comment, colourAt(13));
		assertEquals(cs.string, colourAt(27));
		assertEquals(cs.comment, colourAt(33));
		assertEquals(cs.keyword, colourAt(37));
	}

	@Test
	public void settingsShowOnTheNextResume()
	{
		start();
		main.setEditorText("begin");
		// Each textwarrior_mode value is paired with the scheme class it must select. The keyword
		// colour is checked again so that the text was recoloured too.
		String[][] modes = {{"1", "ColorSchemeDark"}, {"3", "ColorSchemeLight2"}, {"4", "ColorSchemeDark2"}, {"6", "ColorSchemeNavy"}, {"7", "ColorSchemeGrey"}, {"0", "ColorSchemeLight"}};
		for (String[] m : modes)
		{
			setting("textwarrior_mode", m[0]);
			resume();
			assertEquals("com.evdera.textwarrior.common." + m[1], main.editor.getColorScheme().getClass().getName());
			assertEquals(main.editor.getColorScheme().keyword, colourAt(0));
		}
		setting("font_name", "3");
		setting("font_size", "20");
		setting("wordwrap", false);
		resume();
		assertEquals(Typeface.MONOSPACE, main.editor.getTypeface());
		// font_size is read as sp, so the expected pixel size is converted with the display
		// metrics before comparing.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, main.getResources().getDisplayMetrics());
		assertEquals(px, main.editor.getTextSize(), 0.01);
		// With wordwrap off the editor scrolls sideways, so its horizontal scroll bar is enabled.
		assertTrue(main.editor.isHorizontalScrollBarEnabled());
		setting("font_name", "2");
		setting("wordwrap", true);
		resume();
		assertEquals(Typeface.SERIF, main.editor.getTypeface());
		assertFalse(main.editor.isHorizontalScrollBarEnabled());
	}

	@Test
	public void timeBasedSchemesFollowTheClock()
	{
		TimeZone saved = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Builds zones that put local time at noon or at 2 in the night. The offset in hours is
		// floorMod(target - utcHour + 12, 24) - 12, which keeps it between -12 and 11. At utcHour
		// 20 the day zone gets floorMod(4, 24) - 12 = -8, giving local 12, and the night zone gets
		// floorMod(-6, 24) - 12 = 6, giving 26, that is 2.
		TimeZone day = new SimpleTimeZone((Math.floorMod(12 - utcHour + 12, 24) - 12) * 3600000, "day");
		TimeZone night = new SimpleTimeZone((Math.floorMod(2 - utcHour + 12, 24) - 12) * 3600000, "night");
		try
		{
			start();
			String[][] modes = {{"2", "ColorSchemeDark", "ColorSchemeLight"}, {"5", "ColorSchemeDark2", "ColorSchemeLight2"}};
			for (String[] m : modes)
			{
				TimeZone.setDefault(night);
				setting("textwarrior_mode", m[0]);
				resume();
				assertEquals("com.evdera.textwarrior.common." + m[1], main.editor.getColorScheme().getClass().getName());
				TimeZone.setDefault(day);
				// No resume follows the clock change. The scheme changes only after the looper has
				// run a minute ahead.
				Shadows.shadowOf(main.getMainLooper()).idleFor(Duration.ofMinutes(1));
				assertEquals("com.evdera.textwarrior.common." + m[2], main.editor.getColorScheme().getClass().getName());
			}
		}
		finally
		{
			// The default zone is global to the JVM, so it is put back even when an assert fails.
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void switchingEditorModeCarriesTextAndCaret()
	{
		start();
		main.setEditorText("program a;\nbegin\nend.");
		main.setCaret(12);
		// Mode 0 shows the plain editor and hides the code editor. Mode 2 shows the code editor
		// again, with the text edited in the plain editor and its caret.
		setting("syntaxhlmode", "0");
		resume();
		assertEquals(View.VISIBLE, main.mainEdit.getVisibility());
		assertEquals(View.GONE, main.editor.getVisibility());
		assertEquals("program a;\nbegin\nend.", main.mainEdit.getText().toString());
		assertEquals(12, main.mainEdit.getSelectionStart());
		main.mainEdit.getText().append(" {x}");
		main.mainEdit.setSelection(4);
		setting("syntaxhlmode", "2");
		resume();
		assertEquals(View.VISIBLE, main.editor.getVisibility());
		assertEquals("program a;\nbegin\nend. {x}", main.editor.getText().toString());
		assertEquals(4, main.editor.getCaretPosition());
	}

	private void find(String text, boolean wrap, boolean matchCase)
	{
		// The Find dialog is opened through the options item, and then its text and both tick
		// boxes are filled in.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.find_button));
		assertEquals("Find", Shadows.shadowOf(dialog()).getTitle());
		((EditText) dialog().findViewById(R.id.find_view_text)).setText(text);
		((CheckBox) dialog().findViewById(R.id.find_view_wrap)).setChecked(wrap);
		((CheckBox) dialog().findViewById(R.id.find_view_case)).setChecked(matchCase);
	}

	@Test
	public void findNextMovesToTheNextMatch()
	{
		start();
		// Matches start at 0, 8 (Begin) and 16. From caret 0 the first search lands on 16. Without
		// wrap it stays at 16. A case-blind search with wrap goes round to 0 and then reaches 8.
		main.setEditorText("begin a Begin b begin");
		main.setCaret(0);
		find("begin", true, true);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(16, main.getCaretPosition());
		find("begin", false, true);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(16, main.getCaretPosition());
		find("begin", true, false);
		((EditText) dialog().findViewById(R.id.find_view_text)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals(0, main.getCaretPosition());
		assertFalse(dialog().isShowing());
		find("begin", true, false);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(8, main.getCaretPosition());
	}

	@Test
	public void gotoLineMovesToTheLineStart()
	{
		start();
		main.setEditorText("a\nbb\nccc");
		main.onOptionsItemSelected(new RoboMenuItem(R.id.goto_button));
		assertEquals("Go to line", Shadows.shadowOf(dialog()).getTitle());
		((EditText) dialog().findViewById(R.id.goto_line_view_text)).setText("3");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, main.getCaretPosition());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.goto_button));
		((EditText) dialog().findViewById(R.id.goto_line_view_text)).setText("x");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, main.getCaretPosition());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.goto_button));
		EditText line = (EditText) dialog().findViewById(R.id.goto_line_view_text);
		line.setText("2");
		line.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals(2, main.getCaretPosition());
		assertFalse(dialog().isShowing());
	}

	private boolean key(int action, int code, int meta)
	{
		// The event goes straight to the plain editor, with the given meta state.
		return main.mainEdit.dispatchKeyEvent(new KeyEvent(0, 0, action, code, 0, meta));
	}

	@Test
	public void ctrlKeysInThePlainEditorOpenTheirJobs()
	{
		start();
		setting("syntaxhlmode", "0");
		resume();
		int down = KeyEvent.ACTION_DOWN, ctrl = KeyEvent.META_CTRL_ON;
		assertTrue(key(down, KeyEvent.KEYCODE_L, ctrl));
		assertEquals("Go to line", Shadows.shadowOf(dialog()).getTitle());
		assertTrue(key(down, KeyEvent.KEYCODE_F, ctrl));
		assertEquals("Find", Shadows.shadowOf(dialog()).getTitle());
		// Ctrl+S and Ctrl+O both start an activity. Only their SELECTION_MODE extra tells them
		// apart, 0 and 1.
		key(down, KeyEvent.KEYCODE_S, ctrl);
		assertEquals(0, Shadows.shadowOf(main).getNextStartedActivity().getIntExtra("SELECTION_MODE", -1));
		key(down, KeyEvent.KEYCODE_O, ctrl);
		assertEquals(1, Shadows.shadowOf(main).getNextStartedActivity().getIntExtra("SELECTION_MODE", -1));
		// After the key-up, an L without Ctrl opens no dialog, so the Find dialog is still the
		// latest, and the letter is typed into the text.
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_L, ctrl);
		key(down, KeyEvent.KEYCODE_L, 0);
		assertEquals("Find", Shadows.shadowOf(dialog()).getTitle());
		assertEquals("l", main.getEditorText());
	}
}

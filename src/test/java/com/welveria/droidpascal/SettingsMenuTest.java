/*
 * Checks the settings screen and the main activity's options menu. Preferences are written
 * straight to the default shared preferences, and a pause and resume, or a new start, makes the
 * activity read them again. The tests cover summaries of chosen values, settings taking effect on
 * resume, the hidden title and status bar waiting for a new start, every button location offering
 * every job as a button or a menu item, and menu items reaching their jobs. menuIds builds a fresh
 * menu each time and fails on a duplicate id; menuShown finds an open menu by its "Go to line"
 * text.
 */
package com.welveria.droidpascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

public class SettingsMenuTest extends AppHarness
{
	/**
	 * List preference keys, in the same order as the expected summaries in the first test.
	 */
	static final String[] LISTS = {"syntaxhlmode", "textwarrior_mode", "font_name", "font_size", "btnloc"};

	private SharedPreferences.Editor prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(main).edit();
	}

	private boolean select(int id)
	{
		// The item carries only an id, so onOptionsItemSelected has to pick the job by id.
		boolean done = main.onOptionsItemSelected(new RoboMenuItem(id));
		idle();
		return done;
	}

	private void resume()
	{
		controller.pause().resume();
		idle();
	}

	private Set<Integer> menuIds()
	{
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		Set<Integer> ids = new HashSet<>();
		for (int i = 0; i < menu.size(); i++)
			assertTrue(ids.add(menu.getItem(i).getItemId()));
		return ids;
	}

	/** Back with changed text, so a fault asks to save instead of ending the JVM. */
	private void back()
	{
		main.setEditorText("changed");
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static boolean menuShown()
	{
		ArrayList<View> found = new ArrayList<>();
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames())
			windows.getRootView(name).findViewsWithText(found, "Go to line", View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void settingsScreenShowsEachValueAndFollowsChanges()
	{
		start();
		// commit writes at once, so the values are stored before the settings screen is built from
		// them.
		prefs().putString("syntaxhlmode", "0").putString("textwarrior_mode", "3").putString("font_name", "3").putString("font_size", "20").putString("btnloc", "2").putString("fpc_args", "fpc a").commit();
		assertTrue(select(R.id.menuprefs));
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(PascalGUIPreferences.class.getName(), intent.getComponent().getClassName());
		PascalGUIPreferences screen = Robolectric.buildActivity(PascalGUIPreferences.class, intent).setup().get();
		// btnloc 2 passes the version check on this API level.
		String[] shown = {"Plain text field", "Light 2", "Monospace", "20", "Action bar, short"};
		for (int i = 0; i < LISTS.length; i++)
			assertEquals(shown[i], screen.findPreference(LISTS[i]).getSummary());
		Preference args = screen.findPreference("fpc_args");
		assertEquals("fpc a", args.getSummary());
		// The listener accepts the new value and updates the summary to it straight away.
		assertTrue(args.getOnPreferenceChangeListener().onPreferenceChange(args, "fpc b"));
		assertEquals("fpc b", args.getSummary());
		for (String key : LISTS)
		{
			ListPreference p = (ListPreference) screen.findPreference(key);
			// Picks the second value of each list; the summary must become the matching label.
			assertTrue(p.getOnPreferenceChangeListener().onPreferenceChange(p, p.getEntryValues()[1]));
			assertEquals(p.getEntries()[1], p.getSummary());
		}
	}

	@Test
	public void settingsTakeEffectOnResume()
	{
		start();
		prefs().putString("fpc_args", "fpc a").putBoolean("nativeexec", false).commit();
		// A resume makes the activity read fpc_args and nativeexec again.
		resume();
		assertEquals("fpc a", main.fpcArgs);
		assertFalse(main.nativeExec);
		prefs().putString("fpc_args", "").putBoolean("nativeexec", true).commit();
		resume();
		// An empty fpc_args falls back to the activity's default arguments.
		assertEquals(main.getFpcArgs(), main.fpcArgs);
		assertTrue(main.nativeExec);
	}

	@Test
	public void hiddenTitleAndStatusBarWaitForANewStartAndThenBackOpensTheMenu()
	{
		start();
		prefs().putBoolean("hidetitle", true).putBoolean("hidestatus", true).putBoolean("back2menu", true).commit();
		// A resume alone leaves the action bar and the status bar showing, and back still asks to
		// save rather than opening the menu.
		resume();
		assertTrue(main.getActionBar().isShowing());
		assertFalse(Shadows.shadowOf(main.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		back();
		assertEquals("Do you want to save changes?", Shadows.shadowOf(dialog()).getTitle());

		// A new start applies all three settings.
		start();
		assertFalse(main.getActionBar().isShowing());
		assertTrue(Shadows.shadowOf(main.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		// After back, the menu shows and no new dialog has opened.
		AlertDialog before = dialog();
		back();
		assertTrue(menuShown());
		assertSame(before, dialog());
	}

	@Test
	public void everyButtonLocationOffersEveryJob()
	{
		// The four jobs that have on-screen buttons.
		Set<Integer> buttons = new HashSet<>(Arrays.asList(R.id.btnopenmenu, R.id.btnsavemenu, R.id.btncompilemenu, R.id.btnrunmenu));
		Set<Integer> all = new HashSet<>(buttons);
		all.addAll(Arrays.asList(R.id.btnrecentmenu, R.id.btnnewmenu, R.id.btnsaveasmenu, R.id.find_button, R.id.goto_button, R.id.btnrunargsmenu, R.id.indent_button, R.id.cmpout_button, R.id.btnexport, R.id.menuprefs));
		start();
		// Each of the four button locations is set in turn and read on resume.
		for (String loc : new String[] {"0", "1", "2", "3"})
		{
			prefs().putString("btnloc", loc).commit();
			resume();
			Set<Integer> ids = menuIds();
			// Location 0 shows the buttons in place of their items; the others hide them.
			if (main.findViewById(R.id.buttonslayout).getVisibility() == View.VISIBLE)
			{
				for (int b : new int[] {R.id.openbutton, R.id.savebutton, R.id.cmpbut, R.id.runbutton})
					assertTrue(main.findViewById(b).isShown());
				// While the button bar shows, the menu must leave out the four button jobs; adding
				// them must then make up the full set.
				assertTrue(Collections.disjoint(ids, buttons) && ids.addAll(buttons));
			}
			assertEquals(loc, all, ids);
		}
		// A hidden title with back2menu adds an exit item to the menu.
		prefs().putBoolean("hidetitle", true).putBoolean("back2menu", true).commit();
		start();
		all.add(R.id.btnexitmenu);
		assertEquals(all, menuIds());
	}

	@Test
	public void menuItemsReachTheirJobs() throws Exception
	{
		start();
		main.openFile(file("a.pas", "program a;\nend.").getPath());
		// Open and save as start the picker, open with mode 1 and save as with mode 0.
		for (int id : new int[] {R.id.btnopenmenu, R.id.btnsaveasmenu})
		{
			assertTrue(select(id));
			Intent intent = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
			assertEquals(FileDialog.class.getName(), intent.getComponent().getClassName());
			assertEquals(id == R.id.btnopenmenu ? 1 : 0, intent.getIntExtra("SELECTION_MODE", -1));
		}
		assertTrue(select(R.id.btnnewmenu));
		assertEquals("", main.getEditorText());
		for (int id : new int[] {R.id.btnrecentmenu, R.id.find_button, R.id.goto_button, R.id.btnrunargsmenu, R.id.btnexport})
		{
			// Each of these items must open a new dialog, not leave the earlier one in front.
			AlertDialog before = dialog();
			assertTrue(select(id));
			assertTrue(dialog() != before && dialog().isShowing());
		}
	}
}

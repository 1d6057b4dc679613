/*
 * Find-next action that saves the search text and the wrap and case flags, then moves the editor
 * caret to the next match.
 */
package com.welveria.droidpascal;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Locale;

class FindNextRunnable implements Runnable {
	final PasGuiMain activity;
	
	FindNextRunnable(PasGuiMain main, EditText edittext, SharedPreferences preferences, CheckBox cbwrap, CheckBox cbcase) {
		activity = main;
		
		this.input = edittext;
		this.prefs = preferences;
		this.wrap  = cbwrap;
		this.ccase = cbcase;
	}
	
    private final EditText input;
    private final CheckBox wrap;
    private final CheckBox ccase;
	private final SharedPreferences prefs;
	
	@Override
	public void run()
	{
		activity.lastSearch = activity.readEditText(input);
		SharedPreferences.Editor pedit = prefs.edit();
		pedit.putBoolean("find_wrap", wrap.isChecked());
		pedit.putBoolean("find_case", ccase.isChecked());
		pedit.commit();
		String haystack = !ccase.isChecked() ? activity.getEditorText().toLowerCase(Locale.US) : activity.getEditorText();
		String needle = !ccase.isChecked() ? activity.lastSearch.toLowerCase(Locale.US) : activity.lastSearch;
		// The search starts one past the caret so a match at the caret itself is skipped; e.g.
		// caret 10 searches from 11.
		int iStart = haystack.indexOf(needle, activity.getCaretPosition()+1);
		if (iStart != -1)
			activity.setCaret(iStart);
		else if (wrap.isChecked())
		{
			// With wrap on and no later match, the search restarts at 0; with no match at all the
			// caret stays put.
			iStart = haystack.indexOf(needle);
			if (iStart != -1)
				activity.setCaret(iStart);
		}
	}
}

/*
 * Shows the preference screen from paspreferences and attaches a summary wrapper to each listed
 * preference.
 */
package com.welveria.droidpascal;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PascalGUIPreferences extends PreferenceActivity
{
	static Preference.OnPreferenceChangeListener defaultChangeListener = new SummaryUpdateListener();

	private static void bindSummary(PreferenceManager manager, Preference p)
	{
		if (p != null) {
			// The preference's current listener is passed into the wrapper, and the wrapper is
			// then called once with the stored string value, or "" if there is none, so the
			// initial state is applied without a change. Null preferences are skipped.
			Preference.OnPreferenceChangeListener originalListener = p.getOnPreferenceChangeListener();
			p.setOnPreferenceChangeListener(new ChainedPreferenceListener(originalListener));
			p.getOnPreferenceChangeListener().onPreferenceChange(p, manager.getSharedPreferences().getString(p.getKey(), ""));
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.paspreferences);

		Preference btnloc = findPreference("btnloc");
		// This is set before bindSummary below, so it is the listener handed to the wrapper for
		// btnloc.
		btnloc.setOnPreferenceChangeListener(new VersionCheckPreferenceListener(this));

		bindSummary(getPreferenceManager(), findPreference("compiler_mode"));
		bindSummary(getPreferenceManager(), findPreference("syntaxhlmode"));
		bindSummary(getPreferenceManager(), findPreference("btnloc"));
		bindSummary(getPreferenceManager(), findPreference("font_name"));
		bindSummary(getPreferenceManager(), findPreference("font_size"));

		bindSummary(getPreferenceManager(), findPreference("textwarrior_mode"));
		bindSummary(getPreferenceManager(), findPreference("fpc_args"));

	}
}

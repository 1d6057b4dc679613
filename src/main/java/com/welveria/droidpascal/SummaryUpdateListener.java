package com.welveria.droidpascal;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows the chosen value as the summary. List preferences show the entry label, and a value with
 * no matching entry clears the summary.
 */
class SummaryUpdateListener implements Preference.OnPreferenceChangeListener { 									
	  @Override 
	  public boolean onPreferenceChange(Preference preference, Object newValue) { 
	     String stringValue = newValue.toString(); 
	     if (preference instanceof ListPreference) { 
	        ListPreference listPreference = (ListPreference) preference; 
	        int index = listPreference.findIndexOfValue(stringValue); 
	        // Set the summary to reflect the new value. 
	        preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null); 
	     } else { 
	        // For all other preferences, set the summary to the value's simple string representation. 
	        preference.setSummary(stringValue); 
	     } 
	     // Always returns true, so the new value is always stored.
	     return true; 
	  } 
	} // class SummaryUpdateListener

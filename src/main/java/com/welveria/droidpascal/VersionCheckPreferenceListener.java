/*
 * Preference validator that refuses numeric values above 1 on devices older than Honeycomb,
 * showing a toast; returning false keeps the old value.
 */
package com.welveria.droidpascal;

import android.os.Build;
import android.preference.Preference;
import android.widget.Toast;

/**
* preference listener that rejects values above 1 on Android versions before 3.0.
*/
class VersionCheckPreferenceListener implements Preference.OnPreferenceChangeListener {
        final PascalGUIPreferences preferences;

        VersionCheckPreferenceListener(PascalGUIPreferences preferences) {
                this.preferences = preferences;
        }

        @Override
        public boolean onPreferenceChange(Preference prefThis, Object prefValue) { 
                boolean success = true;
                // prefValue must be a numeric String, otherwise parseInt throws.
                if ((Integer.parseInt((String)prefValue) > 1) && 
                                (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
                        // E.g. "2" on API 10 lands here; "1", or any value on API 11 or later, is
                        // accepted.
                        success = false;
                        // The preferences screen serves as the toast's Context.
                        Toast.makeText(preferences, "Not supported on Android < 3.0", Toast.LENGTH_SHORT).show();
                }
                return success;
        }
}

package com.welveria.droidpascal;

import android.preference.Preference;

/**
* Creates a new listener that chains two listeners together.
* @param delegate a listener whose success determines whether the second listener should be called
*/
class ChainedPreferenceListener implements Preference.OnPreferenceChangeListener {
  
        private final Preference.OnPreferenceChangeListener delegate;
        
        /**
         * delegate may be null. In that case only the default listener runs.
         */
        ChainedPreferenceListener(Preference.OnPreferenceChangeListener delegate) {
        	this.delegate = delegate;
        }

        /**
        * preference listener that concats two listeners.
        * If the first returns false, the second will not be called.
        * @return the result of the delegate, or true if there is none
        */
        @Override
        public boolean onPreferenceChange(Preference prefThis, Object prefValue) { 
                boolean success = true;
                if (delegate != null) {
                        success = delegate.onPreferenceChange(prefThis, prefValue);
                }
                if (success) {
                        // The default listener's return value is ignored. Only the delegate's
                        // result decides whether the change is kept.
                        PascalGUIPreferences.defaultChangeListener.onPreferenceChange(prefThis, prefValue);
                }
                return success;
        }
}

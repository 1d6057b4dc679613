/*
 * Self-rescheduling check that sets a dark editor scheme from 20:00 to 07:59 and a light one
 * otherwise, reposting every minute while highlightMode is 2.
 */
package com.welveria.droidpascal;

import com.evdera.textwarrior.common.ColorSchemeDark;
import com.evdera.textwarrior.common.ColorSchemeLight;

import java.text.SimpleDateFormat;
import java.util.Date;

class TimeBasedSchemeTask implements Runnable {
	final PasGuiMain main;

	TimeBasedSchemeTask(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void run() {

		// Runs only while highlightMode is 2; after it changes, the task stops reposting itself.
		if (main.highlightMode == 2) {
			SimpleDateFormat df = new SimpleDateFormat("HH");
			Date now = new Date();
			// Parsed as 0 to 23 in the default time zone.
			int hours = Integer.parseInt(df.format(now));
			// isDark guards replace and redraw; e.g. at hour 22 a light scheme becomes
			// ColorSchemeDark, while a dark one stays.
			if ((hours >= 20 || hours < 8)
					&& !main.editor.getColorScheme().isDark()) {
				main.editor.setColorScheme(new ColorSchemeDark());
				main.editor.refresh();
			}
			if (hours >= 8 && hours < 20
					&& main.editor.getColorScheme().isDark()) {
				main.editor.setColorScheme(new ColorSchemeLight());
				main.editor.refresh();
			}
			main.handler.postDelayed(this, 60000);	
		}
		
	}
}

/*
 * Starts the main activity once under Robolectric and prints its title, its button labels, its
 * options menu titles and its editor text to standard output, asserting nothing. A MAIN intent is
 * used unless the open system property is set.
 */
package com.welveria.droidpascal;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric as its host does (README's start command); not part of the
 * test run. -Dopen=FILE hands a file over as another app would, with a VIEW intent.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String open = System.getProperty("open");
		if (open != null)
			intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(open).getAbsoluteFile()));
		ActivityController<PasGuiMain> controller = Robolectric.buildActivity(PasGuiMain.class, intent).setup();
		// Runs the work posted during setup before the state is read.
		ShadowLooper.idleMainLooper();
		PasGuiMain main = controller.get();
		System.out.println("Title: " + main.getTitle());
		LinearLayout buttons = (LinearLayout) main.findViewById(R.id.buttonslayout);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < buttons.getChildCount(); i++)
			names.append("[").append(((Button) buttons.getChildAt(i)).getText()).append("] ");
		System.out.println("Buttons: " + names);
		// A standalone menu filled by the activity itself, so no action bar is needed to list the
		// items.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// Empties the builder so it can collect the menu titles.
		names.setLength(0);
		for (int i = 0; i < menu.size(); i++)
			names.append(menu.getItem(i).getTitle()).append("; ");
		System.out.println("Menu: " + names);
		System.out.println("Editor text:\n" + main.getEditorText());
	}
}

package com.welveria.droidpascal;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts PasGuiMain as the app does, on a fresh files folder. Every test class runs with this one
 * Robolectric configuration, so that libpascalgui binds to a single sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	ActivityController<PasGuiMain> controller;
	PasGuiMain main;

	@Before
	public void runTasksAtOnce()
	{
		// The toolchain unpack (LoadTask) runs on the calling thread, so a test sees it finished.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	PasGuiMain start()
	{
		return start(new Intent(Intent.ACTION_MAIN));
	}

	PasGuiMain start(Intent intent)
	{
		controller = Robolectric.buildActivity(PasGuiMain.class, intent).setup();
		idle();
		main = controller.get();
		return main;
	}

	static void idle()
	{
		ShadowLooper.idleMainLooper();
	}

	File file(String name, String text) throws IOException
	{
		File f = new File(folder.getRoot(), name);
		FileWriter out = new FileWriter(f);
		out.write(text);
		out.close();
		return f;
	}

	/** Stores a setting as the settings screen does; works before the app starts too. */
	static void setting(String key, Object value)
	{
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (value instanceof Boolean)
			e.putBoolean(key, (Boolean) value);
		else
			e.putString(key, (String) value);
		e.commit();
	}

	static AlertDialog dialog()
	{
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the latest dialog, as a person would. */
	static void press(int which)
	{
		dialog().getButton(which).performClick();
		idle();
	}
}

/*
 * Exercises the main activity's file jobs: open, new, save, save as, recent files, VIEW intents,
 * recreation and exit. The activity asks for paths through a FileDialog started for a result;
 * fileDialogRequest takes the next such request and checks its target and mode, and answer hands
 * back RESULT_OK with a RESULT_PATH as the picker would. Save-changes prompts are answered by
 * pressing a button on the current dialog, and written files are checked with PasGuiMain.readFile.
 * assertExits installs a SecurityManager that turns System.exit into an exception, so exiting can
 * be tested without ending the JVM.
 */
package com.welveria.droidpascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class FileJobsTest extends AppHarness
{
	ShadowActivity.IntentForResult fileDialogRequest(int mode)
	{
		// Each call takes the request off the shadow's queue, so a second call sees the next one.
		ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FileDialog.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(mode, request.intent.getIntExtra("SELECTION_MODE", -1));
		return request;
	}

	void answer(ShadowActivity.IntentForResult request, File f)
	{
		// The result is matched to the request by its intent and delivered to main.
		Shadows.shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT_PATH", f.getPath()));
	}

	String title()
	{
		return main.getTitle().toString();
	}

	@Test
	public void openAskSavesChangesThenOpensThePickedFile() throws Exception
	{
		File a = file("a.pas", "program a;\nend.");
		File b = file("b.pas", "program b;\nend.");
		start();
		main.openFile(a.getPath());
		main.setEditorText("program changed;\nend.");
		// Open with edited text asks to save first; the positive button writes the edit to a.pas
		// before the picker starts.
		main.findViewById(R.id.openbutton).performClick();
		assertEquals("Do you want to save changes?", Shadows.shadowOf(dialog()).getTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("program changed;\nend.", PasGuiMain.readFile(a));
		// Mode 1 is the open picker.
		answer(fileDialogRequest(1), b);
		assertEquals("program b;\nend.", main.getEditorText());
		assertEquals("PascalGUI - b.pas", title());
	}

	@Test
	public void noDiscardsChangesForOpenAndNew() throws Exception
	{
		File a = file("a.pas", "program a;\nend.");
		start();
		main.openFile(a.getPath());
		main.setEditorText("changed");
		main.findViewById(R.id.openbutton).performClick();
		// The negative button drops the edit and still goes on to the picker, leaving a.pas
		// unchanged.
		press(DialogInterface.BUTTON_NEGATIVE);
		fileDialogRequest(1);
		// New with edited text asks again; the negative button clears the editor and the title
		// loses its file name.
		main.NewFile(null);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", main.getEditorText());
		assertEquals("PascalGUI", title());
		assertEquals("program a;\nend.", PasGuiMain.readFile(a));
	}

	@Test
	public void newOnUnsavedTextSavesAsThenStartsNewFile() throws Exception
	{
		start();
		main.setEditorText("program untitled;\nend.");
		main.NewFile(null);
		// Untitled text has no path, so saving it goes through a mode 0 picker; afterwards the new
		// empty file starts and the saved path heads the recent list.
		press(DialogInterface.BUTTON_POSITIVE);
		File target = new File(folder.getRoot(), "saved.pas");
		answer(fileDialogRequest(0), target);
		assertEquals("program untitled;\nend.", PasGuiMain.readFile(target));
		assertEquals("", main.getEditorText());
		assertEquals("PascalGUI", title());
		assertEquals(target.getPath(), main.recentFiles.get(0));
	}

	@Test
	public void saveWritesCurrentFileOrAsksForAPath() throws Exception
	{
		File a = file("a.pas", "old");
		start();
		// With no current file, save asks for a path instead of writing.
		main.findViewById(R.id.savebutton).performClick();
		fileDialogRequest(0);
		main.openFile(a.getPath());
		main.setEditorText("new");
		main.findViewById(R.id.savebutton).performClick();
		assertEquals("new", PasGuiMain.readFile(a));
		assertEquals("Saved successfully.", ShadowToast.getTextOfLatestToast());
		// A path that can't be written is forgotten, so the next save asks for one.
		main.setEditorText("x");
		// A long click on save is save as, which always asks for a path.
		main.findViewById(R.id.savebutton).performLongClick();
		// The missing folder does not exist, so writing there fails.
		answer(fileDialogRequest(0), new File(folder.getRoot(), "missing/dir.pas"));
		assertEquals("Error while saving file.", ShadowToast.getTextOfLatestToast());
		main.SaveFile(null);
		fileDialogRequest(0);
	}

	@Test
	public void recentFilesListOpensSurvivesRestartAndDropsMissingFiles() throws Exception
	{
		start();
		// A long click on open shows the recent list, or a toast when it is empty.
		main.findViewById(R.id.openbutton).performLongClick();
		assertEquals("Recent files list is empty", ShadowToast.getTextOfLatestToast());
		File a = file("a.pas", "program a;\nend.");
		File b = file("b.pas", "program b;\nend.");
		main.openFile(a.getPath());
		main.openFile(b.getPath());
		main.setEditorText("changed");
		// With edited text the recent list is preceded by the save prompt; after No, item 0 is
		// b.pas (opened last) and item 1 is a.pas.
		main.findViewById(R.id.openbutton).performLongClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Recent files", Shadows.shadowOf(dialog()).getTitle());
		Shadows.shadowOf(dialog()).clickOnItem(1);
		assertEquals("program a;\nend.", main.getEditorText());
		// Opening a file from the list moves it to the front.
		assertEquals(a.getPath(), main.recentFiles.get(0));
		// The list outlives the activity, and on the next start it drops b.pas because the file is
		// gone.
		controller.destroy();
		assertTrue(b.delete());
		start();
		assertEquals(1, main.recentFiles.size());
		assertEquals(a.getPath(), main.recentFiles.get(0));
	}

	@Test
	public void viewIntentsOpenFilesAndContent() throws Exception
	{
		File a = file("a.pas", "program a;\nend.");
		// A VIEW intent with a file URI opens that file, titles it and adds it to the recent list.
		start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(a)));
		assertEquals("PascalGUI - a.pas", title());
		assertEquals("program a;\nend.", main.getEditorText());
		assertEquals(a.getPath(), main.recentFiles.get(0));
		Uri content = Uri.parse("content://mail/attachment/1");
		Shadows.shadowOf(main.getContentResolver()).registerInputStream(content, new ByteArrayInputStream("program c;\r\nend.\n".getBytes()));
		controller.newIntent(new Intent(Intent.ACTION_VIEW, content));
		// The expected text shows the \r\n turned into \n and the final newline dropped.
		assertEquals("program c;\nend.", main.getEditorText());
		// Content is loaded as unsaved text, so leaving it asks first.
		main.NewFile(null);
		assertEquals("Do you want to save changes?", Shadows.shadowOf(dialog()).getTitle());
	}

	@Test
	public void rotationKeepsTextCaretFileAndSavedState() throws Exception
	{
		File a = file("a.pas", "program a;\nend.");
		start();
		main.openFile(a.getPath());
		main.setEditorText("program a2;\nend.");
		// Recreation must keep the edited text, the caret at offset 5, the file in the title and
		// the unsaved state, which the save prompt at the end confirms.
		main.setCaret(5);
		controller.recreate();
		idle();
		main = controller.get();
		assertEquals("program a2;\nend.", main.getEditorText());
		assertEquals(5, main.getCaretPosition());
		assertEquals("PascalGUI - a.pas", title());
		main.findViewById(R.id.openbutton).performClick();
		assertEquals("Do you want to save changes?", Shadows.shadowOf(dialog()).getTitle());
	}

	/**
	 * A type of its own, so assertExits catches only the exit check and lets any other
	 * SecurityException through.
	 */
	static class ExitCalled extends SecurityException
	{
	}

	/** Runs the action and checks that it ends the process, which exitApp does with System.exit. */
	static void assertExits(Runnable action)
	{
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager()
		{
			// Allows every other permission check, so the test keeps running under this manager.
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				// System.exit calls checkExit before it halts, so throwing here stops the exit.
				throw new ExitCalled();
			}
		});
		try
		{
			action.run();
			// Reached only when the action returned without calling System.exit.
			fail("the app did not exit");
		}
		catch (ExitCalled e)
		{
		}
		finally
		{
			// Restored in finally, so a failing check does not leave the manager in place for
			// later tests.
			System.setSecurityManager(old);
		}
	}

	@Test
	public void backExitsWhenSavedElseAsks() throws Exception
	{
		File a = file("a.pas", "old");
		start();
		// With nothing changed, back exits at once.
		assertExits(() -> main.onBackPressed());
		main.setEditorText("changed");
		main.onBackPressed();
		// With edited text back asks first; No exits without writing anything.
		assertExits(() -> press(DialogInterface.BUTTON_NEGATIVE));
		main.openFile(a.getPath());
		main.setEditorText("new");
		main.onBackPressed();
		// Yes writes the edit to a.pas and then exits.
		assertExits(() -> press(DialogInterface.BUTTON_POSITIVE));
		assertEquals("new", PasGuiMain.readFile(a));
	}
}

/*
 * Drives PasGuiMain the way a user would to check compiling, running in the terminal, indenting
 * and the first-start toolchain unpack. Each test first stores settings, then calls
 * AppHarness.start, then presses buttons or menu items. The results are checked through toasts,
 * the latest dialog, files under PasGuiMain.dataDir and the static fields that Term is launched
 * with. When a screen opens another activity, the test takes that activity's intent from the
 * shadow with started and builds the activity itself, because Robolectric does not start it.
 */
package com.welveria.droidpascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import jackpal.androidterm.Term;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CompileRunTest extends AppHarness
{
	static final String BAD = "program a;\nbegin\n  writeln('hi');\n  x := 1;\nend.";

	/**
	 * The options menu is inflated into a fresh RoboMenu so that findItem can find the id. idle
	 * then runs whatever the selection posted.
	 */
	void menu(int id)
	{
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(id));
		idle();
	}

	/**
	 * Each call takes one intent from the queue of started activities. Two checks in a row
	 * therefore need two launches.
	 */
	Intent started(Class<?> c)
	{
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Polls up to 500 times, 20 ms apart, which is about 10 s. It idles the main looper between
	 * polls so that output posted to the view is applied. On a timeout the assert message shows
	 * what the terminal did print.
	 */
	static void await(Term term, String text) throws InterruptedException
	{
		for (int i = 0; i < 500 && !term.output.getText().toString().contains(text); i++)
		{
			Thread.sleep(20);
			idle();
		}
		assertTrue(term.output.getText().toString(), term.output.getText().toString().contains(text));
	}

	/**
	 * Firing IME_ACTION_DONE is what hands the line to the running program. In the run test,
	 * readln(t) receives "typed" this way.
	 */
	static void type(Term term, String line)
	{
		term.input.setText(line);
		term.input.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void compileOfGoodProgramToastsAndBuildsBinary()
	{
		start();
		main.setEditorText("program a;\nbegin\n  writeln('hi')\nend.");
		main.findViewById(R.id.cmpbut).performClick();
		assertEquals("Successfully compiled", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(main.binaryPath).canExecute());
		assertTrue(new File(PasGuiMain.dataDir + "file.stdout").exists());
	}

	@Test
	public void compileErrorShowsMessageAtErrorAndCompilerOutputScreen()
	{
		// The setting is stored before start so that the new activity sees it when it is created.
		setting("nativeexec", false);
		start();
		main.setEditorText(BAD);
		main.findViewById(R.id.cmpbut).performClick();
		String message = ((TextView) dialog().findViewById(R.id.err_message_tv)).getText().toString();
		assertTrue(message, message.contains("temp.pas(4,3) Error: Identifier not found \"x\""));
		// The caret is moved to the reported error, row 4 column 3, which is the offset of "x :=".
		assertEquals(BAD.indexOf("x :="), main.getCaretPosition());
		// The same file that the good compile leaves in dataDir is absent after a failed compile.
		assertFalse(new File(PasGuiMain.dataDir + "file.stdout").exists());
		menu(R.id.cmpout_button);
		Intent intent = started(FPCOutput.class);
		// The output screen is built from the intent that PasGuiMain started, so the message
		// reaches it only through that intent.
		FPCOutput out = Robolectric.buildActivity(FPCOutput.class, intent).setup().get();
		TextView text = (TextView) out.findViewById(R.id.cmpout_text);
		assertEquals(message, text.getText().toString());
		text.performLongClick();
		assertEquals(message, ((ClipboardManager) out.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		// A long press on the compile button opens the same screen again, with the text under the
		// extra "compilerout".
		main.findViewById(R.id.cmpbut).performLongClick();
		assertEquals(message, started(FPCOutput.class).getStringExtra("compilerout"));
	}

	@Test
	public void compileWithoutCompilerShowsWhyInsteadOfCrashing()
	{
		setting("nativeexec", false);
		start();
		// The compiler is removed after the unpack has finished. The resulting IOException text
		// must then appear in the error dialog.
		new File(PasGuiMain.dataDir + "fpc").delete();
		main.setEditorText("program a;\nbegin\nend.");
		main.findViewById(R.id.cmpbut).performClick();
		String message = ((TextView) dialog().findViewById(R.id.err_message_tv)).getText().toString();
		assertTrue(message, message.contains("Cannot run program \"" + PasGuiMain.dataDir + "fpc\""));
	}

	@Test
	public void errorDialogClosesOnLongPressClickOrKey()
	{
		start();
		// Each pass opens a new dialog and closes it a different way: a long press on the text, a
		// click beside the scroll view, a click on the scroll view, or any key.
		for (int way = 0; way < 4; way++)
		{
			main.showErrorDialog("error");
			AlertDialog d = dialog();
			View tv = d.findViewById(R.id.err_message_tv);
			View sv = d.findViewById(R.id.err_message_sv);
			if (way == 0)
				tv.performLongClick();
			else if (way == 1)
				((View) sv.getParent()).performClick();
			else if (way == 2)
				sv.performClick();
			else
				d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
			assertFalse("way " + way, d.isShowing());
		}
	}

	@Test
	public void runStartsProgramInSourceFolderAndRecompilesOnlyChangedText() throws Exception
	{
		setting("syntaxhlmode", "0");
		setting("btnloc", "1");
		// The program opens data.txt by a relative name, so the run passes only if it starts in
		// the source file's folder.
		File src = file("r.pas", "program r;\nvar f: text; s, t: string;\nbegin\n  assign(f, 'data.txt'); reset(f); readln(f, s); close(f);\n  readln(t);\n  writeln(s, '+', t);\nend.");
		file("data.txt", "fromfile");
		start();
		main.openFile(src.getPath());
		main.findViewById(R.id.runbutton).performClick();
		String dir = PasGuiMain.dataDir;
		assertEquals(dir + "busybox sh -", Term.shellCommand);
		// The command changes to the source folder, clears the screen, runs the binary and ends
		// with exit, which closes the terminal.
		assertEquals("cd \"" + folder.getRoot() + "\";" + dir + "busybox clear;" + main.binaryPath + ";exit;", Term.initialCommand);
		assertEquals(dir, Term.workDir);
		assertFalse(Term.waitAfterExit);
		ActivityController<Term> controller = Robolectric.buildActivity(Term.class, started(Term.class)).setup();
		Term term = controller.get();
		type(term, "typed");
		await(term, "fromfile+typed");
		// Because of the exit in the command, the Term activity should finish by itself once the
		// program ends.
		for (int i = 0; i < 500 && !term.isFinishing(); i++)
		{
			Thread.sleep(20);
			idle();
		}
		assertTrue(term.isFinishing());
		File binary = new File(main.binaryPath);
		// The modification time is set back to 1000 as a marker. A run with unchanged text must
		// leave it at 1000, and the Ctrl+R run after an edit must rebuild and so move it forward.
		binary.setLastModified(1000);
		menu(R.id.btnrunmenu);
		started(Term.class);
		assertEquals(1000, binary.lastModified());
		main.setEditorText(main.getEditorText().replace("'+'", "'-'"));
		main.mainEdit.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_R, 0, KeyEvent.META_CTRL_ON));
		started(Term.class);
		assertTrue(binary.lastModified() > 1000);
	}

	@Test
	public void runWithArgumentsPassesThemAndKeepsShellOpen() throws Exception
	{
		setting("closeshell", false);
		setting("rootshell", true);
		setting("scrnwait", true);
		start();
		main.setEditorText("program p;\nbegin\n  writeln(ParamStr(1), ',', ParamStr(2), ',', ParamCount);\nend.");
		// A long press on the run button opens the arguments dialog, whose whole view is the
		// EditText.
		main.findViewById(R.id.runbutton).performLongClick();
		EditText args = (EditText) Shadows.shadowOf(dialog()).getView();
		args.setText("one two");
		press(DialogInterface.BUTTON_POSITIVE);
		String dir = PasGuiMain.dataDir;
		assertEquals(dir + "busybox sh -", Term.shellCommand);
		// The arguments follow the binary as typed. The command ends with echo instead of exit, so
		// the shell stays open after the program.
		assertEquals(dir + "busybox clear;" + main.binaryPath + " one two;echo;", Term.initialCommand);
		assertTrue(Term.waitAfterExit);
		ActivityController<Term> controller = Robolectric.buildActivity(Term.class, started(Term.class)).setup();
		Term term = controller.get();
		// ParamStr(1), ParamStr(2) and ParamCount give "one,two,2".
		await(term, "one,two,2");
		type(term, "echo alive");
		await(term, "alive");
		assertFalse(term.isFinishing());
		// Once the terminal is destroyed, the menu item must open a new arguments dialog that is
		// already filled with the last arguments.
		controller.destroy();
		AlertDialog first = dialog();
		menu(R.id.btnrunargsmenu);
		assertNotSame(first, dialog());
		assertEquals("one two", ((EditText) Shadows.shadowOf(dialog()).getView()).getText().toString());
	}

	@Test
	public void indentRewritesTextAndKeepsCaretOnSameToken()
	{
		start();
		String text = "program a;begin writeln('hi');if 1=1 then writeln('x') end.";
		main.setEditorText(text);
		// The caret is placed inside a token. Its position is then compared with the same
		// substring in the rewritten text.
		main.setCaret(text.indexOf("teln('x')"));
		menu(R.id.indent_button);
		String indented = main.getEditorText();
		assertEquals("\nProgram a;\nBegin\n  writeln('hi');\n  If 1=1 Then writeln('x')\nEnd.", indented);
		assertEquals(indented.indexOf("teln('x')"), main.getCaretPosition());
	}

	@Test
	public void firstStartUnpacksToolchainOnceAndAgainAfterVersionChange() throws Exception
	{
		start();
		// The progress dialog was shown and is already gone, because the harness runs LoadTask on
		// the calling thread.
		assertTrue(ShadowDialog.getShownDialogs().contains(main.progressDialog));
		assertFalse(main.progressDialog.isShowing());
		File dataVersion = new File(PasGuiMain.dataDir + "version");
		File unitsVersion = new File(main.unitsDir + "version");
		assertEquals(main.dataVersion, PasGuiMain.readFile(dataVersion));
		assertEquals(main.dataVersion, PasGuiMain.readFile(unitsVersion));
		assertTrue(new File(PasGuiMain.dataDir + "fpc").canExecute());
		File mark = new File(main.unitsDir + "mark");
		// The marker file shows whether a start unpacks again. A start with matching versions
		// skips the unpack, so the marker stays.
		mark.createNewFile();
		start();
		assertFalse(ShadowDialog.getShownDialogs().contains(main.progressDialog));
		assertTrue(mark.exists());
		// A different stored version forces a new unpack. That unpack clears the units folder,
		// removes the marker and rewrites the version.
		Files.writeString(dataVersion.toPath(), "406");
		start();
		assertTrue(ShadowDialog.getShownDialogs().contains(main.progressDialog));
		assertFalse(mark.exists());
		assertEquals(main.dataVersion, PasGuiMain.readFile(dataVersion));
		assertTrue(new File(PasGuiMain.dataDir + "busybox").exists());
	}

	@Test
	public void failedUnpackWritesNoVersionSoNextStartUnpacksAgain() throws Exception
	{
		File fpc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fpc");
		// A non-empty folder named fpc stands where the compiler file must go, so the unpack fails
		// and no version file is written.
		new File(fpc, "in the way").mkdirs();
		start();
		File dataVersion = new File(PasGuiMain.dataDir + "version");
		assertFalse(dataVersion.exists());
		main.deleteRecursive(fpc);
		start();
		assertEquals(main.dataVersion, PasGuiMain.readFile(dataVersion));
		assertTrue(fpc.isFile() && fpc.canExecute());
	}
}

/*
 * Drives the file picker activity under Robolectric through its list, buttons, back key and name
 * field, and checks what it lists and what it returns. Each test builds a fresh activity with
 * open(), which passes a selection mode and a start path in the intent. The helpers click rows,
 * press back and read the listing back as compact "name:icon" strings, so a whole folder compares
 * as one list. Results are read from the shadow activity's result code and its RESULT_PATH extra.
 * Mode 1 picks an existing file and mode 0 saves one.
 */
package com.welveria.droidpascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class FileDialogTest extends AppHarness
{
	FileDialog fd;

	private void open(int mode, String path)
	{
		Intent intent = new Intent().putExtra("SELECTION_MODE", mode).putExtra("START_PATH", path);
		fd = Robolectric.buildActivity(FileDialog.class, intent).setup().get();
	}

	/**
	 * The order matches "dxfn" in rows(), so folder gives d, file_executable x, file f and
	 * newfolder n; an image not in this list gives index -1 and charAt throws, failing the test.
	 */
	static final List<Integer> icons = Arrays.asList(R.drawable.folder, R.drawable.file_executable, R.drawable.file, R.drawable.newfolder);

	/** The rows as "name:icon", the icon as d (folder), x (.pas), f (file) or n (new folder). */
	private List<String> rows()
	{
		List<String> rows = new ArrayList<>();
		// Reads the adapter's data rather than the drawn views, so off-screen rows are included.
		for (int i = 0; i < fd.getListAdapter().getCount(); i++)
		{
			Map row = (Map) fd.getListAdapter().getItem(i);
			rows.add(row.get("key") + ":" + "dxfn".charAt(icons.indexOf(row.get("image"))));
		}
		return rows;
	}

	private void click(int position)
	{
		Shadows.shadowOf(fd.getListView()).performItemClick(position);
		idle();
	}

	private void back()
	{
		// A down and then an up event make one whole key press, as a real back key would send.
		fd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		fd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private void assertResult(int code, String path)
	{
		// The activity must have called finish, and the result code and path come from its shadow.
		assertTrue(fd.isFinishing());
		assertEquals(code, Shadows.shadowOf(fd).getResultCode());
		assertEquals(path, Shadows.shadowOf(fd).getResultIntent().getStringExtra("RESULT_PATH"));
	}

	@Test
	public void listsFoldersThenFilesAndSelectReturnsThePickedFile() throws Exception
	{
		String root = folder.getRoot().getPath();
		new File(root, "b").mkdir();
		new File(root, "A").mkdir();
		for (String name : "z.txt m.pas Q.PAS n.Pas".split(" "))
			file(name, "");
		open(1, root);
		// The expected listing puts ../ first, then folders, then files, with upper case names
		// ahead of lower case (A before b, Q.PAS before m.pas); only .pas and .PAS get the x icon,
		// so n.Pas shows as a plain file.
		assertEquals(Arrays.asList("../:d", "A:d", "b:d", "Q.PAS:x", "m.pas:x", "n.Pas:f", "z.txt:f"), rows());
		// Row 1 is folder A, which holds nothing but the ../ row.
		click(1);
		assertEquals(root + "/A", fd.currentPath);
		assertEquals("[../:d]", rows().toString());
		// Row 0, ../, goes back up to the start folder.
		click(0);
		assertEquals(root, fd.currentPath);
		// Select stays disabled until a file is picked.
		assertFalse(fd.findViewById(R.id.fdButtonSelect).isEnabled());
		// Row 4 in the listing above is m.pas.
		click(4);
		assertTrue(fd.findViewById(R.id.fdButtonSelect).isEnabled());
		fd.findViewById(R.id.fdButtonSelect).performClick();
		assertResult(Activity.RESULT_OK, root + "/m.pas");
	}

	@Test
	public void goingUpRestoresTheScrollAndBackAtTheTopCloses()
	{
		String root = folder.getRoot().getPath();
		for (int i = 10; i < 50; i++)
			new File(root, "d" + i).mkdir();
		open(1, root);
		// With ../ at row 0 and folders d10 to d49 after it, row i is folder d(i+9), so row 31 is
		// d40.
		click(31);
		assertEquals(root + "/d40", fd.currentPath);
		back();
		assertEquals(root, fd.currentPath);
		// Going up scrolls the list back to where the folder was entered.
		assertEquals(31, fd.getListView().getFirstVisiblePosition());
		// Scrolls to the top first, so that going up through the ../ row must restore position 31
		// by itself.
		fd.getListView().setSelection(0);
		click(31);
		click(0);
		assertEquals(31, fd.getListView().getFirstVisiblePosition());
		// Stops at the file system root; the bound of 9 caps the presses so the loop ends even if
		// / is never reached.
		for (int i = 0; i < 9 && !fd.currentPath.equals("/"); i++)
			back();
		assertFalse(rows().contains("../:d"));
		assertFalse(fd.isFinishing());
		// Back at / finishes the activity instead of going further up.
		back();
		assertTrue(fd.isFinishing());
	}

	@Test
	public void saveModeTakesATypedNameOrANewFolder() throws Exception
	{
		String root = folder.getRoot().getPath();
		new File(root, "sub").mkdir();
		file("a.pas", "");
		open(0, root);
		// In save mode a "new folder..." row comes right after ../ and before the folders.
		assertEquals(Arrays.asList("../:d", "new folder...:n", "sub:d", "a.pas:x"), rows());
		EditText name = (EditText) fd.findViewById(R.id.fdEditTextFile);
		// Clicking a file copies its name into the name field.
		click(3);
		assertEquals("a.pas", name.getText().toString());
		name.setText("");
		// An empty name does not finish the activity.
		fd.findViewById(R.id.fdButtonCreate).performClick();
		assertFalse(fd.isFinishing());
		// Row 1 asks for a folder name; the positive button creates that folder and enters it.
		click(1);
		((EditText) dialog().findViewById(R.id.create_view_text)).setText("made");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(root, "made").isDirectory());
		assertEquals(root + "/made", fd.currentPath);
		name.setText("x.pas");
		fd.findViewById(R.id.fdButtonCreate).performClick();
		assertResult(Activity.RESULT_OK, root + "/made/x.pas");

		open(0, root);
		// The Done action on the name field returns the path just as the Create button does.
		fd.fileNameField.setText("y.pas");
		fd.fileNameField.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertResult(Activity.RESULT_OK, root + "/y.pas");
	}

	@Test
	public void cancelReturnsNothingAndAnUnlistableFolderFallsBack()
	{
		String root = folder.getRoot().getPath();
		open(1, root);
		// Each mode has its own cancel button, and both return RESULT_CANCELED with no path.
		fd.findViewById(R.id.fdButtonCancel).performClick();
		assertResult(Activity.RESULT_CANCELED, null);
		open(0, root);
		fd.findViewById(R.id.fdButtonCancelSv).performClick();
		assertResult(Activity.RESULT_CANCELED, null);

		// A start path that does not exist falls back to /.
		open(1, root + "/missing");
		assertEquals("/", fd.currentPath);
		assertFalse(rows().contains("../:d"));
		// File.list returns null when a directory cannot be read, so this part runs only on hosts
		// where /data is closed to this process.
		if (new File("/data").list() == null)
		{
			// A restricted path that cannot be listed shows its known child instead.
			open(1, "/data");
			assertEquals("/data", fd.currentPath);
			assertTrue(rows().get(1).startsWith("data:"));
		}
	}
}

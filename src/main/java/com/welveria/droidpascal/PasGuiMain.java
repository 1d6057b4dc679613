/*
 * Runs the main screen of a Pascal editor. It keeps the source in one of three interchangeable
 * views, chosen by editorMode: a plain EditText, a WebView page driven through JavaScript, or a
 * free-scrolling text field. It also saves and opens files, compiles the text with a command built
 * from a template, and runs the result in a terminal activity. Text and caret access goes through
 * getEditorText, setEditorText, getCaretPosition and setCaret, which switch on editorMode; in
 * WebView mode they post JavaScript and block on a lock until a flag clears or about six seconds
 * pass. savedText and compiledText are snapshots compared with the current text to decide whether
 * to prompt for saving or to recompile, and preferences are re-read on every resume.
 */
package com.welveria.droidpascal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdera.textwarrior.android.FreeScrollingTextField;

import jackpal.androidterm.Term;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipFile;

/**
 * Dialog listeners, runnables and tasks are built with this activity as an argument, and they
 * reach it through its public methods and fields.
 */
public class PasGuiMain extends Activity
{
	/**
	 * typeface and fontSize are kept so applyFont can apply them again to whichever view
	 * editorMode selects, including after a mode switch.
	 */
	Typeface typeface;
	int fontSize;

	public FreeScrollingTextField editor;
	public EditText mainEdit;
	boolean useRootShell;
	boolean closeShellAfterRun;
	/**
	 * Holds path strings, newest first; every change is written back to the "recent_files"
	 * preference through serialize, and loadRecentFiles restores it.
	 */
	public ArrayList recentFiles;
	/**
	 * Scratch slot filled by readEditText; its loop ends only when this is non-null.
	 */
	public String editorText;
	int exportMode;
	ProgressDialog progressDialog;

	/**
	 * The three name arrays are parallel and indexed by the same k as getThemeDrawableId: 0 select
	 * all, 1 copy, 2 cut, 3 paste.
	 */
	private static String[] actionModeIconNames =
		{
			"ic_menu_selectall_holo_dark",
			"ic_menu_copy_holo_dark",
			"ic_menu_cut_holo_dark",
			"ic_menu_paste_holo_dark",
		};
	private static String[] selectionModeDrawableNames =
		{
			"SelectionModeDrawables_actionModeSelectAllDrawable",
			"SelectionModeDrawables_actionModeCopyDrawable",
			"SelectionModeDrawables_actionModeCutDrawable",
			"SelectionModeDrawables_actionModePasteDrawable",
		};

	private static String[] themeDrawableNames =
		{
			"Theme_actionModeSelectAllDrawable",
			"Theme_actionModeCopyDrawable",
			"Theme_actionModeCutDrawable",
			"Theme_actionModePasteDrawable",
		};

	/**
	 * One slot per icon index 0 to 5; 0 means not looked up yet, so a lookup that yields 0 is
	 * repeated on the next call.
	 */
	private static int[] cachedDrawableIds = new int[6];
	/**
	 * Always ends with a slash, so paths are built by plain concatenation such as dataDir +
	 * "temp.pas".
	 */
	public static String dataDir;
	/**
	 * rootDir is the external storage root, or "/" when storage is not mounted; browseDir is where
	 * file dialogs start and follows the folder of the last opened or saved file.
	 */
	public String rootDir, browseDir;
	String binaryPath, unitsDir;
	/**
	 * tempSourcePath is the file the compiler and ptop read; currentFile is the user's file and is
	 * null or empty for a buffer never saved.
	 */
	private String tempSourcePath, currentFile;

	/**
	 * Resolves an icon id by trying, in order, the hidden Theme styleable, the
	 * SelectionModeDrawables styleable, hidden drawable names, and finally the app's own
	 * drawables; each failure is caught and falls through to the next step. For k 4 and 5 the name
	 * arrays have no entry, so each lookup throws and the final switch supplies the undo and redo
	 * icons.
	 */
	public static int getThemeDrawableId(Activity activity, int k)
	{
		if (cachedDrawableIds[k]!=0)
			return cachedDrawableIds[k];
		try
		{
			int[] stylableId = (int[]) Class.forName("com.android.internal.R$styleable").getField("Theme").get(null);
			TypedArray sa = activity.obtainStyledAttributes(stylableId);
			int styleId = Class.forName("android.R$styleable").getField(themeDrawableNames[k]).getInt(null);
			int drawableId = sa.getResourceId(styleId, 0);
			sa.recycle();
			cachedDrawableIds[k] = drawableId;
			return cachedDrawableIds[k];
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			try
			{
				int[] stylableId = (int[]) Class.forName("com.android.internal.R$styleable").getField("SelectionModeDrawables").get(null);
				TypedArray sa = activity.obtainStyledAttributes(stylableId);
				int styleId = Class.forName("android.R$styleable").getField(selectionModeDrawableNames[k]).getInt(null);
				int drawableId = sa.getResourceId(styleId, 0);
				sa.recycle();
				cachedDrawableIds[k] = drawableId;
				return cachedDrawableIds[k];
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
				try
				{
					Class<?> klass = Class.forName("com.android.internal.R$drawable");
					Field field = klass.getField(actionModeIconNames[k]);
					int id = field.getInt(null);
					cachedDrawableIds[k] = id;
					return cachedDrawableIds[k];
				}
				catch (Exception e)
				{
					e.printStackTrace();
					switch (k)
					{
						case 0:
							cachedDrawableIds[k] = R.drawable.ic_menu_selectall_holo_dark;
							break;
						case 1:
							cachedDrawableIds[k] = R.drawable.ic_menu_copy_holo_dark;
							break;
						case 2:
							cachedDrawableIds[k] = R.drawable.ic_menu_cut_holo_dark;
							break;
						case 3:
							cachedDrawableIds[k] = R.drawable.ic_menu_paste_holo_dark;
							break;
						case 4:
							cachedDrawableIds[k] = R.drawable.ic_menu_undo;
							break;
						case 5:
							cachedDrawableIds[k] = R.drawable.ic_menu_redo;
							break;
					}
					return cachedDrawableIds[k];
				}
			}
		}
	}

	/**
	 * Reads a text file line by line and rejoins the lines with '\n', dropping the last newline,
	 * so "a\nb\n" comes back as "a\nb" and "\r\n" endings become "\n". On an IOException it
	 * returns whatever was read so far, possibly an empty string.
	 */
	public static String readFile(File file)
	{
		StringBuilder fileContents = new StringBuilder();
		String line;
		try
		{
			BufferedReader input = new BufferedReader(new FileReader(file));
			while (( line = input.readLine()) != null)
			{
				fileContents.append(line);
				fileContents.append('\n');
			}
			input.close();
			// Trims only the separator appended after the final line; an empty file stays empty.
			if (fileContents.length() != 0)
				fileContents.deleteCharAt(fileContents.length() - 1);
			return fileContents.toString();
		} catch (IOException e) {
			return fileContents.toString();
		}
	}

	/**
	 * Returns null on any failure. The string must be read back with deserialize, which reverses
	 * the same Base64 step.
	 */
	private String serialize(Serializable o)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream( baos );
			oos.writeObject( o );
			oos.close();
			return new String(Base64.encode(baos.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e)
		{

		}
		return null;
	}

	/**
	 * Writes the string with the platform default charset and no line-ending changes; indentText
	 * uses it to hand the marked text to ptop.
	 */
	private void writeFile(String content, File file) throws IOException
	{
		OutputStream output = new FileOutputStream(file);
		output.write(content.getBytes());
		output.flush();
		output.close();
	}

	/**
	 * Shows the view for editorMode (0 EditText, 1 WebView, 2 free-scrolling field) and hides the
	 * others, then moves text and caret across when the mode changed from old. Callers set
	 * editorMode before the call and pass the previous value.
	 */
	private void setEditorMode(int old)
	{
		String js = "";
		boolean newWebView = false;

		if (editorMode == 0)
		{
			if (webView != null)
				webView.setVisibility(View.GONE);
			mainEdit.setVisibility(View.VISIBLE);
			editor.setVisibility(View.GONE);
		}
		if (editorMode == 1)
		{
			// The WebView is built only once and kept; only that first time is the highlight page
			// read and newWebView set.
			if (webView == null)
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ABOVE, R.id.openbutton);
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.editorlayout);
				webView = new WebView(this);
				relativeLayout.addView(webView, params);
				webView.setWebViewClient(new EditorPageLoadClient(this));
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setBuiltInZoomControls(true);
				MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface(this);
				// The name HTMLOUT must match the window.HTMLOUT calls in the JavaScript strings
				// sent by setCaret, setEditorText, getEditorText and getCaretPosition.
				webView.addJavascriptInterface(myJavaScriptInterface, "HTMLOUT");
				webView.setOnKeyListener(new KeyDownForwardListener(this));
				// The highlight page is read into js only here, and it is loaded below only
				// because this new WebView has to receive the text.
				InputStream input = getResources().openRawResource(R.raw.highlight);
				StringBuilder fileContents = new StringBuilder();
				String line;
				try
				{
					BufferedReader jsInput = new BufferedReader(new InputStreamReader(input));
					while (( line = jsInput.readLine()) != null)
					{
						fileContents.append(line);
						fileContents.append('\n');
					}
					jsInput.close();
				}
				catch (IOException e)
				{
				}
				// Lines are rejoined with '\n'; an IOException leaves a partial or empty page.
				js = fileContents.toString();
				newWebView = true;
			}
			webView.setVisibility(View.VISIBLE);
			mainEdit.setVisibility(View.GONE);
			editor.setVisibility(View.GONE);
		}
		if (editorMode == 2)
		{
			if (webView != null)
				webView.setVisibility(View.GONE);
			mainEdit.setVisibility(View.GONE);
			editor.setVisibility(View.VISIBLE);
		}

		if (old != editorMode)
		{
			// editorMode is switched back to old for a moment so getEditorText and getCaretPosition
			// read from the view being left, not the one being shown.
			int mode = editorMode;
			editorMode = old;
			String text = getEditorText();
			int caret = getCaretPosition();
			editorMode = mode;
			// A fresh page has only begun loading, so the text and caret are parked in a
			// CaretRestorer instead of being pushed through setEditorText and setCaret right away.
			if (newWebView)
			{
				pendingRunnable = new CaretRestorer(this, text, caret);
				webView.loadDataWithBaseURL(null, js, "text/html", "utf-8", null);
			}
			else
			{
				setEditorText(text);
				setCaret(caret);
			}
		}
	}

	/**
	 * 0 is the plain EditText, 1 the WebView page, 2 the free-scrolling field; every text, caret,
	 * font and wrap method branches on it. loadPreferences reads it from the "syntaxhlmode"
	 * preference.
	 */
	public int editorMode = 2;

	public WebView webView;
	private final String publicKey = "YOUR_LICENSE_PUBLIC_KEY";
	private final byte[] data = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Chooses which native terminal library onCreate loads and is passed to every CommandRunner.
	 */
	public boolean nativeExec = true;

	/**
	 * Does nothing for a missing file; otherwise calls ExecCommand.chmod777 and, on API 9 and up,
	 * also marks the file executable for all users, since ownerOnly is false.
	 */
	@SuppressLint("NewApi")
	final void makeExecutable(String f)
	{
		File fileBin = new File(f);
		if (!fileBin.exists()) return;
		ExecCommand.chmod777(f);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) fileBin.setExecutable(true, false);
	}

	/**
	 * Reverses serialize: Base64 text back to bytes, then one object read. Any exception,
	 * including one from a null input when the preference is absent, gives null.
	 */
	private Object deserialize(String s)
	{
		try
		{
			byte[] data = Base64.decode(s, Base64.DEFAULT);
			ObjectInputStream ois = new ObjectInputStream(
				new ByteArrayInputStream(  data ) );
			Object o  = ois.readObject();
			ois.close();
			return o;
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Returns true when a build is ready to use. A new compile happens only if the last one failed
	 * or the text differs from compiledText; on a failed compile the output is shown and false
	 * returned, so Run and showExportDialog stop.
	 */
	public boolean checkCompiled()
	{
		String message;
		if (compileSucceeded && compiledText.equals(getEditorText()))
		{
			message = getCompileOutput(false);
		}
		else
		{
			compileSource();
			message = getCompileOutput(false);
			if (!compileSucceeded)
			{
				showErrorDialog(message);
				return false;
			}
		}
		return true;
	}

	/**
	 * Strips the last extension and lowercases with Locale.US: "/sdcard/My.Test.pas" gives
	 * "my.test". Any exception, such as one from a null currentFile, leaves "unknown".
	 */
	public String getBaseName()
	{
		String bname = "unknown";
		try
		{
			bname = new File(currentFile).getName().replaceFirst("[.][^.]+$", "");
			bname = bname.toLowerCase(Locale.US);
		}
		catch (Exception e)
		{}
		return bname;
	}

	/**
	 * Requires a successful build, then fills the export form with defaults derived from the file
	 * name. For "/sdcard/p/hello world.pas" the defaults are file "/sdcard/p/hello world.apk",
	 * package "com.helloworld" and title "Hello world". The icon is "/sdcard/p/icon.png" if that
	 * file exists, otherwise "(default)".
	 */
	public void showExportDialog()
	{
		if (!checkCompiled()) return;

		exportMode = 1;

		AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
		mDialogBuilder.setTitle("Export APK");

		View view = LayoutInflater.from(this).inflate(R.layout.export_view, null);
		mDialogBuilder.setView(view);
		final EditText export_fname = (EditText) view.findViewById(R.id.export_fname);
		final EditText export_pkgname = (EditText) view.findViewById(R.id.export_pkgname);
		final EditText export_title = (EditText) view.findViewById(R.id.export_title);
		final EditText export_icon = (EditText) view.findViewById(R.id.export_icon);
		CheckBox exportIsbinary = (CheckBox) view.findViewById(R.id.export_isbinary);

		// Without a current file the defaults point at the storage root.
		String srcdir = rootDir + "/";
		if (currentFile != null && !currentFile.equals(""))
			srcdir = new File(currentFile).getParent() + "/";

		String fname = srcdir + getBaseName() + ".apk";
		export_fname.setText(fname);
		export_pkgname.setText("com." + getBaseName().replace(" ", ""));
		String appname = getBaseName();
		String apkicon = srcdir + "icon.png";
		if (!new File(apkicon).exists())
			apkicon = "(default)";
		export_icon.setText(apkicon);
		// An empty base name makes charAt throw; the catch then leaves the title empty.
		try
		{
			char f = appname.charAt(0);
			String Cf = new StringBuilder().append(f).toString().toUpperCase(Locale.US);
			appname = Cf + appname.substring(1);
		}
		catch (Exception e)
		{}
		export_title.setText(appname);
		mDialogBuilder.setPositiveButton("Ok", new ExportClickListener(this, export_title, export_pkgname, export_fname, export_icon));
		mDialogBuilder.setNegativeButton("Cancel", new CloseDialogClickListener(this));

		AlertDialog alertDialog = mDialogBuilder.show();
		// The checkbox listener is attached after show because it is handed the AlertDialog that
		// show returns, along with the file-name field and srcdir.
		exportIsbinary.setOnCheckedChangeListener(new ExportModeCheckListener(this, alertDialog, export_fname, srcdir));
	}

	/**
	 * Opens the FPCOutput activity with the last compilerOutput under the "compilerout" extra.
	 */
	public void CmpRes(View v)
	{
		Intent FPCOi = new Intent(this, FPCOutput.class);
		FPCOi.putExtra("compilerout", compilerOutput);
		startActivity(FPCOi);
	}

	/**
	 * Always recompiles; because jumpToErr is true, a failed build also moves the caret to the
	 * first reported error.
	 */
	public void Compile(View v)
	{
		compileSource();

		if (!compileSucceeded)
		{
			showErrorDialog(getCompileOutput(true));
		}
		else
		{
			showToast(getCompileOutput(true));
		}
	}

	/**
	 * Maps ExecCommand.getarch to a command template: 0 the ARM one, 1 i386, 2 mipsel; any other
	 * value gives null.
	 */
	public String getFpcArgs()
	{
		int arch = ExecCommand.getarch();
		switch (arch)
		{
			case 0:
				return fpcArgsDefault;
			case 1:
				return fpcArgsI386;
			case 2:
				return fpcArgsMips;
		}
		return null;
	}

	/**
	 * Sets compileSucceeded to true first and clears it on failure, so it tells whether the last
	 * build succeeded. compiledText is the snapshot checkCompiled compares against.
	 */
	public void compileSource()
	{
		compileSucceeded = true;
		compiledText = getEditorText();
		String src = "";
		makeExecutable(tempSourcePath);
		// The current text is written to tempSourcePath, so the compiler sees unsaved edits rather
		// than the file on disk.
		writeToFile(tempSourcePath);
		tempSourcePath = dataDir + "temp.pas";
		src = rootDir;
		try
		{
			// With a saved file, its folder, quoted, becomes an extra unit path so units beside
			// the source are found; otherwise the unquoted rootDir is used.
			if (currentFile != null && !currentFile.equals(""))
				src = "\"" + new File(currentFile).getParent() + "\"";
		} catch (Exception e)
		{}
		// Fills the template placeholders. With dataDir "/d/" and the ARM template,
		// "(pascalgui:DATADIR)fpc" becomes "/d/fpc" and "-o(pascalgui:BIN)" becomes "-o/d/temp".
		String realFpcArgs = fpcArgs.replace("(pascalgui:DATADIR)", dataDir);
		realFpcArgs = realFpcArgs.replace("(pascalgui:UNITDIR)", unitsDir);
		realFpcArgs = realFpcArgs.replace("(pascalgui:CURDIR)", src);
		realFpcArgs = realFpcArgs.replace("(pascalgui:BIN)", binaryPath);
		realFpcArgs = realFpcArgs.replace("(pascalgui:SRC)", tempSourcePath);
		try
		{
			// The old binary is removed so the existence test below reflects only this build.
			new File(binaryPath).delete();
		} catch (Exception e)
		{}
		CommandRunner p = new CommandRunner(realFpcArgs, "", dataDir, nativeExec);
		String error = "";
		String stdout = "", stderr = "";
		stdout = p.getOutput();
		// The added newline keeps stdout and stderr on separate lines in compilerOutput when both
		// are present.
		if (!stdout.equals("")) stdout += '\n';
		stderr = p.getError();
		error = stdout + stderr;
		// Failure is declared if the output contains "Fatal:" or no binary appeared; warnings
		// alone do not fail a build.
		if (error.contains("Fatal:") || !new File(binaryPath).exists())
			compileSucceeded = false;
		compilerOutput = error;

		try
		{
			ignoreText(binaryPath);
		} catch (Exception ex)
		{}
		// makeExecutable returns early for a missing file, so after a failed build this does
		// nothing.
		makeExecutable(binaryPath);
	}

	/**
	 * Starts FileDialog in open mode (SELECTION_MODE 1) at browseDir; the chosen path comes back
	 * through onActivityResult with REQUEST_OPEN.
	 */
	public void openFileDialog()
	{
		Intent intent = new Intent(this, FileDialog.class);
		intent.putExtra("START_PATH", browseDir);
		intent.putExtra("SELECTION_MODE", 1);
		startActivityForResult(intent, REQUEST_OPEN);
	}

	/**
	 * Lists recentFiles in stored order, newest first; RecentFileClickListener receives the picked
	 * position.
	 */
	public void showRecentFiles()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Recent files");

		builder.setItems((CharSequence[])recentFiles.toArray(new String[] { }), new RecentFileClickListener(this));
		builder.show();
	}

	/**
	 * Asks about saving first when the current text differs from savedText; Yes and No go to
	 * separate listeners.
	 */
	public void onRecentFilesRequested()
	{
		if (recentFiles.size() == 0)
			showToast("Recent files list is empty");
		else
		{
			String currentText = getEditorText();
			// If the text not has been changed by user
			if (savedText.equals(currentText))
				showRecentFiles();
			// else ask the user what to do with the changes
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Do you want to save changes?");
				builder.setPositiveButton("Yes", new DeferredOpenRecentListener(this));
				builder.setNegativeButton("No", new OpenRecentClickListener(this));
				builder.show();
			}
		}
	}

	/**
	 * Same dialog as openFileDialog but in SELECTION_MODE 0, answered through REQUEST_SAVE_AS.
	 */
	public void saveAsDialog()
	{
		Intent intent = new Intent(this, FileDialog.class);
		intent.putExtra("START_PATH", browseDir);
		intent.putExtra("SELECTION_MODE", 0);
		startActivityForResult(intent, REQUEST_SAVE_AS);
	}

	/**
	 * On success the file moves to the front of recentFiles, the list is persisted, and a pending
	 * savedRunnable runs once and is cleared. On failure currentFile is cleared, so the next
	 * saveOrSaveAs opens the save-as dialog.
	 */
	public void saveToCurrentFile()
	{
		if (writeToFile(currentFile) == 0)
		{
			showToast("Saved successfully.");
			updateTitle();
			recentFiles.remove(currentFile);
			recentFiles.add(0, currentFile);
			SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
			sPref.edit().putString("recent_files", serialize(recentFiles)).commit();
			if (savedRunnable != null)
			{
				savedRunnable.run();
				savedRunnable = null;
			}
		}
		else
		{
			currentFile = "";
			showToast("Error while saving file.");
		}
	}

	/**
	 * A null or empty currentFile means the buffer has never been saved, so the user must pick a
	 * path first.
	 */
	public void saveOrSaveAs()
	{
		if (currentFile == null || currentFile.equals(""))
			saveAsDialog();
		else
			saveToCurrentFile();
	}

	/**
	 * Clears the buffer at once when there are no unsaved changes; otherwise asks, with Yes and No
	 * wired to separate listeners.
	 */
	public void NewFile(View v)
	{
		String currentText = getEditorText();
		if (savedText.equals(currentText))
		{
			newFileNow();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Do you want to save changes?");
			builder.setPositiveButton("Yes", new DeferredNewFileListener(this));
			builder.setNegativeButton("No", new NewFileClickListener(this));
			builder.show();
		}
	}

	public void OpenFile(View v)
	{
		String currentText = getEditorText();
		// If the text not has been changed by user
		if (savedText.equals(currentText))
			openFileDialog();
		// else ask the user what to do with the changes
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Do you want to save changes?");
			builder.setPositiveButton("Yes", new DeferredBrowseFilesListener(this));
			builder.setNegativeButton("No", new BrowseFilesClickListener(this));
			builder.show();
		}
	}

	/**
	 * Needs a successful build, then sets the static Term fields and starts the terminal activity.
	 * The shell defaults to busybox sh; with useRootShell an existing su replaces it, and
	 * /system/xbin/su wins when both exist because it is checked last.
	 */
	public void Run(View v)
	{
		if (!checkCompiled()) return;

		Term.shellCommand = dataDir + "busybox sh -";
		if (useRootShell)
		{
			File suFile = new File("/system/bin/su");
			if (suFile.exists()) Term.shellCommand = "/system/bin/su";
			suFile = new File("/system/xbin/su");
			if (suFile.exists()) Term.shellCommand = "/system/xbin/su";
		}
		Term.initialCommand = "";
		if (currentFile != null && !currentFile.equals(""))
			Term.initialCommand = "cd \"" + new File(currentFile).getParent() + "\";";
		// Example: file "/sdcard/p/a.pas", run arguments "1 2" and closeShellAfterRun on give cd
		// "/sdcard/p";<dataDir>busybox clear;<dataDir>temp 1 2;exit;
		String runExtArgs = "";
		if (useRunArgs) runExtArgs = " " + runArgs;
		Term.initialCommand += dataDir + "busybox clear;" + binaryPath + runExtArgs + ";";
		// Without closeShellAfterRun no exit is sent, so the session stays open after the program
		// ends; echo only adds a blank line.
		if (closeShellAfterRun)
			Term.initialCommand += "exit;";
		else
			Term.initialCommand += "echo;";
		Term.workDir = dataDir;
		startActivity(new Intent(this, Term.class));
	}

	public static boolean isHoneycombOrLater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Clears savedRunnable so a plain save triggers no follow-up action left behind by an earlier
	 * prompt.
	 */
	public void SaveFile(View _UNUSED)
	{
		savedRunnable = null;
		saveOrSaveAs();
	}

	/**
	 * Reads the EditText's text. If toString yields null, the loop starts a ReadTextRunnable every
	 * 10 ms and keeps waiting until editorText turns non-null.
	 */
	public String readEditText(final EditText test)
	{
		editorText = null;

		editorText = test.getText().toString();

		while (editorText == null)
		{
			Thread th = new Thread(new ReadTextRunnable(this, test));
			th.start();
			Log.e("PascalGUI", "getText().toString() returned null for unknown reason. Seems like Android sucks, trying a dirty workaround");
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{}
		}

		return editorText;
	}

	/**
	 * maxLength is a length limit: a path longer than it shows only the file name. updateTitle passes
	 * 0, so any non-empty path shows just the name.
	 */
	public String getDisplayPath(String path, int maxLength)
	{
		String displayPath;
		if (path.length() > maxLength)
			displayPath = new File(path).getName();
		else
		{
			displayPath = path;
			// The rootDir prefix is shown as "/sdcard": with rootDir "/storage/emulated/0" and a
			// large enough maxLength, "/storage/emulated/0/p/a.pas" becomes "/sdcard/p/a.pas".
			if (!rootDir.equals("/"))
				displayPath = path.replace(rootDir, "/sdcard");
		}
		return displayPath;
	}

	/**
	 * The title shows only the file name, since getDisplayPath gets a limit of 0.
	 */
	public void updateTitle()
	{
		if (currentFile == null || currentFile.equals(""))
			setTitle("PascalGUI");
		else
			setTitle("PascalGUI - " + getDisplayPath(currentFile, 0));
	}

	public void gotoLine(int line)
	{
		gotoLine(line, 0);
	}

	public void gotoLine(int line, int pos)
	{
		String text = getEditorText();
		int cnt = 0;
		int lineCount = 1;
		while (cnt < text.length() && line > lineCount)
		{
			if (text.charAt(cnt) == '\n')
				lineCount++;
			cnt++;
		}
		setCaret(cnt + pos);
	}


	/**
	 * Tries System.loadLibrary first. On UnsatisfiedLinkError it copies lib/<abi>/lib<name>.so out
	 * of the installed package file into the cache directory and loads that copy. A successful
	 * normal load deletes any cached copy left by an earlier fallback.
	 */
	public void loadNativeLibrary(Activity act, String name)
	{
		try
		{
			System.loadLibrary(name);
			String libname = "lib" + name +".so";
			String libpath = act.getCacheDir() + "/" + libname;
			if(new File(libpath).exists()) new File(libpath).delete();
		}
		catch(UnsatisfiedLinkError e)
		{
			Log.e("PascalGUI", "Android really sucks, loadLibrary failed. Using a dirty workaround. Again.");

			try
			{
				String libname = "lib" + name +".so";
				String libpath = act.getCacheDir() + "/" + libname;
				// An existing cached copy is reused without extracting it again.
				if(!new File(libpath).exists())
				{
					ZipFile zf = new ZipFile(act.getPackageCodePath());
					InputStream in;
					// ABI choice: an os.arch of exactly "x86" gives x86, one containing "mips"
					// gives mips, anything else armeabi.
					String cpuarch = "armeabi";
					if ("x86".equals(System.getProperty("os.arch")))
						cpuarch = "x86";
					else
					if (System.getProperty("os.arch").contains("mips"))
						cpuarch = "mips";
					in = zf.getInputStream(zf.getEntry("lib/"+cpuarch+"/" + libname));
					FileOutputStream out = new FileOutputStream(libpath);

					byte[] buf = new byte[4096];
					while (true)
					{
						int size = in.read(buf);
						if (size == -1) break;
						out.write(buf, 0, size);
					}
					out.flush();
					in.close();
					out.close();
					zf.close();
				}
				System.load(libpath);
			}
			catch (Exception e2)
			{
				Log.e("PascalGUI", "Dirty workaround failed too. Sorry =(, try to reinstall PascalGUI.");
			}
		}
	}

	/**
	 * Restores the list from the "recent_files" preference; an absent or unreadable value gives an
	 * empty list. Entries whose file no longer exists are dropped.
	 */
	public void loadRecentFiles(Context context)
	{
		recentFiles = null;
		try
		{
			recentFiles = (ArrayList)deserialize(PreferenceManager.getDefaultSharedPreferences(context).getString("recent_files", null));
		}
		catch (Exception e)
		{}
		if (recentFiles == null)
			recentFiles = new ArrayList<String>();
		// Delete non-existent files
		int cnt = 0;
		// The index advances only when nothing was removed, so back-to-back missing entries are
		// all caught: for [gone, gone, kept] the loop removes at 0 twice, then keeps the last.
		while (cnt < recentFiles.size())
		{
			if (!new File((String)recentFiles.get(cnt)).exists())
				recentFiles.remove(cnt);
			else
				cnt++;
		}
	}
	/**
	 * A content URI is read through the ContentResolver straight into the editor without touching
	 * currentFile or savedText; any other URI is treated as a file path and goes through openFile.
	 */
	public void handleIntent(Intent intent)
	{
		if (intent == null)
			return;
		Uri data = intent.getData();

		if (data != null)
		{
			if ("content".equals(intent.getScheme()))
			{
				StringBuilder fileContents = new StringBuilder();
				String line;
				try
				{
					BufferedReader input = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(data)));

					while (( line = input.readLine()) != null)
					{
						fileContents.append(line);
						fileContents.append('\n');
					}
					if (fileContents.length() != 0)
						fileContents.deleteCharAt(fileContents.length() - 1);
					input.close();
				}
				catch (Exception e)
				{}
				// Read errors leave a partial or empty text; currentFile keeps its old value, and
				// the text counts as changed unless it equals savedText.
				setEditorText(fileContents.toString());
			}
			else
				openFile(data.getPath());
		}
	}

	/**
	 * Stores both values before applyFont, which reads the fields rather than the arguments.
	 */
	public void setFont(Typeface face, int size)
	{
		fontSize = size;
		typeface = face;
		applyFont();
	}

	/**
	 * Inflates menus for buttonLocation: 0 gives the common menu only, with buttons on screen, and
	 * 1 the button entries plus the common menu. 2 and 3 give a short or long action-bar set plus
	 * an overflow menu. Without an action bar, 2 and 3 are lowered to 1 and the field keeps that
	 * value.
	 */
	@SuppressLint("NewApi")
	public void buildMenu(Menu menu)
	{
		menu.clear();

		MenuInflater m = getMenuInflater();

		if (!useActionBarMenu())
			buttonLocation = Math.min(buttonLocation, 1);

		if (buttonLocation == 0)
			m.inflate(R.menu.cmenu, menu);

		if (buttonLocation == 1)
		{
			m.inflate(R.menu.btnsmenu, menu);
			m.inflate(R.menu.cmenu, menu);
		}

		if (buttonLocation == 2)
		{
			m.inflate(R.menu.actmenusmall_actbar, menu);
			// The loop runs before the second inflate, so only the first set is pinned to the
			// action bar and the later items stay in the overflow.
			for (int cnt = 0; cnt < menu.size(); cnt++)
				menu.getItem(cnt).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			m.inflate(R.menu.actmenusmall_menu, menu);
		}

		if (buttonLocation == 3)
		{
			m.inflate(R.menu.actmenulong_actbar, menu);
			for (int cnt = 0; cnt < menu.size(); cnt++)
				menu.getItem(cnt).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			m.inflate(R.menu.actmenulong_menu, menu);
		}

		// The exit entry is added only when Back opens the menu, since Back then no longer exits.
		if (backToMenu)
			m.inflate(R.menu.exitmenu, menu);
	}

	public void ignoreText(String txt)
	{}

	/**
	 * The undo or redo call returns a caret position; a negative one is clamped to 0. The field is
	 * then refreshed, the selection cleared, the caret moved and highlighting redone.
	 */
	public void undoRedo(boolean undo)
	{
		com.evdera.textwarrior.common.DocumentProvider textBuf = editor.getDocumentProvider();
		int pos = undo ? textBuf.undo() : textBuf.redo();
		if (pos < 0)
			pos = 0;
		if (pos >= 0)
		{
			editor.refresh();
			editor.selectText(false);
			editor.moveCaret(pos);
			editor.invalidate();
			editor.highlighter.highlight();
		}
	}

	/**
	 * Handles Ctrl with F, L, S, O, B or R and returns true; any other key returns false so the
	 * caller can process it.
	 */
	public boolean handleShortcut(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_F && ( event.getMetaState() & KeyEvent.META_CTRL_ON) != 0)
			findDialog();
		else
		if (keyCode == KeyEvent.KEYCODE_L && ( event.getMetaState() & KeyEvent.META_CTRL_ON) != 0)
			showGotoDialog();
		else
		if (keyCode == KeyEvent.KEYCODE_S && ( event.getMetaState() & KeyEvent.META_CTRL_ON) != 0)
			SaveFile(null);
		else
		if (keyCode == KeyEvent.KEYCODE_O && ( event.getMetaState() & KeyEvent.META_CTRL_ON) != 0)
			OpenFile(null);
		else
		if (keyCode == KeyEvent.KEYCODE_B && ( event.getMetaState() & KeyEvent.META_CTRL_ON) != 0)
			Compile(null);
		else
		if (keyCode == KeyEvent.KEYCODE_R && ( event.getMetaState() & KeyEvent.META_CTRL_ON) != 0)
			Run(null);
		else
			return false;
		return true;
	}

	/**
	 * Ends the whole process at once.
	 */
	public void exitApp()
	{
		System.exit(0);
	}

	/**
	 * Mode 1 posts JavaScript that sets the textarea selection and calls HTMLOUT.setCaret_finish,
	 * then blocks on caretSetLock. Modes 0 and 2 set the caret directly.
	 */
	public void setCaret(int pos)
	{
		if (editorMode == 0)
			mainEdit.setSelection(pos);
		if (editorMode == 1)
		{
			waitingForCaretSet = true;
			webView.loadUrl("javascript:frame_editor.document.getElementById(\"textarea\").selectionStart=" + pos + ";frame_editor.document.getElementById(\"textarea\").selectionEnd=" + pos + ";window.HTMLOUT.setCaret_finish();");
			try
			{
				synchronized (caretSetLock)
				{
					// wait for js
					int timeout = 0;
					// The wait is bounded: after six one-second waits without waitingForCaretSet
					// being cleared, the loop clears it and gives up.
					while (waitingForCaretSet)
					{
						caretSetLock.wait(1000);
						if (timeout++ >= 5)
							waitingForCaretSet = false;
					}
				}
			}
			catch (Exception e)
			{}
		}
		if (editorMode == 2)
		{
			editor.selectText(false);
			editor.moveCaret(pos);
		}
	}

	/**
	 * Removes a directory tree depth first, children before the folder itself; a plain file passed
	 * in is left alone.
	 */
	void deleteRecursive(File fileOrDirectory)
	{
		if (fileOrDirectory.isDirectory())
		{
			String[] children = fileOrDirectory.list();
			for (int i = 0; i < children.length; i++)
			{
				File child = new File(fileOrDirectory, children[i]);
				if (child.isDirectory())
					deleteRecursive(child);
				else
					child.delete();
			}
			fileOrDirectory.delete();
		}
	}

	/**
	 * The path goes to the front of recentFiles and is persisted before the read. After loading,
	 * savedText equals the editor text, so the file counts as unchanged; a read error leaves the
	 * text read so far, possibly empty.
	 */
	public void openFile(String path)
	{
		recentFiles.remove(path);
		recentFiles.add(0, path);
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		sPref.edit().putString("recent_files", serialize(recentFiles)).commit();
		currentFile = path;
		// Later file dialogs start in this file's folder.
		browseDir = new File(currentFile).getParent();
		StringBuilder fileContents = new StringBuilder();
		String line;
		try
		{
			BufferedReader input = new BufferedReader(new FileReader(currentFile));
			while (( line = input.readLine()) != null)
			{
				fileContents.append(line);
				fileContents.append('\n');
			}
			if (fileContents.length() != 0)
				fileContents.deleteCharAt(fileContents.length() - 1);
			input.close();
		}
		catch (IOException e)
		{}
		setEditorText(fileContents.toString());
		savedText = fileContents.toString();
		updateTitle();
	}

	/**
	 * savedText is the text as last saved or opened, and the unsaved-changes prompts compare
	 * against it. compiledText is the text of the last compile, compared by checkCompiled.
	 */
	private String savedText = "";
	private String compiledText = "";

	/**
	 * The flag is stored for every mode but applied only to the view that is showing; refreshFont
	 * and setEditorText in mode 2 read it back through isWordWrap.
	 */
	public void setWordWrap(boolean wrap)
	{
		wordWrap = wrap;
		if (editorMode == 0)
			mainEdit.setHorizontallyScrolling(!wrap);
		if (editorMode == 1)
			webView.loadUrl("javascript:frame_editor.editArea.set_word_wrap(" + Boolean.toString(wrap) + ");");
		if (editorMode == 2)
		{
			editor.setHorizontalScrollBarEnabled(!wrap);
			editor.getDocumentProvider().setWordWrap(wrap);
		}
	}

	/**
	 * On a failed build with jumpToErr, finds the first "temp.pas(" followed by a digit and moves
	 * the caret to that line and column. "temp.pas(12,5) Error" gives gotoLine(12, 4), because the
	 * reported column is 1-based. Parse errors are swallowed and leave the caret where it was.
	 */
	public String getCompileOutput(boolean jumpToErr)
	{
		if (!compileSucceeded && jumpToErr)
		{
			try
			{
				String src = compilerOutput;
				int pp = compilerOutput.indexOf("temp.pas(");
				// Occurrences not followed by a digit are skipped, such as a mention of the file
				// name without a position.
				while (pp != -1 && !Character.isDigit(compilerOutput.charAt(pp + "temp.pas(".length())))
				{
					src = compilerOutput;
					pp = src.indexOf("temp.pas(", pp + 1);
				}
				int idx = pp + "temp.pas(".length();
				String srcX = compilerOutput.substring(idx);
				String splt[] = srcX.split(",");
				String line = splt[0];
				String rest = splt[1];
				String col = rest.substring(0, rest.indexOf(')'));
				gotoLine(Integer.parseInt(line), Integer.parseInt(col) - 1);
			}
			catch (Exception e)
			{}
		}
		// On success the fixed message replaces the compiler text.
		return compileSucceeded ? "Successfully compiled" : compilerOutput;
	}

	/**
	 * Each lock pairs with one waiting flag: textLock with waitingForText, setTextLock with
	 * waitingForSetText, caretLock with waitingForCaret, caretSetLock with waitingForCaretSet. A
	 * method sets its flag, posts JavaScript, and waits on the lock until the flag is cleared.
	 */
	public Object textLock = new Object();
	public Object setTextLock = new Object();
	public Object caretLock = new Object();
	public Object caretSetLock = new Object();
	public boolean waitingForText = false;
	public boolean waitingForSetText = false;
	public boolean waitingForCaret = false;
	public boolean waitingForCaretSet = false;
	/**
	 * 0 shows the on-screen button row; 1 to 3 hide it and move the commands into menus built by
	 * buildMenu.
	 */
	int buttonLocation = 0;

	/**
	 * Zero means the WebView page is not ready; getEditorText and getCaretPosition then return ""
	 * and 0 without posting JavaScript.
	 */
	public int webLoaded = 0;
	public String lastPath = "";
	public Boolean flag = false;
	/**
	 * Work to run after a new page loads; setEditorMode stores a CaretRestorer here.
	 */
	public Runnable pendingRunnable = null;
	/**
	 * Reset to empty before each WebView text request, and getEditorText returns it as is, so an
	 * unanswered request yields "".
	 */
	public String jsText = "";
	public boolean backToMenu = false;

	/**
	 * Holds the answer to getCaretPosition's WebView request and is reset to 0 before each
	 * request.
	 */
	public int caretPos = -1;

	/**
	 * Mode 0 sets the EditText directly. Mode 1 stores the text in pendingWebText, posts
	 * JavaScript that pulls it through HTMLOUT.getHTML, then waits on setTextLock for at most six
	 * seconds. Mode 2 builds a new document with the current wrap setting, installs it,
	 * rehighlights and posts a scroll to the caret 100 ms later; exceptions there are swallowed.
	 */
	public void setEditorText(String s)
	{
		if (editorMode == 0)
			mainEdit.setText(s);
		if (editorMode == 1)
		{
			webView.requestFocus();
			webView.requestFocusFromTouch();
			pendingWebText = s;
			waitingForSetText = true;
			webView.loadUrl("javascript:frame_editor.document.getElementById(\"textarea\").focus();frame_editor.document.getElementById(\"textarea\").value=window.HTMLOUT.getHTML();javascript:setTimeout(\"KD();\",250);window.HTMLOUT.getHTML_finish();");
			try
			{
				synchronized (setTextLock)
				{
					// wait for js
					int timeout = 0;
					while (waitingForSetText)
					{
						setTextLock.wait(1000);
						if (timeout++ >= 5)
							waitingForSetText = false;
					}
				}
			}
			catch (Exception e)
			{}
		}
		if (editorMode == 2)
		{
			try
			{
				com.evdera.textwarrior.common.Document doc = new com.evdera.textwarrior.common.Document(editor);
				doc.setWordWrap(isWordWrap());
				com.evdera.textwarrior.common.DocumentReader reader = new com.evdera.textwarrior.common.DocumentReader(null, doc, "UTF-8", "Auto");
				reader.load(s);
				com.evdera.textwarrior.common.DocumentProvider txt = new com.evdera.textwarrior.common.DocumentProvider(doc);
				editor.setDocumentProvider(txt);
				editor.highlighter.highlight();
				editor.redraw();
				ScrollToCursorRunnable r = new ScrollToCursorRunnable(this);
				handler.postDelayed(r, 100);
			}
			catch (Exception e)
			{}
		}
	}

	/**
	 * Handed to the page through HTMLOUT.getHTML during setEditorText in WebView mode.
	 */
	public String pendingWebText = "";
	/**
	 * Request codes matched in onActivityResult.
	 */
	public final int REQUEST_OPEN = 1000;
	public final int REQUEST_SAVE_AS = 1001;
	/**
	 * indentText inserts this at the caret before formatting and uses its position afterwards to
	 * restore the caret.
	 */
	public final String indentMarker = "{PaScAlGuIInDeNtFlAg}";

	/**
	 * Returns 0 on success and -1 on an IOException. The text comes from getEditorText, so in
	 * WebView mode a write costs a JavaScript round trip; savedText is updated unless the argument
	 * is the tempSourcePath string itself.
	 */
	public int writeToFile(String fname)
	{
		int err = -1;
		try
		{
			BufferedWriter output = new BufferedWriter(new FileWriter(new File( fname)));
			output.write(getEditorText());
			output.close();
			if (fname != tempSourcePath)
				savedText = getEditorText();
			err = 0;
		}
		catch (IOException e)
		{}
		return err;
	}

	/**
	 * Action-bar menus need API 11 and a visible title bar; buildMenu lowers buttonLocation
	 * otherwise.
	 */
	public boolean useActionBarMenu()
	{
		return isHoneycombOrLater() && !hideTitle;
	}

	/**
	 * Refreshes the current action mode, if there is one; any exception is swallowed.
	 */
	@SuppressLint("NewApi")
	public void invalidateActionMode()
	{
		try
		{
			if (actionMode != null)
				actionMode.invalidate();
		}
		catch (Exception e)
		{}
	}

	/**
	 * Shows message in a scrollable dialog that closes on a long press of the text, a tap on the
	 * view or scroll area, the key listener, or a touch outside.
	 */
	public void showErrorDialog(String message)
	{
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final View errview = LayoutInflater.from(this).inflate(R.layout.error_message, null);
		alert.setView(errview);

		TextView tv = ((TextView)errview.findViewById(R.id.err_message_tv));
		final AlertDialog alertDialog = alert.create();
		tv.setText(message);
		tv.setOnLongClickListener(new DismissOnLongClickListener(this, alertDialog));
		errview.setOnClickListener(new DismissOnClickListener(this, alertDialog));
		ScrollView sv = ((ScrollView)errview.findViewById(R.id.err_message_sv));
		sv.setOnClickListener(new DismissButtonClickListener(this, alertDialog));
		alertDialog.setOnKeyListener(new DismissOnKeyListener(this, alertDialog));
		tv.requestFocus();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * useRunArgs decides whether Run appends runArgs after the binary path.
	 */
	Boolean useRunArgs = false;
	public boolean compileSucceeded = false;
	public String compilerOutput = "";
	public boolean pendingRun = false;
	public String fpcArgs = "";
	/**
	 * Templates for compileSource, where each (pascalgui:...) placeholder is replaced.
	 * loadPreferences stores the one for the current architecture as the "fpc_args" preference
	 * when that preference is empty.
	 */
	public String fpcArgsDefault = "(pascalgui:DATADIR)fpc -Fu(pascalgui:UNITDIR) -Fl(pascalgui:UNITDIR) -Fu(pascalgui:CURDIR) -Cg -CfSoft -TAndroid -PArm -k-pie -o(pascalgui:BIN) (pascalgui:SRC)";
	public String fpcArgsI386 = "(pascalgui:DATADIR)fpc -Fu(pascalgui:UNITDIR) -Fl(pascalgui:UNITDIR) -Fu(pascalgui:CURDIR) -Cg -TAndroid -Pi386 -k-pie -o(pascalgui:BIN) (pascalgui:SRC)";
	public String fpcArgsMips = "(pascalgui:DATADIR)fpc -Fu(pascalgui:UNITDIR) -Fl(pascalgui:UNITDIR) -Fu(pascalgui:CURDIR) -CfSoft -TLinux -Pmipsel -o(pascalgui:BIN) (pascalgui:SRC)";

	/**
	 * Used on API 11 and up; older versions get the context menu from onCreateContextMenu instead.
	 */
	@SuppressLint("NewApi")
	void initActionMode()
	{
		actionModeCallback = new TextActionModeCallback(this);
		editor.setCustomSelectionActionModeCallback(actionModeCallback);
	}

	public void showToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void openPreferences()
	{
		startActivity(new Intent(this, PascalGUIPreferences.class));
	}

	public void showLongToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	int highlightMode = 0;

	/**
	 * Applies wrap and font again, in that order.
	 */
	public void refreshFont()
	{
		setWordWrap(isWordWrap());
		applyFont();
	}

	/**
	 * In mode 1 the page font is sans-serif, serif or monospace, defaulting to sans-serif. The
	 * size is scaled to three quarters with integer division, so 16 becomes 12 and 18 becomes 13.
	 * Mode 2 uses the size as zoom.
	 */
	public void applyFont()
	{
		if (editorMode == 0)
		{
			mainEdit.setTypeface(typeface);
			mainEdit.setTextSize(fontSize);
		}
		if (editorMode == 1)
		{
			String fontName = "sans-serif";
			if (typeface.equals(Typeface.SANS_SERIF))
				fontName = "sans-serif";
			else
			if (typeface.equals(Typeface.SERIF))
				fontName = "serif";
			else
			if (typeface.equals(Typeface.MONOSPACE))
				fontName = "monospace";
			webView.loadUrl("javascript:frame_editor.editArea.set_font(\"" + fontName + "\"," + fontSize * 3 / 4 + ");");
		}
		if (editorMode == 2)
		{
			editor.setTypeface(typeface);
			editor.setZoom(fontSize);
		}
	}

	/**
	 * Only mode 2 is affected: the horizontal offset goes back to 0, then an EditorRefreshTask
	 * runs 100 ms later.
	 */
	public void resetScroll()
	{
		if (editorMode == 2)
		{
			editor.xOffset = 0;
			EditorRefreshTask sr = new EditorRefreshTask(this);
			handler.postDelayed(sr, 100);
		}
	}

	public void hideButtons()
	{
		findViewById(R.id.buttonslayout).setVisibility(View.GONE);
	}

	public void showButtons()
	{
		findViewById(R.id.buttonslayout).setVisibility(View.VISIBLE);
	}

	/**
	 * On API 11 and up invalidateOptionsMenu has the menu rebuilt through buildMenu, so it follows
	 * the new buttonLocation.
	 */
	@SuppressLint("NewApi")
	public void updateButtonLayout()
	{
		if (buttonLocation == 0)
			showButtons();
		else
			hideButtons();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			invalidateOptionsMenu();
	}

	/**
	 * Formats the whole text with ptop while keeping the caret. A marker is inserted at the caret
	 * and the text goes through tempSourcePath; the marker's position in the result becomes the
	 * new caret.
	 */
	public void indentText()
	{
		String marker = indentMarker;
		final StringBuilder txt = new StringBuilder(getEditorText());
		// The marker is repeated until it no longer occurs in the text, so indexOf finds only the
		// inserted copy; if the text already holds one marker, a double marker is used.
		while (txt.indexOf(marker) != -1)
			marker += indentMarker;
		txt.insert(getCaretPosition(), marker);
		try
		{
			writeFile(txt.toString(), new File( tempSourcePath));
		}
		catch (Exception e)
		{}
		new CommandRunner(dataDir + "ptop " + tempSourcePath + " " + tempSourcePath, "", dataDir, nativeExec);
		File f = new File(tempSourcePath);
		String result = readFile(f);
		// The marker's start equals the caret in the text once the marker is removed, since
		// nothing before it changes.
		int caret = result.indexOf(marker);
		setEditorText(result.replace(marker, ""));
		setCaret(caret);
	}

	/**
	 * Called on every resume. The view mode is set first so font, wrap and colors land on the view
	 * that will be shown.
	 */
	public void loadPreferences()
	{
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);

		int old = editorMode;

		editorMode = new Integer(sPref.getString("syntaxhlmode", "2"));
		setEditorMode(old);

		useRootShell = sPref.getBoolean("rootshell", false);
		closeShellAfterRun = sPref.getBoolean("closeshell", true);

		Term.waitAfterExit = sPref.getBoolean("scrnwait", false);


		// The effective default is written back to the preference; with a visible title,
		// backToMenu is then forced off for this session while the stored value stays.
		backToMenu = sPref.getBoolean("back2menu", isHoneycombOrLater());
		sPref.edit().putBoolean("back2menu", backToMenu).commit();

		if (!hideTitle)
		backToMenu = false;

		highlightMode = Integer.parseInt(sPref.getString("textwarrior_mode", "0"));

		// Cases 2 and 5 post a task to the handler instead of setting a scheme directly; values
		// outside 0 to 7 keep the current scheme.
		switch (highlightMode)
		{
			case 0:
				editor.setColorScheme(new com.evdera.textwarrior.common.ColorSchemeLight());
				break;
			case 1:
				editor.setColorScheme(new com.evdera.textwarrior.common.ColorSchemeDark());
				break;
			case 2:
				TimeBasedSchemeTask r = new TimeBasedSchemeTask(this);
				handler.post(r);
				break;
			case 3:
				editor.setColorScheme(new com.evdera.textwarrior.common.ColorSchemeLight2());
				break;
			case 4:
				editor.setColorScheme(new com.evdera.textwarrior.common.ColorSchemeDark2());
				break;
			case 5:
				TimeBasedSchemeAltTask r2 = new TimeBasedSchemeAltTask(this);
				handler.post(r2);
				break;
			case 6:
				editor.setColorScheme(new com.evdera.textwarrior.common.ColorSchemeNavy());
				break;
			case 7:
				editor.setColorScheme(new com.evdera.textwarrior.common.ColorSchemeGrey());
				break;
		}
		editor.refresh();
		// "1" means sans-serif, "2" serif, "3" monospace; other numbers fall back to sans-serif.
		int font = Integer.valueOf(sPref.getString("font_name", "1"));
		Typeface face = Typeface.SANS_SERIF;
		switch (font)
		{
			case 1: face = Typeface.SANS_SERIF; break;
			case 2: face = Typeface.SERIF; break;
			case 3: face = Typeface.MONOSPACE; break;
		}
		int size = Integer.valueOf(sPref.getString("font_size", "16"));
		mainEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		setFont(face, size);

		setWordWrap(sPref.getBoolean("wordwrap", true));

		fpcArgs = sPref.getString("fpc_args", "");
		// An empty value, for instance after checkPrefsVersion cleared it, is replaced by the
		// template for this architecture and then read back.
		if (fpcArgs.equals(""))
		{
			SharedPreferences.Editor ee = sPref.edit();
			ee.putString("fpc_args", getFpcArgs());
			ee.commit();
		}

		fpcArgs = sPref.getString("fpc_args", "");

		nativeExec = sPref.getBoolean("nativeexec", true);
		// updateButtonLayout runs after buttonLocation is read so the button row and menus match
		// it.
		buttonLocation = Integer.valueOf(sPref.getString("btnloc", "0"));
		updateButtonLayout();
	}

	/**
	 * Both requests take the chosen path from the "RESULT_PATH" extra; a cancelled dialog changes
	 * nothing.
	 */
	@Override
	public synchronized void onActivityResult(final int requestCode, int resultCode, final Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == REQUEST_SAVE_AS)
			{
				currentFile = data.getStringExtra("RESULT_PATH");
				browseDir = new File(currentFile).getParent();
				saveToCurrentFile();
			}
			else if (requestCode == REQUEST_OPEN)
			{
				currentFile = data.getStringExtra("RESULT_PATH");
				openFile(currentFile);
			}

		}
	}

	/**
	 * With backToMenu, Back opens the options menu; otherwise it exits, asking first about unsaved
	 * changes.
	 */
	@Override
	public void onBackPressed()
	{
		if (backToMenu)
			openOptionsMenu();
		else
			exitWithConfirm();
	}

	/**
	 * A rotation or other configuration change resets the mode-2 horizontal scroll.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		resetScroll();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Item ids 0 to 6 are the ones added in onCreateContextMenu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		switch (item.getItemId())
		{
			case 0:
				editor.selectAll();
				break;
			case 1:
				editor.cut((ClipboardManager)getSystemService(CLIPBOARD_SERVICE));
				break;
			case 2:
				editor.copy((ClipboardManager)getSystemService(CLIPBOARD_SERVICE));
				editor.selectText(false);
				break;
			case 3:
				ClipboardManager cb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				if (cb.getText() != null)
					editor.paste(cb.getText().toString());
				break;
			case 4:
				undoRedo(true);
				break;
			case 5:
				undoRedo(false);
				break;
			case 6:
				InputMethodManager imm = (InputMethodManager)getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showInputMethodPicker();
				break;
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * requestWindowFeature must run before setContentView, so the title choice is made first.
	 * Native libraries are loaded next, then paths are set up and views wired. loadRecentFiles
	 * precedes handleIntent because openFile changes recentFiles.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		if (sPref.getBoolean("hidetitle", false))
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				requestWindowFeature(Window.FEATURE_ACTION_BAR);
			else
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			hideTitle = true;
		}
		if (sPref.getBoolean("hidestatus", false))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			if (hideTitle)
				getActionBar().hide();
		}

		// The terminal library variant follows the "nativeexec" preference.
		nativeExec = sPref.getBoolean("nativeexec", true);
		if (nativeExec)
			loadNativeLibrary(this,"term4pas_dirty");
		else
			loadNativeLibrary(this,"term4pas");
		loadNativeLibrary(this,"pascalgui");

		dataDir = getFilesDir().getAbsolutePath() + "/";
		binaryPath = dataDir + "temp";
		tempSourcePath = dataDir + "temp.pas";
		// Units live on external storage when it is mounted, otherwise under the app's files
		// directory, with rootDir set to "/".
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			unitsDir = rootDir + "/Android/data/com.welveria.droidpascal/files/fpcunits/";
		}
		else
		{
			unitsDir = getFilesDir().getAbsolutePath() + "/fpcunits/";
			rootDir = "/";
		}
		browseDir = rootDir;
		editor = (FreeScrollingTextField)findViewById(R.id.MainFSTFEdit);

		// On API 11 and up, selection actions use an action mode; earlier versions use the context
		// menu.
		if (isHoneycombOrLater())
			initActionMode();
		else
			registerForContextMenu(editor);

		Button saveButton = (Button)findViewById(R.id.savebutton);
		saveButton.setLongClickable(true);
		saveButton.setOnLongClickListener(new SaveAsLongClickListener(this));
		Button runButton = (Button)findViewById(R.id.runbutton);
		runButton.setLongClickable(true);
		runButton.setOnLongClickListener(new RunArgsLongClickListener(this));
		Button openButton = (Button)findViewById(R.id.openbutton);
		openButton.setLongClickable(true);
		openButton.setOnLongClickListener(new RecentFilesLongClickListener(this));
		Button compileButton = (Button)findViewById(R.id.cmpbut);
		compileButton.setLongClickable(true);
		compileButton.setOnLongClickListener(new CompilerOutputLongClickListener(this));

		mainEdit = (EditText)findViewById(R.id.MainEdit);
		mainEdit.setOnKeyListener(new KeyDownListener(this));
		loadRecentFiles(this);
		new LoadTask(this).execute(null, null, null);
		checkPrefsVersion();
		handleIntent(getIntent());
	}

	/**
	 * Cut and Copy appear only for an editable field with a non-empty selection, and Paste only
	 * when the clipboard holds non-empty text. Undo and Redo appear only when the document can
	 * perform them.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.clear();
		menu.clearHeader();
		menu.add(0, 0, 0, "Select all");
		if (editor.isEditable() && editor.getSelectionStart() != editor.getSelectionEnd())
		{
			menu.add(0, 1, 0, "Cut");
			menu.add(0, 2, 0, "Copy");
		}
		ClipboardManager cb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		if (cb.getText() != null && !cb.getText().equals(""))
			menu.add(0, 3, 0, "Paste");
		if (editor.getDocumentProvider().canUndo())
			menu.add(0, 4, 0, "Undo");
		if (editor.getDocumentProvider().canRedo())
			menu.add(0, 5, 0, "Redo");
		menu.add(0, 6, 0, "Select input method");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	boolean hideTitle = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		buildMenu(menu);
		return true;
	}

	/**
	 * Intents delivered to a running instance are handled the same way as the one given at
	 * creation.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		handleIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.btnopenmenu:
				OpenFile(null);
				break;
			case R.id.btnrecentmenu:
				onRecentFilesRequested();
				break;
			case R.id.btnnewmenu:
				NewFile(null);
				break;
			case R.id.btnsavemenu:
				SaveFile(null);
				break;
			case R.id.btnsaveasmenu:
				saveAsDialog();
				break;
				// Handle action buttons
			case R.id.find_button:
				this.findDialog();
				break;
			case R.id.goto_button:
				this.showGotoDialog();
				break;
			case R.id.btncompilemenu:
				Compile(null);
				break;
			case R.id.btnrunmenu:
				Run(null);
				break;
			case R.id.btnrunargsmenu:
				showRunArgsDialog();
				break;
			case R.id.indent_button:
				indentText();
				break;
			case R.id.cmpout_button:
				CmpRes(null);
				break;
			case R.id.btnexport:
				showExportDialog();
				break;
			case R.id.menuprefs:
				openPreferences();
				break;
			case R.id.btnexitmenu:
				exitWithConfirm();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * buildMenu runs here too, so the menu is rebuilt each time it is about to show and follows
	 * changed preferences.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		buildMenu(menu);
		return true;
	}

	/**
	 * Restores the four values onSaveInstanceState stored; savedText comes back too, so the
	 * unsaved-changes check still works after recreation.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		currentFile = savedInstanceState.getString("curfile");
		savedText = savedInstanceState.getString("oldtxt");
		setEditorText(savedInstanceState.getString("txt"));
		setCaret(savedInstanceState.getInt("curpos"));
		updateTitle();
	}

	/**
	 * All preferences are applied again on each resume, so changes made in the preferences
	 * activity take effect on return.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		loadPreferences();
		resetScroll();
	}

	/**
	 * In WebView mode the text and caret are fetched through JavaScript round trips.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("curfile", currentFile);
		outState.putString("txt", getEditorText());
		outState.putString("oldtxt", savedText);
		outState.putInt("curpos", getCaretPosition());
		super.onSaveInstanceState(outState);
	}

	/**
	 * dataDir and the two temp paths are recomputed on each start; onCreate sets them as well.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		dataDir = getFilesDir().getAbsolutePath() + "/";

		com.evdera.textwarrior.common.Highlighter.setLanguage(com.evdera.textwarrior.common.LanguagePascal.getInstance());
		editor.setNavigationMethod(new com.evdera.textwarrior.android.TouchNavigationMethod(editor));
		editor.setLongPressCaps(false);
		editor.setVerticalScrollBarEnabled(true);
		editor.setTabSpaces(4);

		binaryPath = dataDir + "temp";
		tempSourcePath = dataDir + "temp.pas";
	}

	/**
	 * Changing this makes checkPrefsVersion clear "fpc_args" once, so loadPreferences rebuilds the
	 * command from the current template.
	 */
	public final int prefsCheckCode = 403;

	/**
	 * Runs in onCreate, before the first onResume calls loadPreferences, which then refills the
	 * cleared command. The toast appears only when a command was stored before, so a fresh install
	 * gets no message.
	 */
	public void checkPrefsVersion()
	{
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		if (sPref.getInt("prefs_check_code", 0) != prefsCheckCode)
		{
			if (sPref.getString("fpc_args", null) != null)
				showLongToast("Settings have been erased due to update.");
			SharedPreferences.Editor ee = sPref.edit();
			ee.putString("fpc_args", "");
			ee.putInt("prefs_check_code", prefsCheckCode);
			ee.commit();
		}
	}

	public boolean wordWrap = false;
	/**
	 * checkDataVersion and writeVersionFiles compare and write this value in a file named
	 * "version" in both dataDir and unitsDir.
	 */
	public final String dataVersion = "407";
	public final String versionFileName = "version";

	/**
	 * True only when both version files exist and their first lines equal dataVersion; any missing
	 * file or read error gives false.
	 */
	public boolean checkDataVersion()
	{
		try
		{
			BufferedReader input = new BufferedReader(new FileReader(dataDir + versionFileName));
			String line = input.readLine();
			input.close();
			if (line.equals(dataVersion))
			{
				input = new BufferedReader(new FileReader(unitsDir + versionFileName));
				line = input.readLine();
				input.close();
				if (line.equals(dataVersion)) return true;
			}
		}
		catch (Exception e)
		{}
		return false;
	}

	/**
	 * Writes the version into both locations; a failure is swallowed and can leave only the first
	 * file written.
	 */
	public void writeVersionFiles()
	{
		try
		{
			FileWriter out = new FileWriter(dataDir + versionFileName);
			out.write(dataVersion);
			out.flush();
			out.close();
			out = new FileWriter(unitsDir + versionFileName);
			out.write(dataVersion);
			out.flush();
			out.close();
		}
		catch (Exception e)
		{}
	}

	/**
	 * The field starts with the current runArgs, and the Run button's listener is given the field.
	 */
	public void showRunArgsDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter arguments, separated by space:");

		EditText input = new EditText(this);
		builder.setView(input);
		input.setText(runArgs);
		builder.setPositiveButton("Run", new RunArgsClickListener(this, input));

		builder.show();
	}

	public final Handler handler = new Handler();

	public boolean isWordWrap()
	{
		return wordWrap;
	}

	/**
	 * Mode 0 reads the EditText, and mode 2 writes the document out with DocumentWriter. Mode 1
	 * asks the page through HTMLOUT.showHTML and waits on textLock for up to about six seconds. If
	 * the page is not loaded or nothing answers, the result is "".
	 */
	public String getEditorText()
	{
		String str = null;
		if (editorMode == 0)
			str = readEditText(mainEdit);
		if (editorMode == 1)
		{
			jsText = "";
			if (webLoaded != 0)
			{
				waitingForText = true;
				webView.loadUrl("javascript:window.HTMLOUT.showHTML(frame_editor.document.getElementById(\"textarea\").value);window.HTMLOUT.showHTML_finish();");
				try
				{
					synchronized (textLock)
					{
						// wait for js
						int timeout = 0;
						while (waitingForText)
						{
							textLock.wait(1000);
							if (timeout++ >= 5)
								waitingForText = false;
						}
					}
				}
				catch (Exception e)
				{}
			}
			str = jsText;
		}
		if (editorMode == 2)
		{
			com.evdera.textwarrior.common.DocumentWriter ws = new com.evdera.textwarrior.common.DocumentWriter(null, editor.getDocumentProvider(), "UTF-8", "Auto");
			str = ws.write();
		}
		return str;
	}

	/**
	 * Mode 1 requests selectionStart from the page and waits on caretLock with the same six-wait
	 * limit; before the page loads it returns 0.
	 */
	public int getCaretPosition()
	{
		int caret = 0;
		if (editorMode == 0)
			caret = mainEdit.getSelectionStart();
		else
		if (editorMode == 1)
		{
			caretPos = 0;
			if (webLoaded != 0)
			{
				waitingForCaret = true;
				webView.loadUrl("javascript:window.HTMLOUT.getCaret(frame_editor.document.getElementById(\"textarea\").selectionStart);window.HTMLOUT.getCaret_finish();");
				try
				{
					synchronized (caretLock)
					{
						// wait for js
						int timeout = 0;
						while (waitingForCaret)
						{
							caretLock.wait(1000);
							if (timeout++ >= 5)
								waitingForCaret = false;
						}
					}
				}
				catch (Exception e)
				{}
			}
			caret = caretPos;
		}
		else
		if (editorMode == 2)
			caret = editor.getCaretPosition();
		return caret;
	}

	/**
	 * The wrap and case checkboxes start from the "find_wrap" (default on) and "find_case"
	 * (default off) preferences, and the field from lastSearch. The button and the keyboard action
	 * both run the same FindNextRunnable.
	 */
	public void findDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Find");

		View view = LayoutInflater.from(this).inflate(R.layout.find_view, null);
		builder.setView(view);
		final EditText fdtext = (EditText) view.findViewById(R.id.find_view_text);
		final CheckBox fdwrap = (CheckBox) view.findViewById(R.id.find_view_wrap);
		final CheckBox fdcase = (CheckBox) view.findViewById(R.id.find_view_case);

		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		fdtext.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		fdwrap.setChecked(sPref.getBoolean("find_wrap", true));
		fdcase.setChecked(sPref.getBoolean("find_case", false));
		if (lastSearch != null)
			fdtext.setText(lastSearch);

		final FindNextRunnable fs = new FindNextRunnable(this, fdtext, sPref, fdwrap, fdcase);
		builder.setPositiveButton("Find next", new CallbackClickListener(this, fs));

		AlertDialog alertDialog = builder.show();
		// Set keyboard mode
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		fdtext.setOnEditorActionListener(new ConfirmEditorListener(this, fs, alertDialog));
	}

	public String lastSearch = null;

	/**
	 * The button and the keyboard action share one GotoLineRunnable.
	 */
	public void showGotoDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Go to line");

		View view = LayoutInflater.from(this).inflate(R.layout.goto_line_view, null);
		builder.setView(view);
		final EditText text = (EditText) view.findViewById(R.id.goto_line_view_text);
		text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		final GotoLineRunnable gs = new GotoLineRunnable(this, text);
		builder.setPositiveButton("Go to", new ActionClickListener(this, gs));
		AlertDialog alertDialog = builder.show();
		// Set keyboard mode
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		text.setOnEditorActionListener(new ActionEditorListener(this, gs, alertDialog));
	}

	/**
	 * Exits at once when nothing is unsaved; otherwise Yes and No go to separate listeners.
	 */
	public void exitWithConfirm()
	{
		String currentText = getEditorText();
		// If the text not has been changed by user
		if (savedText.equals(currentText))
			exitApp();
		// else ask the user what to do with the changes
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Do you want to save changes?");
			builder.setPositiveButton("Yes", new DeferredExitListener(this));
			builder.setNegativeButton("No", new ExitClickListener(this));
			builder.show();
		}
	}

	/**
	 * savedText is reset to "" so the empty buffer counts as unchanged, and a null currentFile
	 * sends the next save to the save-as dialog.
	 */
	public void newFileNow()
	{
		setEditorText("");
		currentFile = null;
		savedText = "";
		updateTitle();
	}

	/**
	 * actionModeCallback is set by initActionMode; actionMode is refreshed by invalidateActionMode
	 * when non-null.
	 */
	public ActionMode.Callback actionModeCallback;
	public ActionMode actionMode;
	String runArgs = "";
	/**
	 * Action to run once after the next successful saveToCurrentFile, which clears it; SaveFile
	 * clears it first.
	 */
	public Runnable savedRunnable = null;
}

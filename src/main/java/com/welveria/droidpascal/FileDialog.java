/*
 * Lets the user browse the file system and pick a file, or, unless SELECTION_MODE is 1, type a
 * name and create folders; START_PATH picks the first folder. listDirectory rebuilds two parallel
 * lists for each folder, the adapter rows and entryPaths, so a clicked row position indexes
 * straight into entryPaths. navigateTo wraps it and restores the scroll position that
 * onListItemClick saved, when moving up. Folders that cannot be listed are shown through
 * restrictedPaths and restrictedFiles, a fixed chain leading down into the app's files folder.
 */
package com.welveria.droidpascal;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * FileDialog lets the user browse folders and pick a file.
 * Unless SELECTION_MODE is 1, it also lets the user create folders and type a file name.
 */
public class FileDialog extends ListActivity {
	private static final String ITEM_KEY = "key";
	private static final String ITEM_IMAGE = "image";

	private String lastParentPath;

	EditText fileNameField;

	/**
	 * Holds the path for each list position; "+" stands for the new-folder row rather than a real
	 * path.
	 */
	private List entryPaths = null;
	String currentPath = "/";
	// 1 = open only; other values also allow creating folders and typing a name
	private int selectionMode = 0;

	/**
	 * Maps a folder path to the list position clicked in it, so returning to that folder can
	 * scroll back there.
	 */
	HashMap scrollPositions =new HashMap();

	public final String[] restrictedPaths={"/data","/data/data","/data/data/com.welveria.droidpascal"};
	/**
	 * Row i holds the single child shown when restrictedPaths[i] cannot be listed, so each
	 * restricted folder leads only to the next one down.
	 */
	public final File[][] restrictedFiles={
			{new File("/data/data")},
			{new File("/data/data/com.welveria.droidpascal")},
			{new File("/data/data/com.welveria.droidpascal/files")},
		};
	
	Button selectButton;

	private LinearLayout selectLayout;
	private LinearLayout createLayout;
	File selectedFile;
	private TextView pathLabel;
	private InputMethodManager inputManager;


	private void showCreateView(View view)
	{
		createLayout.setVisibility(View.VISIBLE);
		selectLayout.setVisibility(View.GONE);
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		selectButton.setEnabled(false);
	}
	
	private ArrayList rowData;
	private void addRow(String fileName,int img)
	{
		HashMap item = new HashMap();
        item.put(ITEM_KEY, fileName);
        item.put(ITEM_IMAGE,img);
		rowData.add(item);
	}
		
	final void navigateTo(final String newDir)
	{
		// A shorter new path counts as a move up; the saved position is read before listDirectory
		// replaces lastParentPath. For example, clicking row 5 in /sdcard opens /sdcard/src with
		// lastParentPath /sdcard, and going back looks up /sdcard and selects row 5.
		final boolean IsUp=newDir.length()<currentPath.length();
		Integer i = (Integer) scrollPositions.get(lastParentPath);
		listDirectory(newDir);
		if (i != null && IsUp) {
			getListView().setSelection(i);
		}
	}
	
	private void listDirectory(String newPath)
	{
		currentPath = newPath;
		final List item = new ArrayList();
		entryPaths = new ArrayList();
		rowData=new ArrayList();
		final File f = new File(currentPath);
        File[] files = f.listFiles();
        // listFiles returns null for an unreadable folder; a restricted path then gets its fixed
        // child list instead.
        if(files==null)
        {
        	for(int i=0;i<restrictedPaths.length;i++)
        	if(f.getAbsolutePath().equals(restrictedPaths[i]))
        	{
        		files=restrictedFiles[i];
        		break;
        	}
        }
        // Any other unlistable folder falls back to the root listing, with currentPath reset so no
        // parent row is added.
        if(files==null)
        {
        	currentPath="/";
        	final File rf= new File(currentPath);
        	files = rf.listFiles();
        }
		pathLabel.setText(getText(R.string.fdialog_location) + ": " + currentPath);

		// The parent row and the optional new-folder row come first, and each adds an entryPaths
		// item so that positions stay aligned with rows.
		if (!currentPath.equals("/")) {
			item.add("../");
			addRow("../",R.drawable.folder);
			entryPaths.add(f.getParent());
			lastParentPath = f.getParent();
			if (selectionMode != 1) {
				item.add("+");
				addRow("new folder...",R.drawable.newfolder);
				entryPaths.add("+");
			}
		}
		// TreeMaps keyed by name sort folders and files by name; tailMap("") returns every entry
		// in that order, so rows and entryPaths, both filled from the same maps, line up.
		TreeMap dirs = new TreeMap();
		TreeMap dirPaths = new TreeMap();
		TreeMap files_ = new TreeMap();
		TreeMap filePaths = new TreeMap();
		int ln=files.length;
		for (int i = 0; i < ln; i++) {
			final File file = files[i];
			if (file.isDirectory()) {
				final String dirName = file.getName();
				dirs.put(dirName, dirName);
				dirPaths.put(dirName, file.getPath());
			} else {
				files_.put(file.getName(), file.getName());
				filePaths.put(file.getName(), file.getPath());
			}
		}
		item.addAll(dirs.tailMap("").values());
		item.addAll(files_.tailMap("").values());
		entryPaths.addAll(dirPaths.tailMap("").values());
		entryPaths.addAll(filePaths.tailMap("").values());
		SimpleAdapter fileList = new SimpleAdapter(this, rowData,R.layout.file_dialog_row,new String[] { ITEM_KEY, ITEM_IMAGE },new int[] { R.id.fdrowtext, R.id.fdrowimage });

		
		Collection coll=dirs.tailMap("").values();
		
		for (String dir:(Collection<String>) coll)
			addRow(dir,R.drawable.folder);

		coll=files_.tailMap("").values();
		for (String file_:(Collection<String>) coll)
		{
			if(file_.endsWith(".pas") || file_.endsWith(".PAS"))
			addRow(file_,R.drawable.file_executable);
			else
				addRow(file_,R.drawable.file);
		}
		
		fileList.notifyDataSetChanged();
		this.setListAdapter(fileList);
	}

	public void createFolder(String cpath)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("New folder");
		LayoutInflater inflater = LayoutInflater.from(this);
		View textInputView = inflater.inflate(R.layout.create_dialog_view, null);
		alert.setView(textInputView);
		EditText textEdit = (EditText) textInputView.findViewById(R.id.create_view_text);
		textEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// The Ok button and the editor action share one CreateFolderTask built for cpath.
		CreateFolderTask createAction = new CreateFolderTask(this, cpath, textEdit);
		alert.setPositiveButton("Ok", new RunnableClickListener(this, createAction));
		final AlertDialog dialog = alert.show();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		textEdit.setOnEditorActionListener(new DialogActionEditorListener(this, createAction, dialog));
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The result defaults to cancelled, so the caller sees RESULT_CANCELED unless a later
		// setResult replaces it.
		setResult(RESULT_CANCELED, getIntent());
		setContentView(R.layout.file_dialog_main);
		pathLabel = (TextView) findViewById(R.id.path);
		fileNameField = (EditText) findViewById(R.id.fdEditTextFile);

		inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		selectButton = (Button) findViewById(R.id.fdButtonSelect);
		selectButton.setEnabled(false);
		selectButton.setOnClickListener(new ResultClickListener(this));
		Button cancelButton = (Button) findViewById(R.id.fdButtonCancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		Button cancelBtnSv = (Button) findViewById(R.id.fdButtonCancelSv);
		cancelBtnSv.setOnClickListener(new CloseClickListener(this));
		final Intent intent = getIntent();
		selectionMode = intent.getIntExtra("SELECTION_MODE", 0);
		selectLayout = (LinearLayout) findViewById(R.id.fdLinearLayoutSelect);
		createLayout = (LinearLayout) findViewById(R.id.fdLinearLayoutCreate);
		createLayout.setVisibility(View.GONE);
		// In modes other than 1 the name-entry panel is shown at the start instead of the select
		// panel, with the keyboard hidden and Select disabled.
		if (selectionMode != 1) 
		{
			showCreateView(cancelButton);
			fileNameField.setText("");
			fileNameField.requestFocus();
			
		}
		Button createButton = (Button) findViewById(R.id.fdButtonCreate);
		createButton.setOnClickListener(new ConfirmNameClickListener(this));
		fileNameField.setOnEditorActionListener(new ConfirmNameEditorListener(this));
		if (selectionMode != 1) 
		{
			showCreateView(cancelButton);
			fileNameField.setText("");
			fileNameField.requestFocus();
			
		}
		String str;
		if ((str = intent.getStringExtra("START_PATH")) != null)
			navigateTo(str);
		else
			navigateTo("/");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves to the parent folder until the root is reached, then falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			selectButton.setEnabled(false);
			if (!currentPath.equals("/")) {
				navigateTo(lastParentPath);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final String ePath = (String) entryPaths.get(position);
		// "+" marks the new-folder row, which creates the folder inside the one shown.
		if (ePath.equals("+")) {
			createFolder(currentPath);
		} else {
			final File file = new File(ePath);
			if(file.isDirectory()) {
				selectButton.setEnabled(false);
				if(file.canRead())
				{
					// The position is saved under the current folder before leaving it, for
					// navigateTo to restore on the way back.
					scrollPositions.put(currentPath, position);
					navigateTo((String) entryPaths.get(position));
				}
				else
				{
					// An unreadable folder can still be opened if it is one of restrictedPaths,
					// since listDirectory supplies its contents; otherwise an alert says it cannot
					// be read.
					for(String sp : restrictedPaths)
						if(file.getAbsolutePath().equals(sp) )
						{
							scrollPositions.put(currentPath, position);
							navigateTo((String) entryPaths.get(position));
							return;
						}
					(new AlertDialog.Builder(this)) .setTitle("[" +file.getName() + "] "+getText(R.string.fdialog_cant_read_folder)) .setPositiveButton("OK", new NoOpClickListener(this)).show();
				}
			} else {
				// Picking a file enables Select; in mode 0 its name also fills the name field.
				selectedFile = file;
				v.setSelected(true);
				selectButton.setEnabled(true);
				if (selectionMode == 0) {
					fileNameField.setText(file.getName());
				}
			}
		}
	}
}

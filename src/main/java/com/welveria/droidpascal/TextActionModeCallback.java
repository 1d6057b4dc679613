package com.welveria.droidpascal;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class TextActionModeCallback implements ActionMode.Callback {
	
	final PasGuiMain activity;
	
	TextActionModeCallback(PasGuiMain main) {
		activity = main;
	}	
	
	// Called when an action mode is about to be started.
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		// The menu is rebuilt each time, because onPrepareActionMode calls this again. Clearing it
		// prevents duplicate items.
		menu.clear();

		// Item ids 0 to 5 reach onContextItemSelected. Icon indices differ from ids: Cut uses icon
		// 2 and Copy uses icon 1.
		menu.add(0, 0, 0, "Select all").setIcon(PasGuiMain.getThemeDrawableId(activity, 0)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		// Cut and Copy appear only when the editor is editable and the selection is not empty.
		if (activity.editor.isEditable() && activity.editor.getSelectionStart() != activity.editor.getSelectionEnd())
		{
			menu.add(0, 1, 0, "Cut").setIcon(PasGuiMain.getThemeDrawableId(activity, 2)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			menu.add(0, 2, 0, "Copy").setIcon(PasGuiMain.getThemeDrawableId(activity, 1)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}   
		ClipboardManager clip2 = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence bufferedText = clip2.getText();
		// Paste appears only when the clipboard holds non-empty text.
		if (bufferedText != null && !bufferedText.equals(""))
		{
			menu.add(0, 3, 0, "Paste").setIcon(PasGuiMain.getThemeDrawableId(activity, 3)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		if (activity.editor.getDocumentProvider().canUndo()) 
		{
			menu.add(0, 4, 0, "Undo").setIcon(PasGuiMain.getThemeDrawableId(activity, 4)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		if (activity.editor.getDocumentProvider().canRedo())
		{
			menu.add(0, 5, 0, "Redo").setIcon(PasGuiMain.getThemeDrawableId(activity, 5)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	} 

	// Called to refresh an action mode's action menu whenever it is invalidated.
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
	        // Reuses creation so the menu reflects the current selection, clipboard and undo
	        // state.
	        return onCreateActionMode(mode, menu);
	} 

	// Called to report a user click on an action button.
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = activity.onContextItemSelected(item);
		// invalidateActionMode runs after every item, whether or not it was handled.
		activity.invalidateActionMode();
		return result;
	} 

	// Called when an action mode is about to be exited and destroyed.
	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		// Clears the activity's reference so it knows no action mode is active.
		activity.actionMode = null;
	}
}

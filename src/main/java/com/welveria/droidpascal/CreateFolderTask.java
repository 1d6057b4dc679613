/*
 * Creates a folder named by the text field under the parent path, then opens it in the file
 * dialog.
 */
package com.welveria.droidpascal;

import android.widget.EditText;

import java.io.File;

class CreateFolderTask implements Runnable {
	final FileDialog dialog;

	CreateFolderTask(FileDialog dialog, String parent, EditText edittext) {
		this.dialog = dialog;
		parentPath = parent;
		nameInput = edittext;
	}
	
    private final String parentPath;
    private final EditText nameInput;
    
    @Override
    public void run() {
    	new File(parentPath+"/"+nameInput.getText()).mkdir();
    	dialog.selectButton.setEnabled(false);
        // The new folder gets a null saved scroll position before navigating into it.
        dialog.scrollPositions.put(parentPath+"/"+nameInput.getText(), null);
        dialog.navigateTo(parentPath+"/"+nameInput.getText());
    }
}

// Stand-in for the editor library's document provider, with undo and redo of edits.
package com.evdera.textwarrior.common;

import android.text.Editable;
import java.util.ArrayDeque;

public class DocumentProvider
{
	private static class Edit
	{
		final int at;
		final String removed, inserted;

		Edit(int at, String removed, String inserted)
		{
			this.at = at;
			this.removed = removed;
			this.inserted = inserted;
		}
	}

	public final Document doc;
	private final ArrayDeque<Edit> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();
	private boolean reverting;

	public DocumentProvider(Document doc)
	{
		this.doc = doc;
	}

	public void setWordWrap(boolean wrap)
	{
		doc.setWordWrap(wrap);
	}

	/** Records an edit made in the field; edits made by undo/redo themselves are skipped. */
	public void record(int at, String removed, String inserted)
	{
		if (reverting || removed.equals(inserted))
			return;
		undo.push(new Edit(at, removed, inserted));
		redo.clear();
	}

	public boolean canUndo()
	{
		return !undo.isEmpty();
	}

	public boolean canRedo()
	{
		return !redo.isEmpty();
	}

	/** Undoes the last edit; returns the caret offset after it, or -1. */
	public int undo()
	{
		return revert(undo, redo);
	}

	/** Redoes the last undone edit; returns the caret offset after it, or -1. */
	public int redo()
	{
		return revert(redo, undo);
	}

	private int revert(ArrayDeque<Edit> from, ArrayDeque<Edit> to)
	{
		if (from.isEmpty())
			return -1;
		Edit ed = from.pop();
		to.push(new Edit(ed.at, ed.inserted, ed.removed));
		reverting = true;
		((Editable)doc.text).replace(ed.at, ed.at + ed.inserted.length(), ed.removed);
		reverting = false;
		return ed.at + ed.removed.length();
	}
}

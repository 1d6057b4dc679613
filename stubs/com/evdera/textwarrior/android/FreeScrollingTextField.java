// Stand-in for the editor library's code editing view, built on EditText.
package com.evdera.textwarrior.android;

import android.content.Context;
import android.graphics.Typeface;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import com.evdera.textwarrior.common.ColorScheme;
import com.evdera.textwarrior.common.Document;
import com.evdera.textwarrior.common.DocumentProvider;
import com.evdera.textwarrior.common.Highlighter;

public class FreeScrollingTextField extends EditText
{
	/** Highlighter of this field's text. */
	public final Highlighter highlighter = new Highlighter(this);
	/** Horizontal scroll offset. */
	public int xOffset;
	private DocumentProvider provider;
	private ColorScheme scheme = new com.evdera.textwarrior.common.ColorSchemeLight();
	private TouchNavigationMethod navigation;
	private boolean longPressCaps;
	private String tab = "\t";

	public FreeScrollingTextField(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		setGravity(Gravity.TOP | Gravity.START);
		addTextChangedListener(new Recorder());
		setDocumentProvider(new DocumentProvider(new Document(this)));
		refresh();
	}

	public DocumentProvider getDocumentProvider()
	{
		return provider;
	}

	/** Shows the provider's text; only edits made after this are undoable. */
	public void setDocumentProvider(DocumentProvider p)
	{
		provider = null;
		setText(p.doc.text);
		p.doc.text = getText();
		provider = p;
	}

	public int getCaretPosition()
	{
		return getSelectionEnd();
	}

	public void moveCaret(int pos)
	{
		setSelection(pos);
	}

	/** Selection mode; turning it off collapses the selection to the caret. */
	public void selectText(boolean on)
	{
		if (!on)
			setSelection(getSelectionEnd());
	}

	public void cut(ClipboardManager cb)
	{
		copy(cb);
		getText().delete(Math.min(getSelectionStart(), getSelectionEnd()), Math.max(getSelectionStart(), getSelectionEnd()));
	}

	public void copy(ClipboardManager cb)
	{
		cb.setText(getText().subSequence(Math.min(getSelectionStart(), getSelectionEnd()), Math.max(getSelectionStart(), getSelectionEnd())));
	}

	/** Paste at the caret, replacing the selection. */
	public void paste(String s)
	{
		int start = Math.min(getSelectionStart(), getSelectionEnd());
		getText().replace(start, Math.max(getSelectionStart(), getSelectionEnd()), s);
		setSelection(start + s.length());
	}

	public boolean isEditable()
	{
		return true;
	}

	/** Re-applies the scheme's colours and the highlighting, then redraws. */
	public void refresh()
	{
		setTextColor(scheme.text);
		setBackgroundColor(scheme.background);
		highlighter.highlight();
		invalidate();
	}

	/** Redraws after a new document. */
	public void redraw()
	{
		requestLayout();
		invalidate();
	}

	/** Takes effect at the next refresh(). */
	public void setColorScheme(ColorScheme cs)
	{
		scheme = cs;
	}

	public ColorScheme getColorScheme()
	{
		return scheme;
	}

	public void setNavigationMethod(TouchNavigationMethod method)
	{
		navigation = method;
	}

	/** Holding a letter key types it in upper case. */
	public void setLongPressCaps(boolean on)
	{
		longPressCaps = on;
	}

	/** The tab key inserts this many spaces. */
	public void setTabSpaces(int n)
	{
		tab = " ".repeat(n);
	}

	/** Font size in sp. */
	public void setZoom(int size)
	{
		setTextSize(size);
	}

	public void ensureCursorVisible()
	{
		bringPointIntoView(getSelectionEnd());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_TAB)
		{
			paste(tab);
			return true;
		}
		char c = (char)event.getUnicodeChar();
		int at = getSelectionEnd();
		if (longPressCaps && event.getRepeatCount() > 0 && Character.isLetter(c) && at > 0)
		{
			// The first press typed the lower case letter; the first repeat turns it upper case.
			if (event.getRepeatCount() == 1)
				getText().replace(at - 1, at, String.valueOf(Character.toUpperCase(c)));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY)
	{
		super.onScrollChanged(x, y, oldX, oldY);
		xOffset = x;
	}

	/** Passes each edit to the provider's undo record and refreshes the highlighting. */
	private class Recorder implements TextWatcher
	{
		private String removed;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			removed = s.subSequence(start, start + count).toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (provider != null)
				provider.record(start, removed, s.subSequence(start, start + count).toString());
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			if (provider != null)
				provider.doc.text = s;
			highlighter.highlight();
		}
	}
}

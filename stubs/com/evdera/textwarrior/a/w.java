// Stand-in for the editor library's document reader.
package com.evdera.textwarrior.a;

import java.io.File;

public class w
{
	private final j doc;

	public w(File file, j doc, String encoding, String lineEnding)
	{
		this.doc = doc;
	}

	/** Loads the given text into the document. */
	public void a(String s)
	{
		doc.text = s;
	}
}

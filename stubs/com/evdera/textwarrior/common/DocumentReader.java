// Stand-in for the editor library's document reader.
package com.evdera.textwarrior.common;

import java.io.File;

public class DocumentReader
{
	private final Document doc;

	public DocumentReader(File file, Document doc, String encoding, String lineEnding)
	{
		this.doc = doc;
	}

	/** Loads the given text into the document. */
	public void load(String s)
	{
		doc.text = s;
	}
}

package com.welveria.droidpascal;

class CaretRestorer implements Runnable {
	final PasGuiMain activity;
	CaretRestorer(PasGuiMain main, String txt, int pos) {
		activity = main;
		text = txt;
		caret = pos;
	}

	private final String text;
	private final int caret;

	@Override
	public void run() {
		// Runs after the web editor's first page load, when the new view can take text.
		activity.setEditorText(text);
		activity.setCaret(caret);
	}
}

/*
 * Counts finished page loads in webLoaded and posts a queued pendingRunnable to the handler.
 */
package com.welveria.droidpascal;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class EditorPageLoadClient extends WebViewClient {
	final PasGuiMain main;

	EditorPageLoadClient(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
        main.webLoaded++;
        if (main.pendingRunnable != null) {
            main.handler.post(main.pendingRunnable);
            // Cleared so a later page load does not run it again.
            main.pendingRunnable = null;
        }
	}
}

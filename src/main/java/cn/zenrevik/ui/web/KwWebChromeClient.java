/*
 * Routes the pay page's file uploads and load progress back to the WebPayFragment it was made
 * with. The shorter chooser overloads pass null for the missing arguments into the three-argument
 * one, which stores the upload callback in the fragment's mUploadMessage and starts the fragment's
 * default openable intent.
 */
package cn.zenrevik.ui.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The pay page's file uploads go through the fragment's chooser; the loading view goes away when
 * the page is fully loaded.
 */
class KwWebChromeClient extends WebChromeClient {

    private final WebPayFragment fragment;

    KwWebChromeClient(WebPayFragment fragment) {
        this.fragment = fragment;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        fragment.mUploadMessage = uploadMsg;
        fragment.startIntentActivity(fragment.createDefaultOpenableIntent());
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, null, null);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only a finished load hides the loading view; this client never shows it.
        if (newProgress >= 100) {
            fragment.showLoading(false);
        }
    }
}

package cn.zenrevik.ui.quku;

import android.content.DialogInterface;

class LibraryContentFragment$3 implements DialogInterface.OnCancelListener {
    final LibraryContentFragment this$0;

    LibraryContentFragment$3(LibraryContentFragment libraryContentFragment) {
        this.this$0 = libraryContentFragment;
    }

    /**
     * Cancelling the dialog does nothing, and no state is changed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}

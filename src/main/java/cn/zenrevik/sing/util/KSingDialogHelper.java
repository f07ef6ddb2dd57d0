/*
 * Static helpers: one shows a message dialog with no title bar and a single OK button, and the
 * other two hand a URL and callback to TaskExecutor on the IMMEDIATELY thread type. The two fetch
 * methods differ only in the task class they wrap.
 */
package cn.zenrevik.sing.util;

import android.content.Context;

import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.ui.common.KwDialog;

public class KSingDialogHelper {
    
    public static void showMessageDialog(Context context, String message) {
        KwDialog dialog = new KwDialog(context, 0);        
        dialog.setNoTitleBar();
        dialog.setMessage(message);
        
        dialog.setOkBtn("\u786e\u5b9a", new DialogOkListener(dialog));     
        // Touching outside the dialog does not cancel it, so the OK button's listener handles
        // closing it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
        
    public static void fetchAsync(String url, FetchCallback callback) {
        TaskExecutor.execute(ThreadType.IMMEDIATELY, new UrlFetchTask(url, callback));        
    }  
    
    public static void fetchDelayed(String url, FetchCallback callback) {
        TaskExecutor.execute(ThreadType.IMMEDIATELY, new FetchRequestTask(url, callback));        
    }

}

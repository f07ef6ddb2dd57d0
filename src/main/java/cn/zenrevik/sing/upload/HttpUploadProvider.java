/*
 * Uploads one file as a multipart/form-data POST over HttpURLConnection and returns the response
 * body. upload runs on the calling thread: it marks the provider busy, checks the network, opens
 * and connects, opens the file, then writes the part header, the file in buffer-sized chunks and
 * the closing boundary before reading the response. Listeners hear of start, each chunk,
 * completion, cancellation and errors. cancel may come from another thread and is checked before
 * the body and before each chunk. States 1, 2, 3 and 0 mark begun, file opened, sending and
 * finished.
 */
package cn.zenrevik.sing.upload;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public class HttpUploadProvider extends UploadProvider {
    /**
     * Guards busy, which cancel reads from another thread.
     */
    private final Object lock = new Object();
    private boolean busy = false;
    /**
     * Volatile so a cancel from another thread is seen by the sending loop.
     */
    private volatile boolean cancelled = false;
    /**
     * Allocated on the first upload with that call's chunkSize and reused afterwards, so later
     * calls keep the first size.
     */
    private byte[] buffer;
    /**
     * With a cancel pending it disconnects, tells the chunk listener and clears busy, then returns
     * true so upload returns; upload's finally block still closes the file.
     */
    private boolean abortIfCancelled(HttpURLConnection urlConn) {
        if (cancelled) {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            if (chunkListener != null) {
                chunkListener.onCancelled(HttpUploadProvider.this);
            }
            finish();
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Clears any earlier cancel, so a cancel made before upload starts has no effect.
     */
    private void begin() {
        cancelled = false;
        setState(1);
        synchronized (lock) {
            busy = true;
        }
    }
    
    private void finish() {
        setState(0);
        synchronized (lock) {
            busy = false;
        }
    }
    
    private boolean isBusy() {
        boolean mybusy;
        synchronized (lock) {
            mybusy = busy;
        }
        return mybusy;
    }

    /**
     * Returns the body for HTTP 200 and null otherwise. errorListener codes: -6 no network, -2
     * connection not opened or not connected, -1 request setup failed or an unexpected HTTP
     * status, -3 missing file or HTTP 404, -4 an exception while sending or reading.
     */
    @Override
    public String upload(String httpUrl, Map params, String formName, File uploadFile, int chunkSize) {
        String result = null;
        AppLogger.logDebugToFile("HttpProvider", "upload " + httpUrl);
        begin();

        if (!NetworkStateUtil.isAvailable()) {
            if (stateListener != null) {
                stateListener.onError(this);
            }
            if (errorListener != null) {
                errorListener.onError(this, -6, 0);
            }
            finish();
            return result;
        }

        HttpURLConnection urlConn = HttpConnector.open(httpUrl, 0, HttpClient2.getProxy());

        if (urlConn == null) {
            if (stateListener != null) {
                stateListener.onError(this);
            }
            if (errorListener != null) {
                errorListener.onError(this, -2, 0);
            }
            finish();
            return result;
        }

        try {
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("connection", "Keep-Alive");
            urlConn.setRequestProperty("Charset", "utf-8");
            // This boundary must match the delimiter lines in the body, which add two leading
            // dashes because a multipart delimiter is "--" followed by the boundary.
            urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------251811773417148");
        } catch (Exception ex) {
            urlConn.disconnect();
            if (errorListener != null) {
                errorListener.onError(this, -1, 0);
            }
            finish();
            return result;
        }

        try {
            urlConn.connect();
        } catch (IOException e) {
            if (stateListener != null) {
                stateListener.onError(this);
            }
            if (errorListener != null) {
                errorListener.onError(this, -2, 0);
            }
            finish();
            return result;
        }

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(uploadFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (stateListener != null) {
                stateListener.onError(this);
            }
            if (errorListener != null) {
                errorListener.onError(this, -3, 0);
            }
            finish();
            return result;
        }
        setState(2);

        if (stateListener != null) {
            stateListener.onStart(this);
        }
        try {
            // False from onBegin cancels before any body bytes are written; the file length is
            // passed as an int.
            if (chunkListener != null && !chunkListener.onBegin(this, httpUrl, 0, (int)uploadFile.length())) {
                cancel();
            }
            if (abortIfCancelled(urlConn)) {
                return result;
            }
            setState(3);
            int bytesRead = 0;

            if (buffer == null)
                buffer = new byte[chunkSize];

            // The form field name falls back to "file_upload" when formName is null or empty.
            String fileKey = TextUtils.isEmpty(formName) ? "file_upload" : formName;
            String contentDisposition = "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + uploadFile.getName() + "\"";
            String contentType = "Content-Type: application/octet-stream";

            StringBuilder start = new StringBuilder();
            start.append("-----------------------------251811773417148").append("\r\n");
            start.append(contentDisposition).append("\r\n");
            start.append(contentType).append("\r\n\r\n");
            
            OutputStream output = urlConn.getOutputStream();

            output.write(start.toString().getBytes());
            // 开始上传
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                // False from onChunk cancels, and the chunk just read is not sent.
                if (chunkListener != null && !chunkListener.onChunk(this, buffer, 0, bytesRead)) {
                    cancel();
                }
                if (abortIfCancelled(urlConn)) {
                    return result;
                }
                output.write(buffer, 0, bytesRead); // 写入流
            }
            
            // The closing delimiter, with two trailing dashes, ends the multipart body.
            String end = "\r\n-----------------------------251811773417148--\r\n";
            
            output.write(end.getBytes());
            // 写上结尾标识
            output.flush();

            output.close();
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            int code = urlConn.getResponseCode();
            // Only 200 yields a result; 304 counts as finished but returns null, 404 reports -3,
            // and any other status reports -1 with the status as the second code.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConn.getInputStream();
                result = IoUtils.readString(is);
                is.close();
                finish();
                if (chunkListener != null) {
                    chunkListener.onFinish(this);
                }
            } else {
                urlConn.disconnect();
                if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                    if (errorListener != null) {
                        errorListener.onError(this, -3, code);
                    }
                } else if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    if (chunkListener != null) {
                        chunkListener.onFinish(this);
                    }
                } else {
                    if (errorListener != null) {
                        errorListener.onError(this, -1, code);
                    }
                }
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (errorListener != null) {
                errorListener.onError(this, -4, 0);
            }
            finish();
        } finally {
            urlConn.disconnect();
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
    
    /**
     * Sets the flag only while an upload is in progress; the upload acts on it at its next check.
     */
    public void cancel() {
        if (isBusy()) {
            cancelled = true;
        }
    }
}

/*
 * Uploads a locally recorded work and reports progress in one dialog. toUpload checks the network,
 * the record, a 60-second minimum duration and that the composed audio file exists, then fills
 * location and region, shows a CompoundDialog and starts a task. When a picture zip exists,
 * ZipUploadAsyncTask uploads it first and, on status 200, hands the server's msg to
 * AACUploadAsyncTask as kid. Otherwise the audio task runs alone with kid "0". Both tasks read the
 * outer fields on worker threads and write progress to the shared dialog. The audio step alone
 * deletes the local record and calls the listener.
 */
package cn.zenrevik.sing.ui.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.LocationInfo;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.log.KSingLog;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.upload.HttpUploadProvider;
import cn.zenrevik.sing.upload.UploadChunkListener;
import cn.zenrevik.sing.upload.UploadProvider;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.widget.CompoundDialog;
import cn.zenrevik.sing.util.SingUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkUploadManager {

    /**
     * Uploads the composed audio, either as the only step or after the zip step. The creator must
     * set all four fields before execute. kid is "0" or the id the zip upload returned.
     * zipFileLength offsets the progress so the bar carries on from where the zip upload stopped.
     */
    public class AACUploadAsyncTask extends AsyncTask<String, Void, String> {
        public File aacFile;
        public String kid;
        public KSingLocalRecord localRecord;
        public int zipFileLength;

        @Override
        protected String doInBackground(String... params) {
            String uploadUrl;
            try {
                // Session values are read on the worker thread. A missing uid falls back to "0"
                // and a missing sid to an empty string.
                String uid = ConfigManager.getStringValue("", "login_uid", "0");
                String sid = ConfigManager.getStringValue("", "login_sid", "");
                // Flag 2, the audio length and kid go into the URL. The zip step passes flag 1,
                // the zip length and an empty kid instead.
                uploadUrl = KSingUrls.buildUploadWorkUrl(2, this.aacFile.length(), WorkUploadManager.this.inputContent, WorkUploadManager.this.lat, WorkUploadManager.this.lon, String.valueOf(WorkUploadManager.this.bid), "", this.kid, this.localRecord, uid, sid, WorkUploadManager.this.region);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            HttpUploadProvider httpProvider = new HttpUploadProvider();
            httpProvider.setChunkListener(new UploadChunkListener() {
                // Byte count for this listener only, so each task counts from zero.
                private int len;

                @Override
                public void onCancelled(UploadProvider baseProvider) {
                }

                @Override
                public boolean onBegin(UploadProvider baseProvider, String uploadUrl, int startPos, int pageSize) {
                    return true;
                }

                @Override
                public boolean onChunk(UploadProvider baseProvider, byte[] data, int pos, int length) {
                    this.len += length;
                    // The dialog may be null or already dismissed, so progress is written only
                    // while it is showing.
                    if (!(WorkUploadManager.this.compoundDialog == null || !WorkUploadManager.this.compoundDialog.isShowing())) {
                        // 图片包已上传的部分计入总进度
                        long uploaded = ((long) this.len) + ((long) AACUploadAsyncTask.this.zipFileLength);
                        // Example: the total is 1,000,000 bytes and the zip was 200,000. After
                        // 400,000 audio bytes, uploaded is 600,000 and percent is 60. The product
                        // is computed as a long. Reaching or passing the total caps the value at
                        // 99, so only onFinish shows 100.
                        long percent;
                        if (uploaded >= WorkUploadManager.this.compoundDialog.getTotalSize()) {
                            percent = 99;
                        } else {
                            percent = (100 * uploaded) / WorkUploadManager.this.compoundDialog.getTotalSize();
                        }
                        WorkUploadManager.this.compoundDialog.setProgress("正在上传中 " + percent + "%...");
                    }
                    return true;
                }

                @Override
                public void onFinish(UploadProvider baseProvider) {
                    if (!(WorkUploadManager.this.compoundDialog == null || !WorkUploadManager.this.compoundDialog.isShowing())) {
                        WorkUploadManager.this.compoundDialog.setProgress("正在上传中 100%...");
                    }
                }
            });
            // Runs on the worker thread with a retry count of 3. The returned string becomes the
            // input of onPostExecute.
            return httpProvider.uploadWithRetry(uploadUrl, this.aacFile, 3);
        }

        @Override
        protected void onPostExecute(String result) {
            // This is the last step on every path, so the dialog is closed before the result is
            // even checked.
            WorkUploadManager.this.closeDialog();
            if (TextUtils.isEmpty(result)) {
                KSingLog.sendErrorLogIfNoResult(LogEvent.K_PUBLISH.toString());
                ToastUtils2.show("上传失败！");
                return;
            }
            int status = 0;
            String msg = null;
            try {
                // The response is decrypted before it is parsed. A parse failure shows the generic
                // failure toast and does not send a KSingLog error.
                JSONObject jsonResule = WorkUploadManager.this.getJsonResule(result);
                status = jsonResule.optInt("status", 0);
                // A missing status reads as 0, which counts as failure. A missing msg falls back
                // to the generic failure text.
                msg = jsonResule.optString("msg", "上传失败！");
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils2.show("上传失败！");
                return;
            }
            // On 200 the database record and the audio file are removed before the listener is
            // told.
            if (status == 200) {
                KSingDao.deleteRecord(this.localRecord.getRid(), this.localRecord.getCompoundTime());
                if (this.aacFile != null && this.aacFile.exists()) {
                    this.aacFile.delete();
                }
                if (WorkUploadManager.this.mListener != null) {
                    WorkUploadManager.this.mListener.uploadSuccess(this.localRecord);
                }
            } else {
                // Other statuses send the code under the KPUBMUC tag and show the server's msg.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("|KPUBMUC:").append(status);
                KSingLog.sendErrorLogIfNoResult(LogEvent.K_PUBLISH.toString(), stringBuffer.toString());
                ToastUtils2.show(msg);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Uploads the picture zip first. On success it starts AACUploadAsyncTask itself and leaves the
     * dialog open, so progress continues in the same bar. aacFile and localRecord are only passed
     * along to that task.
     */
    public class ZipUploadAsyncTask extends AsyncTask<String, Void, String> {
        public File aacFile;
        public KSingLocalRecord localRecord;
        public File zipFile;

        @Override
        protected String doInBackground(String... params) {
            String uploadUrl;
            try {
                String uid = ConfigManager.getStringValue("", "login_uid", "0");
                String sid = ConfigManager.getStringValue("", "login_sid", "");
                uploadUrl = KSingUrls.buildUploadWorkUrl(1, this.zipFile.length(), WorkUploadManager.this.inputContent, WorkUploadManager.this.lat, WorkUploadManager.this.lon, String.valueOf(WorkUploadManager.this.bid), "", "", this.localRecord, uid, sid, WorkUploadManager.this.region);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            HttpUploadProvider httpProvider = new HttpUploadProvider();
            httpProvider.setChunkListener(new UploadChunkListener() {
                private int len;

                @Override
                public void onCancelled(UploadProvider baseProvider) {
                }

                @Override
                public boolean onBegin(UploadProvider baseProvider, String uploadUrl, int startPos, int pageSize) {
                    return true;
                }

                @Override
                public boolean onChunk(UploadProvider baseProvider, byte[] data, int pos, int length) {
                    this.len += length;
                    if (!(WorkUploadManager.this.compoundDialog == null || !WorkUploadManager.this.compoundDialog.isShowing())) {
                        // Percent is zip bytes over the combined total. A 200,000-byte zip in a
                        // 1,000,000-byte total therefore ends this step near 20%.
                        WorkUploadManager.this.compoundDialog.setProgress("正在上传中 " + ((((long) this.len) * 100) / WorkUploadManager.this.compoundDialog.getTotalSize()) + "%...");
                    }
                    return true;
                }

                @Override
                public void onFinish(UploadProvider baseProvider) {
                }
            });
            return httpProvider.uploadWithRetry(uploadUrl, this.zipFile, 3);
        }

        @Override
        protected void onPostExecute(String result) {
            int status = 0;
            String msg = null;
            // Each failure path closes the dialog itself, since no audio step will run.
            if (TextUtils.isEmpty(result)) {
                WorkUploadManager.this.closeDialog();
                ToastUtils2.show("上传失败！");
                KSingLog.sendErrorLogIfNoResult(LogEvent.K_PUBLISH.toString());
                return;
            }
            try {
                JSONObject jsonResule = WorkUploadManager.this.getJsonResule(result);
                status = jsonResule.optInt("status", 0);
                msg = jsonResule.optString("msg", "上传失败！");
            } catch (JSONException e) {
                e.printStackTrace();
                WorkUploadManager.this.closeDialog();
                ToastUtils2.show("上传失败！");
                return;
            }
            // Success needs status 200 and a msg. The msg becomes the audio upload's kid.
            if (status == 200 && msg != null) {
                // 删除前记下图片包大小，供后续进度计算
                int uploadedZipLength = (int) this.zipFile.length();
                // Only the zip is removed now. The audio file stays until its own upload succeeds.
                if (this.zipFile != null && this.zipFile.exists()) {
                    this.zipFile.delete();
                }
                // execute is called from onPostExecute, which runs on the main thread as AsyncTask
                // requires.
                AACUploadAsyncTask aacTask = new AACUploadAsyncTask();
                aacTask.aacFile = this.aacFile;
                aacTask.localRecord = this.localRecord;
                aacTask.kid = msg;
                aacTask.zipFileLength = uploadedZipLength;
                aacTask.execute(new String[0]);
            } else {
                WorkUploadManager.this.closeDialog();
                ToastUtils2.show(msg);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("|KPUBPIC:").append(status);
                KSingLog.sendErrorLogIfNoResult(LogEvent.K_PUBLISH.toString(), stringBuffer.toString());
            }
        }
    }

    /**
     * Parameters read by both tasks. bid comes from setBid, lat, lon and region from toUpload, and
     * inputContent is set directly by callers.
     */
    private long bid;
    /**
     * Created anew by each toUpload call. Tasks read its total size, write progress to it and
     * close it through closeDialog.
     */
    private CompoundDialog compoundDialog;
    private double lat;
    private double lon;
    private Activity mActivity;
    /**
     * Stored by toUpload and called only after the audio upload returns status 200.
     */
    private UploadListener mListener;
    private String region;
    public String inputContent;

    public interface UploadListener {
        void uploadSuccess(KSingLocalRecord record);
    }

    public WorkUploadManager(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Does nothing when the activity is missing or finishing, or the dialog is absent or hidden.
     * This lets every failure path call it without checks.
     */
    private void closeDialog() {
        if (!(this.mActivity == null || this.mActivity.isFinishing() || this.compoundDialog == null || !this.compoundDialog.isShowing())) {
            this.compoundDialog.dismiss();
        }
    }

    /**
     * Decrypts the raw response with the default key, then parses it. A JSONException passes up to
     * the callers, which treat it as failure.
     */
    private JSONObject getJsonResule(String str) throws JSONException {
        return new JSONObject(SingUtils.decryptWithDefaultKey(str));
    }

    /**
     * A modal notice whose single button only dismisses it. toUpload uses it for rejections before
     * any dialog or task exists.
     */
    private void showErrorDlg(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        builder.setTitle("提示");
        builder.setMessage(str);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    public void setBid(long bid) {
        this.bid = bid;
    }

    /**
     * Returns true only after a task has been launched. Every false return shows a toast or dialog
     * and leaves mListener and compoundDialog unchanged.
     */
    public boolean toUpload(KSingLocalRecord localRecord, UploadListener uploadListener) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show("没有网络，请稍后再试");
            return false;
        }
        AudioFiles fileLogic = new AudioFiles();
        if (localRecord == null) {
            showErrorDlg("上传作品错误");
            return false;
        }
        // AudioFiles finds the audio from the rid and compound time, and the zip from the compound
        // time alone.
        File composeMusicFile = fileLogic.composeFile(String.valueOf(localRecord.getRid()), localRecord.getCompoundTime());
        File recordPicsZipFile = fileLogic.recordPicZip(localRecord.getCompoundTime());
        // Duration is checked first (under 60,000 ms is rejected), then whether the audio exists.
        // A missing zip is not an error.
        if (localRecord.getDuration() < 60000) {
            showErrorDlg("作品不足60秒不能上传");
            return false;
        } else if (composeMusicFile == null || !composeMusicFile.exists()) {
            showErrorDlg("上传作品文件不存在");
            return false;
        } else {
            // Without a saved location, lat and lon keep their earlier values, which are 0.0 on a
            // new manager.
            LocationInfo currentLocation = LocationUtils.getSavedLocation(this.mActivity);
            if (currentLocation != null) {
                this.lat = currentLocation.latitude;
                this.lon = currentLocation.longitude;
                this.region = currentLocation.province;
            }
            this.region = ConfigManager.getStringValue("ksing", "ksing_area", "全国");
            // A null caption is sent as an empty string.
            if (this.inputContent == null) {
                this.inputContent = "";
            }
            this.mListener = uploadListener;
            // The total size is set before any task starts, because the chunk callbacks divide by
            // it.
            this.compoundDialog = new CompoundDialog(this.mActivity);
            this.compoundDialog.setProgress("正在上传中 0%...");
            this.compoundDialog.show();
            // Without a zip the audio goes up alone with kid "0" and offset 0, so percent is
            // simply audio bytes over audio size.
            if (recordPicsZipFile == null || !recordPicsZipFile.exists()) {
                this.compoundDialog.setTotalSize(composeMusicFile.length());
                AACUploadAsyncTask aacTask = new AACUploadAsyncTask();
                aacTask.aacFile = composeMusicFile;
                aacTask.localRecord = localRecord;
                aacTask.kid = "0";
                aacTask.zipFileLength = 0;
                aacTask.execute(new String[0]);
                return true;
            }
            // With a zip the total covers both files, and the zip task starts the audio task
            // later.
            this.compoundDialog.setTotalSize(composeMusicFile.length() + recordPicsZipFile.length());
            ZipUploadAsyncTask zipUploadAsyncTask = new ZipUploadAsyncTask();
            zipUploadAsyncTask.aacFile = composeMusicFile;
            zipUploadAsyncTask.localRecord = localRecord;
            zipUploadAsyncTask.zipFile = recordPicsZipFile;
            zipUploadAsyncTask.execute(new String[0]);
            return true;
        }
    }
}

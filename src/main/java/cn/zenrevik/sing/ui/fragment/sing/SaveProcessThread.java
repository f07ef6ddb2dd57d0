/*
 * Worker thread that mixes the accompaniment and the recorded vocal into a work file named from
 * the song's ridString and the record's compound time. A status of 0 stores the local record in
 * the database and reports success with code 1. Any other status is logged under the K_SAVE event
 * and reported as a failure carrying that status. The upload flag is passed through unchanged, and
 * the result callback runs on this worker thread.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.sing.logic.AudioLogic;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.feature.FeatureLogger;

class SaveProcessThread extends Thread {
	final KSingProcessedFragment fragment;
	final AudioFiles af;
	final AudioLogic logic;
	final boolean upload;
	SaveProcessThread(KSingProcessedFragment fragment, AudioFiles af, AudioLogic logic, boolean upload) {
		this.fragment = fragment;
		this.af = af;
		this.logic = logic;
		this.upload = upload;
	}
	
	@Override
	public void run() {
		//将伴奏和歌曲混合转换为作品
		String accFile = af.accompanimentPath(fragment.ridString);
		String srcFile = af.recordFile().getAbsolutePath();
		String desFile = af.composePath(fragment.ridString, fragment.localRecord.getCompoundTime());
		int status = logic.process(accFile, srcFile,desFile);
		if(status == 0){
			KSingDao.insertRecord(fragment.localRecord);
			fragment.onSaveResult(true, 1, upload);
		}else{
			StringBuffer logBuffer = new StringBuffer();
			logBuffer.append("|COMMUIC:");
			logBuffer.append(status);
			FeatureLogger.logRequest(LogEvent.K_SAVE.toString(), logBuffer.toString());
			fragment.onSaveResult(false, status, upload);
		}
	}
}

/*
 * Asks MusicService for an accompaniment result by rid, with one method for download and one for
 * preview, and passes a null response through unchanged.
 */
package cn.zenrevik.sing.lyric;

import cn.zenrevik.sing.bean.ASLResult;
import cn.zenrevik.sing.net.service.MusicService;

public class LyricSearcher {
    
    public LyricSearcher(){
        
    }
    
    public ASLResult searchLyric(final String rid){
        MusicService service = new MusicService();
        // Both operands are the same literal, so the 128kaac/aac request is always the one made;
        // the same holds in searchLyricMp3.
        ASLResult response = ".dat".equals(".dat") ? service
                .fetchAccompanimentForDownload(rid, "128kaac",
                        "aac") : service.fetchAccompanimentForDownload(
                rid, "128kmp3", "mp3");

        // A null response is returned as null, so callers must check for it.
        if (response == null) {
            return null;
        } else {
            return (ASLResult) response;
        }
    }
    
    public ASLResult searchLyricMp3(final String rid){
        MusicService service = new MusicService();
        ASLResult response = ".dat".equals(".dat") ? service
                .fetchAccompanimentForPreview(rid, "128kaac", "aac")
                : service.fetchAccompanimentForPreview(rid, "128kmp3",
                        "mp3");

        if (response == null) {
            return null;
        } else {
            return (ASLResult) response;
        }
    }

}

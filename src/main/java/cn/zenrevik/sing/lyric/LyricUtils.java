/*
 * Time lookups over a lyric's sentences and words, each assuming start-time order and stopping at
 * the first later start. It also saves raw lyric bytes under a type-specific extension.
 */
package cn.zenrevik.sing.lyric;

import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.utils.lyric.Lyric;
import cn.zenrevik.sing.utils.lyric.Sentence;
import cn.zenrevik.sing.utils.lyric.Word;
import cn.zenrevik.sing.stream.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class LyricUtils {

    public int getLineIndex(long timestap,Lyric lyric){
        Iterator<Sentence> iter = lyric.getSentences().iterator();
        // Counts the sentences started by timestap, minus one: starts of 0, 5000 and 9000 give 1
        // at time 6000, and any time before the first start gives -1.
        int ret = -1;
        while (iter.hasNext()){
            Sentence sentence = iter.next();
            if (sentence.getTimestamp()<=timestap){
                ret++;
            }else{
                break;
            }
        }
        return ret;
    }

    public Sentence findLine(long timestap,Lyric lyric,int gravity){
        Collection<Sentence> sentences = lyric.getSentences();
        Sentence pre = null;
        for (Sentence sentence : sentences){
            if (timestap<sentence.getTimestamp()){
                if (pre==null){
                    return sentences.iterator().next();
                }
                // Between lines, gravity picks the result. With A starting at 1000 and lasting
                // 2000, and B at 5000, time 4000 gives A if gravity is negative, null if zero and
                // B if positive; 2500 gives A for any gravity. Before the first line the first is
                // returned, after the last start the last, and an empty list yields null.
                if (timestap-(pre.getTimestamp()+pre.getTimespan())<=0||gravity<0) {
                    return pre;
                }else if(gravity==0){
                    return null;
                }else if(gravity>0){
                    return sentence;
                }
            }
            pre = sentence;
        }
        return pre;
    }

    public Word findWord(long timestap,Sentence sentence){
        Collection<Word> words = sentence.getWords();
        // Ends as the last word starting at or before timestap, so it stays null before the first
        // word.
        Word pre = null;
        for (Word word : words) {
            if (timestap < word.getTimestamp()) {
                break;
            }else{
                pre = word;
            }
        }
        if (pre!=null){
            return pre;
        }
        return null;
    }

    public void saveLyricFile(byte[] data ,String name,int type) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        byte[] orig = StreamUtils.readAllBytes(in);
        in.close();
        String ext = "";
        // Types 0, 1 and 2 map to .lrc, .lrcx and .kdtx; any other type leaves the extension
        // empty.
        switch (type){
            case 0:
                ext = ".lrc";
                break;
            case 1:
                ext = ".lrcx";
                break;
            case 2:
                ext = ".kdtx";
                break;
        }
        FileUtils.writeBytes(new AudioFiles().lyricsFile(name, ext), orig);
    }

    public boolean isKdtLyric(Lyric lyric){
        return lyric!=null&&lyric.getType()== 2;
    }
}

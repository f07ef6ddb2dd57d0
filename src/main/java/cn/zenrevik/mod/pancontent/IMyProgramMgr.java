package cn.zenrevik.mod.pancontent;

import cn.zenrevik.app.core.Lifecycle;

import java.util.List;

/**
 * The user's followed programs ("我的节目").
 */
public interface IMyProgramMgr extends Lifecycle {

    List<ProgramInfo> getMyProgramList();

    ProgramInfo getProgramInfo(long id);

    boolean isMyProgram(int id);

    boolean addToMyProgram(ProgramInfo info);

    boolean deleteMyProgram(int id);

    /** True when the program was listened to before, so the page offers to go on. */
    boolean needShowFloatLayer(long id);

    /** Tracks added since the program was last opened. */
    int getUpdateMusicNum(int id);

    /** Marks the program at position as seen up to its latest track. */
    void updateLatestCheck(int position);

    /** Fetches the current track count of every program. */
    void updateLatestNum();

    void setNeedShowUpdate(boolean need);

    boolean isNeedShowUpdate();

    /** Position in the list of the program now playing, or -1. */
    int getCurPlayPos();

    void playOrPauseMyProgram(int position);

    void playContinueMyProgram(int id);

    /**
     * The program list is about to move to another track: its listening point is stored.
     */
    void setProgramStateChange();

    void setTimeChangedListener(MyProgramMgrImpl.OnProgramPlayTimeChangedListener listener);
}

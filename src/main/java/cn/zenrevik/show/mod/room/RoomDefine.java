package cn.zenrevik.show.mod.room;

/**
 * Shared constants of the show modules: the outcome of a request and the fans-rank periods.
 */
public class RoomDefine {

    /** Outcome of a show request, as sent to the observers. */
    public enum RequestStatus {
        NONE, SUCCESS, FAILED
    }

    /** Fans rank of a room: the current show, the last seven days, the last thirty days. */
    public enum RankType {
        CURRENT, WEEK, THIRTY
    }
}

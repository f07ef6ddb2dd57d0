package cn.zenrevik.mod.thunderstone;

/**
 * Answer to a song request sent to the bound KTV room. Errors: 6 or 7 the room has expired or is
 * not bound, 9 the room has no such song, 11 no network, anything else a failed request.
 */
public interface IRequestSong {

    void onSuccess();

    void onFailed(int error);
}

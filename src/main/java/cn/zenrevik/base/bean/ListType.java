package cn.zenrevik.base.bean;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Kinds of song lists. The text of a type is stored with a list; a type that has one list only
 * (local songs, downloads, default, favourite, ...) names that list by the same text.
 */
public enum ListType {
	LIST_LOCAL_ALL("local.all"),
	LIST_LOCAL_ARTIST("local.artist"),
	LIST_LOCAL_ALBUM("local.album"),
	LIST_LOCAL_PATH("local.path"),
	LIST_NO_SCAN("local.noscan"),
	LIST_DOWNLOAD_FINISHED("download.finish"),
	LIST_DOWNLOAD_UNFINISHED("download.unfinish"),
	LIST_DOWNLOAD_MV("download.mv"),
	LIST_RECENTLY_PLAY("recent.play"),
	LIST_DEFAULT("默认列表"),
	LIST_MY_FAVORITE("我喜欢听"),
	LIST_USER_CREATE("user.create"),
	LIST_PC_DEFAULT("pc.default"),
	LIST_RADIO("radio"),
	LIST_TEMP("temp"),
	LIST_MY_PROGRAM("program"),
	LIST_MY_GAME("game"),
	LIST_OFFLINE_MUSIC_ALL("offline.all"),
	LIST_ERROR_TYPE("error");

	/** Lists that belong to the signed-in account. */
	public static final Set<ListType> LOGIN_LIST_TYPES = Collections.unmodifiableSet(EnumSet.of(LIST_DEFAULT,
			LIST_MY_FAVORITE, LIST_USER_CREATE, LIST_PC_DEFAULT));

	/** Lists whose page goes back to the Mine page after the lists are loaded again. */
	public static final Set<ListType> MINE_JUMP_TYPES = Collections.unmodifiableSet(EnumSet.of(LIST_USER_CREATE,
			LIST_PC_DEFAULT));

	private final String typeName;

	ListType(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getName() {
		return typeName;
	}

	/** The name sent with statistics events. */
	public String getStatName() {
		return typeName;
	}

	/** The number sent with statistics events: the type's position in this enum. */
	public int getStatCode() {
		return ordinal();
	}

	public int getValue() {
		return ordinal();
	}

	@Override
	public String toString() {
		return typeName;
	}
}

package cn.zenrevik.mod.search;

public enum SearchDefine$SearchMode {
    ALL,
    MV,
    ARTIST,
    ALBUM
}

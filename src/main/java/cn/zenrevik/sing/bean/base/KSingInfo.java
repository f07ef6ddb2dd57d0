package cn.zenrevik.sing.bean.base;

/**
 * K歌数据项的基类
 */
public class KSingInfo {

}

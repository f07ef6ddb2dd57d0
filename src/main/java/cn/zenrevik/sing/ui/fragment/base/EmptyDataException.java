package cn.zenrevik.sing.ui.fragment.base;

/**
 * 数据为空的异常
 */
public class EmptyDataException extends Exception {

}

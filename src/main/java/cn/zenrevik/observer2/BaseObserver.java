package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

/**
 * 基类
 * 
 * @param <T>
 */
public interface BaseObserver<T> extends Observer{
}

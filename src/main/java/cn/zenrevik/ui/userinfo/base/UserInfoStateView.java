/*
 * Declares the four view factories a user-center fragment supplies: content built from the loaded
 * tag, loading, failure and empty. The fragments' state handling picks one of them for each state.
 */
package cn.zenrevik.ui.userinfo.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface UserInfoStateView {

    /**
     * 初始化主题内容视图
     */
    View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object tag);

    /**
     * 初始化Loading视图
     */
    View onCreateLoadingView(LayoutInflater inflater, ViewGroup container);

    /**
     * 初始化失败视图
     */
    View onCreateFailureView(LayoutInflater inflater, ViewGroup container);

    /**
     * 初始化空视图
     */
    View onCreateEmptyView(LayoutInflater inflater, ViewGroup container);

}

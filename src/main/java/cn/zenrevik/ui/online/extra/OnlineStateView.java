/*
 * Callbacks a screen implements to inflate one view for each non-success load state: empty, error,
 * failure, loading, network unavailable and Wi-Fi only.
 */
package cn.zenrevik.ui.online.extra;

import android.view.LayoutInflater;
import android.view.View;

public interface OnlineStateView {

    View onCreateEmptyView(LayoutInflater inflater);

    View onCreateErrorView(LayoutInflater inflater);

    View onCreateFailureView(LayoutInflater inflater);

    View onCreateLoadingView(LayoutInflater inflater);

    View onCreateNetUnavailableView(LayoutInflater inflater);

    View onCreateOnlyWifiView(LayoutInflater inflater);

}

package com.melretix.icon.data;

/**
 * The answer of a box request, on the main thread.
 */
public interface DataRequestCallBack {
    public void onRequestSucc(String data);

    public void onRequestFail(String reason);
}

package cn.zenrevik.ui.fragment;

/**
 * An abstract class, so unClickConnet can keep an empty default body.
 */
public abstract class WifiLimitHelper$onClickConnnetNetworkListener {
  public abstract void onClickConnnet();

    /**
     * Optional hook for declining; subclasses override it only if needed.
     */
    public void unClickConnet(){}
}

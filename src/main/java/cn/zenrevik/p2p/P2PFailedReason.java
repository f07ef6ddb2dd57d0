package cn.zenrevik.p2p;

/**
 * Why a P2P download task failed.
 */
public enum P2PFailedReason {
	NO_NETWORK, NO_PEER, NET_ERROR, IO_ERROR, CANCELED
}

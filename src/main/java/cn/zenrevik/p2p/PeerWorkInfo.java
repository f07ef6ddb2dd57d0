package cn.zenrevik.p2p;

/**
 * What a peer has done for its task: blocks and bytes received, blocks asked of it and failed.
 */
public class PeerWorkInfo {
	final IPeer peer;
	public int requestBlocks;
	public int receivedBlocks;
	public int failedBlocks;
	public long receivedBytes;
	public long startTime = System.currentTimeMillis();

	public PeerWorkInfo(IPeer peer) {
		this.peer = peer;
	}

	/** Bytes per second received since the peer started. */
	public int getSpeed() {
		long ms = System.currentTimeMillis() - startTime;
		return ms <= 0 ? 0 : (int) (receivedBytes * 1000 / ms);
	}
}

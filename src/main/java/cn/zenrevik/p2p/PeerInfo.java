package cn.zenrevik.p2p;

/**
 * Address of a peer: where to connect and over what.
 */
public class PeerInfo {
	public String ip;
	public int port;
	public IPeer.PeerType type;

	public PeerInfo(String ip, int port, IPeer.PeerType type) {
		this.ip = ip;
		this.port = port;
		this.type = type;
	}
}

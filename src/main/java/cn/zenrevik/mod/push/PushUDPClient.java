/*
 * Sends a request datagram and waits for one reply of up to 4096 bytes, keeping it only when its
 * header magic equals 17305. sendUDPPack builds the packet once, tries up to five times with
 * PushHandler.retryTime sleeps, and parses the reply into PushResponseData. Checked IOExceptions
 * leave unchecked through sneakyThrow.
 */
package cn.zenrevik.mod.push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class PushUDPClient {

	public static byte[] sendData(byte[] pack, InetSocketAddress socketAddress, DatagramPacket packet) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			DatagramSocket socket = new DatagramSocket();
			try {
				// After 30 seconds without a reply, receive throws SocketTimeoutException, an
				// IOException that triggers a retry.
				socket.setSoTimeout(30000);

				socket.send(packet);
				byte[] ptData = new byte[4096];
				DatagramPacket receivePacket = new DatagramPacket(ptData, ptData.length);

				socket.receive(receivePacket);
				// The header is parsed from the whole receive buffer, but only getLength bytes of
				// the reply are copied out.
				PushHeaderData header = PushHeaderData.toPushHeartData(receivePacket.getData());
				if (header.getmMagic() == 17305) {
					outputStream.write(receivePacket.getData(), 0, receivePacket.getLength());
				} else {
					throw new IOException("udu连接，收到非法数据");
				}
			} catch (IOException e) {
				throw e;
			} finally {
				socket.close();
				outputStream.close();
			}

			return outputStream.toByteArray();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public static PushResponseData sendUDPPack(byte[] pack, String ip, int port) {
		InetAddress serverAdd;
		int count = 5;
		IOException exception = null;
		
		PushResponseData data = null;
		try {
			serverAdd = InetAddress.getByName(ip);
			InetSocketAddress socketAddress = new InetSocketAddress(serverAdd, port);
			// One packet, which already holds the destination, is reused for every attempt.
			DatagramPacket packet = new DatagramPacket(pack, pack.length, socketAddress);

			while (count-- > 0) {
				try {
					data = PushResponseData.toPushResponseHeader(PushUDPClient.sendData(pack, socketAddress, packet));
				
					break;
				} catch (IOException e) {
					exception = e;
					// Sleeps after every failed attempt; an interrupt is only printed and does not
					// end the retries.
					try {
						Thread.sleep(PushHandler.retryTime);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}
			}
			if (null == data) {
				// When every attempt fails, the last attempt's exception is thrown.
				throw exception;
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
		return data;
	}

	// 不声明受检异常而直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast rethrows a checked exception without declaring it.
		throw (T) thrown;
	}
}

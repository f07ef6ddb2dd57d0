/*
 * Sends one request over a new TCP connection and reads a framed reply whose 8-byte-or-more header
 * holds a magic value and a body length. SnedTCPPack resolves the host once, tries SendData up to
 * five times with PushHandler.retryTime pauses, and parses the bytes into PushResponseData. When
 * every attempt fails, the last IOException is rethrown unchecked through sneakyThrow.
 */
package cn.zenrevik.mod.push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PushTCPClient {

	private static byte[] SendData(byte[] object, InetSocketAddress socketAddress) throws IOException {
		OutputStream output = null;
		InputStream input = null;
		Socket clientSocket = null;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
		int buffer_len = 1024;
		try {

			clientSocket = new Socket();
			// 30-second read timeout, and the connect below uses a 30-second timeout too.
			clientSocket.setSoTimeout(30000);

			clientSocket.connect(socketAddress, 30000);

			output = clientSocket.getOutputStream();
			output.write(object, 0, object.length);
			output.flush();

			input = clientSocket.getInputStream();
			byte[] buffer = new byte[buffer_len * 2];
			int len = 0;
			boolean isheader = false;
			int fulllen = 0;

			// 读到包头声明的完整长度为止
			while ((len = input.read(buffer, 0, buffer.length)) > 0) {
				outputStream.write(buffer, 0, len);
				// The header is parsed once, as soon as 8 bytes are buffered; for a body length of
				// 100 and a header length of 8, reading stops at exactly 108 bytes.
				if (outputStream.size() >= 8) {
					if (!isheader) {
						isheader = true;
						PushHeaderData header = PushHeaderData.toPushHeartData(outputStream.toByteArray());
						if (header.getmMagic() != 17305) {
							throw new IOException("tcp连接，有非法数据");
						}
						fulllen = header.getmMlen() + PushHeaderData.getLength();
					}
					if (isheader && outputStream.size() == fulllen) {
						break;
					}
				}
			}

			if (len == 0) {

			} else {
				// A reply cut short, say 50 of 108 bytes before the stream ends, throws here so
				// the caller retries.
				if (outputStream.size() != fulllen) {
					throw new IOException("tcp连接，实际收到的长度和服务器给的长度不一致");
				}
			}
		} catch (IOException e) {
			throw e;
		} finally {
			outputStream.close();
			if (null != output) {
				output.close();
			}
			if (null != input) {
				input.close();
			}
			if (null != clientSocket) {
				clientSocket.close();
			}
		}
		// ByteArrayOutputStream.close has no effect, so its contents are still readable after the
		// finally block.
		if (outputStream.size() <= 0) {
			throw new IOException("tcp连接，没有收到任何数据");
		}
		return outputStream.toByteArray();
	}

	public static PushResponseData SnedTCPPack(byte[] pack, String ip, int port) {
		InetAddress serverAdd;
		byte[] buffer;
		int count = 5;
		IOException exception = null;
		PushResponseData response_data = null;
		try {
			serverAdd = InetAddress.getByName(ip);
			InetSocketAddress socketAddress = new InetSocketAddress(serverAdd, port);
			// count-- > 0 allows five attempts, and the count > 0 check sleeps only between them.
			while (count-- > 0) {
				try {
					buffer = PushTCPClient.SendData(pack, socketAddress);
					response_data = PushResponseData.toPushResponseHeader(buffer);
					break;
				} catch (IOException e) {
					exception = e;
					if (count > 0) {
						try {
							Thread.sleep(PushHandler.retryTime);
						} catch (InterruptedException e1) {
							// Restores the interrupt flag and stops retrying; the last IOException
							// is then rethrown below.
							Thread.currentThread().interrupt();
							break;
						}
					}
					continue;
				}
			}

			if (null == response_data) {
				throw exception;
			}
		} catch (IOException e) {
			// A failed host lookup also lands here without any retry.
			throw sneakyThrow(e);
		}
		return response_data;
	}

	// 不声明受检异常而直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception leave without a throws clause; the
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

}

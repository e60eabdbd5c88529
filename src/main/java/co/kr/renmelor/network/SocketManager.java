/*
 * Wraps one client TCP socket, tagged with an id that is used only in log lines. connect drops any
 * earlier connection before it dials, and close can be called any number of times.
 */
package co.kr.renmelor.network;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection, known by its id.
 */
public class SocketManager
{
	private final static String TAG = "SocketManager";

	/**
	 * Ten seconds, in milliseconds, for the connect attempt before it fails with an IOException.
	 */
	private final static int CONNECT_TIMEOUT = 10 * 1000;

	private final int id;
	private Socket socket;

	public SocketManager(int id) {
		this.id = id;
	}

	/**
	 * 연결
	 * 
	 * @return true 인 경우 연결됨
	 */
	public boolean connect(String host, int port) {
		close();
		socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "### socket " + id + " connect failed: " + e + " ###");
			close();
			return false;
		}
	}

	/**
	 * 연결 해제
	 */
	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}
}

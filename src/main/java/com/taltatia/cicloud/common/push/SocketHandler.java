/*
 * WebSocket listener for one connection attempt with one token. The abandon flag marks a socket
 * the client cancelled. The destroy flag marks one that has closed or failed, and it ensures the
 * reconnect request is made once, and only if the socket was not abandoned. Incoming text is
 * passed to SocketResponse, and opening the socket triggers a fetch of pending messages.
 */
package com.taltatia.cicloud.common.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltatia.cicloud.common.utils.MyUtil;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class SocketHandler extends WebSocketListener {
	private String TAG = "socketHandler";
	public String token;
	private boolean isConnect;
	private WebSocket webSocket;
	public boolean destroy;
	private boolean abandon;
	public SocketHandler(String token) {
		this.token = token;
	}

	/**发送心跳*/
	public void sendHeart(){
		if (abandon) return;
		if (destroy) return;
		if (webSocket == null) return;
		if (!isConnect) return;
		// A heartbeat goes out only on an opened socket that is neither abandoned nor destroyed.
		webSocket.send(SocketType.HEART);
	}

	public void cancel(){
		// abandon is set before the destroy check, so a socket still opening is closed in onOpen
		// and never requests a reconnect.
		abandon=true;
		if(destroy) return;
		if(webSocket!=null){
			webSocket.cancel();
		}
		webSocket=null;
	}



	@Override
	public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
		MyUtil.log(TAG,"链接关闭");
		reConnect();
	}

	@Override
	public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
		MyUtil.log(TAG,"链接失败");
		reConnect();
	}

	@Override
	public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
		MyUtil.log(TAG,"收到消息:"+text);
		if(TextUtils.isEmpty(text)) return;
		SocketResponse.receiveMsg(text);
	}

	@Override
	public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
		// Cancelled while still opening: this socket is closed at once.
		if (abandon) {
			webSocket.cancel();
			return;
		}
		isConnect=true;
		this.webSocket=webSocket;
		// Messages returned over HTTP are replayed through receiveMsg as soon as the socket opens.
		SocketResponse.getAllNotMsg();
		MyUtil.log(TAG,"链接打开");
	}


	/**
	 * 重连
	 */
	private void reConnect(){
		isConnect=false;
		webSocket=null;
		// onFailure and onClosed may both arrive for one socket; the destroy guard makes sure the
		// reconnect is requested only once.
		if(destroy) return;
		destroy=true;
		if(!abandon){
			SocketClient.getInstance().setMustReConnect();
		}
	}
}

/*
 * Process-wide singleton that owns the push WebSocket connection. A 10-second timer started in the
 * constructor sends a message to handler. On each tick, handler either reconnects, when a
 * SocketHandler has flagged a drop through setMustReConnect, or sends a heartbeat on the current
 * connection. connect opens a socket for the current token and replaces the old handler unless
 * that handler is still live with the same token. loginOut cancels the current connection.
 */
package com.taltatia.cicloud.common.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.app.MyApplication;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.network.http.base.MyOkhttp;
import com.taltatia.cicloud.common.utils.MyUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SocketClient {
	private String TAG = "socketHandler";
	private SocketHandler socketHandler;
	private OkHttpClient client;
	private boolean mustReConnect;
	private static volatile SocketClient socketClient;
	private Context context;
	public SocketClient() {
		this.context = MyApplication.getMyApplication();
		// The first tick comes 10 seconds after construction, and ticks repeat every 10 seconds
		// after that.
		Observable.interval(10, 10, TimeUnit.SECONDS)
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(Disposable d) { }

					@Override
					public void onNext(Long aLong) {
						// The tick is handed to handler so that the reconnect-or-heartbeat
						// decision runs on the handler's thread.
						handler.sendMessage(Message.obtain());
					}

					@Override
					public void onError(Throwable e) { }

					@Override
					public void onComplete() { }
				});
		client = MyOkhttp.getApiOkHttp();
	}

	public static synchronized SocketClient getInstance(){
		if(socketClient==null){
			socketClient =new SocketClient();
		}
		return socketClient;
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (mustReConnect) {
				// A reconnect happens only when there is no handler or the current one has closed
				// or failed; a live handler just clears the flag.
				if (socketHandler == null || socketHandler.destroy) {
					connect();
				} else {
					mustReConnect = false;
				}
			} else {
				//发送心跳
				if (socketHandler == null) return true;
				socketHandler.sendHeart();
			}
			return true;
		}
	});

	public void setMustReConnect(){
		this.mustReConnect=true;
	}

	public synchronized void connect(){
		MyUtil.log(TAG,"重新链接");
		mustReConnect=false;
		String socketUrl=  AppConfig.getSocketDomain();
		String token =AppUser.getToken();
		// With no token nothing connects, and because mustReConnect is already cleared, the timer
		// will not retry until setMustReConnect is called again.
		if(TextUtils.isEmpty(token)) return;
		if(socketHandler!=null){
			// With the same token and a live handler, the existing connection is kept, which
			// avoids opening a duplicate socket.
			if(socketHandler.token.equals(token) && !socketHandler.destroy) return;
			// cancel marks the old handler abandoned, so its later close callbacks do not request
			// another reconnect.
			socketHandler.cancel();
			socketHandler=null;
		}
		String url =socketUrl+"id/"+token;
		Request request = new Request.Builder().url(url).build();
		socketHandler = new SocketHandler(token);
		client.newWebSocket(request, socketHandler);
	}

	/**用户退出登录*/
	public void loginOut(){
		if(socketHandler!=null){
			socketHandler.cancel();
			socketHandler=null;
		}
	}
}

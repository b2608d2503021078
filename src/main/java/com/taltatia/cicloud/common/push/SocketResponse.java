/*
 * Interprets text frames from the push socket. Every frame that is not a heartbeat is posted on
 * EventBus as a receive event. Frames with the message prefix are parsed as JSON into a
 * SocketMessageModel, and its name selects an HTTP fetch of either a common message or a reward
 * message. The fetched data is saved through CommonTable or RewardTable and a swapMessage event is
 * posted. A system notification is then shown unless PushEnable.isEnableZeroIm returns true for
 * the sender. getAllNotMsg fetches a list of raw frames and replays them through receiveMsg.
 */
package com.taltatia.cicloud.common.push;

import android.os.Message;

import com.google.gson.Gson;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.common.push.emu.PushEmu;
import com.taltatia.cicloud.common.push.emu.PushNotify;
import com.taltatia.cicloud.common.push.presenter.PushEnable;
import com.taltatia.cicloud.common.push.presenter.SocketHttpApi;
import com.taltatia.cicloud.variety.database.CommonTable;
import com.taltatia.cicloud.variety.database.RewardTable;
import com.taltatia.cicloud.variety.emu.EventCode;
import com.taltatia.cicloud.variety.model.message.SocketCommonModel;
import com.taltatia.cicloud.variety.model.message.SocketEventModel;
import com.taltatia.cicloud.variety.model.message.SocketMessageModel;
import com.taltatia.cicloud.variety.model.message.SocketRewardModel;
import com.taltatia.cicloud.variety.model.message.SocketSaveResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SocketResponse {

	public static void receiveMsg(String text){
		// Heartbeat frames are dropped before any event is posted.
		if(text.startsWith(SocketType.HEART)) return;
		Message message= Message.obtain();
		message.what= EventCode.receive;
		message.obj=text;
		// The raw text is posted for every non-heartbeat frame, including frames without the
		// message prefix, which get no further handling.
		EventBus.getDefault().post(message);
		if(text.startsWith(SocketType.MESSAGE)){
			// Stripping the prefix leaves only the JSON body for Gson.
			text= text.substring(SocketType.MESSAGE.length());
			SocketMessageModel msg= new Gson().fromJson(text, SocketMessageModel.class);
			dictionaryMsg(msg);
		}
	}

	public static void getAllNotMsg(){
		SocketHttpApi.getAllNotMessage(new ResponseCallback() {
			@Override
			public void onSuccess(int eventType, Object responseObj) {
				ResponseEntity model=(ResponseEntity)responseObj;
				if(!model.isTrue()) return;
				// The data is expected to be raw frame strings in the same form as socket text, so
				// each one can go through receiveMsg.
				List<String> messages= (List<String>) model.getData();
				if(messages==null || messages.size()==0) return;
				// The replay is spaced 100 ms apart: for three messages, ticks 0, 1 and 2 arrive
				// at 100, 200 and 300 ms, and take stops the stream after that.
				Observable.interval(100, 100, TimeUnit.MILLISECONDS)
						.take(messages.size())
						.subscribe(new Observer<Long>() {
							@Override
							public void onSubscribe(Disposable d) { }

							@Override
							public void onNext(Long aLong) {
								int i=aLong.intValue();
								// The tick value is used as the list index, so messages replay in
								// list order. Heartbeat frames are filtered out and prefixed
								// frames trigger fetches, just as if they had arrived live.
								receiveMsg(messages.get(i));
							}

							@Override
							public void onError(Throwable e) { }

							@Override
							public void onComplete() { }
						});

			}

			@Override
			public void onComplete(int eventType) { }

			@Override
			public void onFail(int eventType, HttpExceptionHandler.ResponseThrowable throwable) { }
		});
	}

	private static void dictionaryMsg(SocketMessageModel message){
		//推送通知
		if(message.name.equals(PushEmu.typeCommon)){
			SocketHttpApi.getCommonMessage(new ResponseCallback() {
				@Override
				public void onSuccess(int eventType, Object responseObj) {
					ResponseEntity model=(ResponseEntity) responseObj;
					if(!model.isTrue()) return;
					SocketCommonModel data =(SocketCommonModel)model.getData();
					// The flag is computed before saving because receiveCommon also takes it.
					boolean isEnableZeroIm= PushEnable.isEnableZeroIm(data.getUid());
					SocketSaveResult result= CommonTable.receiveCommon(data,isEnableZeroIm);
					// A null save result means nothing is announced: no swapMessage event and no
					// notification.
					if(result==null)return;
					SocketEventModel socketModel= new SocketEventModel();
					socketModel.id=result.getId();
					socketModel.detailId=result.getDetailId();
					socketModel.uid= String.valueOf(AppUser.getUserInfo().getId());
					socketModel.senderUid= data.getUid();
					socketModel.type=PushEmu.typeCommon;
					socketModel.status=1;
					Message message= Message.obtain();
					message.what= EventCode.swapMessage;
					message.obj=socketModel;
					EventBus.getDefault().post(message);
					// The swapMessage event is always posted when the save succeeds; only the
					// system notification is skipped.
					if(isEnableZeroIm) return;
					new PushNotify().notifyMessage(result);
				}

				@Override
				public void onComplete(int eventType) { }

				@Override
				public void onFail(int eventType, HttpExceptionHandler.ResponseThrowable throwable) { }
			},message.msgId);
		}

		//打赏消息
		if(message.name.equals(PushEmu.typeReward)){
			SocketHttpApi.getRewardMessage(new ResponseCallback() {
				@Override
				public void onSuccess(int eventType, Object responseObj) {
					ResponseEntity model= (ResponseEntity) responseObj;
					if(!model.isTrue()) return;
					SocketRewardModel data = (SocketRewardModel) model.getData();
					// Reward messages use the fixed sender PushEmu.uidReward rather than a uid
					// taken from the data.
					boolean isEnableZeroIm = PushEnable.isEnableZeroIm(PushEmu.uidReward);
					SocketSaveResult socketResult = RewardTable.receiveReward(data,isEnableZeroIm);
					if(socketResult==null)return;
					SocketEventModel socketModel= new SocketEventModel();
					socketModel.id=socketResult.getId();
					socketModel.detailId=socketResult.getDetailId();
					socketModel.uid= String.valueOf(AppUser.getUserInfo().getId());
					socketModel.senderUid= PushEmu.uidReward;
					socketModel.type=PushEmu.typeReward;
					socketModel.status=1;
					Message message= Message.obtain();
					message.what= EventCode.swapMessage;
					message.obj=socketModel;
					EventBus.getDefault().post(message);
					// As with common messages, the event has already been posted, and only the
					// notification depends on the flag.
					if(isEnableZeroIm) return;
					new PushNotify().notifyMessage(socketResult);
				}
				@Override
				public void onComplete(int eventType) { }

				@Override
				public void onFail(int eventType, HttpExceptionHandler.ResponseThrowable throwable) { }
			},message.msgId);
		}
	}
}

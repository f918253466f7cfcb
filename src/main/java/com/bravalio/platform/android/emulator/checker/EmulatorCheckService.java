/*
 * Bound service that, for each message it receives, runs the native emulator check and sends the
 * outcome to that message's replyTo messenger.
 */
package com.bravalio.platform.android.emulator.checker;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class EmulatorCheckService extends Service {

	private Messenger cMessenger;
	private Messenger mMessenger = new Messenger(new ServiceHandler());

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	private class ServiceHandler extends Handler {
		public void handleMessage(Message msg) {
			cMessenger = msg.replyTo;
			Log.e("模拟器检测", "开始c调用");
			boolean isEmulator = EmulatorChecker.isEmulator();
			Log.e("模拟器检测", "c调用完成，结果：" + isEmulator);
			// The reply has what 0 and arg1 1 for an emulator or 0 otherwise, and the client reads
			// 1 as X86 and 0 as ARM.
			Message message = Message.obtain(null, 0, isEmulator ? 1 : 0, 0);
			try {
				cMessenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}

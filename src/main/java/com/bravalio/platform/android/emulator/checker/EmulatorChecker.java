/*
 * Runs the native emulator check in EmulatorCheckService and hands the caller a string result. On
 * the UI thread, checkEmulator queues a 3-second timeout message and binds the service. Once
 * connected, it sends the client messenger as replyTo. ClientHandler acts on whichever comes
 * first, the reply or the timeout, maps it to "ARM", "X86" or "", clears isChecked and unbinds.
 * Because isChecked is cleared, any later message or connection is ignored.
 */
package com.bravalio.platform.android.emulator.checker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class EmulatorChecker {
	static {
		System.loadLibrary("emulator_checker");
	}

	/**
	 * These are the values of arg1 in reply messages, and the local timeout message also uses
	 * CRASH.
	 */
	public static final int CRASH = -1;
	public static final int ARM = 0;
	public static final int X86 = 1;

	static native boolean isEmulator();

	public interface CheckResult {
		public void onReceive(String result);
	}

	private boolean isChecked = false;
	private Messenger sMessenger, mMessenger;
	private ClientHandler mHandler;
	private CheckResult result;

	public void checkEmulator(final CheckResult result) {
		Constant.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				XinydUtils.logE("开始模拟器检测");
				isChecked = true;
				mHandler = new ClientHandler();
				mMessenger = new Messenger(mHandler);
				Message crashMessage = Message.obtain(null, 0, CRASH, 0);
				// If the service has not replied within 3000 ms, this message reaches
				// ClientHandler with arg1 CRASH and the caller receives an empty string.
				mHandler.sendMessageDelayed(crashMessage, 3000);
				EmulatorChecker.this.result = result;
				startCheckService();
			}
		});
	}

	private ServiceConnection mServiceConnection = new MyServiceConnection();

	private class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Skips sending if the check already finished or timed out before the connection
			// arrived.
			if (isChecked) {
				sMessenger = new Messenger(service);
				Message message = Message.obtain();
				message.replyTo = mMessenger;
				try {
					sMessenger.send(message);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
	}

	private class ClientHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (isChecked) {
				// Removes the pending timeout, which also has what 0, so it cannot arrive after a
				// real reply has been handled.
				removeMessages(0);
				if (msg.arg1 == CRASH) {
					XinydUtils.logE("模拟器检测收到消息：CRASH");
					result.onReceive("");
				} else if (msg.arg1 == ARM) {
					XinydUtils.logE("模拟器检测收到消息：ARM");
					result.onReceive("ARM");
				} else if (msg.arg1 == X86) {
					XinydUtils.logE("模拟器检测收到消息：X86");
					result.onReceive("X86");
				} else {
					XinydUtils.logE("Unexpected cpu type:" + msg.arg1);
					result.onReceive("");
				}
				isChecked = false;
				try {
					Constant.activity.unbindService(mServiceConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startCheckService() {
		Intent intent = new Intent(Constant.activity, EmulatorCheckService.class);
		Constant.activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

}

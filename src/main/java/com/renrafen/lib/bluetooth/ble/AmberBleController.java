/*
 * Finds and binds one BLE device through a singleton whose public calls only post messages to a
 * handler on its own background thread. There, onHandleMessage runs classic discovery, queues
 * addresses of found devices whose name contains "goose", and bindDevice tries them one by one
 * until a device reports a connect. The queues, flags and pending BindCallback are changed only on
 * that thread, under the same instance lock the public methods take. A bound device's address is
 * kept in SharedPreferences and read back by init, which must run before starting a bind.
 */
package com.renrafen.lib.bluetooth.ble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.renrafen.lib.bluetooth.ble.model.BleDayHistoryModel;
import com.renrafen.lib.bluetooth.ble.model.BleHourHistoryModel;
import com.renrafen.lib.bluetooth.ble.util.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AmberBleController {

    /**
     * 搜索蓝牙设备
     */
    private final int MSG_START_SCAN = 0x01;
    /**
     * Codes run from 0x01 upward (scan 1 to 3, bind 4 to 7); onHandleMessage only compares what,
     * so each must stay distinct.
     */
    private final int MSG_STOP_SCAN = MSG_START_SCAN + 1;
    private final int MSG_ADD_SCAN_DEVICE = MSG_STOP_SCAN + 1;

    /**
     * 绑定
     */
    private final int MSG_START_BIND = MSG_ADD_SCAN_DEVICE + 1;
    private final int MSG_START_BIND_NEXT = MSG_START_BIND + 1;
    private final int MSG_START_BIND_SUCCESS = MSG_START_BIND_NEXT + 1;
    private final int MSG_STOP_BIND = MSG_START_BIND_SUCCESS + 1;

    /**
     * 最长时间绑定
     */
    private final long BIND_OUT_TIME_MILLIS = 1 * 60 * 1000;

    /**
     * Marks the delayed timeout messages posted by startBindAmberBleDevice.
     */
    private final Object mBindTimeoutToken = new Object();

    /**
     * 绑定的回调
     */
    private BindCallback mCacheCallback;
    /**
     * 当前的蓝牙设备
     */
    private AmberBleDevice mAmberBleDevice;

    /**
     * 扫描的蓝牙设备
     */
    private final Queue<String> mQueue = new LinkedList<>();
    /**
     * 搜索的过的蓝牙设备
     */
    private final Queue<String> mRemoveQueue = new LinkedList<>();

    /**
     * 当前是否在搜索蓝牙
     */
    private boolean mIsScanning;

    /**
     * 是否在绑定
     */
    private boolean mIsBinding;
    /**
     * Tab的名字
     */
    private final String TAB_NAME = "_tab_ble_qp_device";
    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter mBleAdapter;

    /**
     * 广播接受器
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * 广播接受器的过滤对象
     */
    private IntentFilter mIntentFilter;

    /**
     * 运行绑定的线程
     */
    private HandlerThread mThread;

    /**
     * 绑定线程的handler
     */
    private Handler mHandle;

    /**
     * One shared listener is registered on each device tried; only bind error and connect success
     * have any effect here.
     */
    private AmberBleDevice.DeviceCallback mDeviceCallback;

    /**
     * 上下文
     */
    private Context mApplicationContext;

    /**
     * Created eagerly, so the HandlerThread below starts when the class loads, whether or not init
     * is ever called.
     */
    private static final AmberBleController sInstance = new AmberBleController();

    public static AmberBleController getInstance() {
        return sInstance;
    }

    @SuppressLint("NewApi")
    private AmberBleController() {

        // The thread is never quit; every message is handled on it one at a time, in the order
        // posted.
        mThread = new HandlerThread("amber_ble_scan");
        mThread.start();
        mHandle = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onHandleMessage(msg);
            }
        };

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        // Bond state changes are received too, but onReceive returns early for anything other than
        // ACTION_FOUND.
        mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);


        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent == null) {
                    return;
                }

                if (!TextUtils.equals(intent.getAction(),
                        BluetoothDevice.ACTION_FOUND)) {
                    return;
                }

                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (bluetoothDevice == null) {
                    return;
                }
                if (TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                    return;
                }

                // A device that reports no name is skipped, so it can never be bound.
                if (TextUtils.isEmpty(bluetoothDevice.getName())) {
                    return;
                }

                // The match ignores case, so a name such as "GOOSE-1" passes.
                if (bluetoothDevice.getName().toLowerCase().contains("goose")) {
                    // The receiver runs on the main thread; the address is posted instead of
                    // queued directly, so mQueue is only changed on the handler thread.
                    Message message = Message.obtain();
                    message.what = MSG_ADD_SCAN_DEVICE;
                    message.obj = bluetoothDevice.getAddress();
                    mHandle.sendMessage(message);
                }
            }
        };

        mDeviceCallback = new AmberBleDevice.DeviceCallback() {
            @Override
            public void onBindSuccess(AmberBleDevice amberBleDevice) {

            }

            @Override
            public void onBindError(AmberBleDevice amberBleDevice, int errorCode, String errorMsg) {
                Logger.log("RESULT : 绑定失败了 : " + amberBleDevice.getAddress() + " : " + errorMsg);
                // bindDevice already moved this address to the tail of mQueue, so after the 300 ms
                // delay the next candidate is tried and this one comes round again.
                amberBleDevice.unregisterUpdateCallback(mDeviceCallback);
                amberBleDevice.performDestroy();
                mHandle.sendEmptyMessageDelayed(MSG_START_BIND_NEXT, 300);
            }

            @Override
            public void onConnectSuccess(AmberBleDevice amberBleDevice) {
                Logger.log("RESULT : 绑定成功了 : " + amberBleDevice.getAddress());
                // Success is posted before stopBindAmberBleDevice posts STOP_SCAN and STOP_BIND.
                // The handler runs them in that order, so the success case clears mCacheCallback
                // first and STOP_BIND then reports no error.
                Message message = Message.obtain();
                message.what = MSG_START_BIND_SUCCESS;
                message.obj = amberBleDevice;
                mHandle.sendMessage(message);

                stopBindAmberBleDevice();

                amberBleDevice.unregisterUpdateCallback(mDeviceCallback);
            }

            @Override
            public void onConnectError(AmberBleDevice amberBleDevice, int errorCode, String errorMsg) {

            }

            @Override
            public void onDisconnected(AmberBleDevice amberBleDevice) {

            }

            @Override
            public void onTempHumidityUpdate(AmberBleDevice amberBleDevice, int temp, int humidity) {

            }

            @Override
            public void onHistoryTempHumidity(AmberBleDevice amberBleDevice, List<BleHourHistoryModel> list, List<BleDayHistoryModel> list1) {

            }
        };
    }

    /**
     * Shares the instance lock with the public synchronized methods, so a caller never sees the
     * fields half-updated.
     */
    @SuppressLint("NewApi")
    private synchronized void onHandleMessage(Message msg) {
        if (msg.what == MSG_START_SCAN) {
            if (canUse()) {
                Logger.log("开始扫描了");

                // A start while already scanning is ignored and keeps the current queues.
                if (!mIsScanning) {
                    mQueue.clear();
                    mRemoveQueue.clear();
                    try {

                        // The receiver is registered before discovery starts so no ACTION_FOUND is
                        // missed. A refused start leaves mIsScanning false and unregisters the
                        // receiver again.
                        mApplicationContext.registerReceiver(mBroadcastReceiver, mIntentFilter);

                        if (mBleAdapter != null && mBleAdapter.startDiscovery()) {
                            mIsScanning = true;
                        } else {
                            mIsScanning = false;
                            try {
                                mApplicationContext.unregisterReceiver(mBroadcastReceiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else if (msg.what == MSG_STOP_SCAN) {
            // Only undoes a scan that really started; a refused start already unregistered the
            // receiver.
            if (mIsScanning) {
                Logger.log("结束扫描了");
                mIsScanning = false;
                try {
                    mApplicationContext.unregisterReceiver(mBroadcastReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mBleAdapter != null) {
                    mBleAdapter.cancelDiscovery();
                }
            }
        } else if (msg.what == MSG_ADD_SCAN_DEVICE) {
            // Addresses found while not binding are dropped, and one seen again is not queued
            // twice.
            if (mIsBinding) {
                String address = (String) msg.obj;
                if (!TextUtils.isEmpty(address) && !mQueue.contains(address)) {
                    mQueue.offer(address);
                }
            }
        } else if (msg.what == MSG_START_BIND) {
            if (!mIsBinding) {
                mIsBinding = true;
                // Drops pending retry messages so that only one bind loop runs.
                mHandle.removeMessages(MSG_START_BIND_NEXT);
                bindDevice();
            }
        } else if (msg.what == MSG_START_BIND_NEXT) {
            if (mIsBinding) {
                bindDevice();
            }
        } else if (msg.what == MSG_START_BIND_SUCCESS) {
            Logger.log("绑定成功了：：");
            mAmberBleDevice = (AmberBleDevice) msg.obj;
            // Runs on the handler thread, so the address is stored before the caller's
            // onBindSuccess runs.
            saveAmberBleDevice();
            if (mCacheCallback != null) {
                mCacheCallback.onBindSuccess(mAmberBleDevice);
                mCacheCallback = null;
            }
        } else if (msg.what == MSG_STOP_BIND) {
            // Timeout or explicit stop: a still-pending callback gets error -1. Clearing
            // mIsBinding makes any queued MSG_START_BIND_NEXT do nothing.
            if (mIsBinding) {
                if (mCacheCallback != null) {
                    mCacheCallback.onBindError(-1, "停止绑定");
                }
                Logger.log("停止绑定了");
                mIsBinding = false;
                mCacheCallback = null;
            }
        }
    }

    @SuppressLint("NewApi")
    private void bindDevice() {
        if (mBleAdapter == null) {
            mBleAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBleAdapter != null) {
            // enable() is requested on every attempt, but isEnabled() is read right after; if the
            // adapter is not on by then, binding ends with error 0.
            mBleAdapter.enable();
        }
        boolean b = mBleAdapter != null && mBleAdapter.isEnabled();
        if (!b) {
            mIsBinding = false;
            if (mCacheCallback != null) {
                mCacheCallback.onBindError(0, "蓝牙状态不可用");
                mCacheCallback = null;
            }
        } else {
            mIsBinding = true;
            // An empty queue means no candidates have been found yet; the loop polls again every
            // 300 ms until one arrives or STOP_BIND clears mIsBinding.
            String address = mQueue.poll();
            if (TextUtils.isEmpty(address)) {
                mHandle.sendEmptyMessageDelayed(MSG_START_BIND_NEXT, 300);
            } else {
                // 如果这个蓝牙设备需要跳过，直接绑定下一个
                if (mRemoveQueue.contains(address)) {
                    mHandle.sendEmptyMessage(MSG_START_BIND_NEXT);
                    return;
                }
                // 把地址传到尾部，以便以后使用
                mQueue.offer(address);

                // A fresh device object is made on each attempt, even for an address tried before.
                AmberBleDevice amberBleDevice = AmberBleDevice.createAmberBleDevice(address);
                amberBleDevice.registerUpdateCallback(mDeviceCallback);
                Logger.log("绑定设备 : " + address + " : " + amberBleDevice);
                amberBleDevice.bind(mApplicationContext, mBleAdapter);
            }
        }
    }

    /**
     * Only the first call has effect, and it keeps the application context rather than an
     * Activity. The saved device is loaded once here.
     */
    public void init(Context context) {
        if (mApplicationContext == null) {
            if (context instanceof Application) {
                mApplicationContext = context;
            } else {
                mApplicationContext = context.getApplicationContext();
            }
            reloadAmberBleDevice();
        }
    }

    @SuppressLint("NewApi")
    private boolean canUse() {
        // The default adapter is fetched lazily here; a device without Bluetooth gets null and
        // scanning is skipped.
        if (mBleAdapter == null) {
            mBleAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBleAdapter == null) {
            return false;
        }
        return true;
    }

    /**
     * Posts scan, then bind, then the stop-scan and stop-bind timeout after BIND_OUT_TIME_MILLIS
     * (1 × 60 × 1000 = 60000 ms). init() must have run first, because scanning uses mApplicationContext.
     */
    public synchronized void startBindAmberBleDevice(BindCallback bindCallback) {
        // A caller already waiting is replaced without being told.
        mCacheCallback = bindCallback;
        // Only timeouts tagged by an earlier start are removed, so each start gets a full 60000 ms
        // window.
        mHandle.removeMessages(MSG_STOP_SCAN, mBindTimeoutToken);
        mHandle.removeMessages(MSG_STOP_BIND, mBindTimeoutToken);
        // Scan is posted before bind, so the receiver is registered before the bind loop starts
        // polling mQueue.
        mHandle.sendEmptyMessage(MSG_START_SCAN);
        mHandle.sendEmptyMessage(MSG_START_BIND);
        mHandle.sendMessageDelayed(mHandle.obtainMessage(MSG_STOP_SCAN, mBindTimeoutToken), BIND_OUT_TIME_MILLIS);
        mHandle.sendMessageDelayed(mHandle.obtainMessage(MSG_STOP_BIND, mBindTimeoutToken), BIND_OUT_TIME_MILLIS);
    }

    /**
     * Takes effect on the handler thread after any messages already queued; the callback is not
     * called here.
     */
    public synchronized void stopBindAmberBleDevice() {
        mHandle.sendEmptyMessage(MSG_STOP_SCAN);
        mHandle.sendEmptyMessage(MSG_STOP_BIND);
    }

    public synchronized AmberBleDevice getAmberBleDevice() {
        return mAmberBleDevice;
    }

    public synchronized void clearAmberBleDevice() {
        // Writing an empty string makes reloadAmberBleDevice treat the slot as empty.
        mAmberBleDevice = null;
        SharedPreferences sharedPreferences = mApplicationContext.getSharedPreferences(TAB_NAME,
                Context.MODE_PRIVATE);
        // commit() writes synchronously, so a clear done on the handler thread is stored before
        // the next message is handled.
        sharedPreferences.edit().putString("device_address", "").commit();
    }

    public synchronized void saveAmberBleDevice() {
        if (mAmberBleDevice != null) {
            SharedPreferences sharedPreferences = mApplicationContext.getSharedPreferences(TAB_NAME,
                    Context.MODE_PRIVATE);
            // Only the address is stored; reloadAmberBleDevice rebuilds the device object from it.
            sharedPreferences.edit().putString("device_address", mAmberBleDevice.getAddress()).commit();
        }
    }

    private synchronized void reloadAmberBleDevice() {
        SharedPreferences sharedPreferences = mApplicationContext.getSharedPreferences(TAB_NAME,
                Context.MODE_PRIVATE);
        String devAddress = sharedPreferences.getString("device_address", "");
        if (!TextUtils.isEmpty(devAddress)) {
            // An object is rebuilt here from the stored address alone.
            mAmberBleDevice = AmberBleDevice.createAmberBleDevice(devAddress);
        }
    }

    /**
     * Called on the handler thread, not the main thread. Error codes are 0 when the adapter is
     * unavailable and -1 when stopped or timed out. Each report clears mCacheCallback, so one
     * start gets at most one call.
     */
    public interface BindCallback {
        void onBindSuccess(AmberBleDevice amberBleDevice);

        void onBindError(int errorCode, String msg);
    }
}

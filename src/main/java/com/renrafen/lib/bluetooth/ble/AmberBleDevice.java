/*
 * Manages one BLE temperature/humidity device per address over GATT: opening the link, finding the
 * service, enabling notifications and exchanging hex command strings. bind or connect opens the
 * link. onConnectionStateChange then starts service discovery, and onServicesDiscovered stores the
 * characteristics and sends BIND or TOKEN. Each notification reaching onCharacteristicChanged is
 * matched to a command by its notify characteristic and op-type byte, and each reply either fires
 * the next command in the time, interval and history chain or reports to registered
 * DeviceCallbacks. All writes and the history poll run on one shared background HandlerThread, so
 * commands from every device are queued in post order. mStatus tracks the bind/connect lifecycle
 * and is reset to STATUS_NONE by every failure or disconnect.
 */
package com.renrafen.lib.bluetooth.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.renrafen.lib.bluetooth.ble.model.BleDayHistoryModel;
import com.renrafen.lib.bluetooth.ble.model.BleHourHistoryModel;
import com.renrafen.lib.bluetooth.ble.util.BleHistoryDataHelper;
import com.renrafen.lib.bluetooth.ble.util.HexUtil;
import com.renrafen.lib.bluetooth.ble.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The instance is its own BluetoothGattCallback: it is passed to connectGatt, so the GATT
 * callbacks below and the public request methods share this object's lock.
 */
@SuppressLint("NewApi")
public class AmberBleDevice extends BluetoothGattCallback {

    /**
     * Characteristic UUID prefixes. onServicesDiscovered matches each characteristic's UUID string
     * with startsWith against these, and the same constants are then used as keys into mMap.
     */
    public static final String UUID_WRITE = "00000001";
    public static final String UUID_NOTIFY = "00000002";
    public static final String UUID_GOOSE_WRITE = "00000003";
    public static final String UUID_GOOSE_NOTIFY = "00000004";
    public static final String UUID_GOOSE_NOTIFY_2 = "00000100";
    /**
     * Compared with the exact toString() of each discovered service UUID, so the lowercase form
     * here must match.
     */
    public static final String UUID_SERVICE = "22210000-554a-4546-5542-46534450464d";
    /**
     * Standard Client Characteristic Configuration descriptor, written to turn notifications on or
     * off.
     */
    private static final String BLUETOOTH_NOTIFY_D = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * The payload that getOpResult must return for a BIND, TOKEN, SET_TIME or SET_INTERVAL_TIME
     * reply to count as success.
     */
    private static final String COMMAND_RESULT_SUCCESS = "0000";

    /**
     * Registry of instances by address, guarded by synchronizing on the map itself.
     */
    private static final Map<String, AmberBleDevice> sMap = new HashMap<String, AmberBleDevice>();

    /**
     * Each command names the characteristic to write, the characteristic its reply arrives on and
     * its hex string. isCommandResult recognises replies by comparing their op type with getOpType
     * of that hex string.
     */
    public enum Command {
        BIND(1, UUID_WRITE, UUID_NOTIFY, "110100112233000011ABCDEFABCDEFABCDEF"),
        TOKEN(2, UUID_WRITE, UUID_NOTIFY, "110200112233000011ABCDEFABCDEFABCDEF"),
        SET_TIME(3, UUID_WRITE, UUID_NOTIFY, "0509"),
        GET_TIME(4, UUID_WRITE, UUID_NOTIFY, "010A"),
        SET_INTERVAL_TIME(5, UUID_GOOSE_WRITE, UUID_GOOSE_NOTIFY, "0303"),
        GET_INTERVAL_TIME(6, UUID_GOOSE_WRITE, UUID_GOOSE_NOTIFY, "0104"),
        GET_TEMP_HUMIDITY(7, UUID_GOOSE_WRITE, UUID_GOOSE_NOTIFY, "0108"),
        GET_HISTORY_TEMP_HUMIDITY(8, UUID_GOOSE_WRITE, UUID_GOOSE_NOTIFY, "010E");

        private String mWrite;
        private String mNotify;
        private String mCommand;
        /**
         * getCommand branches on this id (3 and 5) to append a parameter, so the ids of SET_TIME
         * and SET_INTERVAL_TIME must stay as they are.
         */
        private int mId;

        Command(int id, String write, String notify, String command) {
            mId = id;
            mWrite = write;
            mNotify = notify;
            mCommand = command;
        }

        /**
         * Only queues the write on sHandler; the reply comes back later through
         * onCharacteristicChanged.
         */
        public void send(AmberBleDevice amberBleDevice) {
            amberBleDevice.writeBuffer(mWrite, mNotify, getCommand());
        }

        /**
         * Appends the current Unix time in seconds (SET_TIME) or 900 seconds (SET_INTERVAL_TIME)
         * to the base string, with the byte pairs reversed by getSuccessData. For example, if
         * intToByteArray gave bytes that print as 00000384 for 900, the appended text would be
         * 84030000.
         */
        private String getCommand() {
            if (mId == 3) {
                int time = (int) (System.currentTimeMillis() / 1000);
                byte[] bytes = HexUtil.intToByteArray(time);
                String value = HexUtil.bytesToHexString(bytes);
                value = getSuccessData(value);
                return mCommand + value;
            } else if (mId == 5) {
                // 900 seconds equals TIME_INTERVAL / 1000, which is the value the
                // GET_INTERVAL_TIME reply is compared against.
                int time = 900; // 15 分钟一个点，写死
                byte[] bytes = HexUtil.intToByteArray(time);
                String value = HexUtil.bytesToHexString(bytes);
                value = getSuccessData(value);
                return mCommand + value;
            }
            return mCommand;
        }
    }


    /**
     * Volatile because it is read by runnables on sHandler and set from GATT callbacks and
     * bindOrConnect on other threads.
     */
    private volatile BluetoothGatt mBluetoothGatt;
    private String mAddress;
    /**
     * Lifecycle: NONE to BINDING (bind) or CONNECTING (connect), then BIND_SUCCESS or
     * CONNECT_SUCCESS once a reply arrives; every error or disconnect path sets it back to NONE.
     */
    private int mStatus = STATUS_NONE;
    private static final int STATUS_NONE = 1;
    private static final int STATUS_BINDING = 2;
    private static final int STATUS_BIND_SUCCESS = 3;
    private static final int STATUS_CONNECTING = 4;
    private static final int STATUS_CONNECT_SUCCESS = 5;
    private boolean mIsConnected = false;
    /**
     * When true at STATE_CONNECTED, the link is reported as a bind error and dropped instead of
     * discovering services; bindOrConnect clears it on each fresh connection.
     */
    private boolean mNeedDisconnect = false;
    /**
     * Guarded by this object's lock; every perform method loops over it while holding that lock.
     */
    private final List<DeviceCallback> mDeviceCallbacks = new ArrayList<DeviceCallback>();

    /**
     * One thread for every device, so the 300 ms sleeps in writeBuffer and enableNotification
     * delay the queued writes of all devices.
     */
    private static final HandlerThread sThread = new HandlerThread("amber_ble_bind");
    static {
        sThread.start();
    }
    private static final Handler sHandler = new Handler(sThread.getLooper());

    /**
     * Filled by onServicesDiscovered under the prefix constants and emptied by performDestroy.
     * Until discovery has run, lookups return null and writes are dropped.
     */
    private Map<String, BluetoothGattCharacteristic> mMap = new HashMap<String, BluetoothGattCharacteristic>();

    /**
     * The first three flags are set together by doWhenConnected and cleared one by one as the
     * reply chain in onCharacteristicChanged passes each step; mNeedNotifyWhenError is set by
     * requestHistoryData and cleared by the next history reply.
     */
    private boolean mNeedSetTime;// 是否需要设置时间
    private boolean mNeedSetInterval;// 是否需要设置间隔时间
    private boolean mNeedGetHistory;// 是否需要获取历史数据
    private boolean mNeedNotifyWhenError;// 是否需要通知获取历史数据的结果


    /**
     * 900,000 ms. It is compared with the device interval in seconds after dividing by 1000, and
     * with the history header interval after multiplying that by 1000.
     */
    public static final long TIME_INTERVAL = 15 * 60 * 1000;
    /**
     * Each history reply or valid history packet moves the pending mRunnable to 10 minutes later.
     * Polling therefore continues for as long as the device keeps answering.
     */
    private static final long NEXT_TIME = TimeUnit.MINUTES.toMillis(10);// 下一条数据间隔时间
    /**
     * 7,200,000 ms; a device clock or history start time further than this from the phone's clock
     * is treated as wrong.
     */
    private static final long TIME_MAX_ERROR = TimeUnit.HOURS.toMillis(2);// 设备时间和当前系统时间最大误差

    /**
     * Kept as one instance so that removeCallbacks can cancel the pending poll before it is
     * rescheduled.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            sendCommand(Command.GET_HISTORY_TEMP_HUMIDITY);
        }
    };

    /**
     * Start time of the history block taken from packet 0. It is reset to 0 whenever a new packet
     * 0 arrives and set again only if that packet passes both checks.
     */
    private long mHistoryTime = 0;
    /**
     * One slot per packet index 0 to 13. A block is saved only when all 14 slots hold data.
     */
    private final String[] mHistoryData = new String[14];// 历史数据的集合


    private AmberBleDevice(String address) {
        this.mAddress = address;
    }

    void put(String key, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        mMap.put(key, bluetoothGattCharacteristic);
    }

    /**
     * Returns the existing instance for an address already in sMap, so all callers of the same
     * address share state, callbacks and the GATT link.
     */
    static AmberBleDevice createAmberBleDevice(String address) {
        synchronized (sMap) {
            final AmberBleDevice amberBleDevice;
            if (sMap.containsKey(address)) {
                amberBleDevice = sMap.get(address);
            } else {
                amberBleDevice = new AmberBleDevice(address);
                sMap.put(address, amberBleDevice);
            }
            return amberBleDevice;
        }
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * True once a BIND or TOKEN reply has succeeded and no failure or disconnect has reset the
     * status since.
     */
    public boolean isCanUse() {
        return mStatus == STATUS_CONNECT_SUCCESS || mStatus == STATUS_BIND_SUCCESS;
    }

    /**
     * A callback already present (by equals) is not added twice.
     */
    public synchronized void registerUpdateCallback(DeviceCallback deviceCallback) {
        if (!mDeviceCallbacks.contains(deviceCallback)) {
            mDeviceCallbacks.add(deviceCallback);
        }
    }

    public synchronized void unregisterUpdateCallback(DeviceCallback deviceCallback) {
        mDeviceCallbacks.remove(deviceCallback);
    }

    /**
     * 请求历史数据，收到设备回应后通知回调
     */
    public synchronized void requestHistoryData() {
        // Makes the next GET_HISTORY_TEMP_HUMIDITY reply push the stored hour and day data to
        // callbacks even when no complete block arrives afterwards.
        mNeedNotifyWhenError = true;
        sendCommand(Command.GET_HISTORY_TEMP_HUMIDITY);
    }

    /**
     * 请求当前温湿度，当前温湿度不会被存储到数据库
     */
    public synchronized void requestData() {
        sendCommand(Command.GET_TEMP_HUMIDITY);
    }

    /**
     * A null command is ignored.
     */
    private void sendCommand(Command command) {
        if (command != null) {
            command.send(this);
        }
    }

    public void updateTempHumidity() {
        sendCommand(Command.GET_TEMP_HUMIDITY);
    }

    public void updateHistoryTempHumidity() {
        sendCommand(Command.GET_HISTORY_TEMP_HUMIDITY);
    }

    /* package */ void bind(Context context, BluetoothAdapter bluetoothAdapter) {
        // Starts a fresh link in the BINDING state; success is reported through onBindSuccess
        // after the BIND reply.
        bindOrConnect(context, bluetoothAdapter, STATUS_BINDING, 500);
    }

    public void connect(Context context, BluetoothAdapter bluetoothAdapter) {
        // Also called with two nulls after a successful BIND reply. With mStatus at BIND_SUCCESS,
        // bindOrConnect then takes the token branch and never touches the context or adapter.
        bindOrConnect(context, bluetoothAdapter, STATUS_CONNECTING, 10000);
    }

    /**
     * A repeated request for the status already set is ignored. BIND_SUCCESS to CONNECTING reuses
     * the open link and only sends TOKEN. Any other change clears the link flags, resolves an
     * adapter and either reconnects the existing GATT object or opens a new one.
     */
    private synchronized void bindOrConnect(Context context, BluetoothAdapter bluetoothAdapter, int newStatus, long time) {
        Logger.log("bindOrConnect :" + mStatus + "==>" + newStatus);
        if (mStatus == newStatus) {
            return;
        }
        Logger.log("bindOrConnect apply :" + mStatus + "==>" + newStatus);
        if (newStatus == STATUS_CONNECTING && mStatus == STATUS_BIND_SUCCESS) {
            Logger.log("bindOrConnect token :" + mStatus + "==>" + newStatus);
            mStatus = newStatus;
            sendCommand(Command.TOKEN);
        } else {
            Logger.log("bindOrConnect notoken :" + mStatus + "==>" + newStatus);
            mStatus = newStatus;
            mIsConnected = false;
            mNeedDisconnect = false;

            // Falls back to the system BluetoothManager when the caller passed no adapter.
            if (bluetoothAdapter == null) {
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager != null) {
                    bluetoothAdapter = bluetoothManager.getAdapter();
                }
            }

            // mStatus already holds newStatus here, so the perform error methods do not skip the
            // report, and they reset the status to NONE.
            if (bluetoothAdapter == null) {
                if (newStatus == STATUS_BINDING) {
                    performBindError(DeviceCallback.BIND_ERROR_CODE_1, "获取蓝牙失败");
                } else {
                    performConnectError(DeviceCallback.CONNECT_ERROR_CODE_1, "获取蓝牙失败");
                }
            } else {
                final BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(mAddress);
                // Reuses the GATT object kept from an earlier link instead of opening a second
                // one, so callbacks keep arriving on this instance.
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.connect();
                } else {
                    // autoConnect false requests a direct connection attempt; this object receives
                    // every GATT callback.
                    mBluetoothGatt = bluetoothDevice.connectGatt(context, false, this);
                }
            }
        }
    }

    /**
     * Drops any value shorter than four hex characters (getOpType returns null). Otherwise queues
     * on sHandler: enable both standard notify characteristics, enable the command's own notify
     * characteristic, wait 300 ms, then write.
     */
    private synchronized void writeBuffer(final String writeUuid, final String notifyUuid, final String value) {
        String opType = getOpType(value);
        if (TextUtils.isEmpty(opType)) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs synchronously because this already runs on sHandler, so the descriptor
                // writes are issued before the command write below.
                openCallback(true);
                enableNotification(true, getBluetoothGattCharacteristic(notifyUuid));
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                BluetoothGattCharacteristic bluetoothGattCharacteristic = getBluetoothGattCharacteristic(writeUuid);
                // Before services are discovered, or after performDestroy, the characteristic is
                // missing and the command is only logged.
                if (bluetoothGattCharacteristic == null) {
                    Logger.log("send data : can't send");
                } else {
                    boolean sendStatus = false;
                    bluetoothGattCharacteristic.setValue(HexUtil.hexStringToBytes(value));
                    // true only means the write was accepted for sending; the device's answer
                    // arrives later through onCharacteristicChanged.
                    if (mBluetoothGatt != null && mBluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic)) {
                        sendStatus = true;
                    }
                    Logger.log("send data : " + sendStatus + " : " + value);
                }
            }
        });
    }

    /**
     * True when the notification came from the command's notify characteristic (UUID compared
     * case-insensitively) and its op type equals the command's. For example, command 01ab and
     * reply 05ab1234 both give ab.
     */
    private boolean isCommandResult(BluetoothGattCharacteristic characteristic, String result, Command command) {
        if (characteristic == null || command == null || TextUtils.isEmpty(result)) {
            return false;
        }
        // If discovery did not store the command's notify characteristic, nothing can match it.
        BluetoothGattCharacteristic bluetoothGattCharacteristic = mMap.get(command.mNotify);
        if (bluetoothGattCharacteristic != null) {
            String aUuid = bluetoothGattCharacteristic.getUuid().toString();
            String bUuid = characteristic.getUuid().toString();
            if (aUuid != null && bUuid != null && TextUtils.equals(aUuid.toLowerCase(), bUuid.toLowerCase())) {
                String opType = getOpType(command.mCommand);
                String resultType = getOpType(result);
                return TextUtils.equals(opType, resultType);
            }
        }
        return false;
    }

    /**
     * Lowercases, then takes hex characters 2 and 3; when those are ff, the next pair is used
     * instead. Examples: a1b2 gives b2, a1ff3c gives 3c, and a1ff or anything shorter than four
     * characters gives null.
     */
    private String getOpType(String op) {
        if (TextUtils.isEmpty(op)) {
            return null;
        }
        op = op.toLowerCase();

        if (op.length() < 4) {
            return null;
        }
        String opType = op.substring(2, 4);

        if (TextUtils.equals(opType, "ff")) {
            if (op.length() < 6) {
                return null;
            }
            opType = op.substring(4, 6);
        }
        return opType;
    }

    /**
     * Everything after the op type: from index 4, or from index 6 when characters 2 and 3 are ff.
     * Examples: a1b20000 gives 0000 and a1ff3c0000 gives 0000. Unlike getOpType it does not
     * lowercase, so only a lowercase ff takes the long form.
     */
    private String getOpResult(String op) {
        if (TextUtils.isEmpty(op) || op.length() < 4) {
            return null;
        }
        if (TextUtils.equals(op.substring(2, 4), "ff")) {
            if (op.length() < 6) {
                return null;
            }
            return op.substring(6, op.length());
        }
        return op.substring(4, op.length());
    }

    /**
     * Left-pads an odd-length string with 0, then reverses the order of its two-character byte
     * pairs, turning little-endian fields into a string that Integer.valueOf(..., 16) can read.
     * Example: 12345 becomes 012345, then 452301. Empty or null input gives an empty string.
     */
    private static String getSuccessData(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.length() % 2 != 0) {
            value = "0" + value;
        }
        StringBuilder sb = new StringBuilder();
        for (int index = value.length(); index >= 2; index = index - 2) {
            String data = value.substring(index - 2, index);
            sb.append(data);
        }
        return sb.toString();
    }

    /**
     * Same result as mMap.get for the key, except that it returns null whenever no GATT object
     * exists, even if the map is filled.
     */
    private BluetoothGattCharacteristic getBluetoothGattCharacteristic(String characterUUID) {
        if (mBluetoothGatt != null) {
            Set<Map.Entry<String, BluetoothGattCharacteristic>> entries = mMap.entrySet();
            for(Map.Entry<String, BluetoothGattCharacteristic> entry : entries) {
                if (characterUUID.equals(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Turns local notification on or off, then writes the matching value to the characteristic's
     * configuration descriptor. It returns true without writing when the descriptor's current
     * value is already that constant. It returns false when there is no GATT object, no
     * characteristic, local setup fails, or there are no descriptors or no configuration
     * descriptor.
     */
    private boolean enableNotification(boolean enable, BluetoothGattCharacteristic characteristic) {
        if(mBluetoothGatt != null && characteristic != null && mBluetoothGatt.setCharacteristicNotification(characteristic, enable)){
            List<BluetoothGattDescriptor> list = characteristic.getDescriptors();
            if(list != null && !list.isEmpty()){
                BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(BLUETOOTH_NOTIFY_D));
                if(clientConfig != null){
                    byte[] configValue = clientConfig.getValue();
                    if(enable){
                        if(configValue==BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE){
                            return true;
                        }
                        try {
                            // The sleep blocks the calling thread, which is sHandler in both
                            // callers' normal use, and so delays every queued write behind it.
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }else{
                        if(configValue==BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE){
                            return true;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    }
                    // The result only says the descriptor write was accepted; completion is
                    // reported in onDescriptorWrite, which does nothing beyond super here.
                    return mBluetoothGatt.writeDescriptor(clientConfig);
                }
            }
        }
        return false;
    }

    @Override
    public synchronized void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // Adopts the callback's GATT object if none is stored yet, so later writes have a link to
        // use.
        if (mBluetoothGatt == null) {
            mBluetoothGatt = gatt;
        }
        mIsConnected = true;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Logger.log("on connect : " + mAddress);
            // The connection succeeded but is no longer wanted, so it is reported as a bind
            // failure and dropped.
            if (mNeedDisconnect) {
                Logger.log("主动断开连接 : " + mAddress);
                performBindError(DeviceCallback.BIND_ERROR_CODE_1, "断开连接了");
                gatt.disconnect();
            } else {
                Logger.log("发现一下服务 : " + mAddress);
                // Leads to onServicesDiscovered, which picks BIND or TOKEN from the current
                // status.
                gatt.discoverServices();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Logger.log("on disconnect : " + mAddress);
            // Read before performDisconnected resets the status. An active device therefore gets
            // onDisconnected and then onBindError, while an idle device gets neither.
            boolean wasActive = mStatus != STATUS_NONE;
            performDisconnected();
            if (wasActive) {
                for (DeviceCallback deviceCallback : mDeviceCallbacks) {
                    deviceCallback.onBindError(this, DeviceCallback.BIND_ERROR_CODE_1, "断开连接了");
                }
            }
        } else {
            Logger.log("connect status : " + newState);
        }
    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyRead(gatt, txPhy, rxPhy, status);
    }

    @Override
    public synchronized void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (mBluetoothGatt == null) {
            mBluetoothGatt = gatt;
        }
        Logger.log("onServicesDiscovered ");

        // isNotQingPing becomes true only when discovery succeeded, so at the error block below
        // true means the service list lacked UUID_SERVICE and false means discovery itself failed.
        boolean isNotQingPing = false;
        if (gatt != null && status == BluetoothGatt.GATT_SUCCESS) {
            List<BluetoothGattService> services = gatt.getServices();
            isNotQingPing = true;
            for (int i = 0; i < services.size(); i++) {
                BluetoothGattService bluetoothGattService = services.get(i);
                String serviceUuid = bluetoothGattService.getUuid().toString();
                Logger.log("bind uuid:" + serviceUuid);
                if (TextUtils.equals(serviceUuid, UUID_SERVICE)) {
                    List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
                    for (int j=0; j<characteristics.size(); j++) {
                        String key = characteristics.get(j).getUuid().toString();
                        BluetoothGattCharacteristic value = characteristics.get(j);
                        if (!TextUtils.isEmpty(key)) {
                            if (key.startsWith(UUID_WRITE)) {
                                put(UUID_WRITE, value);
                            } else if (key.startsWith(UUID_NOTIFY)) {
                                put(UUID_NOTIFY, value);
                            } else if (key.startsWith(UUID_GOOSE_WRITE)) {
                                put(UUID_GOOSE_WRITE, value);
                            } else if  (key.startsWith(UUID_GOOSE_NOTIFY)) {
                                put(UUID_GOOSE_NOTIFY, value);
                            } else if (key.startsWith(UUID_GOOSE_NOTIFY_2)) {
                                put(UUID_GOOSE_NOTIFY_2, value);
                            }
                        }
                    }

                    // Posted before sendCommand posts its write, and sHandler runs tasks in order,
                    // so notifications are enabled before the first command goes out.
                    openCallback(false);
                    Logger.log("bind success : " + serviceUuid);

                    if (mStatus == STATUS_BINDING) {
                        sendCommand(Command.BIND);
                    } else if (mStatus == STATUS_CONNECTING) {
                        sendCommand(Command.TOKEN);
                    } else if (mStatus == STATUS_NONE) {
                        sendCommand(Command.TOKEN);
                    }
                    return;
                }
            }
        }

        // Only the BINDING and CONNECTING phases get an error callback; in other states the link
        // is just dropped.
        if (mStatus == STATUS_BINDING) {
            if (isNotQingPing) {
                performBindError(DeviceCallback.BIND_ERROR_CODE_1, "发现服务超时了");
            } else {
                performBindError(DeviceCallback.BIND_ERROR_CODE_1, "不是青萍的设备");
            }
        } else if (mStatus == STATUS_CONNECTING) {
            if (isNotQingPing) {
                performConnectError(DeviceCallback.CONNECT_ERROR_CODE_1, "发现服务超时了");
            } else {
                performConnectError(DeviceCallback.CONNECT_ERROR_CODE_1, "不是青萍的设备");
            }
        }
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * The standard notify characteristic is enabled first; the goose notify characteristic is
     * enabled only if that succeeded. sync runs it on the caller's thread, otherwise it is posted
     * to sHandler.
     */
    private void openCallback(boolean sync) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = getBluetoothGattCharacteristic(UUID_NOTIFY);
                if (bluetoothGattCharacteristic == null || !enableNotification(true, bluetoothGattCharacteristic)) {
                    Logger.log("send data : can't read");
                } else {
                    bluetoothGattCharacteristic = getBluetoothGattCharacteristic(UUID_GOOSE_NOTIFY);
                    if (bluetoothGattCharacteristic == null || !enableNotification(true, bluetoothGattCharacteristic)) {
                        Logger.log("send data : can't read");
                    }
                }
            }
        };
        if (sync) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        final String result = HexUtil.bytesToHexString(characteristic.getValue());
        if (mBluetoothGatt == null || mBluetoothGatt != gatt) {
            return;
        }
        if (isCommandResult(characteristic, result, Command.BIND)) {
            Logger.log("receiver result BIND : " + result);
            if (TextUtils.equals(getOpResult(result), COMMAND_RESULT_SUCCESS)) {
                performBindSuccess();
                // Moves straight from BIND_SUCCESS to CONNECTING and sends TOKEN over the same
                // link.
                connect(null, null);
            } else {
                performBindError(DeviceCallback.BIND_ERROR_CODE_1, "错误原因:" + result);
            }
        } else if (isCommandResult(characteristic, result, Command.TOKEN)) {
            Logger.log("receiver result TOKEN : " + result);
            if (TextUtils.equals(getOpResult(result), COMMAND_RESULT_SUCCESS)) {
                performConnectSuccess();
                // Starts the sync chain: GET_TIME, then SET_TIME if needed, GET_INTERVAL_TIME,
                // SET_INTERVAL_TIME if needed, and history.
                doWhenConnected();
            } else {
                performBindError(DeviceCallback.BIND_ERROR_CODE_1, "错误原因:" + result);
            }
        } else if (isCommandResult(characteristic, result, Command.GET_TEMP_HUMIDITY)) {
            Logger.log("receiver result GET_TEMP_HUMIDITY : " + result);
            String data = getOpResult(result);
            // Two 2-byte little-endian fields, read as unsigned values (0 to 65535). Example:
            // e8031027 gives temperature 03e8 = 1000 and humidity 2710 = 10000.
            if (!TextUtils.isEmpty(data) && data.length() == 8) {
                String tempS = getSuccessData(data.substring(0, 4));
                String humidityS = getSuccessData(data.substring(4, 8));
                int temp = Integer.valueOf(tempS, 16);
                int humidity = Integer.valueOf(humidityS, 16);
                performTempHumidityUpdate(temp, humidity);
            }
        } else if (isCommandResult(characteristic, result, Command.GET_TIME)) {
            Logger.log("receiver result GET_TIME : " + result);
            String data = getSuccessData(getOpResult(result));
            Logger.log("date : " + data);
            // Device seconds converted to milliseconds. Integer.valueOf throws for an empty string
            // or for values above 7fffffff, and the exception leaves this callback.
            long time = Integer.valueOf(data, 16) * 1000L;
            if (mNeedSetTime) {
                // A clock off by more than two hours is handled in order: history is requested
                // first, then SET_TIME is written, both queued on sHandler. SET_TIME's reply
                // continues to the interval step. A clock within tolerance leaves mNeedSetTime set
                // and goes straight to the interval check.
                if (Math.abs(time - System.currentTimeMillis()) > TIME_MAX_ERROR) {
                    mNeedSetTime = false;
                    sendCommand(Command.GET_HISTORY_TEMP_HUMIDITY);
                    sendCommand(Command.SET_TIME);
                } else if (mNeedSetInterval) {
                    sendCommand(Command.GET_INTERVAL_TIME);
                }
            }
        } else if (isCommandResult(characteristic, result, Command.SET_TIME)) {
            Logger.log("receiver result SET_TIME : " + result);
            if (TextUtils.equals(getOpResult(result), COMMAND_RESULT_SUCCESS) && mNeedSetInterval) {
                sendCommand(Command.GET_INTERVAL_TIME);
            }
        } else if (isCommandResult(characteristic, result, Command.GET_INTERVAL_TIME)) {
            Logger.log("receiver result GET_INTERVAL_TIME : " + result);
            String data = getSuccessData(getOpResult(result));
            Logger.log("date : " + data);
            int time = Integer.valueOf(data, 16);
            if (mNeedSetInterval) {
                // The device reports seconds, so the match is against 900. A mismatch requests
                // history and then SET_INTERVAL_TIME; a match requests history after 300 ms.
                if (time != TIME_INTERVAL / 1000) {
                    mNeedSetInterval = false;
                    sendCommand(Command.GET_HISTORY_TEMP_HUMIDITY);
                    sendCommand(Command.SET_INTERVAL_TIME);
                } else {
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendCommand(Command.GET_HISTORY_TEMP_HUMIDITY);
                        }
                    }, 300);
                }
            }
        } else if (isCommandResult(characteristic, result, Command.SET_INTERVAL_TIME)) {
            Logger.log("receiver result SET_INTERVAL_TIME : " + result);
            // mNeedGetHistory limits this extra history request to the first successful interval
            // change after each TOKEN success.
            if (TextUtils.equals(getOpResult(result), COMMAND_RESULT_SUCCESS) && mNeedGetHistory) {
                mNeedGetHistory = false;
                sendCommand(Command.GET_HISTORY_TEMP_HUMIDITY);
            }
        } else if (isCommandResult(characteristic, result, Command.GET_HISTORY_TEMP_HUMIDITY)) {
            // The reply only acknowledges the request; the data arrives as later notifications
            // that fall through to addHistoryData.
            Logger.log("receiver result GET_HISTORY_TEMP_HUMIDITY : " + result);
            // Moves the next automatic poll to NEXT_TIME after this reply.
            sHandler.removeCallbacks(mRunnable);
            sHandler.postDelayed(mRunnable, NEXT_TIME);

            if (mNeedNotifyWhenError) {
                mNeedNotifyWhenError = false;
                performHistoryTempHumidity();
            }
        } else {
            Logger.log("receiver result other : " + result);
            if (!TextUtils.isEmpty(result)) {
                addHistoryData(result);
            }
        }
    }

    /**
     * Packets need at least 38 hex characters, with 'd' as the second character and the first
     * character giving slot 0 to 13. Slot 0 carries chars 2–9 start time (little-endian seconds),
     * chars 10–13 interval and chars 14–37 data; other slots carry chars 2–37. When all slots are
     * filled, the block of 24 + 13 × 36 = 492 characters is saved and reported.
     */
    private synchronized void addHistoryData(String result) {
        String s = result.toLowerCase();
        if (s.length() < 38) {
            return;
        }
        String flag = s.substring(1, 2);
        if (TextUtils.equals(flag, "d")) { // 数据才解析
            int id = HexUtil.formatting(s.substring(0, 1));
            if (id >= 0 && id < mHistoryData.length) {
                // Any valid packet postpones the next automatic poll by NEXT_TIME.
                sHandler.removeCallbacks(mRunnable);
                sHandler.postDelayed(mRunnable, NEXT_TIME);

                if (id == 0) {
                    // A new packet 0 starts a new block, so data from an earlier, unfinished block
                    // is discarded.
                    for (int i=0; i<mHistoryData.length; i++) {
                        mHistoryData[i] = null;
                    }
                    mHistoryTime = 0;
                    long time = Integer.valueOf(getSuccessData(s.substring(2, 10)), 16) * 1000L;
                    // A start time off by more than two hours leaves slot 0 empty, and the later
                    // slots of this block are then dropped at the isEmpty check below.
                    if (Math.abs(time - System.currentTimeMillis()) > TIME_MAX_ERROR) {
                        return;
                    }
                    // The header interval must be 900 seconds: bytes 8403 reversed give 0384 =
                    // 900, times 1000 = TIME_INTERVAL.
                    if (Integer.valueOf(getSuccessData(s.substring(10, 14)), 16) * 1000L != TIME_INTERVAL) {
                        return;
                    }
                    mHistoryTime = time;
                    String data = s.substring(14, 38);
                    mHistoryData[0] = data;
                } else {
                    if (TextUtils.isEmpty(mHistoryData[0])) {
                        return;
                    }
                    String data = s.substring(2, 38);
                    mHistoryData[id] = data;
                }

                StringBuilder stringBuilder = new StringBuilder();
                // Returns quietly until every slot holds data; the block is built only once all 14
                // have arrived.
                for (String info : mHistoryData) {
                    if (TextUtils.isEmpty(info)) {
                        return;
                    }
                    stringBuilder.append(info);
                }
                String realData = stringBuilder.toString();
                // Removes trailing groups of six f characters, six at a time, so …1234ffffffffffff
                // becomes …1234.
                while (!TextUtils.isEmpty(realData) && realData.length() >= 6
                        && realData.endsWith("ffffff")) {
                    realData = realData.substring(0, realData.length() - 6);
                }
                Logger.log("history_data : " + realData);
                saveData(mHistoryTime, realData);
                performHistoryTempHumidity();
            }
        }
    }

    private void saveData(long time, String data) {
        // Stores the decoded block under this device's address and start time; the result is only
        // logged.
        boolean b = BleHistoryDataHelper.saveDataToDb(mAddress, time, data);
        Logger.log("存入数据库：" + b);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
    }

    private void doWhenConnected() {
        // 配对成功，同步时间、间隔时间、历史纪录
        mNeedSetTime = true;
        mNeedSetInterval = true;
        mNeedGetHistory = true;
        sendCommand(Command.GET_TIME);
    }

    private synchronized void performBindSuccess() {
        // Does nothing if already bound, so callbacks hear of each bind only once.
        if (mStatus == STATUS_BIND_SUCCESS) {
            return;
        }
        Logger.log("performBindSuccess");
        this.mStatus = STATUS_BIND_SUCCESS;
        for (DeviceCallback deviceCallback : mDeviceCallbacks) {
            deviceCallback.onBindSuccess(this);
        }
    }

    private synchronized void performBindError(int errorCode, String errorMsg) {
        // Does nothing when the status is already NONE, so after the first failure or disconnect
        // later errors are not reported until a new bind or connect.
        if (mStatus == STATUS_NONE) {
            return;
        }
        Logger.log("performBindError：" + errorMsg);
        this.mStatus = STATUS_NONE;
        for (DeviceCallback deviceCallback : mDeviceCallbacks) {
            deviceCallback.onBindError(this, errorCode, errorMsg);
        }
    }

    private synchronized void performConnectSuccess() {
        if (mStatus == STATUS_CONNECT_SUCCESS) {
            return;
        }
        Logger.log("performConnectSuccess");
        this.mStatus = STATUS_CONNECT_SUCCESS;
        for (DeviceCallback deviceCallback : mDeviceCallbacks) {
            deviceCallback.onConnectSuccess(this);
        }
    }

    private synchronized void performConnectError(int errorCode, String errorMsg) {
        // Same rule as performBindError: only the first failure since the last bind or connect
        // reaches the callbacks.
        if (mStatus == STATUS_NONE) {
            return;
        }
        Logger.log("performConnectError：" + errorMsg);
        this.mStatus = STATUS_NONE;
        for (DeviceCallback deviceCallback : mDeviceCallbacks) {
            deviceCallback.onConnectError(this, errorCode, errorMsg);
        }
    }

    private synchronized void performDisconnected() {
        // Also a no-op in NONE; onConnectionStateChange relies on this and checks the earlier
        // status itself.
        if (mStatus == STATUS_NONE) {
            return;
        }
        Logger.log("performDisconnected");
        this.mStatus = STATUS_NONE;
        for (DeviceCallback deviceCallback : mDeviceCallbacks) {
            deviceCallback.onDisconnected(this);
        }
    }

    private synchronized void performTempHumidityUpdate(int temp, int humidity) {
        // Sent on every matching reply, with no filtering of repeated values.
        Logger.log("performTempHumidityUpdate");
        for (DeviceCallback deviceCallback : mDeviceCallbacks) {
            deviceCallback.onTempHumidityUpdate(this, temp, humidity);
        }
    }

    private synchronized void performHistoryTempHumidity() {
        // Reads hour and day aggregates from the database on the calling thread while holding this
        // device's lock, then gives the same lists to every callback.
        List<BleHourHistoryModel> hourData = BleHistoryDataHelper.getHourDataFromDb(mAddress);
        List<BleDayHistoryModel> dayData = BleHistoryDataHelper.getDayDataFromDb(mAddress);
        Logger.log("performHistoryTempHumidity");
        for (DeviceCallback deviceCallback : mDeviceCallbacks) {
            deviceCallback.onHistoryTempHumidity(this, hourData, dayData);
        }
    }


    synchronized void performDestroy() {
        // Disconnects, turns off notifications on the stored notify characteristics, then forgets
        // the characteristics and callbacks. The instance stays in sMap with its GATT object, so a
        // later bind or connect through createAmberBleDevice reuses it and calls connect() on that
        // object.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
        if (mMap.size() > 0) {
            for(Map.Entry<String, BluetoothGattCharacteristic> entry : mMap.entrySet()) {
                if (entry == null) {
                    return;
                }
                BluetoothGattCharacteristic bluetoothGattCharacteristic = entry.getValue();
                if (bluetoothGattCharacteristic != null) {
                    String key = entry.getKey();
                    if (TextUtils.equals(UUID_NOTIFY, key)
                            || TextUtils.equals(UUID_GOOSE_NOTIFY, key)
                            || TextUtils.equals(UUID_GOOSE_NOTIFY_2, key)) {
                        enableNotification(false, bluetoothGattCharacteristic);
                    }
                } else {
                    return;
                }
            }
        }
        mMap.clear();
        mDeviceCallbacks.clear();
    }

    /**
     * Called from the GATT callback thread or sHandler while this device's lock is held. Every
     * code constant here has the value 1, and this class only passes BIND_ERROR_CODE_1 and
     * CONNECT_ERROR_CODE_1.
     */
    public interface DeviceCallback {
        int BIND_ERROR_CODE_1 = 1;
        int BIND_ERROR_CODE_2 = 1;
        int BIND_ERROR_CODE_3 = 1;
        int BIND_ERROR_CODE_4 = 1;
        int BIND_ERROR_CODE_5 = 1;
        int BIND_ERROR_CODE_6 = 1;
        int CONNECT_ERROR_CODE_1 = 1;
        int CONNECT_ERROR_CODE_2 = 1;
        int CONNECT_ERROR_CODE_3 = 1;
        int CONNECT_ERROR_CODE_4 = 1;
        void onBindSuccess(AmberBleDevice amberBleDevice);
        void onBindError(AmberBleDevice amberBleDevice, int errorCode, String errorMsg);
        void onConnectSuccess(AmberBleDevice amberBleDevice);
        void onConnectError(AmberBleDevice amberBleDevice, int errorCode, String errorMsg);
        /**
         * Raised when a link in an active state drops, right before an onBindError for the same
         * drop.
         */
        void onDisconnected(AmberBleDevice amberBleDevice);
        void onTempHumidityUpdate(AmberBleDevice amberBleDevice, int temp, int humidity);
        /**
         * Carries the aggregates read from the database, not the raw block that was just received.
         */
        void onHistoryTempHumidity(AmberBleDevice amberBleDevice, List<BleHourHistoryModel> hourModels, List<BleDayHistoryModel> dayModels);
    }
}

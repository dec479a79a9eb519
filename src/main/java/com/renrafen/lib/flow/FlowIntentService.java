/*
 * Hands push work to an IntentService worker thread. startPushService packs a type tag, a request
 * id made of the device id plus the current milliseconds, and any channel ids into an intent, then
 * starts this service. onHandleIntent reads those extras back, drops null intents and intents
 * without a request id, and checks the type against TYPE_REQUEST and TYPE_AUTO_SHOW.
 */
package com.renrafen.lib.flow;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrafen.lib.device.DeviceId;

public class FlowIntentService extends IntentService {
    private static final String KEY_TYPE = "type";
    private static final String KEY_CHANNEL_ID = "channelId";
    private static final String KEY_REQUEST_ID = "request_id";

    public static final String TYPE_REQUEST = "request";
    public static final String TYPE_AUTO_SHOW = "tryShow";

    public FlowIntentService() {
        super("lib_push");
    }

    /**
     * 启动推送服务
     */
    private static void startPushService(Context context, String type, String... channelIds) {
        synchronized (FlowIntentService.class) {
            String requestId = DeviceId.getDeviceId(context) + "_" + System.currentTimeMillis();
            Intent intent = new Intent(context, FlowIntentService.class);
            // String.valueOf turns a null type into the text "null", which then matches neither
            // type constant on the handling side.
            intent.putExtra(KEY_TYPE, String.valueOf(type));
            intent.putExtra(KEY_REQUEST_ID, requestId);
            // An empty channel list adds no extra, so getStringArrayExtra later returns null
            // instead of an empty array.
            if (channelIds != null && channelIds.length > 0) {
                intent.putExtra(KEY_CHANNEL_ID, channelIds);
            }
            try {
                // A failure to start the service is only logged, so callers get no signal that
                // nothing was queued.
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String requestId = intent.getStringExtra(KEY_REQUEST_ID);
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        String [] channelIds = intent.getStringArrayExtra(KEY_CHANNEL_ID);
        if (channelIds != null && channelIds.length == 0) {
        }
        String type = intent.getStringExtra(KEY_TYPE);
        if (TextUtils.equals(type, TYPE_REQUEST)) {
        } else if (TextUtils.equals(type, TYPE_AUTO_SHOW)) {
        }
    }
}

/*
 * Wraps an intent in a PendingIntent that ends as a broadcast: below Android S it is a broadcast
 * itself, and from S on it opens this activity, which rebroadcasts the action and finishes.
 */
package mobi.obrodex.ezweather.baselibrary.compat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import android.support.v7.app.AppCompatActivity;

public class BroadcastBridgeActivity extends AppCompatActivity {

    public static PendingIntent activityBridge(Context context, int requestCode, Intent intent, int flags) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // setClass rewrites the caller's own Intent object so that it targets this activity.
            intent.setClass(context, BroadcastBridgeActivity.class);
            return PendingIntent.getActivity(context, requestCode,
                    intent, flags);
        }
        return PendingIntent.getBroadcast(context, requestCode,
                intent, flags);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        // Only the action is carried over; the extras and data of the launching intent are
        // dropped.
        Intent intent = new Intent(action);
        sendBroadcast(intent);
        Log.d("BroadcastBridge", "send intent: "+ intent);
        finish();
    }
}

/*
 * Foreground service that waits for a charger to be connected and then opens MainActivity.
 * onCreate posts the ongoing notification and registers a receiver for ACTION_POWER_CONNECTED, and
 * onStartCommand returns START_STICKY. onDestroy unregisters the receiver and calls
 * AlarmFileManager.StartChargingCheck. Each power event launches MainActivity and saves the
 * "working" flag in the shared "rensarix" preferences.
 */
package com.rensarix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

// ------------------------------------------------------
//    充電時に起動する監視
// ------------------------------------------------------
public class ChargingChecker extends Service {
    final static String TAG="ChargingChecker";

    /**
     * Returning null means the service cannot be bound, only started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ------------------------------------------------------
    //    起動
    // ------------------------------------------------------
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        NotificationManager manager;

        // -----  O以降のONGOING -----
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            String app_name="";
            // The paid or free name is chosen by package, and the same string serves as channel
            // id, channel name and notification title.
            if(getPackageName().compareTo("com.rensarix")==0) {
                app_name=getString(R.string.APP_NAME);
            } else {
                app_name=getString(R.string.APP_NAME_FREE);
            }

            manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            PendingIntent contentIntent=null;
            Notification notification;
            Intent intent=new Intent(this, MainActivity.class);
            // Tapping the notification opens MainActivity.
            contentIntent=PendingIntent.getActivity(this, 0, intent, 0);

            NotificationChannel notificationChannel=new NotificationChannel(app_name,
                    app_name,
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription(app_name);
            // The channel has no sound, so the ongoing notification stays silent.
            notificationChannel.setSound(null, null);
            manager.createNotificationChannel(notificationChannel);

            Notification.Builder builder=new Notification.Builder(this, app_name)
                    .setContentTitle(app_name)
                    .setContentText(getString(R.string.notify_launch_by_charging))
                    .setSmallIcon(R.mipmap.concent)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(contentIntent);

            notification=builder.build();

            // Notification id 1; this call satisfies the requirement that follows
            // startForegroundService.
            startForeground(1, notification);

        } else {
            // Before Android O an empty Notification object is passed.
            startForeground(1, new Notification());
        }

        // 充電イベントを受信するIntentFilterを設定する
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        // The receiver is registered only while the service lives, so onDestroy must unregister
        // this same instance.
        registerReceiver(mBroadcastReceiver, filter);
    }

    // ------------------------------------------------------
    //    サービス 開始
    // ------------------------------------------------------
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        // サービスが強制終了したら再起動する
        return START_STICKY;
    }

    // ------------------------------------------------------
    //    サービス 終了
    // ------------------------------------------------------
    public void onDestroy() {
        super.onDestroy();

        // Unregistered before StartChargingCheck is called.
        unregisterReceiver(mBroadcastReceiver);

        AlarmFileManager afm=new AlarmFileManager();
        afm.StartChargingCheck(getBaseContext());

        Log.d(TAG, "onDestroy");
    }

    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        // 充電イベント受信
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;

            // Any exception while reading the action is swallowed; StartMyself runs regardless,
            // and the filter admits only power-connected events.
            try {
                action=intent.getAction();

                if(action.equals(Intent.ACTION_POWER_CONNECTED)) {
                    Log.d("ChargingChecker", "USB DETECTED");
                }

            } catch(Exception e) {
            }

            StartMyself(context);
        }
    };

    // ------------------------------------------------------
    //    正常に起動しているか
    // ------------------------------------------------------
    private boolean isWorking(Context context) {
        SharedPreferences pref=context.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        return pref.getBoolean("working", false);
    }

    // ------------------------------------------------------
    //    起動中フラグを設定
    // ------------------------------------------------------
    private void setWorkingFlag(boolean f) {
        SharedPreferences pref=getBaseContext().getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putBoolean("working", f);
        // commit writes synchronously, so the flag is stored before StartMyself logs and returns.
        editor.commit();
    }

    // ------------------------------------------------------
    //    充電を検知したか
    // ------------------------------------------------------
    private void setDetectedCharger(boolean f) {
        SharedPreferences pref=getBaseContext().getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putBoolean("detected_charger", f);
        editor.commit();
    }

    private boolean isDetectedCharger() {
        SharedPreferences pref=getBaseContext().getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        return pref.getBoolean("detected_charger", false);
    }

    // ------------------------------------------------------
    //    自分を起動
    // ------------------------------------------------------
    void StartMyself(Context context) {
        Intent intent_sub=new Intent(context, MainActivity.class);
        // NEW_TASK is required because the activity is started from a receiver context, not an
        // activity.
        intent_sub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent_sub);

        setWorkingFlag(true);

        Log.d("BR", "Charging Start!!");
    }
}

/*
 * Receives system broadcasts and the app's own alarm actions, and decides whether to open the
 * Alarm activity or start the ChargingChecker service. Boot and time-set events re-save each
 * enabled alarm's time through AlarmFileManager, and boot also starts the charger watcher when
 * "startup_charging" is on. "rensarix_alarm_N" actions must pass a minute-exact time check and a
 * weekday check before StartAlarm runs, while "rensarix_alarm_s_N" actions call StartAlarm
 * directly. The chosen alarm number is kept in the static AlarmId, which StartAlarm reads and
 * GetAlarmId returns.
 */
package com.rensarix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

/* ----------------------------------------
 *  システムイベントの受信
 * ---------------------------------------- */
public class BootedReceiver extends BroadcastReceiver {
    AlarmFileManager afm=new AlarmFileManager();
    /**
     * Static, so the last dispatched id outlives a single receiver instance within the process; it
     * is -1 until an alarm action arrives.
     */
    static int AlarmId=-1; // 起動するアラームID

    // ---------------------------------------------
    //   イベント受け取り
    // ---------------------------------------------
    public void onReceive(Context context, Intent intent) {
        if(intent==null) return;

        // Tick and date-change events are only logged.
        if("android.intent.action.TIME_TICK".equals(intent.getAction())) {
            Log.d("BR", "Time Tick");
            return;
        }

        if("android.intent.action.DATE_CHANGED".equals(intent.getAction())) {
            Log.d("BR", "Date changed");
            return;
        }

        // Boot starts the charging check here and then also matches the re-save block below.
        if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            setupChargingCheck(context);
        }

        if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())
                || "android.intent.action.TIME_SET".equals(intent.getAction())) {
            // ----- 再起動時のアラームのアクティブチェック -----
            Log.d("BR", "Boot Alarm Check");

            SharedPreferences pref=context.getSharedPreferences("rensarix", Context.MODE_PRIVATE);

            // Seven alarm slots, 0 to 6; only those with alarm_on_i true are saved again with
            // their own stored hour and minute.
            for(int i=0; i<7; i++) {
                if(pref.getBoolean("alarm_on_" + i, false) == true) {
                    int hour=afm.GetAlarmHour(context, i);
                    int minute=afm.GetAlarmMinute(context, i);

                    afm.SaveAlarmTime(context, i, hour, minute);

                    Log.d("BR", i + " : " + hour + " : " + minute);
                }
            }

            // Returning here means boot and time-set events never reach the alarm dispatch below.
            AlarmList.showIcon(context);
            return;
        }

        Log.d("AlarmReceiver", "Alarm Received! : " +
                intent.getIntExtra(Intent.EXTRA_ALARM_COUNT, 0)
                + " : " + intent.getAction());

        // The current hour and minute are read once and compared after dispatch.
        Calendar c=Calendar.getInstance();
        int now_h=c.get(Calendar.HOUR_OF_DAY);
        int now_m=c.get(Calendar.MINUTE);
        Log.d("Check Time", " current is "+ String.valueOf(now_h)+" : "+ String.valueOf(now_m));

        // ----- 時刻チェックを行うアラーム -----
        if(intent.getAction().compareTo("rensarix_alarm_6")==0) {
            AlarmId=6;

        } else if(intent.getAction().compareTo("rensarix_alarm_0")==0) {
            AlarmId=0;

        } else if(intent.getAction().compareTo("rensarix_alarm_1")==0) {
            AlarmId=1;

        } else if(intent.getAction().compareTo("rensarix_alarm_2")==0) {
            AlarmId=2;

        } else if(intent.getAction().compareTo("rensarix_alarm_3")==0) {
            AlarmId=3;

        } else if(intent.getAction().compareTo("rensarix_alarm_4")==0) {
            AlarmId=4;

        } else if(intent.getAction().compareTo("rensarix_alarm_5")==0) {
            AlarmId=5;

            // ----- 時刻チェックなしで起動するアラーム -----
        } else if(intent.getAction().compareTo("rensarix_alarm_s_0")==0) {
            // The "_s_" actions start the alarm with no time or weekday check.
            AlarmId=0;
            StartAlarm(context);
            return;

        } else if(intent.getAction().compareTo("rensarix_alarm_s_1")==0) {
            AlarmId=1;
            StartAlarm(context);
            return;

        } else if(intent.getAction().compareTo("rensarix_alarm_s_2")==0) {
            AlarmId=2;
            StartAlarm(context);
            return;

        } else if(intent.getAction().compareTo("rensarix_alarm_s_3")==0) {
            AlarmId=3;
            StartAlarm(context);
            return;

        } else if(intent.getAction().compareTo("rensarix_alarm_s_4")==0) {
            AlarmId=4;
            StartAlarm(context);
            return;

        } else if(intent.getAction().compareTo("rensarix_alarm_s_5")==0) {
            AlarmId=5;
            StartAlarm(context);
            return;

        } else if(intent.getAction().compareTo("rensarix_alarm_s_6")==0) {
            AlarmId=6;
            StartAlarm(context);
            return;

        } else if(intent.getAction().compareTo("rensarix_charging_check")==0) {
            setupChargingCheck(context);
            return;

        } else {
            // Any other action is ignored.
            return;
        }

        int h=afm.GetAlarmHour(context, AlarmId);
        int m=afm.GetAlarmMinute(context, AlarmId);

        // A negative hour or minute means the alarm has no time set, so nothing starts.
        if(h<0 || m<0) {
            Log.d("BR", "default time.");
            return;
        }

        // The match is to the minute; e.g. an alarm for 7:30 delivered at 7:31 only logs "time
        // check NG".
        if(m==now_m && h==now_h) {
            Log.d("BR", "time check ok");

            Log.d("BR", "ALARM ID : " + AlarmId);

            if(AlarmId>=0) {
                // The time is saved again before the weekday test, so it happens even on a
                // disabled day.
                afm.SaveAlarmTime(context, AlarmId, h, m);

                int dow=c.get(Calendar.DAY_OF_WEEK);

                SharedPreferences pref=context.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
                // Missing day keys default to true, so an alarm with no day settings runs on every
                // day.
                boolean default_enable=true;

                // ----- 曜日の設定がなければ有効 -----
                boolean sun=pref.getBoolean("sunday_" + AlarmId, default_enable);
                boolean mon=pref.getBoolean("monday_" + AlarmId, default_enable);
                boolean tue=pref.getBoolean("tuesday_" + AlarmId, default_enable);
                boolean wed=pref.getBoolean("wednesday_" + AlarmId, default_enable);
                boolean thu=pref.getBoolean("thursday_" + AlarmId, default_enable);
                boolean fri=pref.getBoolean("friday_" + AlarmId, default_enable);
                boolean sat=pref.getBoolean("saturday_" + AlarmId, default_enable);

                // Only today's flag matters; e.g. on a Tuesday with tuesday_3 false, alarm 3 only
                // logs "disable day".
                if((dow==Calendar.SUNDAY && sun==true)
                        || (dow==Calendar.MONDAY && mon==true)
                        || (dow==Calendar.TUESDAY && tue==true)
                        || (dow==Calendar.WEDNESDAY && wed==true)
                        || (dow==Calendar.THURSDAY && thu==true)
                        || (dow==Calendar.FRIDAY && fri==true)
                        || (dow==Calendar.SATURDAY && sat==true)) {
                    StartAlarm(context);
                } else {
                    // 曜日設定なし
                    Log.d("BR", "disable day");
                }

            } else {
                // AlarmId が負のとき、時刻が正なら再度設定する
                if(h>0 && m>0) {
                    afm.SaveAlarmTime(context, AlarmId, h, m);
                }
            }
        } else {
            Log.d("BR", "time check NG");
        }
    }

    /**
     * Returns the id set by the last dispatch, or -1 if there has been none.
     */
    static int GetAlarmId() {
        return AlarmId;
    }

    /* ----------------------------------------
     *  アラーム起動
     * ---------------------------------------- */
    void StartAlarm(Context context) {
        SharedPreferences pref=context.getSharedPreferences("rensarix", Context.MODE_PRIVATE);

        // The on/off flag is checked again here, so even "_s_" actions do nothing for an alarm
        // switched off.
        boolean flag=pref.getBoolean("alarm_on_" + AlarmId, false);
        if(flag==true) {
            Intent intent_sub=new Intent(context, Alarm.class);
            // NEW_TASK is required to start an activity from a receiver context.
            intent_sub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent_sub);

            Log.d("BR", "Alarm Start!!");
        } else {
            Log.d("BR", "disable alarm");
        }
    }

    // ------------------------------------------------------
    //    充電チェックの設定
    // ------------------------------------------------------
    void setupChargingCheck(Context context) {
        // ----- 充電したら起動を設定されているか -----
        SharedPreferences pref=context.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        // The charger watcher is started only when "startup_charging" is on.
        boolean charging=pref.getBoolean("startup_charging", false);
        Log.d("BR", "CHARGING CHECK");

        if(charging==true) {
            // ----- 充電チェックの開始 -----
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                // From Android O the service must be started with startForegroundService and must
                // then call startForeground, which ChargingChecker.onCreate does.
                context.startForegroundService(new Intent(context, ChargingChecker.class));
            } else {
                context.startService(new Intent(context, ChargingChecker.class));
            }
        }
    }
}

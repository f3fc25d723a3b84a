/*
 * Saves each alarm's hour and minute in the "rensarix" preferences under its id, and schedules
 * broadcasts to BootedReceiver through AlarmManager. The kind of wake-up is told apart by the
 * intent action: "rensarix_alarm_<id>" for the daily alarm, "rensarix_alarm_s_<id>" for a snooze
 * and "rensarix_charging_check" for the charging check. Each cancel method rebuilds an intent with
 * the same component, action and request code 0, so the matching PendingIntent is found and
 * removed. Scheduling chooses set, setExact or an alarm-clock call by SDK level.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

class AlarmFileManager extends Activity{

    //以下設定保存の関数群

    int GetAlarmHour(Context c,int id){
        // -1 means no time is saved; SetTimeText shows a placeholder for it and SetAlarmTime
        // schedules nothing.
        SharedPreferences sp = c.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        return sp.getInt("hour_"+id,-1);
    }

    int GetAlarmMinute(Context c,int id){
        SharedPreferences sp = c.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        return sp.getInt("minute_"+id,-1);
    }

    //ある一定時間後に再度アラームを鳴らすように仕掛ける
    void SetSnoozeTime(Context context,int id,int minute){
        // The snooze action differs from the daily one, so a snooze and the next daily alarm for
        // the same id can both be pending.
        String action = "rensarix_alarm_s_"+id;

        final Calendar cal_now = Calendar.getInstance();

        // Fires 60 × minute seconds from now with the seconds kept, for example minute = 5 → 300 s
        // later.
        cal_now.setTimeInMillis(System.currentTimeMillis());
		/*minute分後*/
        cal_now.add(Calendar.SECOND, 60 * minute);
        Log.d("Snooze",minute+" minutes late");

        //Alarmを受け取ったときに起動するIntent
        Intent intent = new Intent(context,BootedReceiver.class);
        // Same component, action and request code give the same PendingIntent, so scheduling again
        // replaces the earlier snooze for this id.
        intent.setAction(action);
        // PendingIntentのインスタンス取得
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        //アラームマネージャのインスタンス生成
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(ALARM_SERVICE);
        // Below API 19 set is used; from 19 to 22, setExact; from 23 on, setAlarmClock, which
        // fires at the exact time even in idle and is reported as the next alarm clock, with no
        // show intent.
        if(Build.VERSION.SDK_INT<19){
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal_now.getTimeInMillis(), pendingIntent);
        }else if(Build.VERSION.SDK_INT<23){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,cal_now.getTimeInMillis(),pendingIntent);
        }else{
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(cal_now.getTimeInMillis(),null),pendingIntent);
        }
    }

    /**
     * Cancels only the snooze broadcast for this id and leaves the daily alarm in place.
     */
    void CancelSnooze(Context context,int id){
        String action = "rensarix_alarm_s_"+id;
        // AlarmManagerの取得
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BootedReceiver.class);
        intent.setAction(action);

        // PendingIntentを取得
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // アラームを削除
        alarmManager.cancel(pendingIntent);
    }

    /**
     * commit writes synchronously, so the saved time is in place before the alarm is scheduled.
     */
    void SaveAlarmTime(Context c,int id,int hour,int minute){
        //指定したアラームについて保存とアラームの設定をする

        SharedPreferences sp = c.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        //編集モード
        editor.putInt("hour_"+id,hour);
        editor.putInt("minute_"+id,minute);

        //編集保存して終了
        editor.commit();

        //次のアラーム時間のセット
        SetAlarmTime(c,id,hour,minute);
    }

    /**
     * Schedules the next occurrence of hour:minute and returns early for negative values such as
     * the -1 "unset" marker.
     */
    private void SetAlarmTime(Context c,int id,int hour,int minute){
        String action = "rensarix_alarm_"+id;
        //保存された状態で次のアラーム時間をセットする

        //大丈夫だとは思うけど一応
        if(hour<0) {
            return;
        }
        if(minute<0){
            return;
        }

        final Calendar cal_now = Calendar.getInstance();

        int now_hour = cal_now.get(Calendar.HOUR_OF_DAY);
        int now_minute = cal_now.get(Calendar.MINUTE);
        int now_sec = cal_now.get(Calendar.SECOND);	//秒を切り捨てて分の頭に合わせる

        //何分後か
        int alarm_late = hour*60+minute -
                (now_hour*60+now_minute);
        // A time earlier than or equal to now moves to tomorrow. Example: at 23:50:40 an alarm for
        // 07:00 gives 420 − 1430 = −1010, plus 1440 = 430 minutes; now + 430 min = 07:00:40, and
        // subtracting 40 s lands at the start of 07:00.
        if(alarm_late <= 0 ){
            alarm_late += 60*24;
        }

        //セットするAlarmが発動するときのタイミングを表す変数
        cal_now.setTimeInMillis(System.currentTimeMillis());
        cal_now.add(Calendar.MINUTE, alarm_late);
        cal_now.add(Calendar.MILLISECOND, -1000*now_sec);
        Log.d("Alarm",alarm_late+"minutes late. ID : "+id);

        //Alarmを受け取ったときに起動するIntent
        Intent intent = new Intent(c,BootedReceiver.class);
        intent.setAction(action);

        // PendingIntentのインスタンス取得
        PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, intent, 0);

        //アラームマネージャのインスタンス生成
        AlarmManager alarmManager = (AlarmManager)c.getSystemService(ALARM_SERVICE);

        if(Build.VERSION.SDK_INT<19){
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal_now.getTimeInMillis(), pendingIntent);
        }else if(Build.VERSION.SDK_INT<23){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,cal_now.getTimeInMillis(),pendingIntent);
        }else{
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(cal_now.getTimeInMillis(),null),pendingIntent);
        }

        // Setting a new time drops any snooze still pending for this id.
        CancelSnooze(c,id);
    }

    /**
     * Removes only the daily broadcast for this id; a pending snooze is cancelled separately
     * through CancelSnooze.
     */
    void CancelAlarm(Context c,int id){
        //設定に関わらずアラームを切る
        //アクションの決定
        String action = "rensarix_alarm_"+id;

        // AlarmManagerの取得
        AlarmManager alarmManager = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(c, BootedReceiver.class);
        intent.setAction(action);

        // PendingIntentを取得
        PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, intent, 0);
        // アラームを削除
        alarmManager.cancel(pendingIntent);


    }

    //充電状態の確認用アラーム
    void StartChargingCheck(Context context){
        String action = "rensarix_charging_check";

        final Calendar cal_now = Calendar.getInstance();

        int now_hour = cal_now.get(Calendar.HOUR_OF_DAY);
        int now_minute = cal_now.get(Calendar.MINUTE);
        int now_sec = cal_now.get(Calendar.SECOND);

        cal_now.setTimeInMillis(System.currentTimeMillis());
        // The check fires one second from now; on API 23 and above, setExactAndAllowWhileIdle lets
        // it fire during Doze.
        cal_now.add(Calendar.SECOND, 1);

        //Alarmを受け取ったときに起動するIntent
        Intent intent = new Intent(context,BootedReceiver.class);
        intent.setAction(action);
        // PendingIntentのインスタンス取得
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        //アラームマネージャのインスタンス生成
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(ALARM_SERVICE);

        if(Build.VERSION.SDK_INT<19){
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal_now.getTimeInMillis(), pendingIntent);
        }else if(Build.VERSION.SDK_INT<23){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,cal_now.getTimeInMillis(),pendingIntent);
        }else{
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,cal_now.getTimeInMillis(),pendingIntent);
        }
    }

    /**
     * Removes the pending charging-check broadcast by rebuilding the PendingIntent that
     * StartChargingCheck used.
     */
    void CancelChargingCheck(Context context){

        // AlarmManagerの取得
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BootedReceiver.class);

        intent.setAction("rensarix_charging_check");

        // PendingIntentを取得
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // アラームを削除
        alarmManager.cancel(pendingIntent);

    }

}

/*
 * 替身 (stand-in): 环信 EaseUI (com.hyphenate.easeui.model) 的新消息提醒, 无法从仓库获得, 按调用方需要自写.
 */
package com.hyphenate.easeui.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.hyphenate.chat.EMMessage;

public class EaseNotifier {

    private final Context appContext;

    public EaseNotifier(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * 振动并播放系统提示音; 静音模式不提醒, 振动模式只振动
     *
     * @param message 触发提醒的消息, 可为 null
     */
    public void viberateAndPlayTone(EMMessage message) {
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getRingerMode();
        if (mode == AudioManager.RINGER_MODE_SILENT) {
            return;
        }

        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);

        if (mode == AudioManager.RINGER_MODE_NORMAL) {
            Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}

/*
 * Keeps one shared SoundPool in static fields: init loads the two raw clips into it, play and
 * loopPlay start streams, and stopPlay ends a stream by the ID that loopPlay returned.
 */
package com.obtarex.zhanchuang.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obtarex.zhanchuang.R;

public class SoundPlayUtils {

    public static SoundPlayUtils soundPlayUtils;
    /**
     * 声音池
     */
    public static SoundPool mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

    static Context mContext;

    /**
     * 初始化并加载声音资源
     *
     * @param context 上下文
     * @return SoundPlayUtils
     */
    public static SoundPlayUtils init(Context context) {
        if (soundPlayUtils == null) {
            soundPlayUtils = new SoundPlayUtils();
        }
        mContext = context;

        // Each init call loads both clips again, even when the singleton already exists.
        mSoundPlayer.load(mContext, R.raw.battery_warn, 1);
        mSoundPlayer.load(mContext, R.raw.click, 1);
        return soundPlayUtils;
    }

    /**
     * 播放指定内容
     *
     * @param raw 要播放的内容
     */
    public static void play(int raw) {
        mSoundPlayer.play(raw, 1, 1, 0, 0, 1);
    }

    /**
     * 循环播放指定内容
     *
     * @param raw 要播放的内容
     */
    public static int loopPlay(int raw) {
        // Loop count -1 repeats until stopped, so keep the returned stream ID for stopPlay.
        return mSoundPlayer.play(raw, 1, 1, 0, -1, 1);
    }

    /**
     * 停止播放
     *
     * @param streamId 播放的id
     */
    public static void stopPlay(int streamId) {
        mSoundPlayer.stop(streamId);
    }
}

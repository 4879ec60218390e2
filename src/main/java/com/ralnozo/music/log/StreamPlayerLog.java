/*
 * Measures how long each track really plays and reports it once as a JSON play log. The player
 * drives the single shared instance through OnStart, OnPause, OnRestart and OnStop or OnComplete,
 * and these update a start time, a pause start and the total paused time. OnStart first flushes
 * any session still open and then begins a new one. reportPlayLog sends elapsed wall time minus
 * pauses, rounded to whole seconds, through PushLogUtils. It then clears the session, so a later
 * stop or completion sends nothing more.
 */
package com.ralnozo.music.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralnozo.music.api.HardwareManager;
import com.ralnozo.music.ContextHolder;
import com.ralnozo.music.interfaces.StreamPlayerListener;
import com.ralnozo.music.model.DataType;
import com.ralnozo.music.model.Music;
import com.ralnozo.music.util.LogUtil;
import com.ralnozo.music.util.PushLogUtils;
import com.ralnozo.music.util.GpsInfoUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 记录播放时长并回传播放日志
 */
public final class StreamPlayerLog implements StreamPlayerListener {

    /**
     * While this stays false, logMessage discards every message.
     */
    private final boolean debugEnabled = false;
    private final String tag = "StreamPlayerLog";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile StreamPlayerLog instance;
    /** 上下文 */
    private Context context;

    /**
     * Track of the open session; null means there is nothing to report.
     */
    private Music currentMusic;

    /** 播放开始时间 */
    private volatile long startTime;
    /** 暂停播放的时间 */
    private volatile long pauseStartTime;
    /** 暂停总时间 */
    private volatile long pausedTotal = 0L;
    /** 用于标记是否在播放，防止重复回传日志 */
    private boolean playing = false;
    /** 标记是否暂停 */
    private boolean paused = false;
    /** 播放开始时间的文字形式 */
    private String startTimeText = "0";
    /** 播放方式 */
    private String playType = "";

    /**
     * Created lazily on the first call with the context from ContextHolder; every later call
     * returns that same object.
     */
    public static StreamPlayerLog getInstance() {
        if (instance == null) {
            synchronized (StreamPlayerLog.class) {
                if (instance == null) {
                    instance = new StreamPlayerLog(ContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    private StreamPlayerLog(Context context) {
        this.context = context;
    }

    /**
     * A new formatter is built per call, so no SimpleDateFormat, which is not thread-safe, is
     * shared between threads.
     */
    private String formatNow() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 播放完成，计算播放时间并去掉暂停的总时间，得到有效的播放时间（四舍五入取整）后回传
     */
    @Override
    public void OnComplete(Music music) {
        logMessage("OnComplete播放完成 ");
        reportPlayLog("OnComplete里回传日志");
    }

    @Override
    public void OnPause(Music music) {
        logMessage("OnPause播放暂停");
        paused = true;
        pauseStartTime = System.currentTimeMillis();
    }

    /**
     * 重新开始播放，主要用来计算暂停的总时间
     */
    @Override
    public void OnRestart(Music music) {
        logMessage("OnRestart播放暂停后重新开始 ");
        paused = false;
        long timeInMillis = System.currentTimeMillis();
        // Adds the length of the pause just ended, e.g. paused at 5,000 ms and restarted at 8,000
        // ms adds 3,000 ms.
        pausedTotal += timeInMillis - pauseStartTime;
    }

    /**
     * 播放开始，在这里初始化播放时间，注意设置播放标志位
     */
    @Override
    public void OnStart(Music music, String refId) {
        // Flushes the previous track's session before its state is replaced; with no open session
        // this returns without sending.
        reportPlayLog("OnStart里回传日志");
        // A null track returns here without opening a new session.
        if (music == null) {
            return;
        }
        // 数据复制
        this.currentMusic = (Music) music.clone();
        this.playType = refId;
        pausedTotal = 0L; // 累计暂停时间清零
        paused = false; // 暂停归原
        playing = true; // 标记置真
        startTime = System.currentTimeMillis(); // 播放开始时间记录
        startTimeText = formatNow(); // 播放开始时间的文字形式

        logMessage("OnStart音乐正式播放音乐id=" + music.assetId + "  播放方式=" + playType + "  时间="
                + startTime);
        PushLogUtils.uploadPendingLogs(context);
    }

    /**
     * 播放停止
     */
    @Override
    public void OnStop(Music music) {
        logMessage("OnStop播放停止 ");
        reportPlayLog("OnStop里回传日志");
    }

    /**
     * 回传播放日志，封装数据，然后上传播放数据
     */
    private void reportPlayLog(String tip) {
        logMessage(tip);
        // 需要确认playing标志位以及music和music file不为空
        if (currentMusic == null || currentMusic.getMusicFile() == null || !playing) {
            return;
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // 根据前面的paused标记判断是否在暂停状态，是的话更新暂停累计时间
            if (paused) {
                // A pause still open at report time counts up to now, e.g. paused at 50,000 ms and
                // reported at 53,000 ms adds 3,000 ms.
                pausedTotal += currentTimeMillis - pauseStartTime;
            }

            // 暂停总时间要去掉单个暂停的时间
            long currentPlayTime = currentTimeMillis - startTime - pausedTotal;
            // Clamps to zero when the paused total exceeds the elapsed time.
            if (currentPlayTime < 0) {
                currentPlayTime = 0;
            }

            // Rounds milliseconds half-up to seconds: 60,400 ms gives 60, 1,500 ms gives 2, and
            // 400 ms gives 0, which the check below drops without sending.
            BigDecimal duration = new BigDecimal(currentPlayTime * 1.0 / 1000).setScale(0,
                    BigDecimal.ROUND_HALF_UP);
            int playTime = 0;
            if (duration != null) {
                playTime = duration.intValue();
            }

            if (playTime <= 0) {
                // 播放时间不大于0时不回传，直接清空标志位
                logMessage("播放时间:" + playTime + " 不回传");
                currentMusic = null;
                playing = false;
                return;
            }

            logMessage("播放时间：" + playTime);
            logMessage("暂停时间：" + pausedTotal);

            // 构造发送的json
            JSONObject jsonObject = new JSONObject();
            try {
                // Uses TSID as the reported id when assetId is null or empty.
                String playingId = currentMusic.assetId;
                if (TextUtils.isEmpty(playingId)) {
                    playingId = currentMusic.TSID;
                }
                jsonObject.put("assetId", playingId);
                jsonObject.put("rate", currentMusic.getMusicFile().rate);
                jsonObject.put("playTime", playTime);
                jsonObject.put("playType", resolvePlayType());
                jsonObject.put("deviceModel", Build.MODEL);
                jsonObject.put("useTime", startTimeText);
                // 判断数据类型
                jsonObject.put("sourceId",
                        currentMusic.getSourceType() == DataType.Music ? playingId : currentMusic.getSourceId());
                jsonObject.put("sourceType", currentMusic.getSourceType().getValue());
                // 加入gps信息
                jsonObject.put("gps", GpsInfoUtil.getGpsInfo(context));
                PushLogUtils.pushLog(context, jsonObject.toString());
                logMessage("回传数据:" + jsonObject.toString());
            } catch (Exception e) {
                // Errors are only logged; the reset below still runs, so a failed report is never
                // attempted again.
                e.printStackTrace();
                LogUtil.e(tag, "数据组装出错");
            }
            // 回传后置标志位,防止重复回传日志
            currentMusic = null;
            playing = false;
        }
    }

    /**
     * 设置了激活码时返回"9",否则返回传入的播放方式
     */
    private String resolvePlayType() {
        if (!TextUtils.isEmpty(HardwareManager.getInstance().getActivationCode())) {
            return "9";
        }
        return playType;
    }

    private void logMessage(String message){
        if (debugEnabled){
            LogUtil.e(tag,message);
        }
    }
}

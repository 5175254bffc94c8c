/*
 * Keeps one process-wide record of the radio program being played, its playlist and position, and
 * turns play, pause, stop, seek, clock and next/previous requests into action-coded intents for
 * ExoPlayerService. Playing a program first resolves its stream address through a detail request
 * when none is known, then starts the service. For live programs it builds a three-day schedule
 * (yesterday, today, tomorrow) and fetches each day in order, then locates the playing program in
 * that schedule to rebuild the playlist. A timer can re-fetch server time every 30 minutes, keep
 * the server-minus-device offset and reload the schedule. initPlayerManager must run before any
 * method that reads mContext.
 */
package com.telsario.ladybugfm.android.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.PlayProgramAdapter;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.bean.ProgramData;
import com.telsario.ladybugfm.android.dao.LastPlayingDao;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.ProgramDetailRequest;
import com.telsario.ladybugfm.android.http.request.ProgramListRequest;
import com.telsario.ladybugfm.android.http.request.SystemTimeRequest;
import com.telsario.ladybugfm.android.service.ExoPlayerService;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerManager {

    private Context mContext;
    private FmProgram playingProgram;
    /**
     * Three-day schedule built by initAllFmList: index 0 is yesterday, 1 is today, 2 is tomorrow;
     * null until the first rebuild.
     */
    private List<ProgramData> dataList;
    private List<FmProgram> playlist;
    public static int PLAY_ONE_TIME = 1;// 单次播放
    public static int PLAY_CIRCULATION = 2;// 循环播放
    public static int PLAY_RANDOM = 3;// 随机播放
    private int play_type = PLAY_ONE_TIME;// 播放类型
    /**
     * -1 until a position is set or found; getProgramPosition overwrites it after each schedule
     * load.
     */
    private int playingPosition = -1;// 播放节目位置

    private static PlayerManager instance; // 实例
    private AudioManager mAudioManager;

    /**
     * Server time in ms from the last time request; systemTimeAdd is that minus device time, e.g.
     * server 10:00:05 against device 10:00:00 gives 5000.
     */
    private long systemTimeMillin = 0;
    private long systemTimeAdd = 0;
    private boolean isStartRefresh = false;
    private boolean isLoadFmData = false;

    /**
     * Created lazily on first call and reused afterwards; holds no context until initPlayerManager
     * is called.
     */
    public static PlayerManager getInstance() {

        if (instance == null) instance = new PlayerManager();
        return instance;
    }

    public int getPlayingPosition() {

        return playingPosition;
    }

    /**
     * The index is stored as given, but playingProgram only changes when the index is below the
     * playlist size.
     */
    public void setPlayingPosition(int playingPosition) {

        this.playingPosition = playingPosition;
        if (playlist != null && playlist.size() > playingPosition) {
            playingProgram = playlist.get(playingPosition);
        }
    }

    /**
     * Restores the last saved program on first access when nothing is playing. A saved live
     * ("current") program whose time slot has ended loses its link and becomes "pass", so play()
     * will fetch fresh details; any other saved program brings back its saved playlist and
     * position.
     */
    public FmProgram getPlayingProgram() {

        if (playingProgram == null) {
            FmProgram f = LastPlayingDao.getInstance().getLastPlaying();
            if (f != null) {
                playingProgram = f;
                if ("current".equals(playingProgram.daily_type)) {
                    // 判断本地存储的节目是否过期
                    if (!DateFormatTool.isLive(playingProgram.begintime, playingProgram.endtime)) {
                        playingProgram.linkurl = null;
                        playingProgram.daily_type = "pass";
                    }
                } else {
                    playlist = LastPlayingSaveUtil.getLastPlayList(mContext);
                    getProgramPosition();// 获取播放位置
                }
                System.out.println(playingProgram.daily_title + "daily_title");
            }
        }
        return playingProgram;
    }

    public void setPlayingProgram(FmProgram playingTeleProgram) {

        this.playingProgram = playingTeleProgram;
    }

    public void initPlayerManager(Context context) {

        this.mContext = context;
    }

    public List<FmProgram> getPlaylist() {

        return playlist;
    }

    public void setPlaylist(List<FmProgram> playlist) {

        this.playlist = playlist;
    }

    public int getPlay_type() {

        return play_type;
    }

    public void setPlay_type(int play_type) {

        this.play_type = play_type;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////// player ///////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * is player playing
     *
     * @return
     */
    public boolean isPlaying() {

        // Reports false while the service has no player instance.
        return ExoPlayerService.player != null ? ExoPlayerService.player.getPlayerControl().isPlaying() : false;
    }

    public boolean isIdle() {

        return ExoPlayerService.isIdle;
    }

    /**
     * get voice
     *
     * @return
     */
    public int getVoice() {

        // Scales the music stream volume to 0-100 with truncation, e.g. 7 of a maximum 15 gives
        // 100 * 7 / 15 = 46.
        if (mAudioManager == null) mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int voice = (int) (100f * ((float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume));
        return voice;
    }

    /**
     * set voice
     *
     * @param progress (0-100)
     */
    public void setVoice(int progress) {

        if (mAudioManager == null) mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Maps 0-100 back to device steps with truncation, e.g. 46 of a maximum 15 gives 6.9, set
        // as 6; no UI flags are passed.
        int setvoice = (int) (progress / 100f * maxVolume);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setvoice, 0);
    }

    public void addProgram(FmProgram program) {

        if (playlist == null) playlist = new ArrayList<FmProgram>();
        playlist.add(program);
    }

    /**
     * Clears the existing list in place rather than replacing it, so code holding the same list
     * reference sees the single program.
     */
    public void playSigleProgram(FmProgram t) {

        if (playlist == null) {
            playlist = new ArrayList<FmProgram>();
        } else {
            playlist.clear();
        }
        playlist.add(t);
    }

    public long getDurationg() {

        // Both position queries return 0 while the service has no player instance.
        return ExoPlayerService.player != null ? ExoPlayerService.player.getDuration() : 0;
    }

    public long getCurrentPosition() {

        return ExoPlayerService.player != null ? ExoPlayerService.player.getCurrentPosition() : 0;
    }

    /**
     * set player position by progress
     */
    public void setPlaySeek(long progress) {

        // The seek target travels as the "music_progress" extra alongside action code 4.
        Intent intent = new Intent(mContext, ExoPlayerService.class);
        intent.setAction("com.player.seekto");
        intent.putExtra("music_progress", progress);
        intent.putExtra("music_action", 4);
        mContext.startService(intent);
    }

    /**
     * The playlist is replaced even when the position is out of range; playback only starts for a
     * position below the list size.
     */
    public void play(List<FmProgram> list, int position) {

        this.playlist = list;
        if (playlist != null && playlist.size() > position) {
            playingProgram = playlist.get(position);
            playingPosition = position;
            play(playingProgram);
        }
    }

    public void play(int position) {

        if (playlist != null && playlist.size() > position) {
            playingProgram = playlist.get(position);
            playingPosition = position;
            play(playingProgram);
        }
    }

    /**
     * 用于列表循环下一首自动播放
     */
    public void playNextOne() {

        // The service chooses the item itself with action code 6 (7 for the previous one); this
        // method only checks that a non-empty list exists.
        if (playlist != null && playlist.size() > 0) {
            Intent intent = new Intent(mContext, ExoPlayerService.class);
            intent.putExtra("music_action", 6);
            mContext.startService(intent);
        }
    }

    /**
     * 用于列表循环上一首自动播放
     */
    public void playLastOne() {
        if (playlist != null && playlist.size() > 0) {
            Intent intent = new Intent(mContext, ExoPlayerService.class);
            intent.putExtra("music_action", 7);
            mContext.startService(intent);
        }
    }

    /**
     * Entry point for playing one program; mContext must already be set.
     */
    public void play(FmProgram p) {


        if (p != null) {
            if ("current".equals(p.daily_type)) {
                // A live program means playback no longer follows a saved program list, which
                // switches getProgramPosition to schedule lookup.
                LastPlayingSaveUtil.isPlayingProgramList(mContext, false);
            }
            // 当切换电台的时候，playlist需要更新
            if ("current".equals(p.daily_type) && (playingProgram == null || !p.radio_daily_id.equals(playingProgram.radio_daily_id))) {
                playingProgram = p;
                initAllFmList();
            }
            playingProgram = p;
            // Runs before the schedule requests finish, so for a new station the position comes
            // from whatever dataList held; getData calls this again once tomorrow is loaded.
            getProgramPosition();
            // Since && binds tighter than ||, details are fetched when a live program has no
            // daily_linkurl or when any program has no linkurl; otherwise the service starts at
            // once with action code 1.
            if ("current".equals(playingProgram.daily_type) && StringUtil.isBlank(p.daily_linkurl) || StringUtil.isBlank(playingProgram.linkurl)) {
                getProgramDetail(playingProgram);// 获取播放地址
                // Lets the UI show buffering while the detail request runs; getProgramDetail
                // starts playback when it returns.
                BroadcastComm.sendBroadCast(mContext, "com.player.buffer");
            } else {
                Intent intent = new Intent(mContext, ExoPlayerService.class);
                intent.putExtra("music_action", 1);
                mContext.startService(intent);
            }
        }
    }

    /**
     * Resumes with action code 1 only when a program is held; poues, stop and setClock send their
     * codes unconditionally.
     */
    public void play() {


        if (playingProgram != null) {
            Intent intent = new Intent(mContext, ExoPlayerService.class);
            intent.putExtra("music_action", 1);
            mContext.startService(intent);
        }
    }

    public void poues() {


        Intent intent = new Intent(mContext, ExoPlayerService.class);
        intent.putExtra("music_action", 3);
        mContext.startService(intent);
    }

    public void stop() {


        Intent intent = new Intent(mContext, ExoPlayerService.class);
        intent.putExtra("music_action", 2);
        mContext.startService(intent);
    }

    public void setClock(long times) {


        Intent intent = new Intent(mContext, ExoPlayerService.class);
        intent.putExtra("music_action", 5);
        // The timer length goes to the service in the "music_clock" extra with action code 5.
        intent.putExtra("music_clock", times);
        mContext.startService(intent);
    }

    // ////// refresh system time /////////////////////////////////////////////////////////
    public long getSystemTimeAdd() {
        return systemTimeAdd;
    }

    public void isRefreshTimer(boolean is) {

        isStartRefresh = is;
    }

    public void isLoadFmData(boolean is) {

        isLoadFmData = is;
    }

    /**
     * Each call makes a new one-shot Timer; repetition comes from RefreshTimer scheduling the next
     * run itself.
     */
    public void startRefreshTimer(long delaytime) {

        Timer time = new Timer();
        time.schedule(new RefreshTimer(), delaytime);
    }

    class RefreshTimer extends TimerTask {
        public void run() {
            // Work is handed to mHandler so the refresh runs from the handler rather than the
            // timer thread.
            if (isLoadFmData) mHandler.sendEmptyMessage(0);

            // 每30分钟刷新一次
            if (isStartRefresh) startRefreshTimer(1800000L);
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            refreshFmList();
        }

        ;
    };

    private void refreshFmList() {
        SystemTimeRequest s = new SystemTimeRequest();
        s.setDataListener(new DataListener() {
            @Override
            public void onSuccess(int code, String msg, Object datajson) {
                if (datajson != null) {
                    String time = (String) datajson;
                    // A parsed time of zero or below leaves the offset at 0, so callers adding
                    // getSystemTimeAdd fall back to device time.
                    systemTimeMillin = DateFormatTool.getTimeMillis(time);
                    if (systemTimeMillin <= 0) {
                        systemTimeAdd = 0;
                    } else {
                        systemTimeAdd = systemTimeMillin - System.currentTimeMillis();
                    }
                    // 刷新权威数据数据
                    if (dataList != null && isLoadFmData) {
                        // If today's slot (index 1) still matches the server date, only today and
                        // tomorrow are re-fetched, since getData(1) chains to index 2; a date
                        // change rebuilds all three days.
                        if (dataList.get(1).date.equals(DateFormatTool.getTime(new Date(systemTimeMillin), "yyyy-MM-dd"))) {
                            getData(1);// 刷新当天台表数据
                        } else {
                            initAllFmList();
                        }
                    } else {
                        initAllFmList();
                    }

                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        s.get("http://fm.example/Product/GetTime.aspx");
    }

    // ////// get fm data /////////////////////////////////////////////////////////
    public interface FmLoadListener {
        public void finish(int code, List<ProgramData> datas, String msg);
    }

    /**
     * Builds the three day slots, with dates formatted yyyy-MM-dd from device time and each tagged
     * with its adapter type, then starts the chained fetch at yesterday.
     */
    private void initAllFmList() {

        dataList = new ArrayList<ProgramData>();
        ProgramData d = new ProgramData();
        d.date = DateFormatTool.getTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        d.week = DateFormatTool.getWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        d.type = PlayProgramAdapter.TYPE_PLAYING;
        ProgramData d2 = new ProgramData();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Yesterday and tomorrow are each computed from a fresh current date, so the calendar
        // offsets do not accumulate.
        cal.add(Calendar.DAY_OF_MONTH, -1);

        d2.date = DateFormatTool.getTime(cal.getTime(), "yyyy-MM-dd");
        d2.week = DateFormatTool.getWeek(cal.get(Calendar.DAY_OF_WEEK));
        d2.type = PlayProgramAdapter.TYPE_RECARDED;
        ProgramData d3 = new ProgramData();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        d3.date = DateFormatTool.getTime(cal.getTime(), "yyyy-MM-dd");
        d3.week = DateFormatTool.getWeek(cal.get(Calendar.DAY_OF_WEEK));
        d3.type = PlayProgramAdapter.TYPE_APPOINTMENT;
        dataList.add(d2);
        dataList.add(d);
        dataList.add(d3);
        getData(0);
    }

    /**
     * Fetches up to 50 programs for one day slot and, on success, fetches the next slot, so slots
     * fill strictly in order 0, 1, 2. A failure ends the chain with later slots left as they were;
     * nothing is requested while no program is playing.
     */
    private void getData(final int index) {
        if (playingProgram != null) {
            ProgramListRequest req = new ProgramListRequest();
            RequestParams param = new RequestParams();
            param.add("RadioId", playingProgram.radio_id);
            param.add("pageIndex", "1");
            param.add("pageSize", "50");
            param.add("date", dataList.get(index).date);
            req.setDataListener(new DataListListener() {
                @Override
                public void onSuccess(int code, String msg, Object list, int pageindex, int pagecount, int totalCount) {
                    if (list != null) {
                        dataList.get(index).programs = (List<FmProgram>) list;
                    }
                    if (index + 1 < 3) {
                        getData(index + 1);
                    }

                    // 三天台表加载完成后，获取播放节目列表位置
                    if (index == 2) {
                        getProgramPosition();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
            req.post("http://fm.example/Product/Program/DailyList.aspx", param);
        }
    }

    /**
     * Finds where playingProgram sits. In program-list mode it searches the current playlist by id
     * and leaves the position unchanged when no id matches. Otherwise it matches the program's
     * start date to yesterday or today only, then replaces the playlist with that day's programs;
     * a matching day whose list lacks the id leaves the playlist untouched.
     */
    private void getProgramPosition() {
        if (playingProgram != null) {
            if (LastPlayingSaveUtil.isProgramListPlaying(mContext)) {
                if (playlist != null) {
                    for (int j = 0; j < playlist.size(); j++) {
                        if (playingProgram.id.equals(playlist.get(j).id)) {
                            playingPosition = j;
                            break;
                        }
                    }
                }
            } else {
                if (dataList != null) {
                    // Start time is reduced to a yyyy-MM-dd date so it compares with the slot
                    // dates.
                    String time = DateFormatTool.getTime(new Date(DateFormatTool.getTimeMillis(playingProgram.begintime)), "yyyy-MM-dd");// 获取播放的时间
                    int xx = -1;
                    for (int i = 0; i < 2; i++) {
                        if (dataList.get(i).date.equals(time)) {
                            xx = i;
                            break;
                        }
                    }
                    if (xx != -1 && dataList.get(xx).programs != null) {
                        for (int j = 0; j < dataList.get(xx).programs.size(); j++) {
                            if (playingProgram.id.equals(dataList.get(xx).programs.get(j).id)) {
                                if (playlist == null) {
                                    playlist = new ArrayList<FmProgram>();
                                }
                                playlist.clear();
                                playlist.addAll(dataList.get(xx).programs);
                                playingPosition = j;
                                break;
                            }
                        }
                    } else {
                        // No matching day or no programs loaded yet: the playlist becomes just the
                        // playing program at position 0.
                        if (playlist == null) {
                            playlist = new ArrayList<FmProgram>();
                        }
                        playlist.clear();
                        playlist.add(playingProgram);
                        playingPosition = 0;
                    }
                    // Sent after every schedule lookup, including when no id matched, so the
                    // playing view always redraws.
                    BroadcastComm.sendBroadCast(mContext, "refresh_playing_view");
                }
            }
        }
    }

    // //// 获取当前播放的节目详情 ///////
    private void getProgramDetail(FmProgram fmProgram) {
        ProgramDetailRequest r = new ProgramDetailRequest();
        RequestParams param = new RequestParams();
        // Uses the program's id when present, else its program_daily_id, as the daily program key.
        param.add("RadioProgramDailyId", StringUtil.isNotBlank(fmProgram.id) ? fmProgram.id : fmProgram.program_daily_id);
        param.add("RadioDailyId", fmProgram.radio_daily_id);
        param.add("Date", fmProgram.program_date);
        param.add("time", fmProgram.begintime);
        param.add("ProgramId", fmProgram.program_id);
        param.add("RadioId", fmProgram.radio_id);
        param.add("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
        r.setDataListener(new DataListener() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if (data != null) {
                    // The response object replaces playingProgram entirely, carrying the stream
                    // address the service then plays; a null response starts nothing.
                    playingProgram = (FmProgram) data;
                    Intent intent = new Intent(mContext, ExoPlayerService.class);
                    intent.putExtra("music_action", 1);
                    mContext.startService(intent);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // 请求失败时播放按钮状态为空闲状态
                BroadcastComm.sendBroadCast(mContext, "com.player.idel");
            }
        });
        r.post("http://fm.example/Product/Program/Detail.aspx", param);
    }
}

/*
 * Plays the resources of one course, chapter by chapter. Video items go to the Aliyun VOD player
 * view, and other items open in an in-app web page. The course arrives in the launching intent,
 * and the presenter then loads the chapter list, the study records and the video play auth in that
 * order, each reply coming back through the ElsDetailAliView callbacks. Those callbacks pick the
 * item, start playback, and arm the periodic anti-cheat countdown and the rule-time spot checks.
 * Progress goes to the presenter every minute while playing, when the item changes, on completion,
 * at the finish threshold and at teardown. Player listeners are static nested classes that hold
 * the activity weakly, and an EventFinishCourseAct from EventBus closes the screen without the
 * closing record write.
 */
package com.galmetra.android.defaults.els.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.alivc.listener.OnChangeQualityListener;
import com.galmetra.android.defaults.alivc.utils.FixedToastUtils;
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView;
import com.galmetra.android.defaults.app.business.base.BaseMVPActivity;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.utils.AppCommonUtil;
import com.galmetra.android.defaults.els.adapter.ElsAliChapterListAdapter;
import com.galmetra.android.defaults.els.domain.AliChapterInfo;
import com.galmetra.android.defaults.els.domain.AliVideoInfo;
import com.galmetra.android.defaults.els.domain.AliplayAuthInfo;
import com.galmetra.android.defaults.els.domain.AliplayRecordInfo;
import com.galmetra.android.defaults.els.presenter.ElsDetailAliPresenter;
import com.galmetra.android.defaults.els.util.ElsPlayUtil;
import com.galmetra.android.defaults.els.util.RegulatoryUtil;
import com.galmetra.android.defaults.els.util.StudyLogUtils;
import com.galmetra.android.defaults.els.view.ElsDetailAliView;
import com.galmetra.android.defaults.els.widget.CustomExpandableListView;
import com.galmetra.android.mc.comp.listview.TbcFastClickUtil;
import com.galmetra.lib.base.ExtensionsKt;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.bean.EventFinishCourseAct;
import com.galmetra.lib.base.bean.UserInfoBean;
import com.galmetra.lib.base.constant.WebBizConstant;
import com.galmetra.lib.base.dao.AppRemoteDatabase;
import com.galmetra.lib.base.dao.CourseStudyRecordBean;
import com.galmetra.lib.base.utils.LoadingUtils;
import com.galmetra.lib.base.utils.MaterialDialogUtils;
import com.galmetra.lib.base.utils.PreventCheatIntervalUtil;
import com.galmetra.lib.base.utils.StringFormatUtils;
import com.galmetra.lib.base.utils.WebUrlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the presenter's replies through ElsDetailAliView and drives the player view, the
 * chapter list and the cover image from them, keeping the selected item's identifiers in fields
 * shared by every callback.
 */
public class ElsDetailAliActivity extends BaseMVPActivity<ElsDetailAliPresenter> implements ElsDetailAliView {

    @BindView(R.id.els_detail_alivcplayer)
    AliyunVodPlayerView mAliyunVodPlayerView;

    /**
     * Groups are chapters and children are their resources; the adapter reports the selected group
     * and child positions that index mAliChapterInfos.
     */
    @BindView(R.id.els_detail_alivc_list)
    CustomExpandableListView mElsDetailAlivcList;

    @BindView(R.id.els_detail_course_cover_img)
    ImageView mElsDetailCourseCoverImg;
    /**
     * Shown in place of the player when the selected item is not a video.
     */
    @BindView(R.id.els_detail_cover_rl)
    RelativeLayout mElsDetailCoverRl;
    @BindView(R.id.els_detail_cover_back)
    ImageView mElsDetailCoverBack;

    /**
     * Empty until showAliChapterList stores a non-empty list, so every later callback can index it
     * by currentSelectGroupPosition.
     */
    private List<AliChapterInfo> mAliChapterInfos;

    private ElsAliChapterListAdapter mElsAliChapterListAdapter;

    /**
     * Child index of the selected resource inside its chapter; it is clamped to 0 when the adapter
     * reports -1.
     */
    private int currentVideoPosition = 0;
    private int currentSelectGroupPosition = 0;
    private ElsCourseInfo mCourseInfo;
    /**
     * Course identifiers taken from the intent once and passed to every presenter call.
     */
    private String providerCorpCode = null;
    private String sourceId = null;
    private String courseId = null;
    /**
     * Holds the course cover only when it is non-empty and the default-cover flag is explicitly
     * false; otherwise it holds an empty string.
     */
    private String coverPath = null;
    /**
     * Recomputed for each item in showStudyRecordList and handed to the player together with
     * allowDrag.
     */
    private boolean allowHighSpeed = false;
    private boolean allowDrag = false;
    /**
     * Ensures the admin-changed-content toast appears at most once per activity.
     */
    private boolean isShow = false;
    private String resourceId = null;
    private String resourceType = null;
    private long currentStudyTime = 0;
    private String resourceName = null;
    private String resourceRelId = null;
    /**
     * Record identifier of the current item; it is set to null when no study record matches.
     */
    private String recordId = null;
    /**
     * True while the current item is a video; it gates the record writes on item switch and at
     * teardown.
     */
    private boolean isVideoplay = false;
    private String chapterId = null;
    /**
     * Start position for the player, -1 until the first record list is processed; a value of 0 or
     * more means an item was entered, which triggers the QUIT_COURSE_ITEM log.
     */
    private Integer currentPosition = -1;
    /**
     * Position at which the item counts as finished, derived in showVideoPlayAuth; it must be
     * positive for the closing record write.
     */
    private Integer timeToFinish = 0;
    /**
     * False only for the item chosen automatically after loading or after returning from the web
     * page, so a non-video item chosen that way shows the cover instead of reopening the web page.
     */
    private boolean isFirst = false;
    /**
     * Set for each new play auth and cleared by changeStudyStatus, so the item is marked studied
     * once even when both the finish threshold and completion fire.
     */
    private boolean needUpdata = false;

    /**
     * 60 × 1000 = 60000 ms, the period of the progress upload loop started in onCreate.
     */
    private int delayMills = 60 * 1000;

    /**
     * Set when the code toggles playback itself, as the anti-cheat checks do; it is cleared in
     * onStop if the player was playing, and its negation is passed to the player's onResume.
     */
    private boolean isManualSwitchPlayerState = false;

    /**
     * Comes from the chapter's getCustomAliVideoCorp and is false when that is null.
     */
    private Boolean isShowVidResButton;

    @Override
    protected ElsDetailAliPresenter initPresenter() {
        return new ElsDetailAliPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the secure window flag before any content is set, keyed by the string shown.
        AppCommonUtil.addWindowFlagSecure(getWindow(), "up_my_course");
        setContentView(R.layout.els_detail_ali_activity);
        // Created before the first request so callbacks never see a null list.
        mAliChapterInfos = new ArrayList<>();
        // Listeners and playback options are set before initData sends the first request that
        // leads to playback.
        initAliyunPlayerView();
        initData();
        ImmersionBar.with(this)
                .titleBar(R.id.titlebar)
                .init();

        // Self-rescheduling task: every delayMills it sends a non-exit record, but only while the
        // player is playing, and then posts itself again.
        mAliyunVodPlayerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAliyunVodPlayerView.isPlaying()) {
                    updateCourseRecord(false);
                }
                mAliyunVodPlayerView.postDelayed(this, delayMills);
            }
        }, delayMills);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // Expects the launching intent to carry a serialized ElsCourseInfo under "courseInfo".
        mCourseInfo = (ElsCourseInfo) getIntent().getSerializableExtra("courseInfo");
        providerCorpCode = mCourseInfo.getCreateCorpCode();
        courseId = mCourseInfo.getId();
        sourceId = mCourseInfo.getSourceCourseId();
        // Use the course cover only when a real one exists. For example, a non-empty path with
        // getDefaultCover() false is used, while a null default flag falls back to "".
        if (mCourseInfo.getCoverPath() != null && !StringUtils.isEmpty(mCourseInfo.getCoverPath()) && mCourseInfo.getDefaultCover() != null && !mCourseInfo.getDefaultCover()) {
            coverPath = mCourseInfo.getCoverPath();
        } else {
            coverPath = "";
        }
        // The reply arrives in showAliChapterList, which then requests the study records.
        mPresenter.getCourseInfo(sourceId, courseId, providerCorpCode);

        mElsDetailCoverBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // destroyPlayer also finishes the activity.
                destroyPlayer();
            }
        });

        mElsAliChapterListAdapter = new ElsAliChapterListAdapter(this);
        mElsDetailAlivcList.setAdapter(mElsAliChapterListAdapter);

        // Switching items writes an exit record for the video being left, stores the clicked
        // item's identifiers, and then reloads the study records so showStudyRecordList finds the
        // record by resourceId.
        mElsAliChapterListAdapter.setOnScoItemClickListener((videoInfo) -> {
            // Ignores rapid double taps.
            if (TbcFastClickUtil.isFastDoubleClick()) {
                return;
            }

            // Items without a related resource id cannot be played or opened.
            if (videoInfo.getResourceRelId() == null) {
                return;
            }
            if (isVideoplay) {
                updateCourseRecord(true);
            }
            currentVideoPosition = mElsAliChapterListAdapter.getCurrentSelectChildPosition();
            currentSelectGroupPosition = mElsAliChapterListAdapter.getCurrentSelectGroupPosition();
            // A -1 from the adapter (nothing selected) becomes 0 so the list lookups below stay in
            // range.
            currentVideoPosition = currentVideoPosition > -1 ? currentVideoPosition : 0;
            currentSelectGroupPosition = currentSelectGroupPosition > -1 ? currentSelectGroupPosition : 0;
            resourceId = videoInfo.getResourceId();
            resourceType = videoInfo.getResourceType();
            resourceRelId = videoInfo.getResourceRelId();
            resourceName = videoInfo.getResourceName();
            chapterId = mAliChapterInfos.get(currentSelectGroupPosition).getChapterId();
            mPresenter.getStudyRecordList(courseId, sourceId, providerCorpCode);
            // Makes a clicked non-video item open the web page instead of only showing the cover.
            isFirst = true;

        });
    }

    /**
     * 初始化播放器
     */
    private void initAliyunPlayerView() {
        // 保持屏幕常亮
        mAliyunVodPlayerView.setKeepScreenOn(true);
        // 缓存路径
        String strDownloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
        mAliyunVodPlayerView.setPlayingCache(false, strDownloadPath, 60 * 60 /*时长, s */, 300 /*大小，MB*/);
        // 播放结束后不重播
        mAliyunVodPlayerView.setCirclePlay(false);
        // 自动播放
        mAliyunVodPlayerView.setAutoPlay(true);

        mAliyunVodPlayerView.setOnCompletionListener(new MyCompletionListener(this));

        mAliyunVodPlayerView.setTimeToFinishListener(new MyTimeToFinishListener(this));

        mAliyunVodPlayerView.setOnPlayStateBtnClickListener(new MyPlayStateBtnClickListener(this));

        mAliyunVodPlayerView.setOnSeekStartListener(new MySeekShowToastListener(this));

        // The new speed is stored as the log bean's mark before the SPEED_CHANGE entry is saved.
        mAliyunVodPlayerView.setOnSpeedChangeListener(speed -> {
            if (StudyLogUtils.logBean != null) {
                StudyLogUtils.logBean.setMark(speed);
            }
            StudyLogUtils.saveStudyLog("SPEED_CHANGE");
        });
        mAliyunVodPlayerView.setOnChangeQualityListener(new MyChangeQualityListener(this));
    }

    private void onChangeQualitySuccess(String finalQuality) {
        FixedToastUtils.show(getApplicationContext(), getString(R.string.log_change_quality_success));
    }

    void onChangeQualityFail(final int code, final String msg) {
        FixedToastUtils.show(getApplicationContext(), getString(R.string.log_change_quality_fail));
    }


    @Override
    public void showAliChapterList(List<AliChapterInfo> aliChapterInfos) {
        // With chapters present, the records are fetched next; with a null or empty list the
        // screen shows a toast and closes.
        if (aliChapterInfos != null && aliChapterInfos.size() > 0) {
            mAliChapterInfos = aliChapterInfos;
            mPresenter.getStudyRecordList(courseId, sourceId, providerCorpCode);
        } else {
            FixedToastUtils.show(getApplicationContext(), "课程视频不存在");
            finish();
        }
    }

    @Override
    public void showVideoPlayAuth(AliplayAuthInfo aliplayAuthInfo) {
        // The finish share comes from the selected chapter and defaults to 0.9 when unset.
        Double finishPercent = mAliChapterInfos.get(currentSelectGroupPosition).getFinishPercent();
        if (finishPercent == null) {
            finishPercent = 0.9;
        }
        // For example, a duration of 600 with the default 0.9 gives 540; the cast truncates, so
        // 0.95 × 333 = 316.35 gives 316.
        timeToFinish = (int) (aliplayAuthInfo.getDuration() * finishPercent);
        // Re-arms the single studied mark for the new item.
        needUpdata = true;
        // A non-empty play auth uses the vid and auth pair; otherwise the direct play URL is used,
        // with title and cover.
        if (!StringUtils.isEmpty(aliplayAuthInfo.getPlayAuth())) {
            VidAuth vidAuth = new VidAuth();
            vidAuth.setPlayAuth(aliplayAuthInfo.getPlayAuth());
            vidAuth.setVid(aliplayAuthInfo.getVideoId());
            mAliyunVodPlayerView.setAuthInfo(vidAuth, currentPosition, timeToFinish, allowDrag, allowHighSpeed, isShowVidResButton);
        } else {
            UrlSource urlSource = new UrlSource();
            urlSource.setTitle(aliplayAuthInfo.getTitle());
            urlSource.setCoverPath(aliplayAuthInfo.getCoverURL());
            urlSource.setUri(aliplayAuthInfo.getPlayUrl());
            mAliyunVodPlayerView.setAuthInfo(urlSource, currentPosition, timeToFinish, allowDrag, allowHighSpeed, isShowVidResButton);
        }


        // The first callback, logged as PREVENT_CHEAT_POPUP, does nothing and returns false when
        // the player is not playing; otherwise it pauses playback and the countdown. The second
        // resumes both after verification, and the third posts EventFinishCourseAct to close the
        // screen.
        PreventCheatIntervalUtil.getUtil().startPreventCheatCountdown(
                mContext, () -> {
                    if (!mAliyunVodPlayerView.isPlaying()) {
                        return false;
                    }
                    StudyLogUtils.saveStudyLog("PREVENT_CHEAT_POPUP");
                    switchPlayerState();
                    PreventCheatIntervalUtil.getUtil().pause();
                    return true;
                }, () -> {
                    StudyLogUtils.saveStudyLog("PREVENT_CHEAT_VERIFY_SUCCESS");
                    switchPlayerState();
                    PreventCheatIntervalUtil.getUtil().resume();
                    return null;
                }, () -> {
                    StudyLogUtils.saveStudyLog("PREVENT_CHEAT_LOGOUT");
                    EventBus.getDefault().post(new EventFinishCourseAct());
                    return null;
                });

                // 规则抽中但是用户身份信息不完整, 则不开启自测
                UserInfoBean userInfoBean = GlobalData.getInstance().getUserInfo();
                // The countdown above is started either way. Only the rule-time spot checks need
                // full identity data and a non-empty rule list.
                if (userInfoBean == null || userInfoBean.getIdCardType() == null || userInfoBean.getIdCard() == null
                        || userInfoBean.getUserName() == null || ObjectUtils.isEmpty(mCourseInfo.getRuleList())) {
                    return;
                }
                // 开启自测监听
                startProgressListener();
            }

            /**
     * @param isExit 是否退出
     */
    private void updateCourseRecord(boolean isExit) {
        // Nothing is sent before the player knows the duration. The position is converted by ×
        // 0.001 and truncated, so 125400 becomes 125.
        if (mAliyunVodPlayerView.getDuration() > 0) {
            mPresenter.updateCourseRecord(isExit, recordId, sourceId, courseId, chapterId, resourceId, currentStudyTime, timeToFinish, (long) (mAliyunVodPlayerView.getCurrentPosition() * 0.001), providerCorpCode, resourceType, 0L);
        }
    }

    @Override
    public void showStudyRecordList(List<AliplayRecordInfo> aliplayRecordInfos) {

        // Logs leaving the previous item, since a position of 0 or more means one was entered.
        if (currentPosition >= 0) {
            StudyLogUtils.saveStudyLog("QUIT_COURSE_ITEM");
        }

        // The adapter merges records into the chapters, and every group is expanded.
        mElsAliChapterListAdapter.updateRecordData(mAliChapterInfos, aliplayRecordInfos);
        if (mAliChapterInfos != null) {
            for (int i = 0; i < mAliChapterInfos.size(); i++) {
                mElsDetailAlivcList.expandGroup(i);
            }
        }
        AliVideoInfo aliVideoInfo = null;
        AliplayRecordInfo aliplayRecordInfo = null;
        // Reset so each item starts without drag rights until a finished record or the chapter
        // grants them.
        allowDrag = false;
        if (aliplayRecordInfos != null && aliplayRecordInfos.size() > 0) {
            // Only the first record's alert flag is checked.
            if (!isShow && aliplayRecordInfos.get(0).isAlert()) {
                showToast("管理员调整了这门课程的内容，您的学习记录可能因此发生变化");
                isShow = true;
            }

            // With no item chosen yet, ElsPlayUtil picks the record to resume and derives its
            // group and child positions; a clicked item is matched by its resourceId instead.
            if (resourceId == null) {
                AliplayRecordInfo albumInfoRecord = ElsPlayUtil.getRecordInfoByComfirmLearning(aliplayRecordInfos);
                currentSelectGroupPosition = ElsPlayUtil.getGroupPositionByChapterId(albumInfoRecord, mAliChapterInfos);
                currentVideoPosition = ElsPlayUtil.getChildPositionByVideoId(albumInfoRecord, mAliChapterInfos.get(currentSelectGroupPosition).getResourceDTOS());
                aliplayRecordInfo = albumInfoRecord;
            } else {
                aliplayRecordInfo = ElsPlayUtil.getRecordInfoByVideoId(resourceId, aliplayRecordInfos);
            }

            if (aliplayRecordInfo != null) {
                // A record with confirmFinish equal to 1 restarts from 0. Otherwise the start is
                // the larger of the server and local positions, for example server 200 and local
                // 250 give 250.
                currentPosition = (aliplayRecordInfo.getConfirmFinish() != null && aliplayRecordInfo.getConfirmFinish().compareTo(1) == 0) ? 0
                        : getProgressCompareLocal(aliplayRecordInfo.getResourceId(), (int) aliplayRecordInfo.getCurrentPosition());
                recordId = aliplayRecordInfo.getRecordId();
                resourceId = aliplayRecordInfo.getResourceId();
                chapterId = aliplayRecordInfo.getChapterId();
                aliVideoInfo = ElsPlayUtil.getAliVideoInfoByVideoId(resourceId, chapterId, mAliChapterInfos);
                // The item's details are looked up from the chapter list by resource and chapter
                // id.
                resourceRelId = aliVideoInfo.getResourceRelId();
                resourceType = aliVideoInfo.getResourceType();
                resourceName = aliVideoInfo.getResourceName();
                // Finished items may always be dragged.
                allowDrag = (aliplayRecordInfo.getConfirmFinish() != null && aliplayRecordInfo.getConfirmFinish().compareTo(1) == 0);
            } else {
                //初始化值
                recordId = null;
                // No matching record: play from the start with no record id.
                currentPosition = 0;
            }
        } else {
            // With no records at all, the item comes from the current positions, which are 0 and 0
            // on first load.
            aliVideoInfo = mAliChapterInfos.get(currentSelectGroupPosition).getResourceDTOS().get(currentVideoPosition);
            chapterId = mAliChapterInfos.get(currentSelectGroupPosition).getChapterId();
            resourceId = mAliChapterInfos.get(currentSelectGroupPosition).getResourceDTOS().get(currentVideoPosition).getResourceId();
            resourceRelId = mAliChapterInfos.get(currentSelectGroupPosition).getResourceDTOS().get(currentVideoPosition).getResourceRelId();
            resourceType = mAliChapterInfos.get(currentSelectGroupPosition).getResourceDTOS().get(currentVideoPosition).getResourceType();
            resourceName = mAliChapterInfos.get(currentSelectGroupPosition).getResourceDTOS().get(currentVideoPosition).getResourceName();
        }
        if (!allowDrag) {
            // Chapters whose allowDrag equals 1 grant dragging when the record did not.
            allowDrag = (mAliChapterInfos.get(currentSelectGroupPosition).getAllowDrag() != null && mAliChapterInfos.get(currentSelectGroupPosition).getAllowDrag() == 1);
        }
        allowHighSpeed = (mAliChapterInfos.get(currentSelectGroupPosition).getAllowHighSpeed() != null && mAliChapterInfos.get(currentSelectGroupPosition).getAllowHighSpeed() == 1) ? true : false;
        isShowVidResButton = mAliChapterInfos.get(currentSelectGroupPosition).getCustomAliVideoCorp() != null ? mAliChapterInfos.get(currentSelectGroupPosition).getCustomAliVideoCorp() : false;
        mElsAliChapterListAdapter.setSelected(currentVideoPosition, currentSelectGroupPosition);
        mElsAliChapterListAdapter.notifyDataSetChanged();
        // Stops before logging or playing when the item lacks the identifiers needed to play or
        // open it.
        if (resourceRelId == null || resourceType == null) {
            FixedToastUtils.show(getApplicationContext(), "资源不存在");
            return;
        }

        // The log bean is filled only when it exists and the item details were found.
        if (StudyLogUtils.logBean != null) {
            Logger.t("AliEls").d(aliVideoInfo != null);
            if (aliVideoInfo != null) {
                StudyLogUtils.logBean.setCourseItemId(aliVideoInfo.getResourceId());
                StudyLogUtils.logBean.setCourseItemName(aliVideoInfo.getResourceName());
                StudyLogUtils.logBean.setVideoDuration(aliVideoInfo.getPlayTime());
                StudyLogUtils.logBean.setMinStudyTime(aliVideoInfo.getMinStudyTime());
            }
        }
        StudyLogUtils.saveStudyLog("ENTER_COURSE_ITEM");

        // Any type containing "video" plays in the player, and the play auth reply continues in
        // showVideoPlayAuth.
        if (resourceType.contains("video")) {
            mElsDetailCoverRl.setVisibility(View.GONE);
            mAliyunVodPlayerView.onResume(!isManualSwitchPlayerState);
            mAliyunVodPlayerView.setVisibility(View.VISIBLE);
            //播放地址
            mPresenter.getVideoPlayAuth(resourceRelId);
            isVideoplay = true;
        } else {
            mElsDetailCoverRl.setVisibility(View.VISIBLE);
            if (coverPath != null) {
                // The placeholder shows while the cover loads.
                Glide.with(this).asBitmap().load(coverPath).apply(new RequestOptions().placeholder(R.drawable.els_course_cover_default_new)).into(mElsDetailCourseCoverImg);
                mElsDetailCourseCoverImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                mElsDetailCourseCoverImg.setImageResource(R.drawable.els_course_cover_default_new);
                mElsDetailCourseCoverImg.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            mAliyunVodPlayerView.setVisibility(View.GONE);
            mAliyunVodPlayerView.onStop();
            // The automatically chosen non-video item only shows the cover and arms isFirst; the
            // next selection opens the web page.
            if (!isFirst) {
                isFirst = true;
                return;
            }
            isVideoplay = false;
            jumpToWebview();
        }
    }

    /**
     * Reads the local study record for the resource and returns the larger position; with no local
     * record the local value is 0, so the server value wins unless it is negative.
     */
    private int getProgressCompareLocal(String resourceId, int mCurrentPosition) {
        int localRecordCurrentPosition = 0;
        CourseStudyRecordBean record = AppRemoteDatabase.Companion.getInstance().getCourseStudyRecordDao().queryCourseStudyRecordByResourceId(resourceId);
        if (record != null) {
            localRecordCurrentPosition = record.getCurrentPosition();
        }
        return Math.max(localRecordCurrentPosition, mCurrentPosition);
    }

    public void jumpToWebview() {
        // The page URL is built from course, provider, source, chapter and resource ids, and the
        // page is titled with the resource name.
        String url = WebUrlUtils.INSTANCE.getElsDetailAliUrl(courseId, providerCorpCode,sourceId, chapterId, resourceId);

        ExtensionsKt.intent2TbcWeb(mContext, resourceName, url, WebBizConstant.WebType.WEB_COURSE);
    }


    /**
     * Ends the item: pauses the countdown, sends the exit record, marks the item studied unless
     * the finish threshold already did, and stops the player.
     */
    private void onCompletion() {
        //视频播放完成
        PreventCheatIntervalUtil.getUtil().pause();
        updateCourseRecord(true);
        if (needUpdata) {
            changeStudyStatus();
        }
        mAliyunVodPlayerView.onStop();
    }

    private void changeStudyStatus() {
        // Cleared first so a second trigger for the same item is ignored.
        needUpdata = false;
        mElsAliChapterListAdapter.changeStudyStatus(currentVideoPosition, currentSelectGroupPosition);
        mElsAliChapterListAdapter.notifyDataSetChanged();
    }


    /**
     * 监听播放按钮点击事件并做相应处理
     * @param playerState
     */
    private void onPlayStateSwitch(int playerState) {
        // The state comes with the click: started logs PAUSE and pauses the countdown, paused logs
        // PLAY and resumes it, and completion replays the item.
        if (playerState == IPlayer.started) {
            PreventCheatIntervalUtil.getUtil().pause();
            StudyLogUtils.saveStudyLog("PAUSE");
        } else if (playerState == IPlayer.paused) {
            PreventCheatIntervalUtil.getUtil().resume();
            StudyLogUtils.saveStudyLog("PLAY");
        } else if (playerState == IPlayer.completion) {
            mAliyunVodPlayerView.rePlay();
        }
    }

    private void switchPlayerState() {
        // Marks the toggle as made by the code before the player changes state.
        isManualSwitchPlayerState = true;
        mAliyunVodPlayerView.switchPlayerState();
    }

    /**
     * 拖拽
     */

    private void onShowToast() {
        FixedToastUtils.show(getApplicationContext(), getString(R.string.sorry_seek_content));
    }

    /**
     * Like the other listener classes, it holds the activity weakly and drops events once the
     * activity is gone.
     */
    private static class MySeekShowToastListener implements AliyunVodPlayerView.OnSeekShowToastListener{
        WeakReference<ElsDetailAliActivity> weakReference;
        MySeekShowToastListener(ElsDetailAliActivity activity){
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void onSeekShowToast() {
            ElsDetailAliActivity activity = weakReference.get();
            if(activity != null){
                activity.onShowToast();
            }
        }
    }


    private static class MyPlayStateBtnClickListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener{
        WeakReference<ElsDetailAliActivity> weakReference;

        MyPlayStateBtnClickListener(ElsDetailAliActivity activity){
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void onPlayBtnClick(int playerState) {
            ElsDetailAliActivity activity = weakReference.get();
            if(activity != null){
                activity.onPlayStateSwitch(playerState);
            }
        }
    }

    /**
     * 完成观看
     */
    private static class MyTimeToFinishListener implements AliyunVodPlayerView.OnTimeToFinishListener{
        private final WeakReference<ElsDetailAliActivity> weakReference;

        public MyTimeToFinishListener(ElsDetailAliActivity activity){
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void timeToFinish(int currentPosition) {
            Logger.t("AliyunVodPlayer").d("timeToFinish\ncurrentPosition = " + currentPosition);
            ElsDetailAliActivity activity = weakReference.get();
            if(activity != null) {
                // Once per item: the reported position becomes the start position, then an exit
                // record is written and the item is marked studied.
                if(activity.needUpdata){
                    activity.currentPosition = currentPosition;
                    activity.updateCourseRecord(true);
                    activity.changeStudyStatus();
                }
            }
        }
    }


    /**
     * 播放完成
     */
    private static class MyCompletionListener implements IPlayer.OnCompletionListener {
        private WeakReference<ElsDetailAliActivity> activityWeakReference;
        public MyCompletionListener(ElsDetailAliActivity activity){
            activityWeakReference = new WeakReference<>(activity);
        }
        @Override
        public void onCompletion() {
            // Completion handling is delegated to the activity's onCompletion.
            Logger.t("AliyunVodPlayer").d("onCompletion");
            ElsDetailAliActivity activity = activityWeakReference.get();
            if(activity != null){
                activity.onCompletion();
            }
        }
    }

    /**
     * 切换清晰度
     */
    private static class MyChangeQualityListener implements OnChangeQualityListener{

        private WeakReference<ElsDetailAliActivity> activityWeakReference;
        public MyChangeQualityListener(ElsDetailAliActivity activity){
            activityWeakReference = new WeakReference<>(activity);
        }
        @Override
        public void onChangeQualitySuccess(String finalQuality) {
            // Both quality results only show a toast.
            ElsDetailAliActivity activity = activityWeakReference.get();
            if(activity != null){
                activity.onChangeQualitySuccess(finalQuality);
            }
        }

        @Override
        public void onChangeQualityFail(int code, String msg) {
            ElsDetailAliActivity activity = activityWeakReference.get();
            if(activity != null){
                activity.onChangeQualityFail(code, msg);
            }
        }
    }

    /**
     * 监听播放进度，到达规则时间点时触发抽查
     */
    private void startProgressListener() {
        // Rules before the start position are dropped. For example, starting at 120 with rules at
        // 60, 300 and 600 keeps only 300 and 600.
        final int mCurrentPosition = currentPosition;

        List<ElsCourseInfo.RuleBean> bizSubordinateSelfTestRules = mCourseInfo.getRuleList();
        Map<Integer, Integer> ruleTimeTypeFormatMap = new HashMap<>();
        for (ElsCourseInfo.RuleBean bizRule : bizSubordinateSelfTestRules) {
            if (bizRule.getRuleTime() >= mCurrentPosition) {
                // Rules with the same time collapse into one entry, and the last rule type wins.
                ruleTimeTypeFormatMap.put(bizRule.getRuleTime(), bizRule.getRuleType());
            }
        }
        Logger.d("ruleTimeTypeFormatMap - " + GsonUtils.toJson(ruleTimeTypeFormatMap));

        mAliyunVodPlayerView.setOnPlayProgressChangeListener(new AliyunVodPlayerView.OnPlayProgressChangeListener() {

            // Last second handled, so repeated reports of the same second trigger at most one
            // check.
            private int lastSecond = -1;

            private Map<Integer, Integer> ruleTimeTypeMap = ruleTimeTypeFormatMap;
            private RegulatoryUtil.ProgressCheckRegulatory regulatoryListener = new RegulatoryUtil.ProgressCheckRegulatory() {
                @Override
                public void onCheckResult(Integer resultCode) {
                    // Result 0 removes the passed time point so it cannot fire again, then resumes
                    // playback on the UI thread if it is paused.
                    if (resultCode == 0) {
                        // 验证通过后移除当前时间点
                        ruleTimeTypeMap.remove(lastSecond);
                        StudyLogUtils.saveStudyLog("PREVENT_CHEAT_VERIFY_SUCCESS");
                        mAliyunVodPlayerView.post(() -> {
                            if (!mAliyunVodPlayerView.isPlaying()) {
                                switchPlayerState();
                            }
                        });
                    } else {
                        // Any other result shows a dialog that cannot be dismissed by cancelling.
                        // Result 2 offers only the exit button, and other codes offer a re-check
                        // or an exit.
                        MaterialDialogUtils materialDialogUtils = new MaterialDialogUtils(mContext)
                                .title(R.string.regulatory_check_failed_title)
                                .cancelable(false);
                        if (resultCode != 2) {
                            materialDialogUtils.message(StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_failed_message, R.color.gray_3))
                                    .positiveButton(StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_failed_re_check, R.color.blue_remind), new MaterialDialogUtils.DialogCallback4Java() {
                                        @Override
                                        public void invoke(MaterialDialog materialDialog) {
                                            // Re-runs the check with the same rule type and
                                            // listener.
                                            onProgressCheckRegulatory(ruleTimeTypeMap.get(lastSecond), regulatoryListener);
                                        }
                                    }.createDialogCallback())
                                    .negativeButton(StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_failed_exit_learn, R.color.red_remind), new MaterialDialogUtils.DialogCallback4Java() {
                                        @Override
                                        public void invoke(MaterialDialog materialDialog) {
                                            StudyLogUtils.saveStudyLog("PREVENT_CHEAT_LOGOUT");
                                            EventBus.getDefault().post(new EventFinishCourseAct());
                                        }
                                    }.createDialogCallback());
                        } else {
                            materialDialogUtils.message(StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_error_message, R.color.gray_3))
                                    .negativeButton(StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_error_i_know, R.color.red_remind), new MaterialDialogUtils.DialogCallback4Java() {
                                        @Override
                                        public void invoke(MaterialDialog materialDialog) {
                                            StudyLogUtils.saveStudyLog("PREVENT_CHEAT_LOGOUT");
                                            EventBus.getDefault().post(new EventFinishCourseAct());
                                        }
                                    }.createDialogCallback());
                        }
                        materialDialogUtils.show();
                    }
                }
            };

            @Override
            public void onProgressChange(int currentSecond) {
                Logger.d("currentSecond  -  " + currentSecond);
                if (lastSecond == currentSecond) {
                    return;
                }
                lastSecond = currentSecond;
                // Exceptions from the check are printed, not rethrown, so progress reporting
                // carries on.
                try {
                    if (ruleTimeTypeMap.containsKey(currentSecond)) {
                        onProgressCheckRegulatory(ruleTimeTypeMap.get(lastSecond), regulatoryListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 监控抽查
     */
    private void onProgressCheckRegulatory(Integer ruleType, RegulatoryUtil.ProgressCheckRegulatory regulatoryListener) {
        // The first callback logs the popup, pauses playback and the countdown, and returns true.
        // The second submits the answer through the presenter and reports its result code. The
        // third, or a failed or empty answer, reports 1.
        PreventCheatIntervalUtil.getUtil().showCheckOnly(mContext, () -> {
            StudyLogUtils.saveStudyLog("PREVENT_CHEAT_POPUP");
            if (mAliyunVodPlayerView.isPlaying()) {
                switchPlayerState();
            }
            PreventCheatIntervalUtil.getUtil().pause();
            return true;
        }, () -> {
            // 自测抽到提交自测结果
            RegulatoryUtil.INSTANCE.recordRegulatory((success, answerResultJson) -> {
                if (success && !StringUtils.isEmpty(answerResultJson)) {
                    // The presenter's result is sent straight to onCheckResult.
                    mPresenter.commitSelective(courseId, mCourseInfo.getCourseCode(), ruleType, answerResultJson, regulatoryListener::onCheckResult);
                } else {
                    regulatoryListener.onCheckResult(1);
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }, () -> {
            regulatoryListener.onCheckResult(1);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void showProgress() {
        // Shows and hides the shared loading indicator for presenter requests.
        LoadingUtils.INSTANCE.showLoading(mContext);
    }

    @Override
    public void hideProgress() {
        LoadingUtils.INSTANCE.dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the countdown paused in onPause.
        PreventCheatIntervalUtil.getUtil().resume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume(!isManualSwitchPlayerState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing here runs destroyPlayer while the player can still report its position.
        PreventCheatIntervalUtil.getUtil().pause();
        if (isFinishing()) {
            destroyPlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            // If the player was playing when stopped, the flag is cleared so onResume passes true.
            if(mAliyunVodPlayerView.isPlaying()) {
                isManualSwitchPlayerState = false;
            }
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //刷新UI自动重播
        if (requestCode == ElsDetailNewActivity.H5ACTIVITY && resultCode != RESULT_CANCELED) {
            mPresenter.getStudyRecordList(courseId, sourceId, providerCorpCode);
            isFirst = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Does nothing if the back button, onPause or the finish event already ran it.
        destroyPlayer();

        super.onDestroy();
        PreventCheatIntervalUtil.getUtil().destroy();
        EventBus.getDefault().unregister(this);

        // Logs leaving the current item when one was entered.
        if (currentPosition >= 0) {
            StudyLogUtils.saveStudyLog("QUIT_COURSE_ITEM");
        }
    }

    /**
     * Set by destroyPlayer so it runs once.
     */
    private boolean isDestroyed = false;
    /**
     * Set by the finish event so destroyPlayer skips the closing record write.
     */
    private boolean isFinishEvent = false;

    /**
     * Runs at most once. It is reached from the cover back button, from onPause when finishing,
     * and from onDestroy. The final record is written only for a video with a positive finish
     * threshold and not when closing on EventFinishCourseAct, then the result is set to
     * ElsDetailNewActivity.OTHERACTIVITY.
     */
    private void destroyPlayer() {
        if(isDestroyed){
            return;
        }

        // With no player view nothing happens and isDestroyed stays false.
        if (mAliyunVodPlayerView != null) {
            if (!isFinishEvent && isVideoplay && timeToFinish > 0) {
                mPresenter.writeRecordWhileClose(recordId, sourceId, courseId, chapterId, resourceId, currentStudyTime,
                        timeToFinish, (long) (mAliyunVodPlayerView.getCurrentPosition() * 0.001), providerCorpCode, resourceType, 0L);
            }
            mAliyunVodPlayerView.onDestroy();
            isDestroyed = true;
            setResult(ElsDetailNewActivity.OTHERACTIVITY);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFinishCourseAct(EventFinishCourseAct eventFinishCourseAct) {
        // Set before finish() so the onPause and onDestroy teardown skip the record write.
        isFinishEvent = true;
        finish();
    }

}

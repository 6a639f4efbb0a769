/*
 * Drives the course detail screen: it asks the presenter for course data, builds the summary,
 * chapter and comment tabs, and plays the selected item in one of four ways. Those ways are the
 * embedded video player, the audio player, an in-app web page, or a separate course activity.
 * Presenter results arrive through the ElsDetailNewView overrides, and the chapter fragment
 * reports clicks and completion through StudyFragmentListener. Both paths share mCourseInfo,
 * mCurrentScoInfo and mCurrentScoStudyRecord, plus the isComplete and updateCount pair that
 * findData recomputes from the local study record. Progress is saved locally on a one-minute tick,
 * on pause and on finish, and anti-cheat identity checks can pause playback at rule-defined
 * seconds.
 */
package com.galmetra.android.defaults.els.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.alivc.utils.FixedToastUtils;
import com.galmetra.android.defaults.alivc.view.control.ControlView;
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView;
import com.galmetra.android.defaults.app.business.base.BaseMVPActivity;
import com.galmetra.android.defaults.app.business.comp.TbcDialog;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.app.business.constants.GlobalH5UrlDefine;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.AppCommonUtil;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.app.utils.StatusBarUtil;
import com.galmetra.android.defaults.els.adapter.ElsDetailPagerAdapter;
import com.galmetra.android.defaults.els.domain.ElsPlayerResult;
import com.galmetra.android.defaults.els.presenter.ElsDetailNewPresenter;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.util.ElsNativeUtil;
import com.galmetra.android.defaults.els.util.ElsSaveStudyRecordUtil;
import com.galmetra.android.defaults.els.util.ElsSyncUtil;
import com.galmetra.android.defaults.els.util.RegulatoryUtil;
import com.galmetra.android.defaults.els.util.StudyLogUtils;
import com.galmetra.android.defaults.els.util.VoicePlayerUtil;
import com.galmetra.android.defaults.els.view.ElsDetailNewView;
import com.galmetra.android.defaults.els.widget.ElsMoreMenu;
import com.galmetra.android.defaults.els.widget.ElsSuccessDialog;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;
import com.galmetra.android.defaults.live.util.LiveShare;
import com.galmetra.android.defaults.me.util.LanguageUtil;
import com.galmetra.android.defaults.me.util.NoviceTaskUtil;
import com.galmetra.android.defaults.square.util.MobileAppUtil;
import com.galmetra.android.mc.comp.listview.TbcFastClickUtil;
import com.galmetra.lib.base.ExtensionsKt;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.bean.EventFinishCourseAct;
import com.galmetra.lib.base.bean.UserInfoBean;
import com.galmetra.lib.base.constant.WebBizConstant;
import com.galmetra.lib.base.dao.CourseStudyLogBean;
import com.galmetra.lib.base.utils.FunctionName;
import com.galmetra.lib.base.utils.FunctionReleaseUtils;
import com.galmetra.lib.base.utils.LoadingUtils;
import com.galmetra.lib.base.utils.MaterialDialogUtils;
import com.galmetra.lib.base.utils.PreventCheatIntervalUtil;
import com.galmetra.lib.base.utils.ResUtils;
import com.galmetra.lib.base.utils.StringFormatUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the MVP view for ElsDetailNewPresenter and the listener that the chapter fragment
 * calls when an item is clicked or a course state changes.
 */
public class ElsDetailNewActivity extends BaseMVPActivity<ElsDetailNewPresenter> implements
        ElsDetailNewView, ElsDetailStudyFragment.StudyFragmentListener {

    @BindView(R.id.els_detail_back_img)
    ImageView mBackBtn;
    @BindView(R.id.els_detail_menu_btn)
    ImageView mMenuBtn;
    @BindView(R.id.els_detail_course_cover_img)
    ImageView mCourseCoverImg;
    @BindView(R.id.els_detail_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.els_detail_tab_layout)
    LinearLayout mTabLayout;
    @BindView(R.id.els_detail_introduce_layout)
    LinearLayout mIntroduceLayout;
    @BindView(R.id.els_detail_chapter_layout)
    LinearLayout mChapterLayout;
    @BindView(R.id.els_detail_discuss_layout)
    LinearLayout mCommentLayout;
    @BindView(R.id.els_detail_introduce_title)
    TextView mIntroduceTitle;
    @BindView(R.id.els_detail_chapter_title)
    TextView mChapterTitle;
    @BindView(R.id.els_detail_discuss_title)
    TextView mDiscussTitle;

    @BindView(R.id.els_detail_introduce_cursor)
    ImageView mIntroduceCursor;
    @BindView(R.id.els_detail_chapter_cursor)
    ImageView mChapterCursor;
    @BindView(R.id.els_detail_discuss_cursor)
    ImageView mDiscussCursor;

    @BindView(R.id.els_detail_video_aliyun_vodplayer)
    AliyunVodPlayerView mAliyunVodPlayerView;
    @BindView(R.id.els_detail_player_loading_view)
    TextView mPlayerLoadingView;
    @BindView(R.id.els_detail_look_handout)
    TextView mLookHandout;
    @BindView(R.id.els_detail_look_handout_layout)
    RelativeLayout mLookHandoutLayout;

    @BindView(R.id.els_detail_lecture_ll)
    LinearLayout mLectureLl;
    @BindView(R.id.els_detail_lecture_title)
    TextView mLectureTitle;
    @BindView(R.id.els_detail_lecture_content)
    X5WebView mLectureWebview;
    @BindView(R.id.els_detail_action_btn)
    Button mActionBtn;
    @BindView(R.id.els_detail_play_next_tv)
    TextView mElsDetailPlayNextTv;
    @BindView(R.id.els_detail_action_btn_mask_layout)
    RelativeLayout mActionLayout;
    @BindView(R.id.els_detail_head_layout)
    RelativeLayout mHeadLayout;
    @BindView(R.id.els_detail_introduce_ll)
    LinearLayout mIntroduceLl;
    @BindView(R.id.els_detail_audio_play_anim_iv)
    ImageView mAudioAnimIv;
    @BindView(R.id.els_detail_audio_player_layout)
    RelativeLayout mAudioLayout;
    @BindView(R.id.els_detail_audio_player_control_ll)
    LinearLayout mAudioControlLayout;
    @BindView(R.id.els_detail_audio_player_progress_seekBar)
    SeekBar mAudioSeekBar;
    @BindView(R.id.els_detail_audio_player_pause_btn)
    ImageView mAudioPlayBtn;
    @BindView(R.id.els_detail_audio_play_time_text)
    TextView mAudioCurrentTimeTv;
    @BindView(R.id.els_detail_audio_play_total_time_text)
    TextView mAudioTotalTimeTv;
    @BindView(R.id.els_detail_fragment_content_layout)
    LinearLayout mFragmentContentLayout;
    @BindView(R.id.els_detail_comment_root_layout)
    LinearLayout mRootLayout;
    /**
     * Control bar of the embedded player, fetched in setShareMenuItemClick; it may stay null if
     * the player view has none, so every use is null-checked.
     */
    public ControlView controlView;
    private ElsMoreMenu mMoreMenu;

    /**
     * Share link delivered by the presenter through showSourseUrl and passed to the first two
     * share targets.
     */
    private String mSourseUrl;
    /**
     * Id of the item last clicked in the chapter list, set in onScoClick and used to build the web
     * study URL in playNoVideoUrlScoCourse.
     */
    private String resourceId;
    private AnimationDrawable mAudioAnim;
    private VoicePlayerUtil mAudioPlayer;
    /**
     * True once the user has chosen the course; updateSelectState sets it, it picks the action
     * button state, and the quit result carries it back to the caller.
     */
    private boolean hasSelectCourse;
    /**
     * Local collect flag, loaded in showCourseBaseInfo and flipped by collectionOrCancelCourse;
     * the more menu shows it as the collect button's selected state.
     */
    private boolean collectionStatus = false;
    private boolean praisedStatus = false;
    /**
     * Arms the player's time-to-finish callback: playVideo sets it after a source is loaded and
     * timeToFinish clears it, so updateSeekBar runs at most once per loaded source.
     */
    private boolean needUpdata = false;
    /**
     * Once non-zero, the threshold checks in updateSeekBar and updateAudioSeekBar are skipped, so
     * each threshold save happens a single time while the count stays non-zero.
     */
    public int playCurrentCount = 0;
    /**
     * Counter kept by findData: reset to 0 while the course is below 100 percent and incremented
     * on each findData call once it is complete; it is passed to the presenter's
     * changeChapterView.
     */
    public int updateCount = 0;
    /**
     * Course completion flag recomputed by findData from the local course study record before each
     * presenter update.
     */
    public boolean isComplete = false;
    private String mCourseId;
    /**
     * Course currently shown; replaced by showFragments, updateCourseInfo and each play call, and
     * set to null after the course is removed.
     */
    private ElsCourseInfo mCourseInfo;
    /**
     * Item being played; when it is null, onPause does nothing, so clearing it in
     * showRemoveCourseTip stops all pause-time saving.
     */
    private ElsScoInfo mCurrentScoInfo;
    private ElsScoStudyRecord mCurrentScoStudyRecord;
    /**
     * Toggle for the handout panel under the video; the handout button switches it and swaps the
     * panel with the tab bar.
     */
    private boolean isShowLecture;
    /**
     * True while a video item is active; it keeps checkAndShowActionBtn from covering the player
     * with the full action button, and is cleared on finish, back and web launches.
     */
    private boolean mHasVideoClicked = false;
    private boolean mHasAudioClicked = false;
    private boolean mIsFullScreen = false;
    /**
     * Set when the player is configured for an item and cleared when returning from another
     * screen; onPause and the anti-cheat callbacks only pause video when it is set.
     */
    private boolean mIsVideoViewInit = false;
    /**
     * Records that the last play came from the study button or a chapter click; with saveRecord
     * false it makes checkAndShowActionBtn show the play-next link instead of the study button.
     */
    private boolean mHasStudyClicked = false;

    ElsDetailStudyFragment mStudyFragment;
    ElsDetailSummaryFragment mSummaryFragment;
    ElsDetailCommentFragment mCommentFragment;
    /**
     * Total length of the current video or audio, read when the player is prepared; finishVideo
     * saves it as the final position.
     */
    private int duration;

    /**
     * Public flag set from outside this class; when true, onDestroy writes a QUIT_STUDY log entry.
     */
    public boolean isStudySignIn = false;

    /**
     * Start of the current timed interval in epoch milliseconds; every save subtracts it from the
     * current time and then moves it to now, so intervals never overlap.
     */
    private long playStartTime;
    /**
     * Period of the save tick started in onCreate: 60000 ms, one minute.
     */
    private int delayMills = 60000;
    /**
     * Download availability computed by checkIfCanDownload just before the more menu opens, and
     * shown by the menu.
     */
    private boolean isCourseCanDownload;

    /**
     * Request and result code for the separate course activity opened from onScoClick.
     */
    public static final int OTHERACTIVITY = 510;

    /**
     * Request and result code for the web study page; onActivityResult reads score extras only
     * when this comes back as the result code.
     */
    public static final int H5ACTIVITY = 511;

    /**
     * Result code that showQuitDialog hands to the caller, together with the selection state and
     * course id.
     */
    public static final int TOUPDATESTATUS = 513;

    /**
     * Makes the anti-cheat start check run at most once per screen: checkRegulatory clears it
     * after starting verification.
     */
    private boolean needCheckRegulatory = true;

    //结束课程 防止日志保存忽略的问题
    private boolean isFinishEvent = false;

    @Override
    protected ElsDetailNewPresenter initPresenter() {
        // Binds the presenter to this view; the base class stores it in mPresenter.
        return new ElsDetailNewPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the secure window flag for this module's key, which keeps the screen out of
        // screenshots and recordings when the helper applies it.
        AppCommonUtil.addWindowFlagSecure(getWindow(), "up_my_course");
        setContentView(R.layout.els_detail_new_activity);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // initData must come before setComponents, because initAudioLayout inside setComponents
        // configures the mAudioPlayer that initData creates.
        initData();
        setComponents();
        getCourseInfo();
        // Starts a fresh shared log bean for this visit; showFragments later fills in the course
        // fields, and StudyLogUtils entries are written against it.
        StudyLogUtils.logBean = new CourseStudyLogBean();
        //播放中每隔一分钟保存一次学习记录
        mAliyunVodPlayerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable is posted on a view, so it can still fire after the activity dies;
                // this guard ends the chain there.
                if (isDestroyed()) {
                    return;
                }
                // The save is only made while the video is playing, so a paused video adds no time
                // to the record.
                if (mAliyunVodPlayerView.isPlaying()) {
                    saveStudyRecord(false);
                }
                // Re-posts itself until the screen is destroyed, whether or not a save happened, so
                // the tick keeps running while paused and simply skips the save.
                mAliyunVodPlayerView.postDelayed(this,delayMills);
            }
        },delayMills);

        // Registers for EventFinishCourseAct so that anti-cheat failure paths anywhere can close
        // this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }


    private void initData() {
        // The caller must supply the courseId extra; every presenter request and local lookup on
        // this screen is keyed by it.
        mCourseId = getIntent().getStringExtra("courseId");
        // The audio player is created unconditionally, even for video courses, because the audio
        // controls are wired up once in setComponents.
        mAudioPlayer = new VoicePlayerUtil();
    }


    private void setComponents() {
        mRootLayout.setFitsSystemWindows(true);

        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();

            }
        });
        mIntroduceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab indices match the fragment order built in showFragments: 0 summary, 1
                // chapters, 2 comments.
                mViewPager.setCurrentItem(0);
            }
        });
        mChapterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        mCommentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
            }
        });
        mActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Drops a second tap that follows too closely, so a presenter request is not sent
                // twice.
                if (TbcFastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The button's tag, not its text, decides the action; the APPLYING tag matches
                // none of these branches, so a pending application makes the button do nothing.
                if (ActionType.SELECT_COURSE.equals(mActionBtn.getTag())) {
                    mHasStudyClicked = false;
                    // The boolean tells the presenter whether this is a plain selection (false) or
                    // an application that needs approval (true).
                    mPresenter.checkCourseIfLimited(mCourseId, false);
                } else if (ActionType.APPLY_COURSE.equals(mActionBtn.getTag())) {
                    mHasStudyClicked = false;
                    mPresenter.checkCourseIfLimited(mCourseId, true);
                }else if (ActionType.STUDY.equals(mActionBtn.getTag())) {
                    mHasStudyClicked = true;
                    // Starts whatever step the chapter fragment has marked as current; the
                    // fragment then calls onScoClick with that item.
                    mStudyFragment.startCurrentStep();
                }  else if (ActionType.SHARE.equals(mActionBtn.getTag())) {
                    mHasStudyClicked = false;
                    // Recomputes download availability before the menu reads it, because the
                    // chapter state may have changed since the last check.
                    checkIfCanDownload(mCourseInfo);
                    showBottomMenu();
                }
            }
        });
        mElsDetailPlayNextTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the play-next link counts as a study click only if the button is still
                // in the study state, which keeps the play-next view up after the next item ends.
                mHasStudyClicked = ActionType.STUDY.equals(mActionBtn.getTag());
                mStudyFragment.startCurrentStep();
            }
        });
        mMenuBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TbcFastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Same flow as the share action on the main button: refresh download availability,
                // then open the menu.
                checkIfCanDownload(mCourseInfo);
                showBottomMenu();
            }
        });

        setShareMenuItemClick();

        initAudioLayout();
    }

    private void setShareMenuItemClick() {
        // Share positions here mirror the first three entries of the more menu in showBottomMenu.
        controlView = mAliyunVodPlayerView.getControlView();
        if (controlView != null) {
            LiveShare liveShare = new LiveShare(this);

            controlView.setOnShareItemSelectListener(new ControlView.OnShareItemSelectListener() {
                @Override
                public void onItemSelect(int position) {

                    // The detail link is only used by the internal circle share; the first two
                    // targets use the presenter's share URL instead.
                    String courseLinkUrl = MobileAppUtil.getModelDetailLink("up_my_course", mCourseInfo.getId());
                    switch (position) {
                        case 0:
                            liveShare.wxFriendShare(mCourseInfo.getCourseTitle(), mCourseInfo.getCourseTitle(), mCourseInfo.getCoverImgUrl(), mSourseUrl);
                            break;
                        case 1:
                            liveShare.wxCircleShare(mCourseInfo.getCourseTitle(), mCourseInfo.getCourseTitle(), mCourseInfo.getCoverImgUrl(), mSourseUrl);
                            break;
                        case 2:
                            // Internal circle sharing works only when the community feature is
                            // released for the user; otherwise a toast says it is not open.
                            if (FunctionReleaseUtils.isReleaseFunction(FunctionName.COMMUNITY)) {
                                liveShare.tsCircleShare(mCourseId, mCourseInfo.getCoverImgUrl(), mCourseInfo.getCourseTitle(), courseLinkUrl, mCourseInfo.getCourseTitle(), "els");
                            } else {
                                ActivityUtils.showCenterShortToast(ElsDetailNewActivity.this, ResUtils.INSTANCE.getString(R.string.colleague_circle_unopened));
                            }

                            break;
                    }
                }
            });
        }
    }

    /**
     * Runs each time a video item starts, so the listeners are re-registered every time; each
     * wraps the activity in a WeakReference so the player does not keep it alive.
     */
    private void initAliyunPlayerView() {
        mIsVideoViewInit = true;
        mAliyunVodPlayerView.setKeepScreenOn(true);
        String file_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";

        // Playback caching is switched off by the first argument; the directory, the 3600 and the
        // 300 are still passed along with it.
        mAliyunVodPlayerView.setPlayingCache(false, file_dir, 60 * 60, 300L);
        mAliyunVodPlayerView.setCirclePlay(false);
        // Auto-play starts the video as soon as setLocalSource in playVideo has prepared it, with
        // no extra start call.
        mAliyunVodPlayerView.setAutoPlay(true);


        //准备成功的监听
        mAliyunVodPlayerView.setOnPreparedListener(new MyPreparedListener(this));
        //播放结束的监听
        mAliyunVodPlayerView.setOnCompletionListener(new MyCompletionListener(this));

        mAliyunVodPlayerView.setOnPlayStateBtnClickListener(new ElsDetailNewActivity.MyPlayStateBtnClickListener(this));

        mAliyunVodPlayerView.setOnSeekStartListener(new ElsDetailNewActivity.MySeekShowToastListener(this));

        // The time-to-finish callback is what triggers the single updateSeekBar pass, gated by
        // needUpdata.
        mAliyunVodPlayerView.setTimeToFinishListener(new MyTimeToFinishListener(this));

    }

    /**
     * Runs the threshold and overrun checks once and then disarms, so later callbacks are ignored
     * until playVideo loads a new source.
     */
    private void timeToFinish() {
        updateSeekBar();
        needUpdata = false;
    }

    /**
     * Static nested class with a weak reference, so the listener does not keep a finished activity
     * alive.
     */
    private static class MyTimeToFinishListener implements AliyunVodPlayerView.OnTimeToFinishListener {

        private final WeakReference<ElsDetailNewActivity> weakReference;

        public MyTimeToFinishListener(ElsDetailNewActivity activity) {
            weakReference = new WeakReference<ElsDetailNewActivity>(activity);
        }

        @Override
        public void timeToFinish(int second) {
            ElsDetailNewActivity activity = weakReference.get();
            if (activity != null && activity.needUpdata) {
                activity.timeToFinish();
            }
        }
    }

    /**
     * Fires when a source is ready: the loading label is hidden, the total length is cached for
     * finishVideo, and timing restarts so that loading time is not counted as study time.
     */
    private void onPrepared() {

        if (mCommentFragment != null) {
            mCommentFragment.closeSoftEditText();
        }


        mPlayerLoadingView.setVisibility(View.GONE);
        duration = mAliyunVodPlayerView.getDuration();

        playStartTime = new Date().getTime();
    }

    /**
     * Public, unlike its sibling listeners, but it uses the same weak-reference pattern.
     */
    public static class MyPreparedListener implements IPlayer.OnPreparedListener {
        private WeakReference<ElsDetailNewActivity> weakReference;

        public MyPreparedListener(ElsDetailNewActivity activity) {
            weakReference = new WeakReference<ElsDetailNewActivity>(activity);
        }

        @Override
        public void onPrepared() {
            ElsDetailNewActivity activity = weakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    /**
     * Natural end of playback: closes the comment keyboard and runs the same finish path that a
     * position overrun triggers.
     */
    private void onCompletion() {
        if (mCommentFragment != null) {
            mCommentFragment.closeSoftEditText();
        }
        finishVideo();
    }

    private static class MyCompletionListener implements IPlayer.OnCompletionListener {

        private WeakReference<ElsDetailNewActivity> activityWeakReference;

        public MyCompletionListener(ElsDetailNewActivity activity) {
            activityWeakReference = new WeakReference<ElsDetailNewActivity>(activity);
        }

        @Override
        public void onCompletion() {

            ElsDetailNewActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompletion();
            }
        }
    }

    /**
     * playState is the state at the moment of the tap. Started means the user is pausing, so the
     * record is saved and logged. Paused means resuming, so the interval restarts and the
     * anti-cheat countdown resumes. Completion means replay.
     */
    private void onPlayStateSwitch(int playState) {
        if (playState == IPlayer.started) {
            pauseVideo();
            StudyLogUtils.saveStudyLog("PAUSE");
        } else if (playState == IPlayer.paused) {
            playStartTime = new Date().getTime();
            PreventCheatIntervalUtil.getUtil().resume();
            StudyLogUtils.saveStudyLog("PLAY");
        } else if (playState == IPlayer.completion) {
            mAliyunVodPlayerView.rePlay();
        }
    }

    /**
     * Shown when the player refuses a seek; the message comes from the sorry_seek_content
     * resource.
     */
    private void SeekShowToast() {
        FixedToastUtils.show(getApplicationContext(), getString(R.string.sorry_seek_content));
    }

    /**
     * Entered from onConfigurationChanged on landscape: hides the header buttons and the handout
     * link, then asks for a fullscreen window.
     */
    private void initFullScreen() {

        mMenuBtn.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.GONE);
        mLookHandout.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void hideActionBtn() {
        mActionLayout.setVisibility(View.GONE);
    }

    /**
     * Picks the action bar state in priority order. Courses that need approval use the apply
     * branch. Unselected courses get the select button. Completed courses get share. Courses in
     * progress get study or play-next. While video or audio is active, the complete branch only
     * swaps the label and keeps the tag and colours, and the in-progress branch leaves the button
     * alone.
     */
    private void checkAndShowActionBtn(boolean hasSelect, boolean isComplete, boolean saveRecord, boolean requireCheck, String applyStatus) {

        if (requireCheck) {
            mActionLayout.setVisibility(View.VISIBLE);
            mCourseCoverImg.setVisibility(View.VISIBLE);
            mLookHandout.setVisibility(View.GONE);
            // UNCHECKED and REPULSE both let the user apply again; APPLYING shows a greyed button
            // with a tag that the click handler ignores. Any other status leaves the previous text
            // and tag in place.
            if ("UNCHECKED".equalsIgnoreCase(applyStatus) || "REPULSE".equalsIgnoreCase(applyStatus)) {
                mActionBtn.setText(ResUtils.INSTANCE.getString(R.string.i_want_apply_study));
                mActionBtn.setVisibility(View.VISIBLE);
                mActionBtn.setTextColor(ResourcesUtils.getColor(R.color.white));
                mActionBtn.setTag(ActionType.APPLY_COURSE);
                mActionBtn.setBackgroundResource(R.drawable.els_select_course_btn_shape);
            } else if ("APPLYING".equalsIgnoreCase(applyStatus)) {
                mActionBtn.setText(ResUtils.INSTANCE.getString(R.string.els_apply_study_applying));
                mActionBtn.setVisibility(View.VISIBLE);
                mActionBtn.setTextColor(ResourcesUtils.getColor(R.color.app_hint_text_color));
                mActionBtn.setTag(ActionType.APPLYING);
                mActionBtn.setBackgroundResource(R.drawable.els_select_course_btn_shape_disable);
            }

            if (mStudyFragment != null) {
                // Clears the highlighted chapter so that nothing looks selected while the course
                // cannot be studied.
                mStudyFragment.clearSelectChapterPostion();
            }
        } else {
            if (!hasSelect) {
                mActionLayout.setVisibility(View.VISIBLE);
                mCourseCoverImg.setVisibility(View.VISIBLE);
                mLookHandout.setVisibility(View.GONE);
                mActionBtn.setText(ResUtils.INSTANCE.getString(R.string.i_want_study));
                mActionBtn.setTextColor(ResourcesUtils.getColor(R.color.white));
                mActionBtn.setTag(ActionType.SELECT_COURSE);
                mActionBtn.setVisibility(View.VISIBLE);
                mActionBtn.setBackgroundResource(R.drawable.els_select_course_btn_shape);

                if (mStudyFragment != null) {
                    mStudyFragment.clearSelectChapterPostion();
                }
            } else if (isComplete ) {
                // The success dialog only appears when the tag is being switched to SHARE from
                // some other non-null tag, so it pops once per completion. All three other
                // conditions must also hold: the standard is ONLINEVIDEOCOURSE, a ticket number
                // exists, and the score step is COURSE_COURSE_STUDY.
                if (mActionBtn.getTag() != null && !mActionBtn.getTag().equals(ActionType.SHARE) && "ONLINEVIDEOCOURSE".equals(mCourseInfo.getCourseStandard()) && !StringUtils.isEmpty(mCourseInfo.getTicketNo()) && "COURSE_COURSE_STUDY".equals(mCourseInfo.getStepToGetScore())) {
                    ElsSuccessDialog dialog = new ElsSuccessDialog(mContext, ResourcesUtils.getString(R.string.i_know_that));
                    dialog.show();

                    dialog.deleteTv.setOnClickListener(view -> {
                        dialog.dismiss();
                    });
                }
                // A finished course leaves fullscreen first, so that the share bar below the
                // player can be seen.
                elsChangedToPortrait();
                if (!mHasVideoClicked && !mHasAudioClicked) {
                    mActionLayout.setVisibility(View.VISIBLE);
                    mLookHandout.setVisibility(View.GONE);
                    mActionBtn.setText(ResUtils.INSTANCE.getString(R.string.els_detail_action_share));
                    mActionBtn.setVisibility(View.VISIBLE);
                    mCourseCoverImg.setVisibility(View.VISIBLE);
                    mElsDetailPlayNextTv.setVisibility(View.GONE);
                    mActionBtn.setTextColor(ResourcesUtils.getColor(R.color.white));
                    mActionBtn.setTag(ActionType.SHARE);
                    mActionBtn.setBackgroundResource(R.drawable.els_select_course_btn_shape);

                    if (mStudyFragment != null) {
                        mStudyFragment.clearSelectChapterPostion();
                    }
                }

                if (mHasVideoClicked || mHasAudioClicked) {
                    mActionLayout.setVisibility(View.VISIBLE);
                    mLookHandout.setVisibility(View.GONE);
                    mActionBtn.setText(ResUtils.INSTANCE.getString(R.string.els_detail_action_share));
                    mActionBtn.setVisibility(View.VISIBLE);
                    mCourseCoverImg.setVisibility(View.VISIBLE);
                    mElsDetailPlayNextTv.setVisibility(View.GONE);

                }

            } else {
                // saveRecord marks an item that has just ended, so fullscreen is left the same way
                // as on completion.
                if (saveRecord) {
                    elsChangedToPortrait();
                }
                if (!mHasVideoClicked && !mHasAudioClicked) {
                    mActionLayout.setVisibility(View.VISIBLE);
                    mCourseCoverImg.setVisibility(View.VISIBLE);
                    mLookHandout.setVisibility(View.GONE);

                    // After the user has started studying, and mid-item rather than at the end of
                    // a save, the cover and button give way to the play-next link, which starts
                    // the next current step.
                    if (mHasStudyClicked && !saveRecord) {
                        mActionBtn.setVisibility(View.GONE);
                        mElsDetailPlayNextTv.setVisibility(View.VISIBLE);
                        mCourseCoverImg.setVisibility(View.GONE);
                    } else {
                        mCourseCoverImg.setVisibility(View.VISIBLE);
                        mActionBtn.setVisibility(View.VISIBLE);
                        mElsDetailPlayNextTv.setVisibility(View.GONE);
                    }
                    mActionBtn.setText(ResourcesUtils.getString(R.string.els_detail_action_study));
                    mActionBtn.setTextColor(ResourcesUtils.getColor(R.color.white));
                    mActionBtn.setTag(ActionType.STUDY);
                    mActionBtn.setBackgroundResource(R.drawable.els_select_course_btn_shape);

                    if (mStudyFragment != null) {
                        mStudyFragment.clearSelectChapterPostion();
                    }
                }
            }
        }
    }

    /**
     * String values stored as the action button's tag; every comparison uses equals, so the tag
     * must be one of these constants.
     */
    private interface ActionType {
        String SELECT_COURSE = "SELECT_COURSE";
        String APPLY_COURSE = "APPLY_COURSE";
        String STUDY = "STUDY";
        String SHARE = "SHARE";
        String APPLYING = "APPLYING";
    }

    /**
     * Builds a new menu on every open, so the share link and the item handlers always use the
     * current mCourseInfo. Positions: 0 to 2 share, 3 collect, 4 like, 5 download, 6 remove.
     */
    private void showBottomMenu() {
        if (mCourseInfo == null) return;
        LiveShare liveShare = new LiveShare(this);
        String courseLinkUrl = MobileAppUtil.getModelDetailLink("up_my_course", mCourseInfo.getId());
        mMoreMenu = new ElsMoreMenu(this, new ElsMoreMenu.ItemSelectedListener() {
            @Override
            public void itemSelected(int position) {
                switch (position) {
                    case 0:
                        liveShare.wxFriendShare(mCourseInfo.getCourseTitle(), mCourseInfo.getCourseTitle(), mCourseInfo.getCoverImgUrl(), mSourseUrl);
                        break;
                    case 1:
                        liveShare.wxCircleShare(mCourseInfo.getCourseTitle(), mCourseInfo.getCourseTitle(), mCourseInfo.getCoverImgUrl(), mSourseUrl);
                        break;
                    case 2:
                        if (FunctionReleaseUtils.isReleaseFunction(FunctionName.COMMUNITY)) {
                            liveShare.tsCircleShare(mCourseId, mCourseInfo.getCoverImgUrl(), mCourseInfo.getCourseTitle(), courseLinkUrl, mCourseInfo.getCourseTitle(), "els");
                        } else {
                            ActivityUtils.showCenterShortToast(ElsDetailNewActivity.this, ResUtils.INSTANCE.getString(R.string.colleague_circle_unopened));
                        }
                        break;
                    case 3:
                        collectCourse();
                        break;
                    case 4:
                        mPresenter.praisedOrCancelCourse(mCourseInfo.getId());
                        break;
                    case 5:
                        // Download needs a selected course with opened chapters. UNCHECKED gets a
                        // choose-first toast; a selected course whose chapters are not opened
                        // falls through both branches silently.
                        if (!mCourseInfo.getCourseStatus().equals("UNCHECKED") && mStudyFragment.isChapterOpened()) {
                            if (mCourseInfo.getCanDownload()) {
                                downloadCourse();
                            } else {
                                showToast(ResUtils.INSTANCE.getString(R.string.els_can_not_download));
                            }
                        } else if (mCourseInfo.getCourseStatus().equals("UNCHECKED")) {
                            showToast(ResUtils.INSTANCE.getString(R.string.first_to_choose_a_course));

                        }
                        break;
                    case 6:
                        // The handout panel is hidden and the tabs are restored before the remove
                        // dialog opens, so nothing from the lecture is left on screen after
                        // removal.
                        mLectureWebview.setVisibility(View.GONE);
                        mLectureTitle.setVisibility(View.GONE);
                        mLectureLl.setVisibility(View.GONE);
                        mTabLayout.setVisibility(View.VISIBLE);
                        removeCourse();
                        break;
                }
            }

        });
        // The menu is shown before the state setters run; the setters then update the menu's
        // buttons after it has been shown.
        mMoreMenu.show();
        mMoreMenu.setCollectBtnSelected(collectionStatus);
        mMoreMenu.setLikeBtnSelected(praisedStatus);
        mMoreMenu.setDownloadStatus(isCourseCanDownload);
        mMoreMenu.setRemoveBtnVisible(hasSelectCourse);
    }


    /**
     * Opens the download screen only with both storage permissions. Otherwise isGrantExternalRW
     * either requests them or, when it returns true, a toast tells the user to grant them in
     * system settings.
     */
    private void downloadCourse() {

        if (TbcFastClickUtil.isFastDoubleClick()) {
            return;
        }
        if (mCommentFragment != null) {
            mCommentFragment.closeSoftEditText();
        }

        boolean localWritePermission = hasPermission(ElsDetailNewActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE");
        // The read permission is only checked when the write permission is granted, so a missing
        // write permission alone decides the outcome.
        boolean localReadPermission = localWritePermission && hasPermission(ElsDetailNewActivity.this, "android.permission.READ_EXTERNAL_STORAGE");

        if (localWritePermission && localReadPermission) {
            Intent intent = new Intent(ElsDetailNewActivity.this, ElsDownloadNewActivity.class);
            intent.putExtra("courseInfo", mCourseInfo);
            intent.putExtra("courseId", mCourseInfo.getId());
            intent.putExtra("from", "ELS_DETAIL");
            startActivity(intent);
        } else {
            // A true result means no request was made here: either the system is below M or write
            // access is already granted. In that case only the toast remains.
            if (isGrantExternalRW()) {
                ActivityUtils.showCenterShortToast(this, "没有存储权限,请在系统设置里手动赋予权限！");
            }
        }

    }

    /**
     * On M and above without write access, it requests both storage permissions with request code
     * 1 and returns false; in every other case it returns true.
     */
    public boolean isGrantExternalRW() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
            return false;
        }

        return true;
    }


    /**
     * Checks if has the requested permission
     */
    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also passes when the calling process holds the permission,
        // not only this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 退选课程
     */
    private void removeCourse() {
        // The presenter removal runs only after the user confirms in the dialog; its success comes
        // back through showRemoveCourseTip.
        final String message = getString(R.string.cancel_exam_sure);
        final String resure = getString(R.string.ok);
        final TbcShowDialog tbcShowDialog = new TbcShowDialog(this, message, resure);
        tbcShowDialog.show();
        tbcShowDialog.canDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tbcShowDialog.dismiss();
            }
        });
        tbcShowDialog.deleteTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TbcFastClickUtil.isFastDoubleClick()) {
                    return;
                }
                tbcShowDialog.dismiss();
                // The dialog is dismissed before the request, so a slow response cannot leave it
                // open for another tap.
                mPresenter.removeSelectedCourse(mCourseId);
            }
        });

    }

    /**
     * The action string comes from the local flag: false sends CANCEL_COLLECT and true sends
     * COLLECT. collectionOrCancelCourseSuccess picks its toast from the same two values.
     */
    private void collectCourse() {
        if (TbcFastClickUtil.isFastDoubleClick()) {
            return;
        }
        if (mCommentFragment != null) {
            mCommentFragment.closeSoftEditText();
        }
        String action = !collectionStatus ? "CANCEL_COLLECT" : "COLLECT";
        mPresenter.collectionOrCancelCourse(mCourseId, action);
    }

    @Override
    public void playNoVideoUrlCourse(ElsPlayerResult result, Double studyTime) {

        // Leaves fullscreen first, because the study content opens as a separate web screen.
        elsChangedToPortrait();

        final String courseStandard = result.getElsCourseInfo().getCourseStandard();
        final String courseId = result.getElsCourseInfo().getId();
        final String courseTitle = result.getElsCourseInfo().getCourseTitle();
        // Only ONLINEPACKAGE uses https; every other standard in this path builds an http URL.
        String httpRequest = "http://";
        if (courseStandard.equals("ONLINEPACKAGE")) {
            httpRequest = "https://";
        }
        // Result shape: scheme + host + web base +
        // "#/myCourse/<courseId>/COURSE_COURSE_STUDY/<standard>". It opens with request code
        // H5ACTIVITY, so the score dialog in onActivityResult can follow.
        final String url = httpRequest + AppEnvConstants.host + GlobalH5UrlDefine.wxBaseUrl + "#/myCourse/" + courseId + "/COURSE_COURSE_STUDY/" + courseStandard;
        ExtensionsKt.intent2TbcWeb(mContext, courseTitle, url, H5ACTIVITY, WebBizConstant.WebType.WEB_COURSE, bundle -> {
            ElsCourseInfo elsCourseInfo = result.getElsCourseInfo();
            boolean isThirdPartyCourse = elsCourseInfo.getThirdCourseType() == 1;
            boolean isFinished = "FINISHED".equals(elsCourseInfo.getCourseStatus());

            boolean isTobc = "ONLINEPACKAGE".equals(courseStandard);
            // Study-time extras are only added for first-party, unfinished, non-ONLINEPACKAGE
            // courses; otherwise the bundle is left as it was.
            if (!isThirdPartyCourse && !isFinished && !isTobc) {
                // minStudyTime is in milliseconds and is sent in whole minutes: 1800000 / 1000 /
                // 60 = 30. A null value sends 0.
                bundle.putInt("minStudyTime", elsCourseInfo.getMinStudyTime() == null ? 0 : elsCourseInfo.getMinStudyTime().intValue() / 1000 / 60);
                bundle.putInt("currentStudyTime", studyTime == null ? 0 : studyTime.intValue());
            }

            return null;
        });
        // Clears both media flags, since nothing plays on this screen while the web page is open.
        mHasVideoClicked = false;
        mHasAudioClicked = false;
    }

    /**
     * 如果在播视频是全屏，则先将视频退出全屏
     */
    private void elsChangedToPortrait(){
        // Only a player in full mode is rotated back; a null player view or half mode is left
        // unchanged.
        if (mAliyunVodPlayerView != null && mAliyunVodPlayerView.getScreenMode() == AliyunVodPlayerView.AliyunScreenMode.Full) {
            mAliyunVodPlayerView.changedToPortrait(true);
        }
    }

    /**
     * Opens one chapter item in the web page using resourceId from onScoClick, then records the
     * item locally with saveScormCoursePercent.
     */
    @Override
    public void playNoVideoUrlScoCourse(ElsPlayerResult result) {

        elsChangedToPortrait();

        final String courseStandard = result.getElsCourseInfo().getCourseStandard();
        final String courseId = result.getElsCourseInfo().getId();
        final String courseTitle = result.getElsCourseInfo().getCourseTitle();

        // A lecture URL containing "_1300" marks the item as third-party, which switches the
        // scheme to http.
        boolean isThirdCourse = !StringUtils.isEmpty(result.getElsScoInfo().getLectureUrl()) && result.getElsScoInfo().getLectureUrl().contains("_1300");
        String httpRequest = "https://";
        if (isThirdCourse || "CHAPTEROLINEURL".equals(courseStandard)) {
            httpRequest = "http://";
        }
        //指定企业使用http协议
        if ("anran".equals(MainApplication.getCorpCode())){
            httpRequest = "http://";
        }

        String url = httpRequest + AppEnvConstants.host + GlobalH5UrlDefine.wxBaseUrl + "#/myCourse/" + courseId + "/COURSE_COURSE_STUDY/" + resourceId + "/enterByCourseInfo";

        ExtensionsKt.intent2TbcWeb(mContext, courseTitle, url, H5ACTIVITY, WebBizConstant.WebType.WEB_COURSE, null);
        // Called right after the launch, so the local percentage is written as soon as the item is
        // opened.
        ElsNativeUtil.saveScormCoursePercent(courseId, resourceId);

        mHasVideoClicked = false;
        mHasAudioClicked = false;
    }

    /**
     * Plays a video item. A ONESCREEN course has no chapters, so a single item is built whose item
     * id equals the course id. It counts as complete only when the course study rate is exactly
     * 100.
     */
    @Override
    public void playSco(ElsPlayerResult result) {

        playStartTime = new Date().getTime();

        if (result.getElsCourseInfo() == null) {
            showErrorDialog();
        } else if ("ONESCREEN".equals(result.getElsCourseInfo().getCourseStandard())) {
            ElsScoInfo elsScoInfo = new ElsScoInfo();
            elsScoInfo.setCourseId(mCourseId);
            elsScoInfo.setScoId(mCourseId);
            elsScoInfo.setScoName(result.getElsCourseInfo().getCourseTitle());
            elsScoInfo.setShowOrder("1.0");
            elsScoInfo.setVideoUrl(result.getElsCourseInfo().getVideoUrl());
            elsScoInfo.setIsChapter(false);
            result.setElsScoInfo(elsScoInfo);
            ElsScoStudyRecord elsScoStudyRecord = new ElsScoStudyRecord();
            elsScoStudyRecord.setScoId(mCourseId);
            elsScoStudyRecord.setCourseId(mCourseId);
            ElsCourseStudyRecord elsCourseStudyRecord = result.getElsCourseStudyRecord();
            if (elsCourseStudyRecord != null && elsCourseStudyRecord.getStudyRate() == 100.0f) {
                elsScoStudyRecord.setStudyComplete(true);
            } else {
                elsScoStudyRecord.setStudyComplete(false);
            }
            // Makes sure the record has a start position of 0 when none is set, so later reads do
            // not have to handle null.
            if (elsScoStudyRecord.getCurrentPosition() == null) {
                elsScoStudyRecord.setCurrentPosition(0);
            }
            result.setElsScoStudyRecord(elsScoStudyRecord);
        }

        // A missing item or missing record ends in the error dialog, whose OK button closes the
        // screen.
        if (result.getElsScoInfo() == null | result.getElsScoStudyRecord() == null) {
            //显示错误
            showErrorDialog();
        } else {

            // When something was already playing, pauseVideo saves its record and syncs it before
            // the fields below are replaced by the new item.
            if (mCourseInfo != null && mCurrentScoInfo != null) {
                pauseVideo();
            }
            mHasStudyClicked = true;
            mCourseInfo = result.getElsCourseInfo();
            mCurrentScoInfo = result.getElsScoInfo();
            mCurrentScoStudyRecord = result.getElsScoStudyRecord();
            // findData runs before playback so that isComplete and updateCount describe this
            // course when the first save is made.
            findData(mCurrentScoInfo.getCourseId());
            mCourseCoverImg.setVisibility(View.GONE);
            hideActionBtn();
            // The player is configured before playVideo so that the listeners are in place when
            // the new source prepares.
            initAliyunPlayerView();
            playVideo();
            mHasVideoClicked = true;

            //防作弊处理
            PreventCheatIntervalUtil.getUtil().startPreventCheatCountdown(mContext, () -> {

                // The first callback decides whether the check may pop up: only when the course is
                // not in the share state and video is really playing. It pauses both the video and
                // the countdown, and returns whether it did so.
                boolean isPlaying = !ActionType.SHARE.equals(mActionBtn.getTag()) && mIsVideoViewInit && mAliyunVodPlayerView.isPlaying();
                if (isPlaying) {
                    StudyLogUtils.saveStudyLog("PREVENT_CHEAT_POPUP");
                    pauseVideo();
                    PreventCheatIntervalUtil.getUtil().pause();

                }
                return isPlaying;
            }, () -> {

                StudyLogUtils.saveStudyLog("PREVENT_CHEAT_VERIFY_SUCCESS");
                // Resumes by posting to the player's thread; switchPlayerState toggles, which
                // turns the paused video back on.
                mAliyunVodPlayerView.post(() -> mAliyunVodPlayerView.switchPlayerState());
                PreventCheatIntervalUtil.getUtil().resume();
                return null;


            }, () -> {

                StudyLogUtils.saveStudyLog("PREVENT_CHEAT_LOGOUT");
                // A failed check posts the finish event; onEventFinishCourseAct sets
                // isFinishEvent, so the pause on the way out saves no further record.
                EventBus.getDefault().post(new EventFinishCourseAct());
                return null;
            });
        }
    }

    /**
     * Starts identity verification only once per screen, and only when the user's identity card
     * type, card number and name are known and the course has rules. The callback gets (true,
     * true, ticket) on success and (true, false, null) on failure, and the screen closes on
     * failure. In every other case it gets (false, false, null).
     */
    @Override
    public void checkRegulatory(ElsDetailNewView.RegulatoryCallback callback) {
        UserInfoBean userInfo = GlobalData.getInstance().getUserInfo();
        if (needCheckRegulatory && userInfo != null && userInfo.getIdCardType() != null && userInfo.getIdCard() != null && userInfo.getUserName() != null
                && ObjectUtils.isNotEmpty(mCourseInfo.getRuleList())) {

            //如果未选课程，则重置该课程的本地防作弊元数据
            if (StringUtils.isEmpty(mCourseInfo.getTicketNo())) {
                // With no ticket, the local course copy is deleted so that stale anti-cheat data
                // is not reused.
                ElsCourseLocalDataSource.deleteElsCourseInfo(mCourseId);
            }
            RegulatoryUtil.INSTANCE.start(userInfo.getIdCardType(), userInfo.getUserName(), userInfo.getIdCard(), mContext, mCourseInfo.getCourseCode(), ticketNo -> {
                callback.onRegulatory(true, true, ticketNo);

                // ONLINEVIDEOCOURSE is handled by the separate course activity, so only other
                // standards store the ticket and watch progress here.
                if (!"ONLINEVIDEOCOURSE".equals(mCourseInfo.getCourseStandard())) {
                    mCourseInfo.setTicketNo(ticketNo);
                    //开启进度监听
                    startProgressListener();
                }
                return Unit.INSTANCE;

            }, () -> {
                callback.onRegulatory(true, false, null);
                finish();
                return Unit.INSTANCE;

            });
            needCheckRegulatory = false;
        } else {
            callback.onRegulatory(false, false, null);
        }
    }

    /**
     * Keeps only the rule times at or after the saved position. For example, a saved position of
     * 125000 ms gives studySecond 125, so rules at 60 and 180 seconds leave only 180 → type. Rules
     * sharing one time keep the last type listed.
     */
    private void startProgressListener() {
        int studySecond = 0;
        if (mCurrentScoInfo != null && mCurrentScoInfo.getScoId() != null) {
            ElsScoStudyRecord elsScoStudyRecord = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(mCurrentScoInfo.getScoId());
            if (elsScoStudyRecord != null && elsScoStudyRecord.getCurrentPosition() != null && elsScoStudyRecord.getCurrentPosition() > 0) {
                studySecond = elsScoStudyRecord.getCurrentPosition() / 1000;
            }
        }


        List<ElsCourseInfo.RuleBean> ruleList = mCourseInfo.getRuleList();
        Map<Integer, Integer> ruleTimeTypeFormatMap = new HashMap<>();
        for (ElsCourseInfo.RuleBean rule : ruleList) {
            if (rule.getRuleTime() >= studySecond) {
                ruleTimeTypeFormatMap.put(rule.getRuleTime(), rule.getRuleType());
            }
        }
        Logger.d("ruleTimeTypeFormatMap - " + GsonUtils.toJson(ruleTimeTypeFormatMap));


        // Replaces any earlier progress listener; lastSecond and the rule map live inside this
        // listener instance.
        mAliyunVodPlayerView.setOnPlayProgressChangeListener(new AliyunVodPlayerView.OnPlayProgressChangeListener() {

            private int lastSecond = -1;
            private Map<Integer, Integer> ruleTimeTypeMap = ruleTimeTypeFormatMap;
            //核验结果处理
            private RegulatoryUtil.ProgressCheckRegulatory regulatoryListener = new RegulatoryUtil.ProgressCheckRegulatory() {
                @Override
                public void onCheckResult(Integer checkResult) {


                    // Result 0 is a pass: playback resumes and that second's rule is dropped, so
                    // it cannot fire again. Result 1 offers a re-check or an exit. Results 2 and 3
                    // show their error messages with an exit button only.
                    if (checkResult == 0) {
                        //成功
                        StudyLogUtils.saveStudyLog("PREVENT_CHEAT_VERIFY_SUCCESS");
                        mAliyunVodPlayerView.post(() -> mAliyunVodPlayerView.switchPlayerState());
                        //移除该时间点
                        ruleTimeTypeMap.remove(lastSecond);
                    } else {

                        // The dialog cannot be cancelled, so the user must pick one of its
                        // buttons.
                        MaterialDialogUtils dialogUtils = new MaterialDialogUtils(mContext)
                                .title(R.string.regulatory_check_failed_title)
                                .cancelable(false);

                        if (checkResult == 1) {
                            //验证失败
                            dialogUtils.message(StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_failed_message, R.color.gray_3))
                                    .positiveButton(StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_failed_re_check, R.color.blue_remind), new MaterialDialogUtils.DialogCallback4Java() {
                                        @Override
                                        public void invoke(MaterialDialog materialDialog) {
                                            // The re-check uses the rule type stored for
                                            // lastSecond; the rule is still in the map because
                                            // only a pass removes it.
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

                        } else if (checkResult == 2) {
                            dialogUtils.message(StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_error_message, R.color.gray_3))
                                    .negativeButton(StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_error_i_know, R.color.red_remind), new MaterialDialogUtils.DialogCallback4Java() {
                                        @Override
                                        public void invoke(MaterialDialog materialDialog) {
                                            StudyLogUtils.saveStudyLog("PREVENT_CHEAT_LOGOUT");
                                            EventBus.getDefault().post(new EventFinishCourseAct());
                                        }
                                    }.createDialogCallback());

                        } else if (checkResult == 3) {
                            dialogUtils.message(StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_error_message_overtime, R.color.gray_3))
                                    .negativeButton(StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_error_i_know, R.color.red_remind), new MaterialDialogUtils.DialogCallback4Java() {
                                        @Override
                                        public void invoke(MaterialDialog materialDialog) {
                                            StudyLogUtils.saveStudyLog("PREVENT_CHEAT_LOGOUT");
                                            EventBus.getDefault().post(new EventFinishCourseAct());
                                        }
                                    }.createDialogCallback());
                        }
                        dialogUtils.show();
                    }
                }
            };

            @Override
            public void onProgressChange(int currentSecond) {
                Logger.d("currentSecond  -  " + currentSecond);
                // The player may report the same second more than once; repeats are ignored so a
                // rule fires once per second reached.
                if (lastSecond == currentSecond) return;
                lastSecond = currentSecond;
                // Any exception in the lookup is printed and dropped so the progress callback
                // keeps running.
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
     * Pops the check when the course is not in the share state and the player has been set up;
     * unlike the countdown in playSco, playback does not have to be running. A passed face check
     * with a non-empty answer is committed through the presenter, whose result feeds the same
     * listener. A failed or cancelled check reports 1.
     */
    private void onProgressCheckRegulatory(Integer ruleType, RegulatoryUtil.ProgressCheckRegulatory regulatoryListener) {

        PreventCheatIntervalUtil.getUtil().showCheckOnly(mContext, () -> {
            boolean isPlaying = !ActionType.SHARE.equals(mActionBtn.getTag()) && mIsVideoViewInit;
            if (isPlaying) {
                StudyLogUtils.saveStudyLog("PREVENT_CHEAT_POPUP");
                pauseVideo();
            }
            return isPlaying;

        }, () -> {
            //通过人脸识别
            RegulatoryUtil.INSTANCE.recordRegulatory((success, answerResultJson) -> {
                if (success && !StringUtils.isEmpty(answerResultJson)) {
                    mPresenter.commitSelective(mCourseId, mCourseInfo.getCourseCode(), ruleType, answerResultJson, regulatoryListener::onCheckResult);
                } else {
                    regulatoryListener.onCheckResult(1);
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }, () -> {
            //人脸识别取消
            regulatoryListener.onCheckResult(1);
            return Unit.INSTANCE;
        });

    }

    @Override
    public void showProgress() {
        // Loading overlay shared by presenter requests and audio preparation.
        LoadingUtils.INSTANCE.showLoading(mContext);
    }

    @Override
    public void hideProgress() {
        LoadingUtils.INSTANCE.dismissLoading();
    }


    private void showErrorDialog() {

        // A single OK button with tag 0 closes the screen, because the data needed to play is
        // missing.
        new TbcDialog.Builder().context(this)
                .setContent(R.string.els_sco_play_data_error)
                .setBtnList(new int[]{R.string.app_ok})
                .setBtnSelectListener(new TbcDialog.BtnSelectListener() {
                    @Override
                    public void itemSelected(String str, int tag, Dialog dialog) {
                        if (tag == 0) {
                            finish();
                        }
                    }
                })
                .setShadow(true)
                .build()
                .show();
    }

    /**
     * Audio counterpart of playSco: an AUDIOCOURSE course is wrapped in a single item whose item
     * id is the course id. The item plays as a one-entry list at index 0.
     */
    @Override
    public void playAudioCourse(ElsPlayerResult result) {

        playStartTime = new Date().getTime();

        if (result.getElsCourseInfo() == null) {
            showErrorDialog();
        } else if ("AUDIOCOURSE".equals(result.getElsCourseInfo().getCourseStandard())) {
            ElsScoInfo elsScoInfo = new ElsScoInfo();
            elsScoInfo.setCourseId(mCourseId);
            elsScoInfo.setScoId(mCourseId);
            elsScoInfo.setScoName(result.getElsCourseInfo().getCourseTitle());
            elsScoInfo.setShowOrder("1.0");
            elsScoInfo.setVideoUrl(result.getElsCourseInfo().getVideoUrl());
            elsScoInfo.setIsChapter(false);
            result.setElsScoInfo(elsScoInfo);
            ElsScoStudyRecord elsScoStudyRecord = new ElsScoStudyRecord();
            elsScoStudyRecord.setScoId(mCourseId);
            elsScoStudyRecord.setCourseId(mCourseId);
            ElsCourseStudyRecord elsCourseStudyRecord = result.getElsCourseStudyRecord();
            if (elsCourseStudyRecord != null && elsCourseStudyRecord.getStudyRate() == 100.0f) {
                elsScoStudyRecord.setStudyComplete(true);
            } else {
                elsScoStudyRecord.setStudyComplete(false);
            }
            if (elsScoStudyRecord.getCurrentPosition() == null) {
                elsScoStudyRecord.setCurrentPosition(0);
            }
            result.setElsScoStudyRecord(elsScoStudyRecord);
        }

        if (result.getElsScoInfo() == null | result.getElsScoStudyRecord() == null) {
            //显示错误
            showErrorDialog();
        } else {

            ElsCourseInfo elsCourseInfo = result.getElsCourseInfo();

            // The course info was already checked for null above; this second check only guards
            // the fields used below.
            if (elsCourseInfo != null) {

                //隐藏开始按钮
                hideActionBtn();
                mCourseCoverImg.setVisibility(View.GONE);

                //查看动画显示
                mAudioLayout.setVisibility(View.VISIBLE);
                mAudioControlLayout.setVisibility(View.VISIBLE);


                mCourseInfo = result.getElsCourseInfo();
                mCurrentScoInfo = result.getElsScoInfo();
                mCurrentScoStudyRecord = result.getElsScoStudyRecord();
                findData(mCurrentScoInfo.getCourseId());

                ArrayList<String> voiceUrl = new ArrayList<>();
                voiceUrl.add(elsCourseInfo.getVideoUrl());
                mAudioPlayer.setVoiceList(voiceUrl);
                // Auto-play is off, so play(0) starts the first and only entry explicitly.
                mAudioPlayer.play(0);

            }
        }

        // Set even when the error dialog was shown, so checkAndShowActionBtn treats audio as
        // active until it finishes.
        mHasAudioClicked = true;

    }

    private void initAudioLayout() {
        // The animation drawable is stopped at first and is only run while audio is playing.
        mAudioAnimIv.setImageResource(R.drawable.els_audio_play_anim_list);
        mAudioAnim = (AnimationDrawable) mAudioAnimIv.getDrawable();
        mAudioAnim.stop();

        mAudioPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudioPlayer != null) {
                    if (mAudioPlayer.isPlaying()) {
                        mAudioPlayer.pause();
                        mAudioAnim.stop();
                        // A manual pause saves the elapsed time and syncs the course, the same as
                        // onPause does for audio.
                        pauseAudio();
                    } else {
                        mAudioPlayer.play();
                        mAudioAnim.start();
                    }
                }
            }
        });

        mAudioPlayer.setAutoPlay(false);
        mAudioPlayer.setPlayBtn(mAudioPlayBtn, R.drawable.els_video_player_pause_btn_icon, R.drawable.els_video_player_play_btn_icon);
        mAudioPlayer.setSeekBar(mAudioSeekBar);
        //设置当前音频长度显示控件
        mAudioPlayer.setVoiceCurrentProgressTv(mAudioCurrentTimeTv);
        //设置音频总长度显示控件
        mAudioPlayer.setVoiceDurationTv(mAudioTotalTimeTv);
        // Start of play shows the loading overlay and preparation hides it, so an error before
        // preparation leaves the overlay up; source errors have no handler.
        mAudioPlayer.setOnPlayListener(new VoicePlayerUtil.OnPlayListener() {
            @Override
            public void onStartPlay(int position) {
                showProgress();
            }

            @Override
            public void onPrepared() {

                hideProgress();
                mAudioAnim.start();
                // Cached for the seek-end check below, which only records a drag start once the
                // length is known.
                duration = mAudioPlayer.getDuration();
            }

            @Override
            public void onPlayCompleted() {
                mAudioAnim.stop();
                finishAudio();
            }

            @Override
            public void onSourceError(int status) {

            }
        });

        mAudioPlayer.setOnSeekBarChangeListener(new VoicePlayerUtil.OnSeekBarChangeListener() {

            // Seek bar position when the drag began.
            private int startProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateAudioSeekBar();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Raises the saved position to where the drag started, never lowers it. For
                // example, with 30000 saved, a drag that began at 45000 stores 45000, and one that
                // began at 20000 leaves 30000.
                if (duration > 0) {

                    if (mCurrentScoStudyRecord != null) {
                        if (mCurrentScoStudyRecord.getCurrentPosition() != null && startProgress > mCurrentScoStudyRecord.getCurrentPosition()) {
                            mCurrentScoStudyRecord.setCurrentPosition(startProgress);
                        }
                    }

                    updateAudioSeekBar();
                }
            }
        });
    }

    @Override
    public void showMicroCourse(ElsPlayerResult result) {
        // Micro courses are shown by the chapter fragment itself, so both media flags are cleared.
        mStudyFragment.showMicroCourse(result);

        mHasVideoClicked = false;
        mHasAudioClicked = false;

    }

    @Override
    public void changeChapterView(boolean refresh, boolean navNext) {
        // Requires a current item record, so it can only follow a play call; the chapter list is
        // then refreshed with saveRecord false.
        mCurrentScoStudyRecord.setStudyComplete(refresh);
        updateStudyFragment(false, navNext);

    }


    @Override
    public void showSourseUrl(String url) {
        mSourseUrl = url;

    }

    private void getCourseInfo() {//获取课程信息
        // Two independent requests: course data, which leads to showFragments and
        // showCourseBaseInfo, and the share link, which leads to showSourseUrl.
        mPresenter.getCourseInfo(mCourseId);
        mPresenter.getSourseUr("course", mCourseId, MainApplication.getCorpCode());//获取课程链接

    }

    @Override
    public void showFragments(ElsCourseInfo courseInfo) {
        // Copies the course fields into the shared log bean so that later study logs carry them.
        mCourseInfo = courseInfo;

        if (StudyLogUtils.logBean != null) {
            StudyLogUtils.logBean.setCourseId(courseInfo.getId());
            StudyLogUtils.logBean.setCourseCode(courseInfo.getCourseCode());
            StudyLogUtils.logBean.setCourseTitle(courseInfo.getCourseTitle());
            StudyLogUtils.logBean.setCourseStandard(courseInfo.getCourseStandard());
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        mSummaryFragment = ElsDetailSummaryFragment.newInstance(mCourseInfo);
        mStudyFragment = ElsDetailStudyFragment.newInstance(mCourseInfo);
        // A null discussion flag counts as closed.
        boolean openDiscuss = courseInfo.getOpenDsc() != null && courseInfo.getOpenDsc();
        mCommentFragment = ElsDetailCommentFragment.newInstance(mCourseId, openDiscuss);

        fragments.add(mSummaryFragment);
        fragments.add(mStudyFragment);
        fragments.add(mCommentFragment);
        // Order fixes the tab indices used by the tab clicks and by switchTab: summary 0, chapters
        // 1, comments 2. Later calls on mStudyFragment assume this has run.
        ElsDetailPagerAdapter adapter = new ElsDetailPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switchTab(position);
                // Leaving the comment page hides its keyboard.
                if (position != 2) {
                    if (mCommentFragment != null)
                        mCommentFragment.closeSoftEditText();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void checkIfCanDownload(ElsCourseInfo courseInfo) {
        // False for a null course, an unselected course, or chapters that are not opened;
        // otherwise the course's own download flag decides.
        if (courseInfo == null || "UNCHECKED".equals(courseInfo.getCourseStatus()) || !mStudyFragment.isChapterOpened()) {
            isCourseCanDownload = false;
        } else {
            isCourseCanDownload = courseInfo.getCanDownload();

        }
    }

    @Override
    public void showCourseBaseInfo(ElsCourseInfo courseInfo) {
        // The course cover is loaded only when a path exists and the default-cover flag is
        // explicitly false; anything else uses the bundled default image, stretched to fill.
        if (courseInfo.getCoverPath() != null && !StringUtils.isEmpty(courseInfo.getCoverPath())
                && courseInfo.getDefaultCover() != null && !courseInfo.getDefaultCover()) {
            Glide.with(this).asBitmap().load(courseInfo.getCoverPath()).apply(new RequestOptions().placeholder(R.drawable.els_detail_course_cover)).into(mCourseCoverImg);
            mCourseCoverImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            mCourseCoverImg.setImageResource(R.drawable.els_course_cover_default_new);
            mCourseCoverImg.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Like and collect flags are read from mCourseInfo, not from the argument, so the field
        // must already hold this course.
        praisedStatus = mCourseInfo.getHasPraised();
        collectionStatus = mCourseInfo.getHasCollect();
    }

    @Override
    public void updateSelectState(boolean uncheck, boolean applyCourse, String applyStatus) {
        // Courses that need approval only get their button tag set here; for any status other than
        // UNCHECKED, APPLYING or REPULSE the tag is left unchanged.
        hasSelectCourse = !uncheck;
        //如果需要报名，按报名状态设置按钮
        if (applyCourse) {
            mActionLayout.setVisibility(View.VISIBLE);
            if ("UNCHECKED".equalsIgnoreCase(applyStatus)) {
                mActionBtn.setTag(ActionType.APPLY_COURSE);
            } else if ("APPLYING".equalsIgnoreCase(applyStatus)) {
                mActionBtn.setTag(ActionType.APPLYING);
            } else if("REPULSE".equalsIgnoreCase(applyStatus)) {
                mActionBtn.setTag((ActionType.APPLY_COURSE));
            }
        } else {
            // An unselected course stops the player, shows the select button and jumps to the
            // summary tab; a selected one hides the button and opens the chapter tab.
            if (uncheck) {
                mActionLayout.setVisibility(View.VISIBLE);
                mActionBtn.setTag(ActionType.SELECT_COURSE);
                mAliyunVodPlayerView.onStop();
                mCourseCoverImg.setVisibility(View.VISIBLE);
                mLookHandout.setVisibility(View.GONE);
                mViewPager.setCurrentItem(0);

                mHasVideoClicked = false;
                mHasAudioClicked = false;
            } else {
                hideActionBtn();
                mViewPager.setCurrentItem(1);
            }
        }

    }

    @Override
    public void updateStudyFragment(boolean saveRecord, boolean selectNext) {
        // Hands the current course to the chapter fragment, which refreshes and can move to the
        // next item.
        mStudyFragment.updateStepsAndItems(mCourseInfo, saveRecord, selectNext);
    }


    @Override
    public void updateCourseInfo(ElsCourseInfo courseInfo) {
        // Keeps download availability in step with the newest course data.
        mCourseInfo = courseInfo;
        checkIfCanDownload(courseInfo);
    }


    @Override
    public void showSelectCourseTip(ElsCourseInfo courseInfo) {
        // A course that is UNCHECKED after the request means it was removed; anything else counts
        // as a successful selection.
        if (courseInfo != null && courseInfo.getCourseStatus().equals("UNCHECKED")) {
            showToast(getString(R.string.remove_els_success));
        } else {
            showToast(getString(R.string.choose_success));
        }
    }

    @Override
    public void showApplyCourseTip(ElsCourseInfo courseInfo) {
        // REPULSE after the request shows the refused message; any other status shows the success
        // message.
        if (courseInfo != null && courseInfo.getApplyStatus().equals("REPULSE")) {
            showToast(getString(R.string.els_apply_study_apply_refused));
        } else {
            showToast(getString(R.string.els_apply_study_apply_success));
        }
    }

    @Override
    public void showRemoveCourseTip(ElsCourseInfo courseInfo) {
        showToast(getString(R.string.remove_els_success));

        // Clearing the current item makes onPause return early, so no save runs for a course that
        // no longer exists.
        mCourseInfo = null;
        mCurrentScoInfo = null;

        mAliyunVodPlayerView.reset();
        // The local course copy is removed together with the selection.
        ElsCourseLocalDataSource.deleteElsCourseInfo(mCourseId);

    }

    @Override
    public void collectionOrCancelCourse(Boolean collect) {
        // Flips the local flag after the server call, whatever argument is passed.
        collectionStatus = !collectionStatus;
    }

    @Override
    public void collectionOrCancelCourseSuccess(String action) {
        if (!StringUtils.isEmpty(action) && action.equals("COLLECT")) {
            ActivityUtils.showCenterShortToast(getApplicationContext(), getString(R.string.cancel_collection));
        } else if (!StringUtils.isEmpty(action) && action.equals("CANCEL_COLLECT")) {
            ActivityUtils.showCenterShortToast(getApplicationContext(), getString(R.string.collection_success));
        }

        // The menu may already be gone; when it is still there its collect button follows the new
        // flag.
        if (mMoreMenu != null) {
            mMoreMenu.setCollectBtnSelected(collectionStatus);
        }
    }

    @Override
    public void praisedOrCancelCourseSuccess(Boolean praised) {
        // The toast is chosen from the flag's value before the flip: false shows like-success,
        // true shows like-cancelled.
        if (!praisedStatus) {
            ActivityUtils.showCenterShortToast(getApplicationContext(), ResUtils.INSTANCE.getString(R.string.els_like_success));
        } else {
            ActivityUtils.showCenterShortToast(getApplicationContext(), ResUtils.INSTANCE.getString(R.string.els_lick_cancel));
        }

        praisedStatus = !praisedStatus;
        if (mMoreMenu != null) {
            mMoreMenu.setLikeBtnSelected(praisedStatus);
        }
    }

    @Override
    public void completeNewbieTask() {
        // Marks the complete-a-course novice task as done for this module.
        NoviceTaskUtil.noviceTaskCompleted(this, "TASK_COMPLETE_COURSE", "up_my_course");
    }


    private void switchTab(int position) {
        // The selected tab gets black text and a visible cursor; the other two are greyed, and
        // their cursors stay INVISIBLE so the layout does not shift.
        if (position == 0) {
            mIntroduceTitle.setTextColor(ResourcesUtils.getColor(R.color.app_text_black));
            mIntroduceCursor.setVisibility(View.VISIBLE);

            mChapterTitle.setTextColor(ResourcesUtils.getColor(R.color.app_content_text_color));
            mChapterCursor.setVisibility(View.INVISIBLE);

            mDiscussTitle.setTextColor(ResourcesUtils.getColor(R.color.app_content_text_color));
            mDiscussCursor.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            mChapterTitle.setTextColor(ResourcesUtils.getColor(R.color.app_text_black));
            mChapterCursor.setVisibility(View.VISIBLE);

            mIntroduceTitle.setTextColor(ResourcesUtils.getColor(R.color.app_content_text_color));
            mIntroduceCursor.setVisibility(View.INVISIBLE);

            mDiscussTitle.setTextColor(ResourcesUtils.getColor(R.color.app_content_text_color));
            mDiscussCursor.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            mDiscussTitle.setTextColor(ResourcesUtils.getColor(R.color.app_text_black));
            mDiscussCursor.setVisibility(View.VISIBLE);

            mChapterTitle.setTextColor(ResourcesUtils.getColor(R.color.app_content_text_color));
            mChapterCursor.setVisibility(View.INVISIBLE);

            mIntroduceTitle.setTextColor(ResourcesUtils.getColor(R.color.app_content_text_color));
            mIntroduceCursor.setVisibility(View.INVISIBLE);
        }
    }

    private void checkAndShowLookHandoutBtn() {
        // Shown only when the current item has a lecture URL; used when returning from fullscreen.
        if (mCurrentScoInfo != null && !StringUtils.isEmpty(mCurrentScoInfo.getLectureUrl())) {
            mLookHandout.setVisibility(View.VISIBLE);
        } else {
            mLookHandout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScoClick(String scoId, String firstItemId, Double studyTime) {
        // ONLINEVIDEOCOURSE items open in a separate activity after the anti-cheat start check. If
        // the verified ticket differs from the stored one, it is saved first and the activity
        // opens from the save callback. All other standards go through the presenter, which
        // answers with one of the play calls.
        if ("ONLINEVIDEOCOURSE".equals(mCourseInfo.getCourseStandard())) {
            //防作弊交给内部处理
            checkRegulatory((isOpen, isFinish, ticketNo) -> {
                //未开启防作弊，或已通过防作弊验证时进入课程
                if (!isOpen || isFinish && ticketNo != null) {
                    //如果当前课程的ticketNo(防作弊)不等于已选的
                    if (ticketNo != null && !ticketNo.equals(mCourseInfo.getTicketNo())) {
                        //如果前部选课,则需要保存一次防作弊记录。否则Sdk认为未完成防作弊
                        mPresenter.saveTicket(mCourseInfo.getCourseCode(), ticketNo, () -> {
                            Intent intent = new Intent(mContext, ElsDetailAliActivity.class);
                            intent.putExtra("courseInfo", mCourseInfo);
                            startActivityForResult(intent, OTHERACTIVITY);
                        });
                    } else {
                        Intent intent = new Intent(mContext, ElsDetailAliActivity.class);
                        intent.putExtra("courseInfo", mCourseInfo);
                        startActivityForResult(intent, OTHERACTIVITY);
                    }
                }
            });
        } else {
            mPresenter.loadCoursePlayData(mCourseInfo.getId(), scoId, studyTime);
            // Stored after the request is sent; playNoVideoUrlScoCourse reads it to build the item
            // URL.
            resourceId = scoId;
        }
    }

    @Override
    public void onCourseCompleted(boolean isComplete, boolean saveRecord, boolean requireCheck, String applyStatus) {
        // Reapplies the app language before the button texts are set from resources.
        LanguageUtil.getInstance().setConfiguration();
        checkAndShowActionBtn(hasSelectCourse, isComplete, saveRecord, requireCheck, applyStatus);

    }

    /**
     * Runs once per loaded source. Each standard has its own threshold: TWOSCREEN passes the
     * item's minStudyTime, ONESCREEN passes the course's minStudyTime, and THREESCREEN passes 80
     * percent of the length. For example, a 300000 ms THREESCREEN video passes at any position
     * above 240000. A passed threshold saves, refreshes findData, asks the presenter to update the
     * chapter view and bumps playCurrentCount.
     */
    private void updateSeekBar() {
        int currentPosition = mAliyunVodPlayerView.getCurrentPosition();
        int allDuration = mAliyunVodPlayerView.getDuration();
        if (playCurrentCount == 0 && mCurrentScoInfo != null) {

            //两屏课程需要判断 是否到达最小完成时长
            if (mCurrentScoInfo.getMinStudyTime() != null && ("TWOSCREEN".equals(mCourseInfo.getCourseStandard())) && currentPosition > mCurrentScoInfo.getMinStudyTime()) {

                ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(mCurrentScoInfo.getScoId(), mCourseInfo.getId(), currentPosition, duration);

                findData(mCurrentScoInfo.getCourseId());
                // Counts as an end-of-item save only when the position exactly equals the length.
                boolean saveRecord = currentPosition == allDuration;
                mPresenter.changeChapterView(updateCount, ElsDetailNewActivity.this, mCurrentScoInfo.getCourseId(), isComplete, saveRecord, mCourseInfo);


                playCurrentCount += 1;
            }

            //单页面最小完成时长
            if (mCourseInfo.getMinStudyTime() != null && ("ONESCREEN".equals(mCourseInfo.getCourseStandard())) && currentPosition > mCourseInfo.getMinStudyTime()) {

                ElsSaveStudyRecordUtil.saveOneScreenVideoStudyRecord(mCourseInfo.getId(), currentPosition);

                findData(mCurrentScoInfo.getCourseId());
                boolean saveRecord = currentPosition == allDuration;
                mPresenter.changeChapterView(updateCount, ElsDetailNewActivity.this, mCourseInfo.getId(), isComplete, saveRecord, mCourseInfo);


                playCurrentCount += 1;
            }

            //如果为三屏 观看 80%
            if (("THREESCREEN".equals(mCourseInfo.getCourseStandard())) && (allDuration > 0) && (currentPosition > allDuration * 0.8)) {

                ElsSaveStudyRecordUtil.saveThreenScreenStudyRecord(mCurrentScoInfo.getScoId(), mCourseInfo.getId(), currentPosition, allDuration);


                findData(mCurrentScoInfo.getCourseId());
                boolean saveRecord = currentPosition == allDuration;
                mPresenter.changeChapterView(updateCount, ElsDetailNewActivity.this, mCourseInfo.getId(), isComplete, saveRecord, mCourseInfo);


                playCurrentCount += 1;
            }

        }
        // A position past the reported length is treated as the end: the player is paused and the
        // finish path runs.
        if (currentPosition > allDuration) {
            mAliyunVodPlayerView.pause();
            finishVideo();
        }
    }

    private void updateAudioSeekBar() {

        int currentPosition = mAudioPlayer.getCurrentPosition();
        int allDuration = mAudioPlayer.getDuration();

        // Audio version of the threshold check: AUDIOCOURSE passes once the position exceeds the
        // course minStudyTime, and only while playCurrentCount is 0.
        if (playCurrentCount == 0
                && mCurrentScoInfo != null
                && mCourseInfo.getMinStudyTime() != null
                && ("AUDIOCOURSE".equals(mCourseInfo.getCourseStandard()))
                && currentPosition > mCourseInfo.getMinStudyTime()) {

            ElsSaveStudyRecordUtil.saveAudioStudyRecord(mCourseInfo.getId(), currentPosition);
            findData(mCurrentScoInfo.getCourseId());
            boolean saveRecord = currentPosition == allDuration;
            mPresenter.changeChapterView(updateCount, ElsDetailNewActivity.this, mCourseInfo.getId(), isComplete, saveRecord, mCourseInfo);
            playCurrentCount += 1;
        }
    }

    /**
     * Saves elapsed wall time, not position. For example, if the baseline is 90000 ms ago, 90000
     * is saved and the baseline moves to now, so the next save counts from here.
     */
    private void saveAudioStudyRecord() {
        String courseId = mCourseInfo.getId();
        long currentTime = new Date().getTime();
        long periodTime = currentTime - playStartTime;
        playStartTime = currentTime;

        if (("AUDIOCOURSE".equals(mCourseInfo.getCourseStandard()))) {
            ElsSaveStudyRecordUtil.saveAudioStudyRecord(courseId, periodTime);
        }

    }

    /**
     * Natural audio end: saves time, refreshes completion and asks for a chapter view update with
     * saveRecord true.
     */
    private void finishAudio() {
        saveAudioStudyRecord();

        findData(mCurrentScoInfo.getCourseId());
        hideActionBtn();

        mPresenter.changeChapterView(updateCount, ElsDetailNewActivity.this, mCurrentScoInfo.getCourseId(), isComplete, true, mCourseInfo);
        mHasAudioClicked = false;
    }

    private void pauseAudio() {
        saveAudioStudyRecord();

        // Reads mCurrentScoInfo without a null check; the sync below is the only step guarded
        // against a missing item.
        findData(mCurrentScoInfo.getCourseId());

        if (mCurrentScoInfo != null && !StringUtils.isEmpty(mCurrentScoInfo.getCourseId())) {
            ElsSyncUtil.syncSingleCourseStudyRecord(mCurrentScoInfo.getCourseId(), isComplete);
        }
    }

    /**
     * Item-based standards save a position: the full length when back is true, the live position
     * otherwise. ONESCREEN, the online package, URL and document standards, and audio save elapsed
     * time instead. Other standards save nothing, but the timing baseline is still moved forward.
     */
    private void saveStudyRecord(boolean back) {
        String currentScoId = mCurrentScoInfo.getScoId();
        String courseId = mCourseInfo.getId();
        String courseStandard = mCourseInfo.getCourseStandard();
        int currentTime = 0;
        if (back) {
            currentTime = duration;
        } else {
            currentTime = mAliyunVodPlayerView.getCurrentPosition();
        }
        long lastTime = playStartTime;
        long currentDate = new Date().getTime();
        long periodTime = currentDate - lastTime;
        playStartTime = currentDate;

        if (("THREESCREEN".equals(courseStandard))) {
            ElsSaveStudyRecordUtil.saveThreenScreenStudyRecord(currentScoId, courseId, currentTime, duration);

        } else if ("TWOSCREEN".equals(mCourseInfo.getCourseStandard())) {
            ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(currentScoId, courseId, currentTime, duration);

        } else if ("ONESCREEN".equals(mCourseInfo.getCourseStandard())) {
            ElsSaveStudyRecordUtil.saveOneScreenVideoStudyRecord(courseId, periodTime);

        } else if ("ONLINEPACKAGE".equals(mCourseInfo.getCourseStandard())) {
            ElsSaveStudyRecordUtil.saveOnlinePackageVideoStudyRecord(courseId, periodTime);

        } else if ("OLINEURL".equals(mCourseInfo.getCourseStandard())) {
            ElsSaveStudyRecordUtil.saveOnlinePackageVideoStudyRecord(courseId, periodTime);

        } else if ("ONLINEDOC".equals(mCourseInfo.getCourseStandard())) {
            ElsSaveStudyRecordUtil.saveOnlinePackageVideoStudyRecord(courseId, periodTime);

        } else if ("SCORM12".equals(mCourseInfo.getCourseStandard())) {
            ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(currentScoId, courseId, currentTime, duration);

        } else if ("SCORM14".equals(mCourseInfo.getCourseStandard())) {
            ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(currentScoId, courseId, currentTime, duration);

        } else if ("AUDIOCOURSE".equals(mCourseInfo.getCourseStandard())) {
            ElsSaveStudyRecordUtil.saveAudioStudyRecord(courseId, periodTime);
        }
    }

    private void playVideo() {
        // Restarts timing so that time spent before this item is not counted.
        playStartTime = new Date().getTime();
        mPlayerLoadingView.setVisibility(View.VISIBLE);

        // The handout link appears only when the item has a lecture and the screen is not
        // fullscreen.
        if (StringUtils.isEmpty(mCurrentScoInfo.getLectureUrl()) || mIsFullScreen) {
            mLookHandout.setVisibility(View.GONE);
        } else {
            mLookHandout.setVisibility(View.VISIBLE);
            mLookHandout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LanguageUtil.getInstance().setConfiguration();
                    if (TbcFastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (mCommentFragment != null) {
                        mCommentFragment.closeSoftEditText();
                    }
                    WindowManager windowManager = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                    int width = windowManager.getDefaultDisplay().getWidth();
                    int height = windowManager.getDefaultDisplay().getHeight();
                    // The panel height fills the space below the player. On Lollipop and above,
                    // for example, a 1920 px screen with a 600 px player gives 1320. On older
                    // systems, the player height is taken off the screen and then the status bar
                    // height is removed as well.
                    if (!isShowLecture) {
                        mLookHandout.setText(R.string.cancel_handout);
                        mLectureWebview.setVisibility(View.VISIBLE);
                        mLectureTitle.setVisibility(View.VISIBLE);
                        mLectureLl.setVisibility(View.VISIBLE);
                        mTabLayout.setVisibility(View.GONE);
                        int videoHeight = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            videoHeight = mAliyunVodPlayerView.getHeight();
                        } else {
                            height = height - mAliyunVodPlayerView.getHeight();
                            videoHeight = getStatusBarHeight();
                        }
                        int lectureHeight = height - videoHeight;
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLectureWebview.getLayoutParams();
                        layoutParams.height = lectureHeight;
                        layoutParams.width = width;
                        mLectureWebview.setLayoutParams(layoutParams);
                        mLectureWebview.loadUrl(mCurrentScoInfo.getLectureUrl());
                        isShowLecture = true;
                    } else {
                        mLookHandout.setText(R.string.els_look_for_notes);
                        mLectureWebview.setVisibility(View.GONE);
                        mLectureTitle.setVisibility(View.GONE);
                        mLectureLl.setVisibility(View.GONE);
                        mTabLayout.setVisibility(View.VISIBLE);
                        isShowLecture = false;
                    }
                }
            });
        }

        // Stops any earlier source before loading the new one.
        mAliyunVodPlayerView.onStop();

        if (mCurrentScoInfo != null && mCurrentScoInfo.getVideoUrl() != null && !StringUtils.isEmpty(mCurrentScoInfo.getVideoUrl())) {
            LogUtil.debug("els_video_url----->" + mCurrentScoInfo.getVideoUrl());

            UrlSource source = new UrlSource();
            source.setTitle(mCurrentScoInfo.getScoName());
            source.setCoverPath(mCourseInfo.getCoverPath());
            source.setUri(mCurrentScoInfo.getVideoUrl());

            // A missing record counts as not complete, so playback resumes from the saved point.
            boolean currentScoStudyComplete = mCurrentScoStudyRecord != null ? mCurrentScoStudyRecord.getStudyComplete() : false;

            int currentPosition = 0;
            int totalCompletePosition = 0;
            if (!currentScoStudyComplete) {
                if ("THREESCREEN".equals(mCourseInfo.getCourseStandard()) || "TWOSCREEN".equals(mCourseInfo.getCourseStandard())) {
                    // THREESCREEN passes -1 as the completion position, and TWOSCREEN uses the
                    // item's minimum study time.
                    totalCompletePosition = "THREESCREEN".equals(mCourseInfo.getCourseStandard()) ? -1 : mCurrentScoInfo.getMinStudyTime().intValue();

                    // 没有完成时候播放本地的播放到哪个位置
                    ElsScoStudyRecord localScoStudyRecord = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(mCurrentScoInfo.getScoId());
                    if (localScoStudyRecord != null && localScoStudyRecord.getCurrentPosition() != null && localScoStudyRecord.getCurrentPosition() > 0) {
                        currentPosition = localScoStudyRecord.getCurrentPosition();
                    }

                }


                if ("ONESCREEN".equals(mCourseInfo.getCourseStandard())) {

                    //设置单页面的最小完成时长
                    totalCompletePosition = (int) mCourseInfo.getMinStudyTime().doubleValue();


                    ElsCourseStudyRecord localCourseStudyRecord = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(mCourseInfo.getId());
                    if (localCourseStudyRecord != null && localCourseStudyRecord.getStudyRate() != 100.0) {
                        // Resume point is the study rate applied to the minimum time. For example,
                        // 40 percent of 600000 ms gives 240000. A rate of exactly 100 leaves the
                        // position at 0.
                        currentPosition = (int) (localCourseStudyRecord.getStudyRate() * mCourseInfo.getMinStudyTime() / 100.0);
                    }
                }
            }

            // A completed item starts at 0 with completion position 0.
            mAliyunVodPlayerView.setLocalSource(source, currentPosition, currentScoStudyComplete, totalCompletePosition);

            // Arms the single time-to-finish pass for this source.
            needUpdata = true;
        } else {
            // With no video URL the player stays stopped and only a toast is shown.
            ActivityUtils.showShortToast(this, ResUtils.INSTANCE.getString(R.string.els_url_isnull));
        }

    }

    private void finishVideo() {
        // Saves with back true, so the position-based standards record the full length.
        saveStudyRecord(true);

        findData(mCurrentScoInfo.getCourseId());
        mCourseCoverImg.setVisibility(View.GONE);
        hideActionBtn();

        // saveRecord true tells the presenter and the chapter fragment that the item ended.
        mPresenter.changeChapterView(updateCount, ElsDetailNewActivity.this, mCurrentScoInfo.getCourseId(), isComplete, true, mCourseInfo);

        // Reapplies the app language before the action button texts are refreshed.
        LanguageUtil.getInstance().setConfiguration();

        mHasVideoClicked = false;
    }

    private void pauseVideo() {
        //暂停视频播放
        if (mAliyunVodPlayerView.isPlaying()) {
            // Only a running player is paused; saving and syncing still happen when it was already
            // paused.
            mAliyunVodPlayerView.pause();
        }

        //结束课程时直接finish，不再保存学习记录
        if (!isFinishEvent) {
            saveStudyRecord(false);
            findData(mCurrentScoInfo.getCourseId());
        }
        // Syncing runs even after the finish event, so records saved earlier still reach the
        // server.
        if (mCurrentScoInfo != null && !StringUtils.isEmpty(mCurrentScoInfo.getCourseId())) {
            ElsSyncUtil.syncSingleCourseStudyRecord(mCurrentScoInfo.getCourseId(), isComplete);
        }

        // The anti-cheat countdown stops with playback; onPlayStateSwitch resumes it.
        PreventCheatIntervalUtil.getUtil().pause();
    }

    /**
     * 取得更新标识
     */
    public void findData(String courseId) {
        // A course counts as complete unless a local record exists with a rate below 100. A
        // missing record or a null rate therefore also counts as complete and increments
        // updateCount.
        ElsCourseStudyRecord elsCourseStudyRecord = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseId);
        if (elsCourseStudyRecord != null && elsCourseStudyRecord.getStudyRate() != null && elsCourseStudyRecord.getStudyRate() < 100.0) {
            isComplete = false;
            updateCount = 0;

        } else {
            isComplete = true;
            updateCount += 1;
        }
    }

    private static class MyPlayStateBtnClickListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener {

        /**
         * Weak reference so that the player's listener does not keep the activity alive.
         */
        WeakReference<ElsDetailNewActivity> weakReference;

        MyPlayStateBtnClickListener(ElsDetailNewActivity elsDetailNewActivity) {
            this.weakReference = new WeakReference<>(elsDetailNewActivity);
        }

        @Override
        public void onPlayBtnClick(int playState) {
            ElsDetailNewActivity elsDetailNewActivity = this.weakReference.get();

            if (elsDetailNewActivity != null) {
                elsDetailNewActivity.onPlayStateSwitch(playState);
            }
        }
    }

    private static class MySeekShowToastListener implements AliyunVodPlayerView.OnSeekShowToastListener {

        /**
         * Weak reference so that the player's listener does not keep the activity alive.
         */
        WeakReference<ElsDetailNewActivity> weakReference;

        MySeekShowToastListener(ElsDetailNewActivity elsDetailNewActivity) {
            this.weakReference = new WeakReference<>(elsDetailNewActivity);
        }

        @Override
        public void onSeekShowToast() {
            ElsDetailNewActivity elsDetailNewActivity = this.weakReference.get();

            if (elsDetailNewActivity != null) {
                elsDetailNewActivity.SeekShowToast();
            }
        }
    }

    private void changeHalfScreen() {
        // Called on return to portrait: restores the header buttons and handout link, hides the
        // control bar's more button, and releases the fullscreen window flag.
        mMenuBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);
        if (controlView != null) {
            controlView.hideMoreButton();
        }
        checkAndShowLookHandoutBtn();

        // The tab bar returns only when the handout panel is closed, because the two share the
        // same space.
        if (mLectureWebview.getVisibility() == View.GONE) {
            mTabLayout.setVisibility(View.VISIBLE);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; if it is not found the result is
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private void showQuitDialog() {

        // Sets the result and finishes without showing any dialog; the caller reads
        // hasSelectCourse and courseId under result code TOUPDATESTATUS.
        Intent intent = new Intent();
        intent.putExtra("hasSelectCourse", hasSelectCourse);
        intent.putExtra("courseId", mCourseId);
        setResult(TOUPDATESTATUS, intent);
        finish();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent to handleBack, so fullscreen is left before the
        // screen closes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears both media flags. In fullscreen, back only rotates to portrait; otherwise the comment
     * keyboard is closed and the screen finishes with its result.
     */
    private void handleBack() {
        if (TbcFastClickUtil.isFastDoubleClick()) {
            return;
        }
        mHasVideoClicked = false;
        mHasAudioClicked = false;
        if (mIsFullScreen) {
            mAliyunVodPlayerView.changedToPortrait(false);
        } else {
            if (mCommentFragment != null)
                mCommentFragment.closeSoftEditText();
            showQuitDialog();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == H5ACTIVITY) {
            if (data != null) {
                double courseScore = data.getDoubleExtra("score", 0);
                double transAmount = data.getDoubleExtra("transAmount", 0);
                double coinAmount = data.getDoubleExtra("coinAmount", 0);
                // The success dialog needs a positive score and the course-study score step;
                // missing extras default to 0, so no dialog appears.
                if (mCourseInfo != null && (mCourseInfo.getStepToGetScore().equals("COURSE_COURSE_STUDY"))
                        && courseScore > 0) {
                    ElsSuccessDialog elsSuccessDialog = new ElsSuccessDialog(this, courseScore, transAmount,
                            coinAmount, getString(R.string.i_know_that));
                    elsSuccessDialog.show();
                    elsSuccessDialog.deleteTv.setOnClickListener(v -> {
                        if (mCommentFragment != null) {
                            mCommentFragment.closeSoftEditText();
                        }
                        elsSuccessDialog.dismiss();
                    });
                }
            }
            mHasStudyClicked = false;
            mAliyunVodPlayerView.onStop();
            mIsVideoViewInit = false;
            mCourseCoverImg.setVisibility(View.VISIBLE);
            mLookHandout.setVisibility(View.GONE);
            if (mStudyFragment != null) {
                // The chapter list is refreshed and moves to the next item after the web page
                // closes.
                mStudyFragment.updateStepsAndItems(mCourseInfo, false, true);
            }
        } else if (resultCode == OTHERACTIVITY) {
            mAliyunVodPlayerView.onStop();
            mIsVideoViewInit = false;
            mHasStudyClicked = false;
            mCourseCoverImg.setVisibility(View.VISIBLE);
            mLookHandout.setVisibility(View.GONE);
            if (data != null) {
                // A missing extra defaults to 1. A count of 0 on an exam-scored course deletes the
                // local item records, so resources are fetched again.
                int passCount = data.getIntExtra("passCount", 1);
                if (passCount == 0 && mCourseInfo.getStepToGetScore().equals("COURSE_EXAM")) {
                    //考试次数用完删除该资源的记录。重新获取资源
                    ElsScoStudyRecordLocalDataSource.delElsScoStudyRecordsByCourseId(mCourseId);
                }
            }
            if (mStudyFragment != null) {
                mStudyFragment.updateStepsAndItems(mCourseInfo, false, true);
            }
        } else if (requestCode == 1001) {
            mHasStudyClicked = false;
            if (mCommentFragment != null) {
                // Request code 1001 only refreshes the comment list and leaves the player alone.
                mCommentFragment.refreshCommentList();
            }
        } else {
            mHasStudyClicked = false;
            mAliyunVodPlayerView.onStop();
            mIsVideoViewInit = false;
            mActionLayout.setVisibility(View.VISIBLE);
            mCourseCoverImg.setVisibility(View.VISIBLE);
            mLookHandout.setVisibility(View.GONE);
            if (mStudyFragment != null) {
                mStudyFragment.updateStepsAndItems(mCourseInfo, false, true);
            }
        }
    }

    @Override
    public void setHasVideoClicked(boolean hasVideoClicked) {
        // Called by the chapter fragment to tell this screen whether a video is active.
        mHasVideoClicked = hasVideoClicked;
    }

    @Override
    public void setHasAudioClicked(boolean hasAudioClicked) {
        mHasAudioClicked = hasAudioClicked;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LanguageUtil.getInstance().setConfiguration();
        // Nothing is saved when no item has been played or after the course was removed.
        if (mCurrentScoInfo == null) return;
        if (mIsVideoViewInit) {
            pauseVideo();
        }
        // Audio is paused here only while its flag is false; while the flag is still true the
        // audio player is left running.
        if (mAudioPlayer != null && mAudioAnim != null && mAudioPlayer.isPlaying() && !mHasAudioClicked) {
            mAudioPlayer.pause();
            mAudioAnim.stop();
            pauseAudio();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is detached from its parent before it is destroyed.
        if (mLectureWebview != null) {
            ViewParent parent = mLectureWebview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mLectureWebview);
            }
            mLectureWebview.removeAllViews();
            mLectureWebview.destroy();
        }
        mAliyunVodPlayerView.onDestroy();
        if (mAudioAnim != null) {
            mAudioAnim.stop();
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
        mRootLayout.setFitsSystemWindows(false);
        // Stops the anti-cheat timer so that it cannot pop a check after the screen is gone.
        PreventCheatIntervalUtil.getUtil().destroy();
        EventBus.getDefault().unregister(this);
        // The quit log is written only when sign-in was marked by an outside caller.
        if (isStudySignIn) {
            StudyLogUtils.saveStudyLog("QUIT_STUDY");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFinishCourseAct(EventFinishCourseAct act){
        // Set before finish so that the pause on the way out skips saving; see pauseVideo.
        isFinishEvent = true;
        finish();
    }

    /**
     * 监听全屏半屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is the only signal for full or half screen: portrait restores the normal
        // layout and landscape hides the header.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsFullScreen = false;
            changeHalfScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsFullScreen = true;
            initFullScreen();
        }
    }
}

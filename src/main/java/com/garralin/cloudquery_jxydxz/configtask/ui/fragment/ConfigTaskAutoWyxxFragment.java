/*
 * Shows and edits the field-work part of one task record: a signature panel, a list of recorded
 * audio clips, a recycler of plain editable fields, radio and pick-list widgets built at runtime,
 * and two fields set through option dialogs. The constructor or initDatas(ConfigTaskTuban) loads a
 * record's TaskField list, onCreateView builds the views, and the private initDatas() rebuilds the
 * whole UI from the current field values. Each selection writes straight into a TaskField value
 * and then runs that field's metadata triggers, which can change other fields' visibility,
 * editability or value before the UI is rebuilt. The isChange flag, the adapter's text map and two
 * value snapshots feed checkChange, and save copies typed text back into the fields.
 */
package com.garralin.cloudquery_jxydxz.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.recycler.adapter.BaseRecyclerAdapter;
import common.recycler.adapter.holder.RecyclerViewHolder;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.SignActivity;
import com.garralin.cloudquery_jxydxz.app.ItemDecorationPowerful;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.common.codec.Base64Util;
import com.garralin.cloudquery_jxydxz.configtask.adapter.ConfigTaskWyxxAdapter;
import com.garralin.cloudquery_jxydxz.configtask.adapter.autoui.RadioAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_jxydxz.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_jxydxz.configtask.db.EnumDataManager;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.AutoUICommom;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.MetaInfoBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.RadioBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectGroupBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;
import com.garralin.cloudquery_jxydxz.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_jxydxz.configtask.util.ConfigCompareUtil;
import com.garralin.cloudquery_jxydxz.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_jxydxz.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;
import com.garralin.cloudquery_jxydxz.gallery.bean.Media;
import com.garralin.cloudquery_jxydxz.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_jxydxz.gallery.record.AudioPlayer;
import com.garralin.cloudquery_jxydxz.popup.ChoseDialog;
import com.garralin.cloudquery_jxydxz.popup.TwoLevelChoseDialog;
import com.garralin.cloudquery_jxydxz.util.CollectionUtil;
import com.garralin.cloudquery_jxydxz.util.DensityUtil;
import com.garralin.cloudquery_jxydxz.util.RxJavaUtil;
import com.garralin.cloudquery_jxydxz.util.StringUtil;
import com.garralin.cloudquery_jxydxz.view.ConfirmDialog;
import com.garralin.cloudquery_jxydxz.view.OptionDialog;
import com.garralin.cloudquery_jxydxz.widget.config.GwChoseGroup;
import com.garralin.cloudquery_jxydxz.widget.config.GwRadioGroup;
import com.garralin.cloudquery_jxydxz.widget.scroll.ContentScrollView;
import com.garralin.cloudquery_jxydxz.widget.scroll.ScrollLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ConfigTaskAutoWyxxFragment extends BaseWithAudioFragment implements GwChoseGroup.OnChoseListener, RadioAdapter.OnRadioClickListener, ConfigTaskWyxxAdapter.onMetainfoListener {


    /**
     * Broadcast action that SignResultReceiver is registered for in registReciver; a broadcast
     * with this action and a "sign" extra updates the signature.
     */
    public static final String ACTIVITY_SIGN_ACTIION = "com.leader.sign_result";

    /**
     * Cap on the clip duration used by getAudioLenght, so a clip longer than this gets the same
     * row width as one of exactly this length.
     */
    public static final int MaxAudioTime = 180;
    private static final String F_ID = "f_id";
    private static final String F_SIGN = "f_sign";
    /**
     * Shared buffer passed to the database, gallery and network calls below so they can append
     * error text; it is never cleared in this class.
     */
    private StringBuffer error = new StringBuffer();

    private ImageView signImg;
    private RelativeLayout signP;
    private RelativeLayout signView;
    private TextView signName;
    private ImageView signIcon;

    private LinearLayout autoUiRoot;
    private TextView tv_bhtbrdqk;
    /**
     * Value of f_bhtbrdqk captured when the UI was last built by getbhtbrdqk; checkChange compares
     * it with the live field value to spot dialog edits.
     */
    private Object m_bhtbrdqk;
    private TextView tv_rdbtglx;
    /**
     * Value of f_rdbtglx captured when the UI was last built by getrdbtglx, compared the same way
     * as m_bhtbrdqk.
     */
    private Object m_rdbtglx;
    private View rdbtglxView;
    private View bhtbrdqkView;
    /**
     * Raised by audio add or delete, selections, radio clicks and a new signature; reset only by
     * initDatas(ConfigTaskTuban). checkChange returns true at once while it is set.
     */
    private boolean isChange;

    private SignResultReceiver signResultReciver;

    private ViewGroup rootView;
    private RecyclerView audioRecordRecycler;
    private BaseRecyclerAdapter<Media> audioAdapter;
    private AnimationDrawable animationDrawable;
    /**
     * Playback state shared by every audio row: isPlay and playMedia tell a row click whether it
     * is stopping the clip already playing or starting another.
     */
    private boolean isPlay;
    private Media playMedia;
    /**
     * Backing list for audioAdapter; initDatas clears and refills it in place, so the adapter
     * keeps the same list object.
     */
    private List<Media> audioMedias = new ArrayList<>();
    private ConfigTaskInfo taskInfo;
    private ConfigTaskTuban tuban;
    //记录数据
    private Map<TaskField, Object> orginValues = new HashMap<>();
    private RecyclerView outworkeditRecycler;

    private ConfigTaskDataManager dataManager;
    /**
     * Cache of the values of the f_id and f_sign fields; f_id keys the audio query, the download
     * folder and media deletion, and f_sign holds the Base64 signature image.
     */
    private Map<String, String> fieldKeyValue = new HashMap<>();

    /**
     * Widgets built for radio fields, keyed by their field; cleared and refilled by each UI
     * rebuild.
     */
    private Map<TaskField, GwRadioGroup> radioViews = new HashMap<>();
    /**
     * Widgets built for pick-list fields, keyed by their field so the dialog callbacks in
     * onChoseClick can update the shown text; cleared and refilled by each UI rebuild.
     */
    private Map<TaskField, GwChoseGroup> choseViews = new HashMap<>();
    /**
     * Set once either f_bhtbrdqk or f_rdbtglx is visible as a field-work field; only then do
     * checkChange and checkChangeWithoutAudio compare the two snapshots.
     */
    private boolean hasbhtbrdqk = false;
    private ConfigTaskWyxxAdapter configTaskWyxxAdapter;
    private boolean mIsOnlinePreview;
    private ScrollLayout scrollLayout;
    private ContentScrollView scroll_view;
    private ViewTreeObserver.OnGlobalLayoutListener keyBoardLayoutListener;

    public ConfigTaskAutoWyxxFragment() {


    }


    /**
     * Takes the record directly rather than through arguments. For every field it applies matching
     * metadata triggers before any snapshot is taken, so later fields see values already set by
     * earlier triggers. Field-work fields (f_isoutwork 1) are snapshotted, and the f_id and f_sign
     * values are cached, which requires both to hold a String or null. The data manager opens a
     * per-table database named after f_tablename under CONFIG_TASK_PATH, and the enum store is
     * initialised from EUMN.DB in the same folder.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskAutoWyxxFragment(ScrollLayout scrollLayout, ConfigTaskInfo info, ConfigTaskTuban tuban, boolean isOnlinePreview) {


        this.scrollLayout = scrollLayout;
        this.taskInfo = info;
        this.tuban = tuban;
        for (TaskField taskField : tuban.getTaskFields()) {
            checkMetainfo(taskField);
            if (taskField.f_isoutwork == 1) {
                orginValues.put(taskField, taskField.getValue());
            }
            if (taskField.f_fieldname.equals(F_ID) || taskField.f_fieldname.equals(F_SIGN)) {
                fieldKeyValue.put(taskField.f_fieldname, (String) taskField.getValue());
            }


        }


        mIsOnlinePreview = isOnlinePreview;


        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(getActivity(), SurveyApp.CONFIG_TASK_PATH +
                File.separator + info.f_tablename + ".db", info.f_tablename, tuban.getTaskFields());
        EnumDataManager.getInstance().init(getActivity(), SurveyApp.CONFIG_TASK_PATH + File.separator + "EUMN.DB");


    }

    /**
     * Turns a flat enum list into dialog items, marking an item selected when its f_code matches
     * the field's current value. A value holding "&" is treated as several codes: with value
     * "02&05" the items whose codes are 02 and 05 are selected. A value without "&" is compared
     * whole, and a null value becomes the text "null", so it matches nothing. Items keep f_id as
     * their id so the dialog callbacks can look the domain up again. Returns null for a null or
     * empty domain list.
     */
    private List<SelectBean> domainsToSelectBeen(List<EnumDomain> enumDomains, TaskField taskField) {


        boolean selected = false;


        if (CollectionUtil.isNotEmpty(enumDomains)) {
            List<SelectBean> selectBeen = new ArrayList<>();
            String value = String.valueOf(taskField.getValue());
            String[] values = null;
            // Only split when a separator is present; otherwise values stays null and the else
            // branch below compares the whole value.
            if (value.contains("&")) {
                values = value.split("&");

            }


            for (EnumDomain enumDomain : enumDomains) {


                SelectBean selectBean;

                if (values != null) {
                    // Reset for each domain so a match on the previous item does not carry over.
                    selected = false;
                    for (String aValue : values) {
                        if (aValue.equals(enumDomain.f_code)) {

                            selected = true;
                            break;
                        }
                    }

                    selectBean = new SelectBean(String.valueOf(enumDomain.f_id), enumDomain.f_name, selected);


                } else {


                    selected = String.valueOf(taskField.getValue()).equals(enumDomain.f_code);

                    selectBean = new SelectBean(String.valueOf(enumDomain.f_id), enumDomain.f_name, selected);

                }

                selectBeen.add(selectBean);


            }

            return selectBeen;

        }

        return null;


    }

    /**
     * Builds a two-level list from enum rows: rows whose f_pid is -1 become groups, and every
     * other row is placed under the group whose id equals its f_pid. A child is selected when its
     * f_code is one of the "&"-separated parts of the field value. Children whose parent is not a
     * root row are dropped. Returns null only for a null or empty input; if no row has f_pid -1 an
     * empty list is returned.
     */
    private List<SelectGroupBean> domainsToSelectGroupBeen(List<EnumDomain> enumDomains, TaskField taskField) {
        if (CollectionUtil.isNotEmpty(enumDomains)) {
            List<SelectGroupBean> selectGroupBeen = new ArrayList<>();
            for (EnumDomain enumDomain : enumDomains) {
                if (enumDomain.f_pid == -1) {

                    SelectGroupBean selectGroupBean = new SelectGroupBean(String.valueOf(enumDomain.f_id), enumDomain.f_name);
                    selectGroupBeen.add(selectGroupBean);

                }

            }

            if (CollectionUtil.isNotEmpty(selectGroupBeen)) {


                for (SelectGroupBean selectGroupBean : selectGroupBeen) {
                    for (EnumDomain enumDomain : enumDomains) {
                        // Group ids were stored as strings of f_id, so they are parsed back to
                        // compare with the child's integer f_pid.
                        if (enumDomain.f_pid == Integer.valueOf(selectGroupBean.id)) {
                            List<SelectBean> selectBeen = selectGroupBean.getSelectBeen();

                            // The group list starts unset, so it is created on the first matching
                            // child.
                            if (selectBeen == null) {
                                selectBeen = new ArrayList<>();
                                selectGroupBean.setSelectBeen(selectBeen);
                            }


                            selectBeen.add(new SelectBean(String.valueOf(enumDomain.f_id), enumDomain.f_name, Arrays.asList(String.valueOf(taskField.getValue()).split("&")).contains(enumDomain.f_code)));


                        }

                    }
                }


            }
            return selectGroupBeen;

        }

        return null;
    }

    /**
     * Returns the row width in pixels for a clip of the given length. Since maxWidth is
     * screenWidth minus 150dp, the ratio is simply 150dp in pixels divided by MaxAudioTime, using
     * integer division. At a density of 3, 150dp is 450px, the ratio is 450/180 = 2, and a
     * 60-second clip gets 150px for the 50dp base plus 120px, so 270px. At density 1 the ratio is
     * 150/180 = 0 and every row is 50px.
     */
    private int getAudioLenght(long time) {
        int screenWidth = DensityUtil.getScreenWidth(getActivity());
        int maxWidth = screenWidth - DensityUtil.dip2px(getActivity(), 150);
        if (time > MaxAudioTime)
            time = MaxAudioTime;
        int ratio = (screenWidth - maxWidth) / MaxAudioTime;
        int length = DensityUtil.dip2px(getActivity(), 50) + (int) (ratio * time);
        return length;
    }

    /**
     * Records the value as the change-detection snapshot and returns the label shown for it. "1"
     * also hides the f_rdbtglx row; any other value leaves that row's visibility unchanged. Values
     * other than "1" and "2", including null, give an empty label. The values "1" and "2" match
     * the index + 1 stored by the option dialog in initView.
     */
    private String getbhtbrdqk(Object value) {
        m_bhtbrdqk = value;
        if ("1".equals(value)) {
            rdbtglxView.setVisibility(View.GONE);
            return "通过";
        } else if ("2".equals(value)) {
            return "不通过";
        }
        return "";
    }

    /**
     * Records the value as the change-detection snapshot and maps the codes "1" to "7" to their
     * labels; any other value, including null, gives an empty label.
     */
    private String getrdbtglx(Object value) {
        m_rdbtglx = value;
        if ("1".equals(value)) {
            return "存有撂荒/零星/劣质耕地";
        } else if ("2".equals(value)) {
            return "实为林园草坑塘";
        } else if ("3".equals(value)) {
            return "实为设施农用地";
        } else if ("4".equals(value)) {
            return "实为其他农用地";
        } else if ("5".equals(value)) {
            return "实为农村道路/沟渠等线性地物";
        } else if ("6".equals(value)) {
            return "实为建设用地";
        } else if ("7".equals(value)) {
            return "其他";
        }
        return "";
    }

    /**
     * 初始化自动ui配置
     *
     */
    private void initDatas() {

        // Called before a record is set (for example from onCreateView) the method does nothing.
        if (tuban == null)
            return;

        if (taskInfo.f_needsign == 1) {

            signP.setVisibility(View.VISIBLE);
            // The signature is stored as Base64 text and decoded into a bitmap; an empty or
            // missing value leaves the image as it is.
            if (fieldKeyValue.get(F_SIGN) != null && !fieldKeyValue.get(F_SIGN).equals("")) {
                signImg.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(fieldKeyValue.get(F_SIGN)), 0, Base64Util.decode(fieldKeyValue.get(F_SIGN)).length));
            }

        } else {
            signP.setVisibility(View.GONE);
        }


        // Cleared before the preview check, so in online preview the list stays empty.
        audioMedias.clear();

        //在线预览不显示语音记录了
        if (!mIsOnlinePreview) {
            // Loads the record's clips ordered by time: media whose gallery id is the cached f_id
            // and whose type is 3.
            String query = "where f_galleryid=?" + " and " + "f_type = ? ";
            String[] params = new String[2];
            params[0] = fieldKeyValue.get("f_id");
            params[1] = String.valueOf(3);
            List<Media> audios = dataManager.selectMedias(query, params, " order by f_time asc", null, error);
            audioMedias.addAll(audios);
            if (audioAdapter != null) {
                audioAdapter.setItems(audioMedias);
                audioAdapter.notifyDataSetChanged();
            }
        }


        // Only shows the two dialog rows when f_tbdatatype is "1"; nothing here hides them again
        // for other values, so they keep the visibility they already had.
        for (TaskField taskField : tuban.getTaskFields()) {


            //变化图斑
            if (taskField.f_fieldname.equals("f_tbdatatype")) {
                if ("1".equals(taskField.getValue())) {

                    bhtbrdqkView.setVisibility(View.VISIBLE);
                    rdbtglxView.setVisibility(View.VISIBLE);

                }
            }
        }

        // Splits visible field-work fields by display type: radio fields, the four pick-list
        // types, and everything else. f_bhtbrdqk and f_rdbtglx are taken out of the last group
        // because they have their own rows, and the remaining fields go to the recycler adapter.
        List<TaskField> normalFields = new ArrayList<>();
        List<TaskField> radioFields = new ArrayList<>();
        List<TaskField> choseFields = new ArrayList<>();
        for (TaskField taskField : tuban.getTaskFields()) {
            if (taskField.f_isoutwork == 1) {

                if (taskField.f_displaytype == AutoUICommom.RADIO_TYPE) {


                    if (taskField.isVisible) {
                        radioFields.add(taskField);
                    }


                } else if (taskField.f_displaytype == AutoUICommom.MULTI_ONE_LEVEL || taskField.f_displaytype == AutoUICommom.SING_ONE_LEVEL || taskField.f_displaytype == AutoUICommom.SING_TWO_LEVEL || taskField.f_displaytype == AutoUICommom.MULTI_TWO_LEVEL) {


                    if (taskField.isVisible) {
                        choseFields.add(taskField);
                    }
                } else {

                    //处理变化图斑独立部分的界面

                    if (taskField.isVisible) {
                        if (taskField.f_fieldname.equals("f_bhtbrdqk")) {

                            hasbhtbrdqk = true;


                            tv_bhtbrdqk.setText(getbhtbrdqk(taskField.getValue()));


                        } else if (taskField.f_fieldname.equals("f_rdbtglx")) {

                            hasbhtbrdqk = true;
                            tv_rdbtglx.setText(getrdbtglx(taskField.getValue()));

                        } else {
                            normalFields.add(taskField);
                        }
                    }
                }


            }
        }


        // Rows are rebuilt from scratch on every call, so widgets from the previous build and
        // their map entries are dropped first.
        configTaskWyxxAdapter.setDatas(normalFields);
        autoUiRoot.removeAllViews();
        radioViews.clear();
        choseViews.clear();


        if (radioFields.size() != 0) {
            for (TaskField taskField : radioFields) {


                // A radio field needs an enum dictionary number; fields without one, or whose
                // dictionary has no entries, get no widget at all.
                if (TextUtils.isEmpty(taskField.f_dicno))
                    continue;


                List<EnumDomain> enumDomains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(taskField.f_dicno));

                if (!CollectionUtil.isNotEmpty(enumDomains)) {
                    continue;
                }


                // Options are keyed by the domain's f_id and labelled with f_name.
                Map<String, String> options = new HashMap<>();
                for (EnumDomain enumDomain : enumDomains) {

                    options.put(String.valueOf(enumDomain.f_id), enumDomain.f_name);
                }

                GwRadioGroup gwRadioGroup = new GwRadioGroup(getActivity(), taskField, options);
                View view = gwRadioGroup.getView();
                radioViews.put(taskField, gwRadioGroup);
                gwRadioGroup.setOnRadioClickListener(this);
                autoUiRoot.addView(view);
            }
        }


        if (choseFields.size() != 0) {
            for (TaskField taskField : choseFields) {
                GwChoseGroup gwChoseGroup = new GwChoseGroup(getActivity(), taskField);
                View view = gwChoseGroup.getView();
                choseViews.put(taskField, gwChoseGroup);
                gwChoseGroup.setOnChoseListener(this);
                autoUiRoot.addView(view);
            }
        }


    }


    /**
     * 录音记录
     */
    private void initRecycler() {
        // Sets up both recyclers: the audio list, whose rows play, download or delete clips, and
        // the plain field list. It must run before initDatas, which hands data to both adapters.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        audioRecordRecycler.setLayoutManager(mLayoutManager);
        audioRecordRecycler.setItemViewCacheSize(50);
        audioAdapter = new BaseRecyclerAdapter<Media>(getActivity(), Media.class, R.layout.row_audio_item) {


            @Override
            protected void convert(RecyclerViewHolder helper, Media item, int position) {
                LinearLayout main = (LinearLayout) helper.getView(R.id.audio_main);

                // Deleting a clip by long press is turned off in online preview; the same rule is
                // applied again at the end of convert.
                if (mIsOnlinePreview) {

                    main.setLongClickable(false);

                } else {

                    main.setLongClickable(true);
                }

                ImageView imgV = (ImageView) helper.getView(R.id.audio_play_img);
                TextView times = (TextView) helper.getView(R.id.play_audio_time);
                // Width follows the clip length through getAudioLenght, with a fixed 35dp height
                // and a 10dp left margin.
                if (item != null) {
                    int audioLenght = getAudioLenght(item.getTimeLength());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(audioLenght, DensityUtil.dip2px(getActivity(), 35));
                    lp.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);
                    main.setLayoutParams(lp);
                    times.setText(item.getTimeLength() + "″");
                }

                // Only the row flagged as playing starts its animation, and the shared field keeps
                // this row's drawable so a later click or the completion callback can stop it.
                if (item.isStart()) {
                    animationDrawable = (AnimationDrawable) imgV.getDrawable();
                    animationDrawable.start();
                }


                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // A second click on the clip already playing stops it, resets its
                        // animation to the first frame and clears the playing state.
                        if (isPlay && playMedia != null && playMedia == item) {
                            item.setStart(false);
                            if (animationDrawable != null) {
                                animationDrawable.selectDrawable(0);
                                animationDrawable.stop();
                            }
                            AudioPlayer.stop();
                            notifyDataSetChanged();
                            isPlay = false;
                            return;
                        }

                        // Any previous animation is stopped and exactly one clip is flagged as
                        // playing before the list is redrawn, so only the clicked row animates
                        // after convert runs again.
                        if (animationDrawable != null) {
                            animationDrawable.selectDrawable(0);
                            animationDrawable.stop();
                        }
                        for (Media media : audioMedias) {
                            if (media == item) {
                                media.setStart(true);
                            } else {
                                media.setStart(false);
                            }
                        }
                        AudioPlayer.stop();
                        notifyDataSetChanged();
                        isPlay = true;
                        playMedia = item;
                        String path = "";
                        // In online preview the clip plays from its download URL; otherwise from
                        // the local file.
                        if (mIsOnlinePreview) {

                            path = item.getDownloadUrl();
                        } else {
                            path = item.getLocalPath();
                        }

                        //本地文件不存在
                        if (!mIsOnlinePreview && (item.getLocalPath() == null || item.getLocalPath().equals(""))) {
                            item.getDownloadUrl();
                            Observable.just(1).map(new Function<Integer, File>() {
                                @Override
                                public File apply(Integer integer) throws Exception {

                                    File parent = new File(SurveyApp.CONFIG_TASK_PATH + File.separator + fieldKeyValue.get(F_ID));
                                    if (!parent.exists()) {

                                        parent.mkdirs();
                                    }
                                    File audioFile = new File(parent.getAbsolutePath(), item.getId() + ".mp3");
                                    audioFile.createNewFile();
                                    String path = "";
                                    if (TextUtils.isEmpty(item.getServerpath())) {
                                        path = item.getDownloadUrl();
                                    } else {
                                        path = item.getServerpath();
                                    }
                                    String obsUrl = ((SurveyApp) getActivity().getApplication()).getSurveyLogic().getObsUrl(path, error);
                                    if (TextUtils.isEmpty(obsUrl)) {
                                        obsUrl = path;
                                    }
                                    // A failed download returns null, which RxJava 2 does not
                                    // allow from map, so that case reaches the error consumer
                                    // below with a null-value exception and is shown as a toast.
                                    boolean downloaded = ((SurveyApp) getActivity().getApplication()).getSurveyLogic().downloadSamllFile(audioFile, error, obsUrl);
                                    if (downloaded) {
                                        return audioFile;
                                    } else {
                                        return null;
                                    }
                                }
                            }).compose(RxJavaUtil.<File>transformerToMain()).subscribe(new io.reactivex.functions.Consumer<File>() {
                                @Override
                                public void accept(File file) {

                                    // Records the new local path both on the item and in the
                                    // gallery database, so the next click plays the file without
                                    // downloading it again; a failed database write only shows a
                                    // toast and playback still starts.
                                    item.setLocalPath(file.getAbsolutePath());
                                    boolean saved = GalleryDbManager.getInstance(getActivity()).updateLocalPath(item.getId(), file.getAbsolutePath(), error);
                                    if (!saved) {
                                        Toast.makeText(getActivity(), "本地路径写入失败！", Toast.LENGTH_SHORT).show();
                                    }
                                    AudioPlayer.play(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // Completion resets the shared animation and clears
                                            // isPlay, but leaves playMedia and the item's start
                                            // flag as they are.
                                            if (animationDrawable != null) {
                                                animationDrawable.selectDrawable(0);
                                                animationDrawable.stop();
                                                isPlay = false;
                                            }

                                        }
                                    });
                                }
                            }, new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {

                                    Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();

                                }
                            });

                        } else {
                            AudioPlayer.play(path, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (animationDrawable != null) {
                                        animationDrawable.selectDrawable(0);
                                        animationDrawable.stop();
                                        isPlay = false;
                                    }

                                }
                            });
                        }


                    }
                });

                main.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // Confirmation deletes the clip's row by its id and the record's f_id,
                        // removes it from the list and marks the record changed.
                        showComfrimDlg("是否删除该语音？", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onCancel(ConfirmDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(ConfirmDialog dialog) {
                                dialog.dismiss();
                                dataManager.deleteMedia("f_id = ? and f_galleryid = ?", new String[]{item.getId(), fieldKeyValue.get("f_id")});
                                audioMedias.remove(item);
                                isChange = true;
                                if (audioAdapter != null) {
                                    audioAdapter.notifyDataSetChanged();
                                }
                            }
                        });


                        return true;
                    }
                });
                main.setLongClickable(!mIsOnlinePreview);
            }
        };
        audioAdapter.setItems(audioMedias);
        audioRecordRecycler.setAdapter(audioAdapter);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);


        outworkeditRecycler.setLayoutManager(layoutManager);

        // The field list gets a 1dp grey divider, and this fragment receives the adapter's
        // metadata callbacks through onCheckMetainfo.
        outworkeditRecycler.addItemDecoration(
                new ItemDecorationPowerful(1,
                        rootView.getResources().getColor(R.color.line_grey),
                        DensityUtil.dip2px(rootView.getContext(), 1)));

        configTaskWyxxAdapter = new ConfigTaskWyxxAdapter();
        outworkeditRecycler.setAdapter(configTaskWyxxAdapter);
        configTaskWyxxAdapter.setOnMetainfoListener(this);


    }


    /**
     * Looks up the views and wires the two option dialogs, the signature button and a
     * keyboard-visibility listener. It must run before initRecycler, which uses
     * audioRecordRecycler and outworkeditRecycler.
     */
    private void initView() {
        bhtbrdqkView = rootView.findViewById(R.id.ll_bhtbrdqk);
        tv_bhtbrdqk = rootView.findViewById(R.id.tv_bhtbrdqk);
        rdbtglxView = rootView.findViewById(R.id.ll_rdbtglx);
        tv_rdbtglx = rootView.findViewById(R.id.tv_rdbtglx);
        bhtbrdqkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                OptionDialog od=new OptionDialog(getActivity(),R.style.DialogTheme);


                // The dialog opens with the option matching the current label preselected.
                od.setSelectedOption(8, tv_bhtbrdqk.getText().toString());
                od.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int index, String label) {

                        tv_bhtbrdqk.setText(label);
                        // Choosing "通过" hides the f_rdbtglx row and any other choice shows it,
                        // matching what getbhtbrdqk does for the value "1".
                        if(label.equals("通过")){
                            rdbtglxView.setVisibility(View.GONE);

                        }
                        else {
                            rdbtglxView.setVisibility(View.VISIBLE);

                        }

                        for (TaskField taskField : tuban.getTaskFields()) {

                            if (taskField.f_isoutwork == 1 && taskField.f_fieldname.equals("f_bhtbrdqk")) {


                                // Stores the zero-based option index plus one as text, so the
                                // first option becomes "1"; only the first matching field-work
                                // field is updated, and the snapshot in m_bhtbrdqk is left as it
                                // was so checkChange can see the difference.
                                taskField.setValue(String.valueOf(index + 1));
                                break;

                            }

                        }


                    }
                });
                od.show();

            }
        });
        rdbtglxView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OptionDialog od=new OptionDialog(getActivity(),R.style.DialogTheme);

                od.setSelectedOption(9, tv_rdbtglx.getText().toString());
                od.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {

                    @Override
                    public void onOptionSelected(int index, String label) {
                       tv_rdbtglx.setText(label);

                          for ( TaskField taskField :tuban.getTaskFields()){
                              if(taskField.f_isoutwork==1&&taskField.f_fieldname.equals("f_rdbtglx")){
                                  // Stores index plus one in the same way, so checkChange finds a
                                  // difference with the m_rdbtglx snapshot.
                                  taskField.setValue(String.valueOf(index+1));
                                  break;
                              }
                          }


                    }
                });
                od.show();

            }

        });
        scroll_view=rootView.findViewById(R.id.scroll_view);

        autoUiRoot = rootView.findViewById(R.id.ll_auto_ui);

        //签字
        signP = (RelativeLayout) rootView.findViewById(R.id.sign_p);
        signName = (TextView) rootView.findViewById(R.id.sign_name);
        signView = (RelativeLayout) rootView.findViewById(R.id.sign_view);
        signImg = (ImageView) rootView.findViewById(R.id.sign_img);
        signIcon = (ImageView) rootView.findViewById(R.id.ic_qian);


        //录音记录布局
        audioRecordRecycler = (RecyclerView) rootView.findViewById(R.id.audioRecordRecycler);


        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The signature screen reports back through the ACTIVITY_SIGN_ACTIION broadcast
                // handled by SignResultReceiver, not through an activity result.
                Intent intent = new Intent(getActivity(), SignActivity.class);
                startActivity(intent);


            }
        });


        outworkeditRecycler = (RecyclerView) rootView.findViewById(R.id.outworkeditRecycler);


        //监听软键盘弹出
        signP.getViewTreeObserver().addOnGlobalLayoutListener(keyBoardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int height = getActivity().getWindow().getDecorView().getRootView().getHeight();
                // Treats the keyboard as shown when more than a third of the root height is hidden
                // below the visible frame: with a root height of 1920 and a frame bottom of 1000,
                // the hidden 920 is more than 640, so true is reported.
                boolean showBaord = (height - r.bottom) > (height / 3);
                if (onKeyBoardLister != null) {
                    onKeyBoardLister.showBaord(showBaord);
                }
            }
        });

    }

    /**
     * 注册签字监听
     */
    private void registReciver() {
        // Registered on the host activity in onCreateView and unregistered in onDestroyView.
        signResultReciver = new SignResultReceiver();
        getActivity().registerReceiver(signResultReciver, new IntentFilter(ACTIVITY_SIGN_ACTIION));

    }

    private void showComfrimDlg(String hint, ConfirmDialog.ConfirmCallback callback) {

        // The callback handles both buttons; the size ratio is applied after show.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), null, hint, 2);
        dialog.setConfirmCallback(callback);
        dialog.setButtonText("否", "是");
        dialog.show();
        dialog.setSizeRatio(0.85d, 0.22d);
    }

    @Override
    public void addAudio(Media media) {
        // Called when a new clip is recorded; the record is marked changed and every start flag is
        // cleared so no row shows a playing animation after the redraw.
        audioMedias.add(media);
        isChange = true;
        if (audioAdapter != null) {

            for (Media myMedia : audioMedias) {
                myMedia.setStart(false);
            }
            audioAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs a field's metadata triggers against its current value and then rebuilds the UI. A
     * trigger whose condition matches applies its effects: the target is shown unless the effect's
     * visiable value is -1, editable 1 or -1 sets f_isedit to 1 or 0, and a non-null value
     * overwrites the target. A trigger that does not match inverts the visibility rule, so the
     * target is shown only when visiable is -1, leaves editability alone and still writes a
     * non-null value. An effect with visiable -1 hides its target on a match and shows it
     * otherwise.
     */
    public void checkAndRefreshMetainfo(TaskField taskField) {

        if (taskField.getMetaInfo() == null)
            return;

        List<MetaInfoBean.TriggersBean> triggers = taskField.getMetaInfo().getTriggers();


        if (CollectionUtil.isEmpty(triggers))
            return;


        for (MetaInfoBean.TriggersBean triggersBean : triggers) {
            MetaInfoBean.TriggersBean.ConditionBean condition = triggersBean.getCondition();

            boolean compare = ConfigCompareUtil.compare(taskField.getValue(), condition);


            List<MetaInfoBean.TriggersBean.EffectsBean> effects = triggersBean.getEffects();
            if (compare) {


                if (CollectionUtil.isEmpty(effects))
                    continue;


                for (MetaInfoBean.TriggersBean.EffectsBean effectsBean : effects) {
                    String targetFiled = effectsBean.getTargetFiled();

                    if (TextUtils.isEmpty(targetFiled))
                        continue;

                    for (TaskField findField : tuban.getTaskFields()) {


                        if (findField.f_fieldname.equals(targetFiled)) {
                            findField.isVisible = effectsBean.getVisiable() != -1;
                            int editable = effectsBean.getEditable();
                            if (editable == 1) {
                                findField.f_isedit = 1;
                            } else if (editable == -1) {
                                findField.f_isedit = 0;
                            }

                            String value = effectsBean.getValue();
                            if (value != null) {
                                findField.setValue(value);
                            }
                        }
                    }
                }


            } else {


                if (CollectionUtil.isNotEmpty(effects)) {

                    for (MetaInfoBean.TriggersBean.EffectsBean effectsBean : effects) {

                        String targetFiled = effectsBean.getTargetFiled();

                        if (TextUtils.isEmpty(targetFiled))
                            continue;

                        for (TaskField findField : tuban.getTaskFields()) {
                            if (findField.f_fieldname.equals(targetFiled)) {

                                findField.isVisible = effectsBean.getVisiable() == -1;

                                String value = effectsBean.getValue();
                                if (value != null) {
                                    findField.setValue(value);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Rebuilds once after all triggers run, so new visibility and values reach every widget.
        initDatas();
    }


    /**
     * 检查数据是否发生修改修改
     *
     * @return 修改返回true，否则返回false
     */
    @Override
    public boolean checkChange() {


        // Any raised flag wins, so the field-by-field comparison below only runs when no other
        // change has been recorded.
        if (isChange)
            return isChange;

        if (configTaskWyxxAdapter != null) {
            HashMap<String, String> contents = configTaskWyxxAdapter.contents;
            Set<String> keys = contents.keySet();
            for (String key : keys) {


                for (TaskField taskField : tuban.getTaskFields()) {

                    if (taskField.f_fieldname.equals(key)) {


                        String editedValue = contents.get(key);
                        Object fieldValue = taskField.getValue();
                        // Field values are compared as text, and an edited text against a null
                        // field value always counts as a change.
                        if(fieldValue!=null){
                            fieldValue=fieldValue.toString();

                        }
                        if (!(editedValue.equals(fieldValue))) {
                            return true;
                        }

                    }

                }


            }
        }

        // The snapshots were taken when the UI was last built, while the dialogs write to the
        // fields directly, so a difference means a dialog edit.
        if (hasbhtbrdqk) {
            for (TaskField taskField : tuban.getTaskFields()) {

                if (taskField.f_fieldname.equals("f_bhtbrdqk") && !Objects.equals(m_bhtbrdqk, taskField.getValue())) {
                    return true;
                }
            }
            for (TaskField taskField : tuban.getTaskFields()) {

                if (taskField.f_fieldname.equals("f_rdbtglx") && !Objects.equals(m_rdbtglx, taskField.getValue())) {
                    return true;
                }
            }
        }


        // At this point isChange is known to be false.
        return isChange;
    }

    /**
     * 检查其他数据是否修改(除语音记录外)
     *
     * @return 修改返回true，否则返回false
     */
    @Override
    public boolean checkChangeWithoutAudio() {


        // Same comparisons as checkChange, but without the isChange flag, so changes recorded only
        // through that flag (selections, radio clicks, signature) are not reported here either.
        if (configTaskWyxxAdapter != null) {
            HashMap<String, String> contents = configTaskWyxxAdapter.contents;
            Set<String> keys = contents.keySet();
            for (String key : keys) {
                for (TaskField taskField : tuban.getTaskFields()) {

                    if (taskField.f_fieldname.equals(key)) {

                        String editedValue = contents.get(key);
                        Object fieldValue = taskField.getValue();
                        if(fieldValue!=null){
                            fieldValue=fieldValue.toString();
                        }
                        if (!(editedValue.equals(fieldValue))) {
                            return true;
                        }

                    }
                }


            }
        }

        if (hasbhtbrdqk) {
            for (TaskField taskField : tuban.getTaskFields()) {

                if (taskField.f_fieldname.equals("f_bhtbrdqk") && !Objects.equals(m_bhtbrdqk, taskField.getValue())) {
                    return true;
                }
            }
            for (TaskField taskField : tuban.getTaskFields()) {

                if (taskField.f_fieldname.equals("f_rdbtglx") && !Objects.equals(m_rdbtglx, taskField.getValue())) {
                    return true;
                }
            }
        }


        return false;
    }


    /**
     * 按字段的触发条件设置目标字段的可见、可编辑状态和值（仅处理满足条件的触发器）
     *
     * @param taskField 触发字段
     */
    public void checkMetainfo(TaskField taskField) {

        // Called from the constructor for every field, before the UI exists, so unlike
        // checkAndRefreshMetainfo it only changes field state and triggers no rebuild.
        if (taskField.getMetaInfo() == null)
            return;

        List<MetaInfoBean.TriggersBean> triggers = taskField.getMetaInfo().getTriggers();

        if (CollectionUtil.isEmpty(triggers))
            return;

        for (MetaInfoBean.TriggersBean triggersBean : triggers) {
            MetaInfoBean.TriggersBean.ConditionBean condition = triggersBean.getCondition();

            // Triggers whose condition does not match are skipped entirely, leaving their targets
            // untouched.
            if (!ConfigCompareUtil.compare(taskField.getValue(), condition))
                continue;

            List<MetaInfoBean.TriggersBean.EffectsBean> effects = triggersBean.getEffects();
            if (CollectionUtil.isEmpty(effects))
                continue;

            for (MetaInfoBean.TriggersBean.EffectsBean effectsBean : effects) {
                String targetFiled = effectsBean.getTargetFiled();

                if (TextUtils.isEmpty(targetFiled))
                    continue;

                for (TaskField findField : tuban.getTaskFields()) {
                    if (findField.f_fieldname.equals(targetFiled)) {
                        // The same rules as the matching branch of checkAndRefreshMetainfo: shown
                        // unless visiable is -1, editability set only for 1 or -1, and a value
                        // written only when non-null.
                        findField.isVisible = effectsBean.getVisiable() != -1;
                        int editable = effectsBean.getEditable();
                        if (editable == 1) {
                            findField.f_isedit = 1;
                        } else if (editable == -1) {
                            findField.f_isedit = 0;
                        }

                        String value = effectsBean.getValue();
                        if (value != null) {
                            findField.setValue(value);
                        }
                    }
                }
            }
        }
    }


    /**
     * 初始化
     */
    public void initDatas(ConfigTaskTuban mTuban) {

        // Loads another record into the fragment: clears the change flag, rebuilds the snapshots
        // and the f_id and f_sign cache, then rebuilds the UI. Unlike the constructor it does not
        // apply metadata triggers and does not recreate the data manager.
        this.tuban = mTuban;
        isChange = false;

        orginValues.clear();
        fieldKeyValue.clear();
        for (TaskField f : tuban.getTaskFields()) {
            if (f.f_isoutwork == 1) {
                orginValues.put(f, f.getValue());
            }
            if (f.f_fieldname.equals(F_ID) || f.f_fieldname.equals(F_SIGN)) {
                fieldKeyValue.put(f.f_fieldname, (String) f.getValue());
            }
        }

        //初始化ui
        initDatas();


    }

    /**
     * The adapter calls this when a field needs its triggers run. Text typed so far is first saved
     * into the fields so the rebuild inside checkAndRefreshMetainfo does not lose it. The call is
     * skipped while the recycler is computing a layout, since changing its data at that point
     * makes RecyclerView throw.
     */
    @Override
    public void onCheckMetainfo(TaskField taskField) {
        if (!outworkeditRecycler.isComputingLayout()) {
            save(null);
            checkAndRefreshMetainfo(taskField);
        }


    }


    @Override
    public void onChoseClick(TaskField taskField) {


        // Each pick-list type opens a dialog over its enum dictionary; a field with an empty
        // f_dicno falls through to the toast at the end, and any other display type returns
        // silently.
        if (taskField.f_displaytype == AutoUICommom.SING_ONE_LEVEL) {
            if (!TextUtils.isEmpty(taskField.f_dicno)) {

                List<EnumDomain> enumDomains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(taskField.f_dicno));
                List<SelectBean> selectBeen = domainsToSelectBeen(enumDomains, taskField);

                ChoseDialog choseDialog = new ChoseDialog(getActivity(), taskField, 0, selectBeen);
                choseDialog.setOnChoseListener(new ChoseDialog.OnSingleChoseListener() {
                    @Override
                    public void onChose(TaskField taskField1, SelectBean selectBean) {

                        // The dialog returns the domain's f_id, so the domain is looked up again
                        // to store its f_code as the field value while its name is shown.
                        EnumDomain enumDomainByFid = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(selectBean.id));


                        isChange = true;
                        taskField1.setValue(enumDomainByFid.f_code);
                        choseViews.get(taskField).setValueText(selectBean.name);

                        checkAndRefreshMetainfo(taskField1);

                    }
                });

                choseDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                return;

            }


        } else if (taskField.f_displaytype == AutoUICommom.SING_TWO_LEVEL) {

            if (!TextUtils.isEmpty(taskField.f_dicno)) {

                List<EnumDomain> enumDomains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(taskField.f_dicno));
                List<SelectGroupBean> selectGroupBeen = domainsToSelectGroupBeen(enumDomains, taskField);

                TwoLevelChoseDialog twoLevelChoseDialog = new TwoLevelChoseDialog(getActivity(), taskField, 0, selectGroupBeen);
                twoLevelChoseDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                twoLevelChoseDialog.setOnChoseListener(new TwoLevelChoseDialog.OnSingleChoseListener() {
                    @Override
                    public void onChose(TaskField taskField1, SelectBean selectBean) {
                        EnumDomain enumDomainByFid = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(selectBean.id));


                        taskField1.setValue(enumDomainByFid.f_code);
                        isChange = true;
                        choseViews.get(taskField).setValueText(selectBean.name);
                        checkAndRefreshMetainfo(taskField1);


                    }
                });
                return;
            }

        } else if (taskField.f_displaytype == AutoUICommom.MULTI_ONE_LEVEL) {

            if (!TextUtils.isEmpty(taskField.f_dicno)) {


                List<EnumDomain> enumDomains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(taskField.f_dicno));
                List<SelectBean> selectBeen = domainsToSelectBeen(enumDomains, taskField);


                ChoseDialog choseDialog = new ChoseDialog(getActivity(), taskField, 1, selectBeen);
                choseDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                choseDialog.setOnChoseListener(new ChoseDialog.OnMultiChoseListener() {


                    @Override
                    public void onChose(TaskField taskField1, List<SelectBean> selectBeens) {

                        // Multiple choices are joined with "&" in both the stored codes and the
                        // shown names, the same separator domainsToSelectBeen splits on: codes 01
                        // and 03 become "01&03". The trailing separator is removed, and choosing
                        // nothing stores an empty string.
                        String multiCode = "";
                        String showName = "";
                        if (CollectionUtil.isNotEmpty(selectBeens)) {
                            for (SelectBean selectBean : selectBeens) {
                                EnumDomain enumDomainByFid = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(selectBean.id));
                                multiCode = multiCode + enumDomainByFid.f_code + "&";
                                showName = showName + enumDomainByFid.f_name + "&";
                            }
                        }

                        if (multiCode.endsWith("&")) {
                            multiCode = multiCode.substring(0, multiCode.length() - 1);
                            showName = showName.substring(0, showName.length() - 1);
                        }
                        taskField1.setValue(multiCode);
                        isChange = true;
                        choseViews.get(taskField).setValueText(showName);
                        checkAndRefreshMetainfo(taskField1);


                    }
                });
                return;
            }
        } else if (taskField.f_displaytype == AutoUICommom.MULTI_TWO_LEVEL) {

            if (!TextUtils.isEmpty(taskField.f_dicno)) {

                List<EnumDomain> enumDomains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(taskField.f_dicno));
                List<SelectGroupBean> selectGroupBeen = domainsToSelectGroupBeen(enumDomains, taskField);
                TwoLevelChoseDialog twoLevelChoseDialog = new TwoLevelChoseDialog(getActivity(), taskField, 1, selectGroupBeen);
                twoLevelChoseDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                twoLevelChoseDialog.setOnChoseListener(new TwoLevelChoseDialog.OnMultiChoseListener() {
                    @Override
                    public void onChose(TaskField taskField1, List<SelectBean> selectBeens) {
                        String multiCode = "";
                        String showName = "";
                        if (CollectionUtil.isNotEmpty(selectBeens)) {
                            for (SelectBean selectBean : selectBeens) {
                                EnumDomain enumDomainByFid = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(selectBean.id));
                                multiCode = multiCode + enumDomainByFid.f_code + "&";
                                showName = showName + enumDomainByFid.f_name + "&";
                            }
                        }

                        if (multiCode.endsWith("&")) {
                            multiCode = multiCode.substring(0, multiCode.length() - 1);
                            showName = showName.substring(0, showName.length() - 1);
                        }
                        taskField1.setValue(multiCode);
                        isChange = true;
                        choseViews.get(taskField).setValueText(showName);
                        checkAndRefreshMetainfo(taskField1);
                    }
                });
                return;
            }
        } else {
            return;
        }

        Toast.makeText(getActivity(), "没有配置选择的字段!", Toast.LENGTH_SHORT).show();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the keyboard listener added in initView and unregisters the receiver registered
        // in onCreateView.
        signP.getViewTreeObserver().removeOnGlobalLayoutListener(keyBoardLayoutListener);

        if (signResultReciver != null) {

            getActivity().unregisterReceiver(signResultReciver);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Each time the fragment is shown, the shared scroll layout is pointed at this
            // fragment's scroll view.
            scrollLayout.setAssociatedScrollView(scroll_view);
        }


    }

    /**
     * Copies the adapter's edited text into the matching fields, converting by f_fieldtype: int
     * and int4 go through StringUtil.getInt with a default of 0, double and decimal through
     * StringUtil.getDouble with 0d, and every other type is kept as text. Only the first field
     * with a given name is updated. The gallery argument is ignored and the result is always true.
     */
    @Override
    public boolean save(Gallery gallery) {


        if (configTaskWyxxAdapter != null) {
            HashMap<String, String> contents = configTaskWyxxAdapter.contents;
            Set<String> keys = contents.keySet();
            for (String key : keys) {

                for (TaskField taskField : tuban.getTaskFields()) {


                    if (taskField.f_fieldname.equals(key)) {


                        Object value = null;
                        switch (taskField.f_fieldtype) {

                            case "int":

                            case "int4":
                                value = StringUtil.getInt(contents.get(key), 0);

                                break;
                            case "double":
                            case "decimal":
                                value = StringUtil.getDouble(contents.get(key), 0d);
                                break;

                            case "varchar":
                            case "text":
                            default:
                                value = contents.get(key);
                        }
                        taskField.setValue(value);
                        break;

                    }
                }


            }
        }

        return true;
    }


    @Override
    public void setOrginGallery(Gallery gallery) {
    }

    @Override
    public void onClick(TaskField taskField, RadioBean radioBean, int position) {


        // Only a real change of value raises the flag; the option's name, not an id, is what gets
        // stored.
        if (!String.valueOf(taskField.getValue()).equals(radioBean.name)) {
            isChange = true;
        }
        taskField.setValue(radioBean.name);
        checkAndRefreshMetainfo(taskField);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters: the receiver is registered first, initView finds the views that
        // initRecycler uses, and initRecycler creates the adapter that initDatas fills.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_configtask_wyxx, container, false);
        registReciver();
        initView();
        initRecycler();
        initDatas();

        return rootView;
    }

    /**
     * Supplied through setOnKeyBoardLister and notified by the layout listener whenever keyboard
     * visibility is recomputed.
     */
    private BaseFragment.OnKeyBoardLister onKeyBoardLister;


    /**
     * Handles the signature broadcast: the "sign" extra, Base64 image text, is written into the
     * f_sign field and the cache, the record is marked changed, and the image is redrawn if the
     * view exists. With no record loaded the broadcast is ignored.
     */
    class SignResultReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                //签字返回，回显签字
                String sign = intent.getStringExtra("sign");

                //设置到当前的数据实例中，以便保存时检测到f_sign被修改
                if (tuban != null) {


                    // Only the first f_sign field is updated; if the record has none the image is
                    // still redrawn but the change flag stays as it was.
                    for (TaskField taskField : tuban.getTaskFields()) {
                        if (taskField.f_fieldname.equals(F_SIGN)) {
                            taskField.setValue(sign);
                            fieldKeyValue.put(F_SIGN, sign);
                            isChange = true;
                            break;
                        }
                    }

                    if (signImg != null) {
                        signImg.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(sign), 0, Base64Util.decode(sign).length));
                    }


                } else {
                    return;
                }


            }
        }
    }


    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister keyBoardLister) {

        this.onKeyBoardLister = keyBoardLister;
    }
}

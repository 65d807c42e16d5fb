/*
 * Home screen fragment that loads the user's pending audit items, the items awaiting confirmation,
 * the unread notice count and whether attendance is available, then shows them as two switchable
 * card grids, a rising total counter and a notice icon. onResume starts an ActionTask with the
 * mInit tag. onActionChanges runs the three requests for that tag and stores the results in
 * fields, and onLoaded, given the same tag, pushes those fields into the views. Tapping a grid
 * card picks an activity from the item's dllname and menumode and passes the item's fields as
 * intent extras.
 */
package com.welnodor.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welnodor.R;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.Notice;
import com.welnodor.entities.NotificationModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.base.BaseCardViewActivity;
import com.welnodor.ui.base.BaseListViewActivity;
import com.welnodor.ui.baseAudit.BillOnlyActivity;
import com.welnodor.ui.billAudit.BillAuditActivity;
import com.welnodor.ui.billAudit.BillAuditConfirmCardActivity;
import com.welnodor.ui.control.risenumber.RiseNumberTextView;
import com.welnodor.ui.report.ReportCardActivity;
import com.welnodor.ui.report.ReportListActivity;
import com.welnodor.ui.work.AttendanceActivity;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.RomUtil;
import com.welnodor.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Unread notice count. Zero shows the plain notice icon and any positive value shows the
     * alternate icon. If the count request fails, the value from the previous load is kept.
     */
    private int mNoticeCount = 0;
    /**
     * Holds whether the attendance request succeeded. It decides whether tapping the attendance
     * area opens the attendance screen or only shows a toast.
     */
    private boolean isOpenCheck = false;

    // view
    private View mHomeWiew;
    private ImageView mHomeImageView;
    /**
     * The audit grid and the confirmation grid. The two tab buttons each show one of them and hide
     * the other.
     */
    private GridView mGridView, mGridConfirmView;
    private RelativeLayout mMainMsg;
    private RiseNumberTextView mHomeTopView;
    /**
     * Underline strips under the two tab buttons. They are recolored together with the active tab.
     */
    private TextView mCommisText, mOtherText;
    private Button mCommisBtn, mOtherBtn;
    private ImageView mNoticeImageView;
    private TextView mNoticeText;

    // adapter
    private HomeAdapter mHomeAdapter = new HomeAdapter();
    /**
     * Both adapters are created once and read the list fields on each call, so reassigning
     * mNotifications or mConfirms takes effect at the next adapter refresh.
     */
    private HomeConfirmAdapter mHomeConfirmAdapter = new HomeConfirmAdapter();
    /**
     * Taken from the top image's drawable in onCreateView, and started each time data loads
     * successfully.
     */
    private AnimationDrawable mHomeAnimation;

    @SuppressWarnings("unused")
    private boolean mIsLoad = false;

    // 加载
    private String mInit = "mInit";
    private String mCheck = "mCheck";
    /**
     * Base labels for the two tab buttons. onLoaded appends the item count in parentheses, so
     * three pending items add "(3)" to the label.
     */
    private String mAuditText = "审核事项";
    private String mConfirmText = "确认事项";

    /**
     * 首页对象
     */
    private Notice mNotice = new Notice();
    // 审核事项集合
    private List<NotificationModel> mNotifications = new ArrayList<NotificationModel>();
    // 审核确认事项集合
    private List<NotificationModel> mConfirms = new ArrayList<NotificationModel>();
    /**
     * Replaced on every load by the notification request. Its success flag alone decides whether
     * onLoaded renders anything.
     */
    private BaseResponse mResponse = new BaseResponse();
    private MainHttpClient mHttpClient = new MainHttpClient();
    /**
     * Six card backgrounds, cycled in both adapters by position % 6. Position 7 gets index 1,
     * which is the second card.
     */
    private int[] mCommisColors = {R.mipmap.home_card_1, R.mipmap.home_card_2, R.mipmap.home_card_3,
            R.mipmap.home_card_4, R.mipmap.home_card_5, R.mipmap.home_card_6};

    /**
     * Only the mInit tag does any work; any other tag, or no params, returns null. The three
     * requests run one after another and each writes only its own fields. A failed notification
     * request leaves mNotice and both lists as they were, while the count and attendance flag can
     * still update.
     */
    @Override
    public String onActionChanges(String... params) {
        if (params != null && params.length > 0) {
            String tag = params[0];

            if (mInit.equals(tag)) {
                // 获取基础数据
                mResponse = mHttpClient.getNotification();
                if (mResponse.getSuccess()) {
                    // The response data is turned into text and parsed as a Notice, and the two
                    // item lists are then taken from it.
                    mNotice = JSON.parseObject(mResponse.getData() + "",
                            Notice.class);
                    mNotifications = mNotice.getDetail();
                    mConfirms = mNotice.getConfirms();
                }
                // 获取未读动态数量
                BaseResponse commonResponse = mHttpClient.getNoticeCount();
                if (commonResponse.getSuccess()) {
                    // A missing (read back as the text "null") or empty response body counts as zero
                    // unread items; any other body must parse as an integer.
                    mNoticeCount = TextUtils.isEmpty(commonResponse.getData() + "")
                            || "null".equals(commonResponse.getData() + "") ? 0
                            : Integer.parseInt(commonResponse.getData() + "");
                }

                // 判断考勤
                BaseResponse workResponse = mHttpClient.getCheckWork();
                // Only the success flag of this response is used; its data is not read.
                isOpenCheck = workResponse.getSuccess();

                return mInit;
            }
        }
        return null;
    }

    /**
     * Handles the attendance area, the notice icon and its label, and the two tab buttons. Any
     * other id falls through without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_msg : {
                // 跳转到考勤
                if (isOpenCheck) {
                    startActivity(new Intent(getActivity(),
                            AttendanceActivity.class));
                } else {
                    Util.showToast("贵公司暂未开通考勤！");
                }
                break;
            }
            case R.id.home_icon_notice:
            case R.id.home_icon_notice_txt: {
                // 跳转到动态
                startActivity(new Intent(getActivity(), HomeNewMessage.class));
                break;
            }
            // Activates the audit tab. Its button text and underline turn blue, the other tab
            // returns to the default colors, and only the audit grid stays visible.
            case R.id.home_btn_commis: {
                // 待我审核事项切换
                mCommisBtn.setTextColor(getResources().getColor(
                        R.color.home_bottom_blue));
                mCommisText.setBackgroundColor(getResources().getColor(
                        R.color.home_bottom_blue));
                mOtherBtn.setTextColor(getResources().getColor(
                        R.color.main_common_font));
                mOtherText.setBackgroundColor(getResources().getColor(
                        R.color.home_bottom_default));
                mGridView.setVisibility(View.VISIBLE);
                mGridConfirmView.setVisibility(View.GONE);
                break;
            }
            // Mirror of the audit tab case, for the confirmation tab.
            case R.id.home_btn_other: {
                // 待确认事项切换
                mOtherBtn.setTextColor(getResources().getColor(
                        R.color.home_bottom_blue));
                mOtherText.setBackgroundColor(getResources().getColor(
                        R.color.home_bottom_blue));
                mCommisBtn.setTextColor(getResources().getColor(
                        R.color.main_common_font));
                mCommisText.setBackgroundColor(getResources().getColor(
                        R.color.home_bottom_default));
                mGridView.setVisibility(View.GONE);
                mGridConfirmView.setVisibility(View.VISIBLE);
                break;
            }
            default :
                break;
        }
    }

    /**
     * Inflates the layout without attaching it to the container and looks up every view the
     * fragment later touches. It registers this fragment as the one listener for both grids and
     * all clickable views, and the handlers tell them apart by view id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // home view
        mHomeWiew = inflater.inflate(R.layout.home_layout, container, false);

        // home init
        mHomeImageView = ((ImageView) mHomeWiew
                .findViewById(R.id.home_top_image));
        mGridView = (GridView) mHomeWiew.findViewById(R.id.home_gridview);
        mGridConfirmView = (GridView) mHomeWiew
                .findViewById(R.id.home_gridview_confirm);
        mMainMsg = (RelativeLayout) mHomeWiew.findViewById(R.id.main_msg);
        mHomeTopView = (RiseNumberTextView) mHomeWiew
                .findViewById(R.id.home_top_num);
        mCommisText = (TextView) mHomeWiew.findViewById(R.id.home_text_commis);
        mOtherText = (TextView) mHomeWiew.findViewById(R.id.home_text_other);
        mCommisBtn = (Button) mHomeWiew.findViewById(R.id.home_btn_commis);
        mOtherBtn = (Button) mHomeWiew.findViewById(R.id.home_btn_other);
        mNoticeImageView = (ImageView) mHomeWiew
                .findViewById(R.id.home_icon_notice);
        mNoticeText = (TextView) mHomeWiew
                .findViewById(R.id.home_icon_notice_txt);

        // listener
        mGridView.setOnItemClickListener(this);
        mGridConfirmView.setOnItemClickListener(this);
        mCommisBtn.setOnClickListener(this);
        mOtherBtn.setOnClickListener(this);
        mMainMsg.setOnClickListener(this);
        mNoticeImageView.setOnClickListener(this);
        mNoticeText.setOnClickListener(this);

        // The top image's drawable must be an AnimationDrawable; otherwise this cast throws.
        mHomeAnimation = (AnimationDrawable) mHomeImageView.getDrawable();
        return mHomeWiew;
    }

    /**
     * The target activity is chosen from the item's dllname, compared without regard to case by
     * converting both sides to the same case. For the module and report names, menumode also
     * matters: 0 opens the list activity and any other value opens the card activity.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        Intent intent = null;
        switch (av.getId()) {
            case R.id.home_gridview : {
                // position indexes mNotifications directly. This matches the tapped card because
                // HomeAdapter reads the same list.
                NotificationModel notification = mNotifications.get(position);
                // 单据审核
                if (notification.getDllname().toLowerCase()
                        .equals("Lskj.PubAccraditation.dll".toLowerCase())) {
                    intent = new Intent(getActivity(), BillAuditActivity.class);
                } else if (notification.getDllname().toLowerCase()
                        .equals("Lskj.BaseAccraditation.dll".toLowerCase())) {
                    intent = new Intent(getActivity(), BillOnlyActivity.class);
                } else if (notification.getDllname().toUpperCase()
                        .equals("Lskj.PubModule.dll".toUpperCase())) {
                    if (notification.getMenumode() == 0) {
                        intent = new Intent(getActivity(),
                                BaseListViewActivity.class);
                    } else {
                        intent = new Intent(getActivity(),
                                BaseCardViewActivity.class);
                    }
                } else if (notification.getDllname().toUpperCase()
                        .equals("Lskj.Report.dll".toUpperCase())) {
                    if (notification.getMenumode() == 0) {
                        intent = new Intent(getActivity(),
                                ReportListActivity.class);
                    } else {
                        intent = new Intent(getActivity(),
                                ReportCardActivity.class);
                    }
                }
                // A dllname that matches none of the names leaves intent null, and only a toast is
                // shown.
                if (intent != null) {
                    // Saving the menu name is wrapped in a try, so a failure there does not stop
                    // the navigation.
                    try {
                        GlobalData.SaveUserData(Constants.MenuName,
                                notification.getModulename());
                    } catch (Exception e) {
                    }
                    // 保存相应数据
                    intent.putExtra("moduleId", notification.getModuleid());
                    // isCard is "1" unless menumode is 0 or 2. For example, menumode 1 gives "1"
                    // and menumode 2 gives "0".
                    intent.putExtra("isCard",
                            notification.getMenumode() != 0
                                    && notification.getMenumode() != 2 ? "1"
                                    : "0");
                    intent.putExtra("hasSearch", notification.getHasSearch());
                    intent.putExtra("menumode", notification.getMenumode() + "");
                    intent.putExtra("moduleName", notification.getModulename());
                    intent.putExtra("menuid", notification.getMenuid());
                    intent.putExtra("dllurl", notification.getDllurl());
                    startActivity(intent);
                } else {
                    Util.showToast("暂无对应模块.");
                }
                break;
            }
            case R.id.home_gridview_confirm : {
                // Confirmation items open the confirm card activity. Instead of the audit extras
                // they carry a fixed module name, the stepcode, and confirm set to "1".
                NotificationModel notification = mConfirms.get(position);
                String isCard = notification.getMenumode() != 0
                        && notification.getMenumode() != 2 ? "1" : "0";
                // 单据审核
                if (notification.getDllname().toLowerCase()
                        .equals("Lskj.PubAccraditation.dll".toLowerCase())) {
                    intent = new Intent(getActivity(),
                            BillAuditConfirmCardActivity.class);
                    // This branch passes the module id under the key moduleid, whereas the audit
                    // branch uses moduleId.
                    intent.putExtra("moduleid", notification.getModuleid());
                } else if (notification.getDllname().toLowerCase()
                        .equals("Lskj.BaseAccraditation.dll".toLowerCase())) {
                }
                if (intent != null) {
                    try {
                        GlobalData.SaveUserData(Constants.MenuName,
                                notification.getModulename());
                    } catch (Exception e) {
                    }
                    // 保存相应数据
                    intent.putExtra("isCard", isCard);
                    intent.putExtra("menumode", notification.getMenumode() + "");
                    intent.putExtra("modulename", "审核确认消息");
                    intent.putExtra("menuid", notification.getMenuid());
                    intent.putExtra("stepcode",
                            notification.getStepcode() + "");
                    intent.putExtra("confirm", "1");
                    intent.putExtra("dllurl", notification.getDllurl());
                    startActivity(intent);
                } else {
                    Util.showToast("暂无对应模块.");
                }
                break;
            }
            default :
                break;
        }
    }

    /**
     * Renders only for the mInit tag, and only when the notification request succeeded; otherwise
     * it shows a load-failure toast. Any exception during rendering is caught and swallowed, so
     * the screen can end up only partly updated.
     */
    @Override
    public void onLoaded(String tag) {
        try {
            if (mInit.equals(tag)) {
                if (mResponse.getSuccess()) {
                    // 判断是否有未读动态
                    if (mNoticeCount > 0) {
                        mNoticeImageView
                                .setBackgroundResource(R.mipmap.icon_msg2);
                    } else {
                        mNoticeImageView
                                .setBackgroundResource(R.mipmap.icon_msg);
                    }
                    if (null != mNotifications && mNotifications.size() > 0) {
                        mCommisBtn.setText(mAuditText + "("
                                + mNotifications.size() + ")");
                        // Grid height is set to 85 per item, so 3 items give 255. The value is
                        // assigned directly to the layout params height.
                        mGridView.getLayoutParams().height = mNotifications
                                .size() * 85;
                        mGridView.setAdapter(mHomeAdapter);
                    } else {
                        // With no items, the adapter is only notified and the count is dropped
                        // from the label. The grid height and adapter stay as they were.
                        mHomeAdapter.notifyDataSetChanged();
                        mCommisBtn.setText(mAuditText);
                    }
                    if (null != mConfirms && mConfirms.size() > 0) {
                        mOtherBtn.setText(mConfirmText + "("
                                + mConfirms.size() + ")");
                        mGridConfirmView.getLayoutParams().height = mConfirms
                                .size() * 85;
                        mGridConfirmView
                                .setAdapter(mHomeConfirmAdapter);
                    } else {
                        mHomeConfirmAdapter.notifyDataSetChanged();
                        mOtherBtn.setText(mConfirmText);
                    }
                    mHomeAnimation.start();
                    // 数字位数较多时缩小字体
                    if(mNotice.getTotal() >= 1000 && mNotice.getTotal() < 10000){
                        mHomeTopView.setTextSize(40f);
                    }else if(mNotice.getTotal() >= 10000){
                        mHomeTopView.setTextSize(30f);
                    }
                    mHomeTopView.withNumber(mNotice.getTotal());
                    // Totals under 10 animate with a duration of 2000 and larger ones with 5000,
                    // so a total of 10 already uses 5000.
                    mHomeTopView.setDuration(mNotice.getTotal() < 10 ? 2000 : 5000);
                    mHomeTopView.start();
                    // Also pushes the same total to the launcher icon badge.
                    RomUtil.setAndroidBadge(getActivity(), mNotice.getTotal());
                } else {
                    Util.showToast("数据加载失败.");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reloads all data on every resume, so counts and lists refresh after the user returns from an
     * opened item or the attendance screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        new ActionTask(getActivity()).execute(mInit);
        // load view
        mGridView.setFocusable(false);
    }

    // 列表项视图缓存
    class HolderView {
        /**
         * Cached child views of one grid card. They are stored on the card with setTag, so a
         * recycled card skips the findViewById lookups.
         */
        public LinearLayout llContainer;
        public TextView tvTitle;
        public TextView tvNum;
    }

    // adapter
    public class HomeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads mNotifications at call time, so it reflects the list assigned by the latest
            // successful load.
            return mNotifications.size();
        }

        @Override
        public Object getItem(int position) {
            return mNotifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply the positions.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder;
            // A card is inflated only when the grid offers no recycled view. Otherwise the holder
            // saved in the view's tag is reused.
            if (null == convertView) {
                holder = new HolderView();
                LayoutInflater inflate = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflate.inflate(R.layout.home_gridview_item, null);
                holder.llContainer = (LinearLayout) convertView
                        .findViewById(R.id.home_item_container);
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.home_item_title);
                holder.tvNum = (TextView) convertView
                        .findViewById(R.id.home_item_num);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            NotificationModel notification = mNotifications.get(position);
            holder.tvTitle.setText(notification.getModulename());
            holder.tvNum.setText(notification.getNum() + "");
            // The background cycles through the six card images by position.
            holder.llContainer.setBackgroundResource(mCommisColors[position % 6]);
            return convertView;
        }

    }

    // adapter
    public class HomeConfirmAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Works like HomeAdapter but over mConfirms. The cards share the same item layout and
            // color cycle, and positions here match the ones onItemClick uses for the confirmation
            // grid.
            return mConfirms.size();
        }

        @Override
        public Object getItem(int position) {
            return mConfirms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder;
            if (null == convertView) {
                holder = new HolderView();
                LayoutInflater inflate = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflate.inflate(R.layout.home_gridview_item, null);
                holder.llContainer = (LinearLayout) convertView
                        .findViewById(R.id.home_item_container);
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.home_item_title);
                holder.tvNum = (TextView) convertView
                        .findViewById(R.id.home_item_num);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            NotificationModel notification = mConfirms.get(position);
            holder.tvTitle.setText(notification.getModulename());
            holder.tvNum.setText(notification.getNum() + "");
            holder.llContainer.setBackgroundResource(mCommisColors[position % 6]);
            return convertView;
        }
    }

}

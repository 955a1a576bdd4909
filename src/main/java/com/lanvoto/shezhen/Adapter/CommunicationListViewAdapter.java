/*
 * Feeds the personal-center ListView with posts from a CommunicationEntityAll and picks one of two
 * row layouts for each post: one for posts with no replies, and one that holds a nested comments
 * list. Every tappable control in a row shares one click-listener class, which dispatches on the
 * view id to a kiss/report popup, the share screen, a full-screen photo dialog, or the comment
 * flow. Commenting uses a single input bar owned by the host, and its send button and edit text
 * are re-wired on every comment tap to the row that was tapped. Comments and kisses are POSTed
 * through VolleyRequest, and the Handler built for each action decides what the screen does on
 * success or failure. The constructor must get a non-null entity and a bar containing
 * btn_send_comments_tv and et_input_comments_et before any row is clicked.
 */
package com.lanvoto.shezhen.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvoto.shezhen.Activity.MainActivity;
import com.lanvoto.shezhen.Activity.PersonalCenterActivity;
import com.lanvoto.shezhen.Activity.Shareexchange;
import com.lanvoto.shezhen.Bean.CommunicationEntityAll;
import com.lanvoto.shezhen.Customview.FixListView;
import com.lanvoto.shezhen.Customview.XCRoundRectImageView;
import com.lanvoto.shezhen.Myapplication;
import com.lanvoto.shezhen.R;
import com.lanvoto.shezhen.Utils.GifMove;
import com.lanvoto.shezhen.Utils.InputTools;
import com.lanvoto.shezhen.Utils.VolleyRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于“个人中心”界面中用户间交流和记录互舔ListView的Adapter
 */
public class CommunicationListViewAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Rows shown by the adapter. The constructor takes this list by reference from mCeaEntity, so
     * lookups through mCeaEntity.tongueReplyVOList in getView reach the same list while it is
     * non-null.
     */
    private ArrayList<CommunicationEntityAll.TongueReplyVOList> tongueReplyVOList;
    /**
     * Reply list of the row being bound. Each getView call overwrites it, and only that same call
     * reads it, to build the nested comments adapter.
     */
    private ArrayList<CommunicationEntityAll.replyList> replyList;
    /**
     * Holder for no-reply rows, kept as a field. getView assigns it in both the inflate and the
     * reuse branch before a type 0 row is bound, so at bind time it belongs to the row being
     * drawn.
     */
    private ViewHolderSon viewHolderSon = null;
    /**
     * Send button inside the shared comment bar. Each comment tap replaces its click listener, so
     * a send posts to the row tapped last.
     */
    private TextView mtnSendCommentTv;//发送
    /**
     * Edit text inside the shared comment bar. Both the send button and the keyboard's send action
     * read it, and both clear it afterwards.
     */
    private EditText etInputCommentsEt;//输入评论的框框
    /**
     * Host activity window. initPopWindow dims it to alpha 0.5 while the popup is open and
     * restores 1.0 on dismiss.
     */
    private Window mWindow;//为了对PopWindow的透明度设置
    /**
     * Kiss/report popup. Each kiss-icon tap replaces it with a new instance, and the popup's own
     * buttons dismiss whichever instance is current.
     */
    private PopupWindow popupWindow;//弹出窗口

    /**
     * Comment input bar shared by all rows. Comment taps toggle its visibility, and every send
     * path hides it again.
     */
    private LinearLayout mLlEditTextComments;//整个EditText布局
    /**
     * Source of the rows. Its nickname labels comments appended locally before the server answers.
     */
    private CommunicationEntityAll mCeaEntity;//当前用户的Entity
    private int mPosition;//当前位置
    private int mItemPos;//传入的条目位置
    /**
     * Used only by the reply handler of no-reply rows: the spinner shows for 3000 ms before a
     * reload is requested.
     */
    final SwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新
    /**
     * Handed to getDataFromInternetAll when a no-reply row's comment succeeds.
     */
    final Handler mHandler;//刷新数据用的Handler
    /**
     * Its label text picks which reload a successful comment triggers.
     */
    final TextView mJustRecord;//显示记录的方式
    /**
     * Location sent to GifMove after a kiss succeeds. A null mCity blocks that screen and shows a
     * toast instead.
     */
    private double mLongitude;//位置 经度
    private double mLatitude;//位置 纬度
    private String mCity;//地点
    private String mDistrict;//地区

    /**
     * ceaEntity is dereferenced immediately, so it must be non-null. llEditTextComments must
     * contain the send button and edit text that initView looks up.
     */
    public CommunicationListViewAdapter(Context context, LayoutInflater inflater, Window window, LinearLayout llEditTextComments, CommunicationEntityAll ceaEntity, int itemPos, SwipeRefreshLayout swipeRefreshLayout, Handler handler, TextView justRecord,double longitude,double latitude,String city,String district) {
        super();
        this.mContext = context;
        this.mInflater = inflater;
        this.mWindow = window;
        this.mLlEditTextComments = llEditTextComments;
        this.mCeaEntity = ceaEntity;
        this.mItemPos = itemPos;
        this.mSwipeRefreshLayout = swipeRefreshLayout;
        this.mHandler = handler;
        this.mJustRecord = justRecord;
        this.mLongitude = longitude;
        this.mLatitude = latitude;
        this.mCity=city;
        this.mDistrict=district;
        Log.i("定位情况Adapater",mCity+"");

        // May be null. getCount handles null on the first layout pass.
        tongueReplyVOList = mCeaEntity.tongueReplyVOList;
        notifyDataSetChanged();

        // Must run before any comment tap, because the comment listeners use mtnSendCommentTv and
        // etInputCommentsEt without null checks.
        initView();
        Log.i("sssss","" + itemPos);
    }

    private void initView() {

        // Both views are found inside the host's comment bar, not inside a row, so all rows share
        // one pair.
        mtnSendCommentTv = (TextView) mLlEditTextComments.findViewById(R.id.btn_send_comments_tv);
        etInputCommentsEt = (EditText) mLlEditTextComments.findViewById(R.id.et_input_comments_et);
    }

    /**
     * @必须实现的方法，告诉ListView有多少个Item
     */
    @Override
    public int getCount() {
        int count=0;
        // getCount runs on every layout pass: the toast and MainActivity come once, after which the
        // list is empty. The count stays 0, so getView is never reached.
        if (tongueReplyVOList ==null){
            Toast.makeText(mContext,"暂无数据，将回到主页", Toast.LENGTH_SHORT).show();
            mContext.startActivity(new Intent(mContext, MainActivity.class));
            tongueReplyVOList = new ArrayList<>();
        }else {
            count=tongueReplyVOList.size();//得到ArrayList的长度来决定有多少个Item
        }
        return count;
    }

    /**
     * @从数据集中获取一个指定位置的Item，必须实现
     */
    @Override
    public Object getItem(int position) {
        // position must be within 0..size-1, otherwise ArrayList.get throws
        // IndexOutOfBoundsException.
        return tongueReplyVOList.get(position);//返回数据集中指定位置的Item
    }

    /**
     * 定义了ListView的Item布局层，决定了ListView有几层布局。
     */
    @Override
    public int getViewTypeCount() {

        // Two layouts, matching the 0/1 values of getItemViewType. ListView keeps recycled views
        // separately per view type, so the holder cast in getView's reuse branch matches the
        // layout.
        return 2;
    }

    /**
     * 根据Item的位置返回其该是使用哪个布局层。
     * 返回0表示无评论，返回1表示有评论。
     */
    @Override
    public int getItemViewType(int position) {
        // replyList must be non-null for every row. For example, 0 replies gives type 0 (no
        // comments area) and 3 replies gives type 1 (nested list).
        int count = tongueReplyVOList.get(position).replyList.size();
        if (count == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 获取每个Item的ID，必须实现
     */
    @Override
    public long getItemId(int position) {
        return position;//在adapter中我们以position的值作为item的ID
    }

    /**
     * @param position    用户划过的项的位置
     * @param convertView 该项的View对象，也就是说你每滑一个项该Adapter都返回了一个View对象，没得说它就是项View而已
     * @param parent      你用到此Adapter的容器View，这里也就是ListView
     * @描述：这个方法被调用了getCount()次，即你告诉ListView要显示多少项，该View就会被调用多少次
     * 而且你会发现只有最前面一部分项View被创建了，其他的都是重复使用的曾经从xml文件创建过的View，想象下如果用户滑动了1000个项
     * 难道真的要创建1000个View对象吗，除了内存不够这显然也是没必要的。所以说就是有一小部分项View被各个项公用在不停的更新数据显示而已。
     * ConvertView就是用来完成了这个公用项的功能。
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Read through mCeaEntity rather than tongueReplyVOList. Both point at the same list here,
        // because getView only runs when getCount found it non-null.
        replyList = mCeaEntity.tongueReplyVOList.get(position).replyList;
        mPosition=position;
        Log.i("jiaobiao","number=="+ mPosition);

        ViewHolderFather viewHolderFather = null;
        // Fresh row: inflate the layout for this row's type, cache its children in a holder, and
        // store the holder as the view's tag.
        if (convertView == null) {
            switch (getItemViewType(position)) { //根据项的位置确定该项的布局层
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_center_commubication_listview_no, parent, false);
                    viewHolderSon = new ViewHolderSon();
                    viewHolderSon.ivFriendHeadImageSon = (XCRoundRectImageView) convertView.findViewById(R.id.iv_friend_head_image_no);
                    viewHolderSon.tvFriendUsernameSon = (TextView) convertView.findViewById(R.id.tv_friend_username_no);
                    viewHolderSon.tvFriendLocationSon = (TextView) convertView.findViewById(R.id.tv_friend_location_no);
                    viewHolderSon.tvContentPostedAbsoluteSon = (TextView) convertView.findViewById(R.id.tv_content_posted_absolute_no);
                    viewHolderSon.ivPostContentImageSon = (ImageView) convertView.findViewById(R.id.iv_post_content_image_no);
                    viewHolderSon.tvShareSon = (TextView) convertView.findViewById(R.id.tv_share_no);
                    viewHolderSon.tvPostCommentSon = (TextView) convertView.findViewById(R.id.tv_post_comments_no);
                    viewHolderSon.ivKissMeSon = (ImageView) convertView.findViewById(R.id.iv_kiss_me_no);
                    convertView.setTag(viewHolderSon);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_center_commubication_listview, parent, false);
                    viewHolderFather = new ViewHolderFather();
                    viewHolderFather.ivFriendHeadImageFather = (XCRoundRectImageView) convertView.findViewById(R.id.iv_friend_head_image);
                    viewHolderFather.tvFriendUsernameFather = (TextView) convertView.findViewById(R.id.tv_friend_username);
                    viewHolderFather.tvFriendLocationFather = (TextView) convertView.findViewById(R.id.tv_friend_location);
                    viewHolderFather.tvContentPostedAbsoluteFather = (TextView) convertView.findViewById(R.id.tv_content_posted_absolute);
                    viewHolderFather.ivPostContentImageFather = (ImageView) convertView.findViewById(R.id.iv_post_content_image);
                    viewHolderFather.tvShareFather = (TextView) convertView.findViewById(R.id.tv_share);
                    viewHolderFather.tvPostCommentFather = (TextView) convertView.findViewById(R.id.tv_post_comments);
                    viewHolderFather.ivKissMeFather = (ImageView) convertView.findViewById(R.id.iv_kiss_me);
                    viewHolderFather.lvCommentsContentListViewFather = (FixListView) convertView.findViewById(R.id.lv_comments_content_list);
                    viewHolderFather.llCommentsContentLayoutFather = (LinearLayout) convertView.findViewById(R.id.ll_comments_content_layout);
                    convertView.setTag(viewHolderFather);
                    break;
                default:
                    break;
            }
        } else {
            // Recycled row: reuse the holder stored in the tag. The type-specific recycling
            // guarantees that the tag's class matches the type.
            switch (getItemViewType(position)) {
                case 0:
                    viewHolderSon = (ViewHolderSon) convertView.getTag();
                    break;
                case 1:
                    viewHolderFather = (ViewHolderFather) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        // Binding runs on every call, new or recycled, so each field and listener is overwritten
        // with this position's data.
        switch (getItemViewType(position)) {
            case 1:
                // Loads only when photoUrl is non-empty; photoUrl must be non-null because
                // length() is called on it. Picasso shows tu1 while loading and decodes the image
                // to 480x640.
                if (tongueReplyVOList.get(position).photoUrl.length() != 0) {
                    Log.i("pictureLoder","index=="+position+"   "+tongueReplyVOList.get(position).photoUrl);
                    Picasso.with(mContext).load(tongueReplyVOList.get(position).photoUrl).placeholder(R.mipmap.tu1).resize(480, 640).into(viewHolderFather.ivPostContentImageFather);
                }
               Log.i("indexPos",""+position);
                // Avatar is decoded to 152x144, and tu2 serves as both the placeholder and the
                // error image.
                if (tongueReplyVOList.get(position).avatar.length() != 0) {
                    Picasso.with(mContext).load(tongueReplyVOList.get(position).avatar).placeholder(R.mipmap.tu2).error(R.mipmap.tu2).resize(152, 144).into(viewHolderFather.ivFriendHeadImageFather);
                }
                viewHolderFather.tvFriendUsernameFather.setText(tongueReplyVOList.get(position).nickName);
                // Joins city, district and creation time with single spaces, for example "cityA
                // districtB 2pm" becomes one line of text.
                viewHolderFather.tvFriendLocationFather.setText(tongueReplyVOList.get(position).takeCity + " " + tongueReplyVOList.get(position).takeDistrict + " " + tongueReplyVOList.get(position).createTime);
                viewHolderFather.tvContentPostedAbsoluteFather.setText(tongueReplyVOList.get(position).kissNote);
                // A new nested adapter is built on each bind over this row's reply list, so the
                // nested ListView shows exactly this row's replies.
                CommunicationCommentsListViewAdapter commentsAdapter=new CommunicationCommentsListViewAdapter(mContext,mInflater, replyList);
                viewHolderFather.lvCommentsContentListViewFather.setAdapter(commentsAdapter);

                //点击事件
                viewHolderFather.ivKissMeFather.setOnClickListener(new CommunicationListViewAdapterOnclickListener(position));
                // Each listener captures this bind's position. A recycled view gets new listeners
                // on its next bind, so taps use the current row.
                viewHolderFather.ivPostContentImageFather.setOnClickListener(new CommunicationListViewAdapterOnclickListener(position));
                viewHolderFather.tvShareFather.setOnClickListener(new CommunicationListViewAdapterOnclickListener(position));
                viewHolderFather.tvPostCommentFather.setOnClickListener(new CommunicationListViewAdapterOnclickListener(position));
                //评论按钮上保存该条的评论Adapter，发送评论时取出
                viewHolderFather.tvPostCommentFather.setTag(commentsAdapter);

                break;
            case 0:
                notifyDataSetChanged();
                if (tongueReplyVOList.get(position).photoUrl.length() != 0) {
                    Picasso.with(mContext).load(tongueReplyVOList.get(position).photoUrl).placeholder(R.mipmap.tu1).resize(480, 640).into(viewHolderSon.ivPostContentImageSon);
                }

                if (tongueReplyVOList.get(position).avatar.length() != 0) {
                    Picasso.with(mContext).load(tongueReplyVOList.get(position).avatar).placeholder(R.mipmap.tu2).error(R.mipmap.tu2).resize(152, 144).into(viewHolderSon.ivFriendHeadImageSon);
                }
                // Same binding as the type 1 branch, minus the nested comments list.
                viewHolderSon.tvFriendUsernameSon.setText(tongueReplyVOList.get(position).nickName);
                viewHolderSon.tvFriendLocationSon.setText(tongueReplyVOList.get(position).takeCity + " " + tongueReplyVOList.get(position).takeDistrict + " " + tongueReplyVOList.get(position).createTime);
                viewHolderSon.tvContentPostedAbsoluteSon.setText(tongueReplyVOList.get(position).kissNote);

                //点击事件
                viewHolderSon.ivKissMeSon.setOnClickListener(new CommunicationListViewAdapterOnclickListener(position));
                viewHolderSon.ivPostContentImageSon.setOnClickListener(new CommunicationListViewAdapterOnclickListener(position));
                viewHolderSon.tvShareSon.setOnClickListener(new CommunicationListViewAdapterOnclickListener(position));
                viewHolderSon.tvPostCommentSon.setOnClickListener(new CommunicationListViewAdapterOnclickListener(position));
                viewHolderSon.ivFriendHeadImageSon.setOnClickListener(new CommunicationListViewAdapterOnclickListener(position));

                break;

        }

        return convertView;

    }

    /**
     * Cached child views of a row with replies. It is stored as the convertView tag so reused rows
     * skip findViewById.
     */
    public class ViewHolderFather {
        XCRoundRectImageView ivFriendHeadImageFather;//朋友头像
        TextView tvFriendUsernameFather;//朋友名字
        TextView tvFriendLocationFather;//朋友地址
        TextView tvContentPostedAbsoluteFather;//发表的文字
        ImageView ivPostContentImageFather;//发表的图片
        TextView tvShareFather;//分享
        TextView tvPostCommentFather;//评论

        ImageView ivKissMeFather;//舔你

        /**
         * Sized to show all reply rows inside the outer list item. Its adapter is also stored on
         * tvPostCommentFather's tag.
         */
        FixListView lvCommentsContentListViewFather;//评论内容
        LinearLayout llCommentsContentLayoutFather;// 整个评论
    }

    /**
     * Cached child views of a row without replies: the same controls as ViewHolderFather, minus
     * the nested comments area.
     */
    public class ViewHolderSon {
        XCRoundRectImageView ivFriendHeadImageSon;//朋友头像
        TextView tvFriendUsernameSon;//朋友名字
        TextView tvFriendLocationSon;//朋友地址
        TextView tvContentPostedAbsoluteSon;//发表的文字
        ImageView ivPostContentImageSon;//发表的图片
        TextView tvShareSon;//分享
        TextView tvPostCommentSon;//评论
        ImageView ivKissMeSon;//舔你
    }

    /**
     * One instance per clickable view per bind. onClick dispatches on the clicked view's id,
     * covering the ids of both row layouts, and uses the row position captured at bind time.
     */
    class CommunicationListViewAdapterOnclickListener implements View.OnClickListener {

        /**
         * Index into tongueReplyVOList for this row. It is fixed when the listener is created in
         * getView.
         */
        int position;

        public CommunicationListViewAdapterOnclickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_kiss_me_no://无评论亲吻
                    Log.i("ListViewHere", "无评论亲吻和举报，position==" + position);
                    // initPopWindow builds a new popup and dims the window first. A freshly built
                    // PopupWindow is not showing, so it opens anchored below the icon, shifted 240
                    // px left and 1 px up.
                    initPopWindow(v, position);//弹窗口

                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(v, -240, -1);
                    }

                    break;
                case R.id.tv_share_no: //无评论分享
                    Log.i("ListViewHere", "无评论分享，position==" + position);

                    // Share opens Shareexchange with no extras, so it does not depend on the row
                    // position.
                    mContext.startActivity(new Intent(mContext, Shareexchange.class));

                    break;
                case R.id.tv_post_comments_no://无评论评论
                    Log.i("ListViewHere", "无评论发表评论，position==" + position);

                    // Created inside onClick, which runs on the UI thread, so this Handler
                    // delivers to the main looper. what 1 carries the response String in obj, and
                    // what 2 means the request failed.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 1:
                                    String str = (String) msg.obj;
                                    Log.i("replayRequestState", str);

                                    // Shows the pull-to-refresh spinner for 3000 ms, then stops it
                                    // and asks for a reload matching the current filter label.
                                    mSwipeRefreshLayout.setRefreshing(true);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSwipeRefreshLayout.setRefreshing(false);
                                            // For example, the label "显示所有记录" requests
                                            // getDataFromInternetAll(0,0,1,mHandler) and "只看互动记录"
                                            // requests (0,1,1,mHandler). Any other label just
                                            // stops the spinner.
                                            if (mJustRecord.getText().equals("显示所有记录")) {
                                                Log.i("加載數據","所有记录");
                                                new PersonalCenterActivity().getDataFromInternetAll(0,0,1,mHandler);
                                            }
                                            if (mJustRecord.getText().equals("只看互动记录")) {
                                                Log.i("加載數據","互動記錄");
                                                new PersonalCenterActivity().getDataFromInternetAll(0,1,1,mHandler);
                                            }
                                        }
                                    }, 3000);

                                    break;
                                case 2:
                                    Toast.makeText(mContext, "网络错误，请稍后再试...", Toast.LENGTH_LONG).show();
                                    notifyDataSetChanged();
                                    break;
                            }

                        }
                    };

                    // A second tap on the same comment button hides the bar and keyboard again, so
                    // the button toggles.
                    if (mLlEditTextComments.getVisibility() == View.VISIBLE) {
                        mLlEditTextComments.setVisibility(View.GONE);
                        InputTools.HideKeyboard(v);
                    } else {
                        mLlEditTextComments.setVisibility(View.VISIBLE);
                        InputTools.ShowKeyboard(v);
                    }

                    // Replaces the send listener on each comment tap, binding the shared bar to
                    // this row's position and this handler.
                    mtnSendCommentTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vi) {
                            mLlEditTextComments.setVisibility(View.GONE);
                            InputTools.KeyBoard(etInputCommentsEt);

                            // The button label is set from the text length before the field is
                            // cleared below. For example, empty input sets "取消".
                            if (etInputCommentsEt.getText().length() == 0) {
                                mtnSendCommentTv.setText("取消");

                            } else {
                                mtnSendCommentTv.setText("发送");

                            }

                            // Empty input only shows a toast; no request is made.
                            if (etInputCommentsEt.getText().length() == 0) {
                                Toast.makeText(mContext, "您没有输入任何内容！" + etInputCommentsEt.getText().toString(), Toast.LENGTH_SHORT).show();
                            } else {

                                //保存评论地址以及传参
                                String urls = Myapplication.commonUrl + "saveReplay.json";
                                // The server gets the row's id as tongueId and the typed text as
                                // note.
                                HashMap<String, String> votesMap = new HashMap<String, String>();
                                votesMap.put("tongueId", tongueReplyVOList.get(position).id + "");

                                votesMap.put("note", etInputCommentsEt.getText().toString());
                                // The result reaches handler as described above.
                                new VolleyRequest(mContext).VolleyPost(urls, votesMap, "1", handler);
                            }

                            // Runs on both branches: the input is cleared and the bar hidden
                            // whether or not anything was sent.
                            etInputCommentsEt.setText("");
                            mLlEditTextComments.setVisibility(View.GONE);
                            //隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the soft keyboard unless it was shown explicitly by the user.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                        }
                    });

                    // 键盘上点击发送时提交评论
                    etInputCommentsEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Acts only on IME_ACTION_SEND, yet the method returns true for every
                            // action, consuming them all.
                            if (actionId == EditorInfo.IME_ACTION_SEND) {
                                mLlEditTextComments.setVisibility(View.GONE);
                                InputTools.KeyBoard(etInputCommentsEt);

                                // v here is the callback's TextView parameter, which is the shared
                                // edit text, not the tapped row control.
                                if (v.getText().length() == 0) {
                                    mtnSendCommentTv.setText("取消");
                                } else {

                                    mtnSendCommentTv.setText("发送");

                                }

                                if (etInputCommentsEt.getText().length() == 0) {
                                    Toast.makeText(mContext, "您还没有输入任何内容" + etInputCommentsEt.getText().toString(), Toast.LENGTH_SHORT).show();
                                } else {

                                    //保存评论地址以及传参
                                    String urls = Myapplication.commonUrl + "saveReplay.json";
                                    HashMap<String, String> votesMap = new HashMap<String, String>();
                                    votesMap.put("tongueId", tongueReplyVOList.get(position).id + "");

                                    votesMap.put("note", etInputCommentsEt.getText().toString());
                                    new VolleyRequest(mContext).VolleyPost(urls, votesMap, "1", handler);

                                    etInputCommentsEt.setText("");
                                }
                                etInputCommentsEt.setText("");
                                mLlEditTextComments.setVisibility(View.GONE);
                                //隐藏软键盘
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            return true;
                        }
                    });
                    break;
                // Tapping the photo of a no-reply row opens it full screen in a dialog.
                case R.id.iv_post_content_image_no:
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    // Inflated with no parent because the dialog becomes its container through
                    // setView.
                    View imgEntryView = inflater.inflate(R.layout.image_bigger, null); // 加载自定义的布局文件
                    final AlertDialog dialog = new AlertDialog.Builder(mContext,R.style.Dialog_Fullscreen).create();
                    ImageView img = (ImageView) imgEntryView.findViewById(R.id.large_image);

                    // Loads the full photo with no resize or placeholder, unlike the row
                    // thumbnail.
                    Picasso.with(mContext).load(tongueReplyVOList.get(position).photoUrl).into(img);
                    dialog.setView(imgEntryView, 0, 0, 0, 0); // 自定义对话框
                    dialog.show();
                    // 点击布局文件（也可以理解为点击大图）后关闭dialog，这里的dialog不需要按钮
                    imgEntryView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View paramView) {
                            // Tapping anywhere on the enlarged image closes the dialog, then hints
                            // the VM to collect garbage.
                            dialog.cancel();
                            System.gc();
                        }
                    });

                    break;

                //有评论的点击事件
                case R.id.tv_share: //有评论分享
                    Log.i("ListViewHere", "有评论分享，position==" + position);

                    mContext.startActivity(new Intent(mContext, Shareexchange.class));
                    break;

                    //有评论的点击舔你和点击举报有相同的PopWindow弹出
                case R.id.iv_kiss_me://有评论亲吻
                    // Same popup flow as the no-reply kiss icon. The fresh popup opens at offset
                    // (-240, -1) from the icon.
                    initPopWindow(v, position);//弹窗口

                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(v, -240, -1);
                    }

                    break;
                case R.id.iv_post_content_image://有评论照片
                    Log.i("ListViewHere", "有评论照片，position==" + position);

                    //全屏显示图片
                    LayoutInflater inflaterY = LayoutInflater.from(mContext);
                    // Same full-screen dialog as the no-reply photo, for rows that have replies.
                    View imgEntryViewY = inflaterY.inflate(R.layout.image_bigger, null); // 加载自定义的布局文件
                    final AlertDialog dialogY = new AlertDialog.Builder(mContext,R.style.Dialog_Fullscreen).create();
                    ImageView imgY = (ImageView) imgEntryViewY.findViewById(R.id.large_image);

                    Picasso.with(mContext).load(tongueReplyVOList.get(position).photoUrl).into(imgY);
                    dialogY.setView(imgEntryViewY, 0, 0, 0, 0); // 自定义对话框
                    dialogY.show();
                    // 点击布局文件（也可以理解为点击大图）后关闭dialog，这里的dialog不需要按钮
                    imgEntryViewY.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View paramView) {
                            dialogY.cancel();
                            System.gc();
                        }
                    });

                    break;
                case R.id.tv_post_comments://有评论评论

                    // On success this handler only shows the spinner for 3000 ms and then calls
                    // notifyDataSetChanged, with no reload. The new comment is already visible
                    // because it was appended to the nested adapter before the request.
                    Handler replayHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 1:
                                    String str = (String) msg.obj;
                                    Log.i("replayRequestState", str);

                                    mSwipeRefreshLayout.setRefreshing(true);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSwipeRefreshLayout.setRefreshing(false);
                                            notifyDataSetChanged();
                                        }
                                    }, 3000);

                                    break;
                                case 2:
                                    Toast.makeText(mContext, "网络错误，请稍后再试...", Toast.LENGTH_LONG).show();
                                    notifyDataSetChanged();
                                    break;
                            }

                        }
                    };

                    // Toggles the shared bar exactly as the no-reply comment button does.
                    if (mLlEditTextComments.getVisibility() == View.VISIBLE) {
                        mLlEditTextComments.setVisibility(View.GONE);
                        InputTools.HideKeyboard(v);
                    } else {
                        mLlEditTextComments.setVisibility(View.VISIBLE);
                        InputTools.ShowKeyboard(v);
                    }

                    // Rebinds the shared send button to this row, replacing whatever row was bound
                    // before.
                    mtnSendCommentTv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View vi) {
                            mLlEditTextComments.setVisibility(View.GONE);
                            InputTools.KeyBoard(etInputCommentsEt);

                            // Label reflects the input length at send time, before the field is
                            // cleared.
                            if (etInputCommentsEt.getText().length() == 0) {
                                mtnSendCommentTv.setText("取消");
                            } else {

                                mtnSendCommentTv.setText("发送");

                            }

                            if (etInputCommentsEt.getText().length() == 0) {
                                Toast.makeText(mContext, "您没有输入任何内容！" + etInputCommentsEt.getText().toString(), Toast.LENGTH_SHORT).show();
                            } else {
                                // v is the tapped tvPostCommentFather, because the inner parameter
                                // is named vi. Its tag holds the nested comments adapter set in
                                // getView, and addItem appends the current user's nickname and
                                // text so the reply shows at once.
                                CommunicationCommentsListViewAdapter adapter = (CommunicationCommentsListViewAdapter) v.getTag();
                                adapter.addItem(mCeaEntity.nickname, etInputCommentsEt.getText().toString());

                                //保存评论地址以及传参
                                String urls = Myapplication.commonUrl + "saveReplay.json";
                                HashMap<String, String> votesMap = new HashMap<String, String>();
                                votesMap.put("tongueId", tongueReplyVOList.get(position).id + "");

                                votesMap.put("note", etInputCommentsEt.getText().toString());
                                // Same saveReplay.json request as for no-reply rows, but answered
                                // by replayHandler.
                                new VolleyRequest(mContext).VolleyPost(urls, votesMap, "1", replayHandler);
                            }
                            // Cleared after the request parameters have copied the text.
                            etInputCommentsEt.setText("");
                            mLlEditTextComments.setVisibility(View.GONE);
                            //隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                        }
                    });

                    // 键盘上点击发送时提交评论
                    etInputCommentsEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                            // Keyboard send goes through the same path as the send button for rows
                            // with replies.
                            if (actionId == EditorInfo.IME_ACTION_SEND) {
                                mLlEditTextComments.setVisibility(View.GONE);
                                InputTools.KeyBoard(etInputCommentsEt);

                                if (textView.getText().length() == 0) {
                                    mtnSendCommentTv.setText("取消");
                                } else {

                                    mtnSendCommentTv.setText("发送");

                                }

                                if (etInputCommentsEt.getText().length() == 0) {
                                    Toast.makeText(mContext, "您还没有输入任何内容" + etInputCommentsEt.getText().toString(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // v still refers to the tapped comment view of the enclosing
                                    // onClick, because this callback's parameter is named
                                    // textView. Its tag supplies the nested adapter.
                                    CommunicationCommentsListViewAdapter adapter = (CommunicationCommentsListViewAdapter) v.getTag();
                                    adapter.addItem(mCeaEntity.nickname, etInputCommentsEt.getText().toString());

                                    //保存评论地址以及传参
                                    String urls = Myapplication.commonUrl + "saveReplay.json";
                                    HashMap<String, String> votesMap = new HashMap<String, String>();
                                    votesMap.put("tongueId", tongueReplyVOList.get(position).id + "");

                                    votesMap.put("note", etInputCommentsEt.getText().toString());
                                    new VolleyRequest(mContext).VolleyPost(urls, votesMap, "1", replayHandler);

                                    etInputCommentsEt.setText("");
                                }
                                // Both the empty and the non-empty paths end here, leaving the
                                // field blank and the bar hidden.
                                etInputCommentsEt.setText("");
                                mLlEditTextComments.setVisibility(View.GONE);
                                //隐藏软键盘
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            // Every editor action is reported as handled, not only send.
                            return true;
                        }
                    });
                    break;

            }
        }
    }

    //弹出窗口
    private void initPopWindow(View v, final int pos) {
        // A new content view is inflated on each call, so the popup's listeners always capture the
        // pos passed in.
        View contentView = View.inflate(mContext, R.layout.item_task_detail_popupwindow_personal_center, null);

        // Focusable, so the popup takes input focus and the back key while it is open.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);//其中true表示可获取焦点
        TextView tvKistme = (TextView) contentView.findViewById(R.id.tv_kissme);
        TextView tvJubao = (TextView) contentView.findViewById(R.id.tv_jubao);

        //亲吻
        tvKistme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Handles the kiss request's result on the main looper: what 1 is success, what 2
                // is failure, and any other value shows the fallback toast.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 1:
                                String str = (String) msg.obj;
                                Log.i("kissLog", str);

                                // Opening GifMove needs a located city. A null mCity shows a
                                // toast, and the kiss has still been sent.
                                if(mCity!= null){
                                    Intent intentKissUserToMove = new Intent(mContext, GifMove.class);
                                    // Photo ids are sent as strings, while latitude and longitude
                                    // are sent as doubles.
                                    intentKissUserToMove.putExtra("kissPhotoId",tongueReplyVOList.get(pos).kissPhotoId+ "");
                                    intentKissUserToMove.putExtra("kissedPhotoId", tongueReplyVOList.get(pos).kissedPhotoId + "");
                                    intentKissUserToMove.putExtra("takeCity", mCity);
                                    intentKissUserToMove.putExtra("takeDistrict", mDistrict);
                                    intentKissUserToMove.putExtra("latitude", mLatitude);//定位到的纬度
                                    intentKissUserToMove.putExtra("longitude", mLongitude);//定位到的经度
                                    mContext.startActivity(intentKissUserToMove);
                                }else{
                                    Toast.makeText(mContext,"定位未成功，请稍候再试",Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                // The failure toast appends the row index, for example a failure
                                // on row 2 ends the text with "2".
                                Toast.makeText(mContext, "亲吻失败，请稍后再试..." + pos, Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(mContext, "这个问题还是呼叫程序猿吧" + pos, Toast.LENGTH_LONG).show();
                                break;
                        }

                    }
                };

                //点击进行亲吻
                String urls = Myapplication.commonUrl + "pushMessage.json";
                //封装要传递的参数
                HashMap<String, String> map = new HashMap<String, String>();

                // The kiss request identifies the post only by the row's id under the key "id".
                map.put("id", tongueReplyVOList.get(pos).id + "");

                new VolleyRequest(mContext).VolleyPost(urls, map, "1", handler);
                // Dismissed right after the request is queued, before any response, which also
                // restores the window alpha.
                popupWindow.dismiss();

            }
        });

        //popupwindow里的举报事件
        tvJubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Report shows the confirmation toast and closes the popup without a network call.
                Toast.makeText(mContext, "举报提交成功", Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();

            }
        });

        //给PopWindow弹出时设置透明度
        //step1：设置透明度
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Dims the whole host activity to half opacity while the popup is open.
        params.alpha = 0.5F;//0-1 表示完全透明到完全不透明
        mWindow.setAttributes(params);//所作用的对象是Activity
        //step2：关闭时恢复透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss, whether from a button, an outside tap or the back key, so
                // the window returns to full opacity.
                WindowManager.LayoutParams params = mWindow.getAttributes();
                params.alpha = 1.0F;
                mWindow.setAttributes(params);
            }
        });

        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置弹窗外可点击
        popupWindow.setOutsideTouchable(true);

    }
}

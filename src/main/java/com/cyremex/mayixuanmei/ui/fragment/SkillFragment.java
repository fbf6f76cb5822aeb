/*
 * Shows a two-tab flash-sale list: it fetches the sale time slots, labels the two tabs from the
 * first one or two slots, then loads the items of the selected slot page by page into a
 * RecyclerView. Each network result is handed to one of several Handlers, which update views and
 * the list and end the SpringView animation. The selected tab index, the page number, the slot
 * list and the canRefresh flag are shared by the Handlers, the refresh listener and the tab
 * clicks. The order is fixed: slots first (initTitleData), then the first page (initData), then
 * further pages on load-more.
 */
package com.cyremex.mayixuanmei.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.SecKillRecyclerAdapter;
import com.cyremex.mayixuanmei.entry.SecKillSlot;
import com.cyremex.mayixuanmei.entry.CommodityMixPlus;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.mvp.view.IDigitalClock;
import com.cyremex.mayixuanmei.springview.MyFooter;
import com.cyremex.mayixuanmei.springview.MyHeader;
import com.cyremex.mayixuanmei.ui.activity.CommodityActivity;
import com.cyremex.mayixuanmei.ui.customview.SpaceItemDecoration;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements OnClickListener so the two tab containers can use the fragment itself as their click
 * listener.
 */
public class SkillFragment extends Fragment implements View.OnClickListener{
    private RecyclerView recyclerView;
    private View view;
    private SecKillRecyclerAdapter myRecyclerAdapter;
    /**
     * Backing list of the items shown. sHandler replaces this reference on each first-page load,
     * mHandler appends to it, and the item click listener reads it to find the clicked entry.
     */
    private List<CommodityMixPlus> recydata;
    /**
     * 1-based page number sent with each item request. It is reset to 1 on refresh and tab change,
     * and raised by load-more.
     */
    private int pageIndex=1;
    /**
     * Page size sent with every item request.
     */
    private int size=8;
    private LinearLayout sill_tab_0;
    private LinearLayout sill_tab_1;
    private SpringView springView;
    /**
     * Slots from the last slot request; index 0 labels the first tab and index 1 labels the second
     * when there are two or more.
     */
    private List<SecKillSlot> secKillSlots;
    //重新获取数据 by tab
    private Handler tHandler;
    /**
     * Receives a further page from load-more and appends it to the existing list.
     */
    private Handler mHandler;
    //用于初始化fragment数据
    private Handler sHandler;
    private Handler rHandler;

    /**
     * Selected tab: 0 for sill_tab_0, 1 for sill_tab_1. It picks both the tab labelling branch in
     * tHandler and the slot whose time window getListData requests.
     */
    private int secKillSlotIndex=0;

    private TextView sill_tab_title_0;
    private TextView sill_tab_content_0;
    private TextView sill_tab_title_1;
    private TextView sill_tab_content_1;

    /**
     * Countdown view; it is given the running slot's end time in milliseconds and a listener that
     * relabels the tab when time runs out.
     */
    private IDigitalClock sill_content_desc;
    private TextView sill_content_desc_tag;

    /**
     * Gates pull-to-refresh, load-more and getListData. The slot handler sets it to false when the
     * selected tab has no slot to show items for.
     */
    private boolean canRefresh=true;
    /**
     * 创建view视图
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView on the same instance
        // returns it without inflating again or repeating the setup and the slot request.
        if(view==null){
            view=inflater.inflate(R.layout.fragment_skill_commodity,container,false);
            recydata=new ArrayList<>();
            // The order matters: initView fills the view fields used by every later step, and the
            // Handlers must exist before initTitleData's callback posts to tHandler.
            initView();
            initHandle();
            initRefreshLayout();
            initRecy();
            initTitleData();
        }
        return view;
    }

    /**
     * Requests the slot list with GET. On success the JSON array is parsed by Gson into
     * SecKillSlot objects and posted to tHandler with what=1, which labels the tabs and then loads
     * the first item page.
     */
    private void initTitleData() {
        RequestManager.requestList(Config.skillListSlot, new HttpListener() {
            @Override
            public void onSuccess(Object data) {
                // A null body is not posted, so no labels change and no items load; only the
                // refresh animation is ended.
                if(data!=null){
                    JSONArray array= (JSONArray) data;
                    List<SecKillSlot> slots = CommonUtil.getGson().fromJson(array.toString(),
                            new TypeToken<List<SecKillSlot>>() {
                            }.getType());
                    // Posting to tHandler moves the view updates onto the looper the Handler was
                    // created on.
                    Message message=tHandler.obtainMessage();
                    message.what=1;
                    message.obj=slots;
                    tHandler.sendMessage(message);
                }else{
                    springView.onFinishFreshAndLoad();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                springView.onFinishFreshAndLoad();
            }
        },"get","");
    }

    // 判断两个日期是否为同一天
    private static boolean isSameDate(Date date1, Date date2) {
        // Compares year, month and day of month in the default Calendar time zone; time of day is
        // ignored. For example, 23:59 and 00:01 of the next day give false, while 00:01 and 23:59
        // of the same day give true.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        return isSameMonth
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }
    /**
     * Creates the Handlers as anonymous subclasses with the no-argument constructor. They bind to
     * the looper of the calling thread, which is onCreateView's thread, so handleMessage can touch
     * views. Each one acts only on messages with what == 1.
     */
    @SuppressLint("HandlerLeak")
    private void initHandle() {
        tHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Labels both tabs and the status line from the slot count, whether the first slot
                // starts today, and the selected tab. The labelling also sets canRefresh, which
                // decides whether the following initData call requests items.
                if(msg.what==1){
                    secKillSlots= (List<SecKillSlot>) msg.obj;
                    // With no slots, both tabs show the no-activity text and refresh is turned
                    // off, so getListData will clear the list instead of requesting items.
                    if(secKillSlots==null||secKillSlots.size()==0){
                        sill_tab_title_0.setText("今天");
                        sill_tab_content_0.setText("暂无秒杀活动");
                        sill_content_desc.setVisibility(View.GONE);
                        sill_content_desc_tag.setVisibility(View.VISIBLE);
                        sill_content_desc_tag.setText("暂无秒杀活动");
                        //设置刷新不可用
                        canRefresh=false;
                        sill_tab_title_1.setText("明天");
                        sill_tab_content_1.setText("暂无秒杀活动");
                    }else{
                        // A single slot: the second tab can only show it when it does not start
                        // today. Otherwise the second tab reads as tomorrow with no activity.
                        if(secKillSlots==null||secKillSlots.size()==1){
                            SecKillSlot slot = secKillSlots.get(0);
                            // The slot is treated as today's when its start date matches the
                            // current date, whatever its end time.
                            boolean sameDate = isSameDate(slot.getStartTime(), new Date());
                            if(sameDate){
                                if(secKillSlotIndex==0){
                                    sill_tab_title_0.setText("今天");
                                    // Status for a slot starting today, checked against now. The
                                    // end time is checked before the start time. Example: start
                                    // 10:00, end 12:00, now 11:30: the end is not past and the
                                    // start is not ahead, so the slot is running and the countdown
                                    // is set to 12:00.
                                    if(slot.getEndTime().getTime() < new Date().getTime()){
                                        sill_tab_content_0.setText("已经结束");
                                        sill_content_desc.setVisibility(View.GONE);
                                        sill_content_desc_tag.setVisibility(View.VISIBLE);
                                        sill_content_desc_tag.setText("已经结束");
                                    }else if(slot.getStartTime().getTime() > new Date().getTime()){
                                        sill_tab_content_0.setText("即将开始");
                                        sill_content_desc.setVisibility(View.GONE);
                                        sill_content_desc_tag.setVisibility(View.VISIBLE);
                                        sill_content_desc_tag.setText("即将开始，不容错过");
                                    }else{
                                        sill_tab_content_0.setText("正在秒杀");
                                        // The countdown runs to the slot's end. Its timeEnd
                                        // callback switches the first tab and the status line to
                                        // the ended text.
                                        sill_content_desc.setEndTime(slot.getEndTime().getTime());
                                        sill_content_desc.setClockListener(new IDigitalClock.ClockListener() {
                                            @Override
                                            public void timeEnd() {
                                                sill_tab_content_0.setText("已经结束");
                                                sill_content_desc.setVisibility(View.GONE);
                                                sill_content_desc_tag.setVisibility(View.VISIBLE);
                                                sill_content_desc_tag.setText("已经结束");
                                            }

                                            @Override
                                            public void remainFiveMinutes() {

                                            }
                                        });
                                        sill_content_desc.setVisibility(View.VISIBLE);
                                        sill_content_desc_tag.setVisibility(View.VISIBLE);
                                        sill_content_desc_tag.setText(" 后结束");
                                    }
                                    canRefresh=true;
                                    sill_tab_title_1.setText("明天");
                                    sill_tab_content_1.setText("暂无秒杀活动");
                                }else{
                                    // Second tab selected but the only slot is today's: the first
                                    // tab still shows today's status, the status line shows no
                                    // activity, and refresh is turned off.
                                    sill_tab_title_0.setText("今天");
                                    if(slot.getEndTime().getTime() < new Date().getTime()){
                                        sill_tab_content_0.setText("已经结束");
                                    }else{
                                        sill_tab_content_0.setText("正在秒杀");
                                    }
                                    sill_tab_title_1.setText("明天");
                                    sill_tab_content_1.setText("暂无秒杀活动");
                                    sill_content_desc.setVisibility(View.GONE);
                                    sill_content_desc_tag.setVisibility(View.VISIBLE);
                                    sill_content_desc_tag.setText("暂无秒杀活动");
                                    canRefresh=false;
                                }
                            }else{
                                // The only slot starts on another day, so the first tab is empty
                                // and the second tab carries the slot's title. Refresh is on only
                                // when the second tab is selected; getListData then maps index 1
                                // to that single slot.
                                if(secKillSlotIndex==0){
                                    sill_tab_title_0.setText("今天");
                                    sill_tab_content_0.setText("暂无秒杀活动");
                                    sill_content_desc.setVisibility(View.GONE);
                                    sill_content_desc_tag.setVisibility(View.VISIBLE);
                                    sill_content_desc_tag.setText("暂无秒杀活动");
                                    canRefresh=false;
                                    sill_tab_title_1.setText(slot.getTitle());
                                    sill_tab_content_1.setText("即将开始");
                                }else{
                                    sill_tab_title_0.setText("今天");
                                    sill_tab_content_0.setText("暂无秒杀活动");
                                    sill_tab_title_1.setText(slot.getTitle());
                                    sill_tab_content_1.setText("即将开始");
                                    sill_content_desc.setVisibility(View.GONE);
                                    sill_content_desc_tag.setVisibility(View.VISIBLE);
                                    sill_content_desc_tag.setText("即将开启 不容错过");
                                    canRefresh=true;
                                }
                            }
                        }else if (secKillSlots != null && secKillSlots.size() > 1){
                            // Two or more slots: only the first two are shown, and refresh is
                            // always allowed because each tab index has a slot.
                            SecKillSlot slot = secKillSlots.get(0);
                            //设置可以刷新
                            canRefresh=true;
                            // First tab selected: it shows today's status when the first slot
                            // starts today. Otherwise it shows the first slot's title as upcoming.
                            if(secKillSlotIndex==0){
                                boolean sameDate = isSameDate(slot.getStartTime(), new Date());
                                if(sameDate){
                                    sill_tab_title_0.setText("今天");
                                    if(slot.getEndTime().getTime() < new Date().getTime()){
                                        sill_tab_content_0.setText("已经结束");
                                        sill_content_desc.setVisibility(View.GONE);
                                        sill_content_desc_tag.setVisibility(View.VISIBLE);
                                        sill_content_desc_tag.setText("已经结束");
                                    }else if(slot.getStartTime().getTime() > new Date().getTime()){
                                        sill_tab_content_0.setText("即将开始");
                                        sill_content_desc.setVisibility(View.GONE);
                                        sill_content_desc_tag.setVisibility(View.VISIBLE);
                                        sill_content_desc_tag.setText("即将开始，不容错过");
                                    }else{
                                        sill_tab_content_0.setText("正在秒杀");
                                        sill_content_desc.setEndTime(slot.getEndTime().getTime());
                                        sill_content_desc.setClockListener(new IDigitalClock.ClockListener() {
                                            @Override
                                            public void timeEnd() {
                                                sill_tab_content_0.setText("已经结束");
                                                sill_content_desc.setVisibility(View.GONE);
                                                sill_content_desc_tag.setVisibility(View.VISIBLE);
                                                sill_content_desc_tag.setText("已经结束");
                                            }

                                            @Override
                                            public void remainFiveMinutes() {

                                            }
                                        });
                                        sill_content_desc.setVisibility(View.VISIBLE);
                                        sill_content_desc_tag.setVisibility(View.VISIBLE);
                                        sill_content_desc_tag.setText(" 后结束");
                                    }
                                    // The second tab always takes the second slot's title when
                                    // there are two or more.
                                    sill_tab_title_1.setText(secKillSlots.get(1).getTitle());
                                    sill_tab_content_1.setText("即将开始");
                                }else{
                                    // The first slot is not today's, so its title replaces the
                                    // today label.
                                    sill_tab_title_0.setText(secKillSlots.get(0).getTitle());
                                    sill_tab_content_0.setText("即将开始");
                                    sill_content_desc.setVisibility(View.GONE);
                                    sill_content_desc_tag.setVisibility(View.VISIBLE);
                                    sill_content_desc_tag.setText("即将开启 不容错过");
                                    sill_tab_title_1.setText(secKillSlots.get(1).getTitle());
                                    sill_tab_content_1.setText("即将开始");
                                }
                            }else{
                                // Second tab selected: the first tab gets only a short status with
                                // no countdown, and the status line shows the upcoming text for
                                // the second slot.
                                boolean sameDate = isSameDate(slot.getStartTime(), new Date());
                                if(sameDate){
                                    sill_tab_title_0.setText("今天");
                                    if(slot.getEndTime().getTime() < new Date().getTime()){
                                        sill_tab_content_0.setText("已经结束");
                                    }else{
                                        sill_tab_content_0.setText("正在秒杀");
                                    }
                                    sill_tab_title_1.setText(secKillSlots.get(1).getTitle());
                                    sill_tab_content_1.setText("即将开始");
                                    sill_content_desc.setVisibility(View.GONE);
                                    sill_content_desc_tag.setVisibility(View.VISIBLE);
                                    sill_content_desc_tag.setText("即将开启 不容错过");
                                }else{
                                    sill_tab_title_0.setText(secKillSlots.get(0).getTitle());
                                    sill_tab_content_0.setText("即将开始");
                                    sill_content_desc.setVisibility(View.GONE);
                                    sill_content_desc_tag.setVisibility(View.VISIBLE);
                                    sill_content_desc_tag.setText("即将开启 不容错过");
                                    sill_tab_title_1.setText(secKillSlots.get(1).getTitle());
                                    sill_tab_content_1.setText("即将开始");
                                }
                            }
                        }
                    }
                    // Runs in every case, including no slots. With canRefresh false, getListData
                    // clears the adapter instead of sending a request.
                    initData();
                }
            }
        };
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    // Appends the new page to recydata and hands that same list to the adapter, so
                    // earlier pages stay visible.
                    List<CommodityMixPlus> seckillMixes= (List<CommodityMixPlus>) msg.obj;
                    recydata.addAll(seckillMixes);
                    myRecyclerAdapter.setLists(recydata);
                    myRecyclerAdapter.notifyDataSetChanged();
                    springView.onFinishFreshAndLoad();
                }
            }
        };
        sHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    // Replaces the list with the first page: the field now points to the new list,
                    // and the adapter is emptied and refilled from it.
                    recydata= (List<CommodityMixPlus>) msg.obj;
                    myRecyclerAdapter.resetData();
                    myRecyclerAdapter.addData(recydata);
                    myRecyclerAdapter.notifyDataSetChanged();
                    springView.onFinishFreshAndLoad();
                }
            }
        };
        rHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    recydata= (List<CommodityMixPlus>) msg.obj;
                    myRecyclerAdapter.resetData();
                    myRecyclerAdapter.addData(recydata);
                    myRecyclerAdapter.notifyDataSetChanged();
                    springView.onFinishFreshAndLoad();
                }
            }
        };
    }


    /**
     * Wires pull-to-refresh and load-more to the slot and item requests, and sets the header and
     * footer used for both gestures.
     */
    private void initRefreshLayout() {
        //设置刷新风格
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from page 1 and re-fetches the slots, so both the tab labels
                // and the first page are rebuilt.
                if(canRefresh){
                    pageIndex=1;
                    initTitleData();
                }else{
                    springView.onFinishFreshAndLoad();
                }
            }

            @Override
            public void onLoadmore() {
                // When refresh is off, the gesture is ended at once with no request.
                if(canRefresh){
                    // The page number is raised before the request (and lowered again if it fails).
                    // With a page size of 8, page 2 asks for items 9 to 16 of the selected slot.
                    pageIndex++;
                    getListData(new HttpListener<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            // The response is parsed from its string form, so it must be a JSON
                            // array of CommodityMixPlus objects.
                            List<CommodityMixPlus> mixes = CommonUtil.getGson().fromJson(data.toString(),
                                    new TypeToken<ArrayList<CommodityMixPlus>>() {
                                    }.getType());
                            // An empty or null page ends loading with a snackbar and posts nothing
                            // to mHandler.
                            if(mixes==null||mixes.isEmpty()){
                                Utils.showSnackbar(getActivity(),"没有更多数据了");
                                springView.onFinishFreshAndLoad();
                            }else{
                                Message message=mHandler.obtainMessage();
                                message.what=1;
                                message.obj=mixes;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            // Undoes the earlier increment so the next load-more asks for the same
                            // page again.
                            pageIndex--;
                            Utils.showSnackbar(getActivity(),"数据加载失败");
                            springView.onFinishFreshAndLoad();
                        }
                    },pageIndex,size);
                }else{
                    springView.onFinishFreshAndLoad();
                }

            }
        });
        // The header gets a progress drawable and an arrow drawable; the footer gets only the
        // progress drawable.
        springView.setHeader(new MyHeader(getContext(), R.drawable.progressbar, R.drawable.refresh_head_arrow));
        springView.setFooter(new MyFooter(getContext(), R.drawable.progressbar));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the item URL as skillListPage/page/size/start/end, with the slot's start and end
     * times formatted by Config.formatTotal, and passes the listener on to RequestManager. The
     * bound check allows index == size so that a single slot can serve the second tab.
     */
    private void getListData(HttpListener listener, int pageIndex, int size) {
        if(canRefresh&&(secKillSlots!=null&&secKillSlotIndex<=secKillSlots.size())){
            // Example: one slot and the second tab selected gives index 1 == size 1, so slot 0's
            // window is used. Any other allowed case reads the slot at the selected index.
            if(secKillSlotIndex==secKillSlots.size()&&secKillSlots.size()==1){
                //获取当前时间段
                RequestManager.requestList(Config.skillListPage+"/"+pageIndex+"/"+size+"/"+Config.formatTotal.format(secKillSlots.get(0).getStartTime())
                        +"/"+Config.formatTotal.format(secKillSlots.get(0).getEndTime()),listener,"get","");
            }else{
                //获取当前时间段
                RequestManager.requestList(Config.skillListPage+"/"+pageIndex+"/"+size+"/"+Config.formatTotal.format(secKillSlots.get(secKillSlotIndex).getStartTime())
                        +"/"+Config.formatTotal.format(secKillSlots.get(secKillSlotIndex).getEndTime()),listener,"get","");
            }
        }else{
            // Without a request, the adapter is just emptied and the listener is never called.
            myRecyclerAdapter.resetData();
            myRecyclerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Looks up every view field from the inflated layout; all other setup methods depend on these
     * fields.
     */
    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        springView = view.findViewById(R.id.springview);

        sill_tab_0 = view.findViewById(R.id.sill_tab_0);
        sill_tab_1 = view.findViewById(R.id.sill_tab_1);

        sill_tab_title_0 = view.findViewById(R.id.sill_tab_title_0);
        sill_tab_content_0 = view.findViewById(R.id.sill_tab_content_0);

        sill_tab_title_1 = view.findViewById(R.id.sill_tab_title_1);
        sill_tab_content_1 = view.findViewById(R.id.sill_tab_content_1);
        //倒计时
        sill_content_desc = view.findViewById(R.id.sill_content_desc);
        sill_content_desc_tag = view.findViewById(R.id.sill_content_desc_tag);

        // Both tabs route to onClick, which tells them apart by view id.
        sill_tab_0.setOnClickListener(this);
        sill_tab_1.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        getrecyData();
    }
    /**
     * Loads page pageIndex of the selected slot and posts the result to sHandler, which replaces
     * the list instead of appending to it.
     */
    private void getrecyData() {
        getListData(new HttpListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                // A null body skips the post and only ends the refresh animation.
                if(data!=null){
                    List<CommodityMixPlus> mixes = CommonUtil.getGson().fromJson(data.toString(),
                            new TypeToken<ArrayList<CommodityMixPlus>>() {
                            }.getType());
                    // An empty first page is posted too, so the list of the slot shown before is
                    // emptied and the refresh ends.
                    if(mixes!=null){
                        Message message=sHandler.obtainMessage();
                        message.what=1;
                        message.obj=mixes;
                        sHandler.sendMessage(message);
                    }
                }else{
                    springView.onFinishFreshAndLoad();
                }
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                springView.onFinishFreshAndLoad();
            }
        },pageIndex,size);

    }

    /**
     * 初始化recyclerView
     */
    private void initRecy() {
        // The adapter starts with the empty recydata created in onCreateView.
        myRecyclerAdapter=new SecKillRecyclerAdapter(getContext(), recydata);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //设置为垂直布局，这也是默认的
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //添加分割线
        recyclerView.addItemDecoration(new SpaceItemDecoration(1));
        // This replaces the LinearLayoutManager set above, so the list is laid out by a one-column
        // vertical staggered grid.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL));
        recyclerView.setAdapter(myRecyclerAdapter);
        // Turns off nested scrolling for the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);

        myRecyclerAdapter.setOnClickListener((itemView, position) -> {
            // The index is checked against the current recydata, because sHandler can swap the
            // list out between a bind and a click.
            if(recydata != null && position < recydata.size()){
                CommodityMixPlus seckillMix = recydata.get(position);
                Intent intent = new Intent(getContext(), CommodityActivity.class);
                intent.putExtra("commodityBasic", seckillMix.getCommodityBasic());
                intent.putExtra("seckill", seckillMix.getSecKill());
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Switching tabs clears the current items, stores the new index, resets paging and
        // re-fetches the slots, which relabels the tabs and loads the first page for the new
        // index.
        switch (v.getId()){
            case R.id.sill_tab_0:
                if(recydata != null && recydata.size() > 0){
                    // Removing the list from itself empties it in place, so any other holder of
                    // this same list also sees it empty.
                    recydata.removeAll(recydata);
                }
                secKillSlotIndex=0;
                pageIndex=1;
                // The slot request is sent before the colours change, but its result arrives later
                // through tHandler, so the new colours appear first.
                initTitleData();
                // The selected tab gets base_color_15 as background and base_color_6 as text
                // colour; the other tab gets base_color_16 and base_color_2.
                sill_tab_0.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.base_color_15));
                sill_tab_1.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.base_color_16));
                sill_tab_title_0.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_6));
                sill_tab_content_0.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_6));
                sill_tab_title_1.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_2));
                sill_tab_content_1.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_2));
                break;
            case R.id.sill_tab_1:
                if(recydata != null && recydata.size() > 0){
                    recydata.removeAll(recydata);
                }
                secKillSlotIndex=1;
                pageIndex=1;
                initTitleData();
                sill_tab_0.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.base_color_16));
                sill_tab_1.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.base_color_15));
                sill_tab_title_0.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_2));
                sill_tab_content_0.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_2));
                sill_tab_title_1.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_6));
                sill_tab_content_1.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_6));
                break;
            default:
                break;
        }
    }
}

/*
 * Shows the user's option-trading screen in three tabs: a price line chart with the user's
 * holdings, an order book of open buy and sell listings, and the user's own listings plus
 * completed trades. Tab clicks and pull-down refreshes start requests through RequestManager. The
 * chart callback passes the latest rate into the holdings request. Order-book results go to a
 * main-thread Handler as message 2, and history results as message 1; the Handler builds
 * header-plus-row lists for the two adapters. History loading is a chain (listings, then records,
 * then the message), so both fields are filled before that list is rebuilt.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.GupiaoTradeAdapter;
import com.cyremex.mayixuanmei.adapter.TradeRecyclerAdapter;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.EquitStatistic;
import com.cyremex.mayixuanmei.entry.EquitUser;
import com.cyremex.mayixuanmei.entry.StockRateLog;
import com.cyremex.mayixuanmei.entry.StockTradeCount;
import com.cyremex.mayixuanmei.entry.StockTradeRecord;
import com.cyremex.mayixuanmei.entry.StockTradeTypeMix;
import com.cyremex.mayixuanmei.entry.StockTradeWill;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.springview.MyHeader;
import com.cyremex.mayixuanmei.ui.customview.SpaceItemDecoration;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonTradeActivity extends ToolBarActivity {

    /**
     * Rows for the buy/sell tab: a sell header, up to five sell listings, a buy header, up to five
     * buy listings. The handler replaces this list on each refresh. The row click listener reads
     * the field when the tap happens, so positions match the latest rows.
     */
    private List<StockTradeWill> recyleData = new ArrayList<StockTradeWill>();
    /**
     * Rows for the history tab, rebuilt by message 1 from stockTradeWills and stockTradeRecords;
     * the cancel click looks rows up here by position.
     */
    private List<StockTradeTypeMix> historyRecydata = new ArrayList<StockTradeTypeMix>();

    private GupiaoTradeAdapter myRecyclerAdapter;
    private TradeRecyclerAdapter historyRecyclerAdapter;

    private RecyclerView recyclerView;
    private RecyclerView historyRecyclerView;

    /**
     * The user's own open listings from the last successful initTradeHistory fetch. The field is
     * kept as it was when a fetch fails or returns null, so message 1 then rebuilds from the
     * previous result.
     */
    private List<StockTradeWill> stockTradeWills = new ArrayList<>();
    /**
     * Completed trades from getRecordList, kept as they were on failure in the same way; shown
     * under the success header in the history tab.
     */
    private List<StockTradeRecord> stockTradeRecords = new ArrayList<StockTradeRecord>();


    private LineChart mChart;

    /**
     * Holdings parsed in initUserEquit. The field is null until that request succeeds, and it is
     * passed as an extra to every trade screen opened from the buy/sell tab.
     */
    private EquitUser equitUser;

    private TextView my_stock;
    private TextView my_value;
    private TextView current_price;
    /**
     * Main-thread handler built in initHandle. Message 2 carries the full listing list in obj;
     * message 1 carries nothing and reads the history fields.
     */
    private Handler mHandler;


    /**
     * Pull-down containers: trade_area wraps tab 0, dotrade_area tab 1 and history_area tab 2;
     * titleChange keeps only one of them visible.
     */
    private SpringView trade_area;

    private SpringView dotrade_area;
    private SpringView history_area;

    private TextView title_0;
    private TextView title_1;
    private TextView title_2;

    private LinearLayout qiquandetail;


    /**
     * Banner with the user/option totals and the invitation button, visible only together with tab
     * 0.
     */
    private RelativeLayout equitinit;
    private TextView equitdesc;
    private Button equitbtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        initView();
        initEvent();
        initGupiaoRefresh();
        initTradeRefresh();
        initHistoryRefresh();
        initHandle();
        initToolbar();
    }
    /**
     * mTextView and mToolbar come from ToolBarActivity; the up arrow just finishes this screen.
     */
    private void initToolbar() {
        mTextView.setText("蚂蚁期权");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
        mToolbar.setNavigationOnClickListener(view -> finish());
    }

    /**
     * 期权走势下拉刷新
     */
    private void initGupiaoRefresh(){
        // Pulling down on tab 0 reruns the whole chart and banner load; none of the three
        // containers reacts to load-more.
        trade_area.setType(SpringView.Type.FOLLOW);
        trade_area.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                initGupiao();
            }

            @Override
            public void onLoadmore() {
            }
        });
        trade_area.setHeader(new MyHeader(this,R.drawable.progressbar,R.drawable.refresh_head_arrow));
    }

    /**
     * Pulling down on tab 1 refetches the listings; the container is closed either by the handler
     * for message 2 or by the failure callback.
     */
    private void initTradeRefresh(){
        dotrade_area.setType(SpringView.Type.FOLLOW);
        dotrade_area.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                initTrade();
            }

            @Override
            public void onLoadmore() {
            }
        });
        dotrade_area.setHeader(new MyHeader(this,R.drawable.progressbar,R.drawable.refresh_head_arrow));
    }


    /**
     * Pulling down on tab 2 restarts the listings-then-records chain; the container is closed when
     * message 1 is handled.
     */
    private void initHistoryRefresh(){
        history_area.setType(SpringView.Type.FOLLOW);
        history_area.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                initTradeHistory();
            }

            @Override
            public void onLoadmore() {
            }
        });
        history_area.setHeader(new MyHeader(this,R.drawable.progressbar,R.drawable.refresh_head_arrow));
    }

    /**
     * Binds every view field. All later methods assume these are non-null, so any new view used
     * elsewhere must be bound here.
     */
    private void initView(){

        my_stock = findViewById(R.id.my_stock);
        my_value = findViewById(R.id.my_value);
        current_price = findViewById(R.id.current_price);
        trade_area = findViewById(R.id.trade_area);

        dotrade_area = findViewById(R.id.dotrade_area);
        history_area = findViewById(R.id.history_area);


        title_0 = findViewById(R.id.title_0);
        title_1 = findViewById(R.id.title_1);
        title_2 = findViewById(R.id.title_2);

        mChart = findViewById(R.id.linechart);
        qiquandetail = findViewById(R.id.qiquandetail);
        recyclerView = findViewById(R.id.recyclerView);
        historyRecyclerView = findViewById(R.id.historyRecyclerView);

        equitinit = findViewById(R.id.equitinit);
        equitdesc = findViewById(R.id.equitdesc);
        equitbtn = findViewById(R.id.equitbtn);


    }

    private void initEvent(){
        // Each tab click first swaps styling and visibility, then starts its request. For tabs 1
        // and 2 the adapter is created after the request starts. Even when initTrade posts its
        // message at once (logged out), the Handler only runs it after this listener returns, so
        // initRecy has built the adapter by then.
        title_0.setOnClickListener(view -> {
            titleChange(0);
            initGupiao();
        });

        title_1.setOnClickListener(view -> {
            titleChange(1);
            initTrade();
            initRecy();
        });

        title_2.setOnClickListener(view -> {
            titleChange(2);
            initTradeHistory();
            initRecyleHistory();
        });
        // Selects tab 0 at start-up so the chart, holdings and banner load without a tap.
        title_0.callOnClick();

        // Opens the holdings web page with the stored user id and token as query parameters; each
        // defaults to an empty string when not stored.
        qiquandetail.setOnClickListener(view -> {
            Intent intent = new Intent(this, WebViewGupiaoActivity.class);
            intent.putExtra("title","我的蚂蚁期权");
            intent.putExtra("url", Config.myGupiao+"?userid="+ PreUtils.getString("u_id", "",this)+"&token="+PreUtils.getString("X-Token", "",this));
            startActivity(intent);
        });


        // Same pattern for the invitation page, with the same two parameters.
        equitbtn.setOnClickListener(view -> {
            Intent intent = new Intent(this, WebViewInviActivity.class);
            intent.putExtra("title","我的邀请码");
            intent.putExtra("url",Config.myInvitation+"?userid="+ PreUtils.getString("u_id", "",this)+"&token="+PreUtils.getString("X-Token", "",this));
            startActivity(intent);
        });
    }

    /**
     * type is the tab index 0, 1 or 2. The chosen tab gets base_color_6 text on base_color_23; the
     * other two get base_color_1 on layout_comm. Any other value changes nothing.
     */
    private void titleChange(int type){
        if(type==0){
            title_0.setTextColor(ContextCompat.getColor(this, R.color.base_color_6));
            title_0.setBackgroundColor(ContextCompat.getColor(this, R.color.base_color_23));

            title_1.setTextColor(ContextCompat.getColor(this, R.color.base_color_1));
            title_1.setBackgroundColor(ContextCompat.getColor(this, R.color.layout_comm));

            title_2.setTextColor(ContextCompat.getColor(this, R.color.base_color_1));
            title_2.setBackgroundColor(ContextCompat.getColor(this, R.color.layout_comm));
            if(this!=null){
                // Tab 0 shows the chart container and the invite banner and hides both list
                // containers.
                runOnUiThread(()->{
                    trade_area.setVisibility(View.VISIBLE);
                    equitinit.setVisibility(View.VISIBLE);

                    dotrade_area.setVisibility(View.GONE);
                    history_area.setVisibility(View.GONE);
                });
            }
        }else if(type==1){
            title_0.setTextColor(ContextCompat.getColor(this, R.color.base_color_1));
            title_0.setBackgroundColor(ContextCompat.getColor(this, R.color.layout_comm));

            title_1.setTextColor(ContextCompat.getColor(this, R.color.base_color_6));
            title_1.setBackgroundColor(ContextCompat.getColor(this, R.color.base_color_23));

            title_2.setTextColor(ContextCompat.getColor(this, R.color.base_color_1));
            title_2.setBackgroundColor(ContextCompat.getColor(this, R.color.layout_comm));
            if(this!=null){
                // Tab 1 shows only the order-book container; the banner is hidden with the chart.
                runOnUiThread(()->{
                    trade_area.setVisibility(View.GONE);
                    equitinit.setVisibility(View.GONE);

                    dotrade_area.setVisibility(View.VISIBLE);
                    history_area.setVisibility(View.GONE);
                });
            }
        }else if(type==2){
            title_0.setTextColor(ContextCompat.getColor(this, R.color.base_color_1));
            title_0.setBackgroundColor(ContextCompat.getColor(this, R.color.layout_comm));

            title_1.setTextColor(ContextCompat.getColor(this, R.color.base_color_1));
            title_1.setBackgroundColor(ContextCompat.getColor(this, R.color.layout_comm));

            title_2.setTextColor(ContextCompat.getColor(this, R.color.base_color_6));
            title_2.setBackgroundColor(ContextCompat.getColor(this, R.color.base_color_23));
            if(this!=null){
                // Tab 2 shows only the history container.
                runOnUiThread(()->{
                    trade_area.setVisibility(View.GONE);
                    equitinit.setVisibility(View.GONE);
                    dotrade_area.setVisibility(View.GONE);
                    history_area.setVisibility(View.VISIBLE);
                });
            }
        }
    }

    /**
     * Reapplies chart styling, then starts the rate request and the banner request. The pull-down
     * header closes immediately and does not wait for either reply.
     */
    private void initGupiao(){
        mChart.setNoDataText("暂无数据");
        mChart.setDrawBorders(false);//是否绘制边线
        mChart.setScaleEnabled(false);//禁止图形缩放
        mChart.setPinchZoom(true);//图表的X和Y轴是否同时缩放
        mChart.setDragEnabled(true);//允许拖动
        Legend mLegend = mChart.getLegend(); //设置比例图标示
        mLegend.setEnabled(false);
        settingChart();
        initEquit();
        trade_area.onFinishFreshAndLoad();
    }

    /**
     * 获取期权初始化信息
     */
    private void initEquit(){
        // Fills the banner with the total user count and total option count from the server; a
        // null reply or a failure leaves the previous text.
        RequestManager.requestList(Config.equitInit, new HttpListener() {
            @Override
            public void onSuccess(Object responseData) {
                if(responseData!=null){
                    StockTradeCount stockTradeCount = CommonUtil.getGson().fromJson(responseData.toString(),new TypeToken<StockTradeCount>(){}.getType());
                    if(stockTradeCount!=null){
                        equitdesc.setText("已有"+stockTradeCount.getStockUserTotal()+"用户共获得"+stockTradeCount.getStockTotal()+"个蚂蚁期权" );
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                
            }
        },"GET","");

    }


    private void initAbout(){
        RequestManager.requestList(Config.stockAboutlist, new HttpListener() {
            @Override
            public void onSuccess(Object responseData) {
                if(responseData!=null){
                    List<EquitStatistic> equitStatistics = CommonUtil.getGson().
                            fromJson(responseData.toString(),
                                    new TypeToken<List<EquitStatistic>>(){}.getType());
                    if(equitStatistics!=null){
                        for(int i=0;i<equitStatistics.size();i++){
                        }
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                
            }
        },"GET","");

        
    }


    /**
     * 设置图表
     */
    private void settingChart(){
        // Axis styling is set first; the rate request then fills the chart. The right axis keeps
        // its labels but paints them transparent, so no right-hand values are visible.
        YAxis rightYAxis = null;
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置x轴显示在底部
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.BLACK);

        rightYAxis = mChart.getAxisRight();
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setTextColor(Color.TRANSPARENT);
        rightYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        YAxis leftYAxis = mChart.getAxisLeft();
        leftYAxis.setDrawAxisLine(true);//显示轴线
        leftYAxis.setDrawGridLines(false);

        RequestManager.requestList(Config.stockRatelist+"/2018/2099", new HttpListener() {
            @Override
            public void onSuccess(Object responseData) {
                if(responseData!=null){
                    JSONArray jsonArray = (JSONArray) responseData;
                    List<StockRateLog> stockRateLogs = CommonUtil.getGson().fromJson(jsonArray.toString(),new TypeToken<List<StockRateLog>>(){}.getType());
                    if(stockRateLogs!=null){
                        List<Entry> values=new ArrayList<>();
                        List<String> date=new ArrayList<>();
                        float rateMax=0;
                        String stockRate="";
                        String description="";
                        // One pass builds the points, the date labels and the maximum. Each
                        // point's x is its list index, so x values 0..n-1 map straight to
                        // date.get(x). Example: rates "1.2", "1.5", "1.4" give points (0,1.2),
                        // (1,1.5), (2,1.4) and rateMax 1.5, and the last entry sets stockRate to
                        // "1.4". rateMax starts at 0, so the axis top is never below 0.
                        for(int i=0;i<stockRateLogs.size();i++){
                            StockRateLog stockRateLog = stockRateLogs.get(i);
                            if(Float.parseFloat(stockRateLog.getStockRate())>rateMax){
                                rateMax = Float.parseFloat(stockRateLog.getStockRate());
                            }
                            values.add(new Entry(i, Float.parseFloat(stockRateLog.getStockRate())));
                            date.add(Config.formatDateMD.format(stockRateLog.getCreateTime()));
                            if(i == stockRateLogs.size()-1){
                                stockRate = stockRateLog.getStockRate();
                                description = stockRateLog.getStockRate()+"蚂蚁币/期权";
                            }
                        }
                        // With no points, the chart keeps its earlier data or no-data text, and
                        // stockRate stays empty.
                        if(values!=null && values.size()>0){//设置自定义的x轴值
                            // Exactly three evenly spaced labels are forced. A label that falls
                            // between points shows the date of the lower index, because the axis
                            // value is cast to int.
                            xAxis.setValueFormatter((value, axis) ->date.get((int)value));//自定义X轴值
                            xAxis.setLabelCount(3, true);//x轴标签个数
                            xAxis.setAvoidFirstLastClipping(true);//图表的最左边的坐标完全显示，不被裁剪

                            leftYAxis.setLabelCount(3,true);
                            // The left axis spans 0 to the highest rate, so the peak touches the
                            // top edge. In the example above the forced labels sit at 0, 0.75 and
                            // 1.5, formatted by Config.df.
                            leftYAxis.setAxisMaximum(rateMax);//左边最大值
                            leftYAxis.setAxisMinimum(0f);//左边最小值
                            leftYAxis.setValueFormatter((value, axis) -> Config.df.format(value)); //自定义左边值


                            // A single unlabelled series, filled with the fade_blue drawable under
                            // the line, with point circles and value text turned off.
                            LineDataSet lineDataSet = new LineDataSet(values,  "");
                            lineDataSet.setFillDrawable(ContextCompat.getDrawable(PersonTradeActivity.this, R.drawable.fade_blue));

                            lineDataSet.setCircleRadius(1f); // 设置曲线上面线点的大小
                            lineDataSet.setDrawCircleHole(false); // 设置曲线上面线点是否是实心
                            lineDataSet.setDrawCircles(false);//是否绘制点
                            lineDataSet.setDrawValues(false);
                            lineDataSet.setDrawFilled(true);//设置阴影填充
                            lineDataSet.setCircleColor(ContextCompat.getColor(PersonTradeActivity.this, R.color.base_color_7)); //  设置点的颜色
                            lineDataSet.setColor(ContextCompat.getColor(PersonTradeActivity.this, R.color.base_color_7));//折线的颜色


                            LineData lineData = new LineData(lineDataSet);

                            //设置描述
                            Description mDescription=new Description();
                            mDescription.setText("实时期权价："+description);
                            mDescription.setTextColor(ContextCompat.getColor(PersonTradeActivity.this, R.color.base_color_7));
                            mDescription.setTextSize(12);
                            mDescription.setPosition(480,80);



                            mChart.setDescription(null);
                            // current_price shows the latest rate string exactly as received,
                            // without formatting.
                            current_price.setText(stockRate);


                            mChart.setData(lineData);
                            mChart.invalidate();
                        }
                        // Runs whenever the list parsed, even if it was empty. In that case price
                        // is an empty string, and only the holdings count is updated.
                        initUserEquit(stockRate);

                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        },"GET","");

    }

    /**
     * 获取持仓信息
     */
    private void initUserEquit(final String price){
        // Runs only for a logged-in user with a stored id. Otherwise the holdings fields keep
        // their layout text and equitUser stays as it was.
        if(PreUtils.getBoolean("is_login", false, this)){
           String uid =  PreUtils.getString("u_id", "", this);
           if(!TextUtils.isEmpty(uid)){
               RequestManager.requestObject(Config.stockEquitinfo+"/"+uid, new CallBack<JSONObject>() {
                   @Override
                   public void onSuccess(JSONObject object) {
                       if(object!=null){
                           // equitUser is replaced on each successful reply, so trade screens
                           // opened later receive the newest holdings.
                           equitUser = CommonUtil.getGson().fromJson(object.toString(),EquitUser.class);
                           // A null orignStock counts as 0. Value = holdings × price; for example,
                           // orignStock "120" at price "2.5" shows 300 through Config.df. With no
                           // price (no rate logged yet) the value is not shown.
                           my_stock.setText(Config.df.format(Double.valueOf(equitUser.getOrignStock() == null ? "0":equitUser.getOrignStock())));
                           if (!TextUtils.isEmpty(price)) {
                               my_value.setText(Config.df.format(Double.valueOf(equitUser.getOrignStock() == null ? "0":equitUser.getOrignStock())*Double.valueOf(price) ));
                           }
                       }
                   }
                   @Override
                   public void onFailure(String errorMsg) {

                   }
               },"get","");
           }
        }
    }
    /**
     * First step of the history chain: fetches the user's listings, then calls getRecordList on
     * both success and failure, so the history list is always rebuilt.
     */
    private void initTradeHistory(){
        RequestManager.requestList(Config.stockUserWillList + "/" + PreUtils.getString("u_id","",this) + "/1,2/0/1/100", new HttpListener<Object>() {
            @Override
            public void onSuccess(Object responseData) {
               if (responseData != null){
                   stockTradeWills = CommonUtil.getGson().fromJson(responseData.toString(),new TypeToken<ArrayList<StockTradeWill>>(){}.getType());
               }
               getRecordList();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                getRecordList();
            }
        },"get","");
    }
    /**
     * Second step: fetches completed trades, then posts message 1 on both success and failure. The
     * handler rebuilds from whatever the two fields hold at that moment.
     */
    private void getRecordList(){
        RequestManager.requestList(Config.stockTraderecordlist+"/"+PreUtils.getString("u_id","",this)+"/1/100", new HttpListener<Object>() {
            @Override
            public void onSuccess(Object responseData) {
                if (responseData != null){
                    stockTradeRecords = CommonUtil.getGson().fromJson(responseData.toString(),new TypeToken<ArrayList<StockTradeRecord>>(){}.getType());
                }
                Message message = mHandler.obtainMessage();
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Message message = mHandler.obtainMessage();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        },"get","");
    }
    /**
     *买卖
     */
    private void initRecy(){
        // Builds the adapter and its wiring once; later tab clicks reuse it. The vertical
        // LinearLayoutManager is replaced at once by a one-column StaggeredGridLayoutManager,
        // which is the one in effect. Nested scrolling is off so the list scrolls with its
        // pull-down container.
        if (null == myRecyclerAdapter){
            myRecyclerAdapter = new GupiaoTradeAdapter(this,recyleData);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            //设置分隔线
            recyclerView.addItemDecoration(new SpaceItemDecoration(1));
            //设置布局管理器
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setAdapter(myRecyclerAdapter);
            recyclerView.setNestedScrollingEnabled(false); //控制滚动方法
            // Header rows open the full buy or sell screens, and data rows go to singleTrade. A
            // tap on any row while logged out opens login instead.
            myRecyclerAdapter.setOnClickListener((view, position) -> {
                StockTradeWill stockTradeWill = recyleData.get(position);
                if(!PreUtils.getBoolean("is_login", false, this)){
                    startActivity(new Intent(this ,LoginActivity.class));
                }else {
                    if(stockTradeWill.getItemType()==GupiaoTradeAdapter.TYPE_TITLE_BUY){//买进
                        Intent buy_in = new Intent(this,BuyInActivity.class);
                        buy_in.putExtra("equitUser",equitUser);
                        startActivity(buy_in);
                    }else if(stockTradeWill.getItemType()==GupiaoTradeAdapter.TYPE_TITLE_SELL){//卖出
                        Intent sell_out = new Intent(this,SellOutActivity.class);
                        sell_out.putExtra("equitUser",equitUser);
                        startActivity(sell_out);
                    }else if(stockTradeWill.getItemType()==GupiaoTradeAdapter.TYPE_DATA_BUY){//单个买
                        singleTrade(stockTradeWill,2);
                    }else if(stockTradeWill.getItemType()==GupiaoTradeAdapter.TYPE_DATA_SELL){//单个卖
                        singleTrade(stockTradeWill,1);
                    }

                }
            });
        }
    }
    private void initRecyleHistory(){
        // Built once, like initRecy, but with divider spacing 0 instead of 1. A row tap passes the
        // row to doDelete, which cancels the listing that row holds.
        if(historyRecyclerAdapter==null){
            historyRecyclerAdapter = new TradeRecyclerAdapter(this,historyRecydata);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            historyRecyclerView.setLayoutManager(layoutManager);
            historyRecyclerView.setItemAnimator(new DefaultItemAnimator());
            //设置分隔线
            historyRecyclerView.addItemDecoration(new SpaceItemDecoration(0));
            //设置布局管理器
            historyRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            historyRecyclerView.setAdapter(historyRecyclerAdapter);
            historyRecyclerView.setNestedScrollingEnabled(false); //控制滚动方法
            historyRecyclerAdapter.setOnClickListener((view, position) -> {
                StockTradeTypeMix stockTradeTypeMix = historyRecydata.get(position);
                doDelete(stockTradeTypeMix);

            });
        }
    }

    /**
     * 取消挂牌
     */
    private void doDelete(StockTradeTypeMix stockTradeTypeMix){
        // Sends the listing's id, user id, phone and trade type as a JSON body. On success the
        // history chain reruns, so the list reflects the server's current listings. A
        // JSONException while building the body is only logged, and no request is sent.
        try {
            StockTradeWill stockTradeWill = stockTradeTypeMix.getStockTradeWill();
            JSONObject object = new JSONObject();
            object.put("id",stockTradeWill.getId());
            object.put("userID",stockTradeWill.getUserID());
            object.put("userTel",stockTradeWill.getUserTel());
            object.put("willTradeType",stockTradeWill.getWillTradeType());
            RequestManager.requestObject(Config.stockTradewilldel, new CallBack() {
                @Override
                public void onSuccess(Object responseData) {
                    Utils.showSnackbar(PersonTradeActivity.this,"取消挂牌成功！");
                    initTradeHistory();
                }
                @Override
                public void onFailure(String errorMsg) {
                    Utils.showSnackbar(PersonTradeActivity.this,"取消挂牌失败！");
                }
            },"post",object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initHandle(){
        // Created on the UI thread during onCreate, so the no-argument Handler binds to the main
        // looper. Every message is handled there, where adapters and views can be touched.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Order book: this local stockTradeWills shadows the field and comes from msg.obj.
                // willTradeType 1 is a buy and 2 is a sell; only the first five of each, in server
                // order, are kept. Example: 7 buys and 3 sells give 5 buy rows and 3 sell rows.
                if(msg.what==2){//买卖信息
                    List<StockTradeWill> stockTradeWills = (List<StockTradeWill>) msg.obj;
                    List<StockTradeWill> buylists = new ArrayList<StockTradeWill>();
                    List<StockTradeWill> selllists = new ArrayList<StockTradeWill>();
                    if(stockTradeWills!=null && stockTradeWills.size()>0){
                        int buy= 0;
                        int sell= 0;
                        for(StockTradeWill order:stockTradeWills){
                            if(order.getWillTradeType()==1){
                                if(buy<5){
                                    order.setItemType(GupiaoTradeAdapter.TYPE_DATA_BUY);
                                    buylists.add(order);
                                    buy++;
                                }
                            }
                            if(order.getWillTradeType()==2){
                                if(sell<5){
                                    order.setItemType(GupiaoTradeAdapter.TYPE_DATA_SELL);
                                    selllists.add(order);
                                    sell++;
                                }
                            }

                        }
                    }
                    // Rows are laid out as sell header, sells, buy header, buys. Both headers are
                    // always added, so a logged-out user or an empty reply still sees the two
                    // titles that open the full trade screens.
                    recyleData.removeAll(recyleData);
                    recyleData = new ArrayList<StockTradeWill>();
                    StockTradeWill sellHeader = new StockTradeWill();
                    sellHeader.setItemType(GupiaoTradeAdapter.TYPE_TITLE_SELL);
                    recyleData.add(sellHeader);
                    if(selllists!=null && selllists.size()>0){
                        recyleData.addAll(selllists);
                    }

                    StockTradeWill buyHeader = new StockTradeWill();
                    buyHeader.setItemType(GupiaoTradeAdapter.TYPE_TITLE_BUY);
                    recyleData.add(buyHeader);
                    if(buylists!=null && buylists.size()>0){
                        recyleData.addAll(buylists);
                    }

                    // The adapter is given the new list because the field now points to a fresh
                    // object.
                    myRecyclerAdapter.setLists(recyleData);
                    myRecyclerAdapter.notifyDataSetChanged();
                    dotrade_area.onFinishFreshAndLoad();
                }
                // History: reads the fields filled by the chain. Sells come before buys, and each
                // gets a header only when it has rows; completed trades follow under their own
                // header. With no data at all the list is empty. Example: 1 sell, 0 buys and 2
                // records give sell header, sell row, success header, two success rows.
                if(msg.what == 1){//历史纪录
                    List<StockTradeTypeMix> stockTradeTypeMixes = new ArrayList<>();
                    List<StockTradeWill> sells = new ArrayList<StockTradeWill>();
                    List<StockTradeWill> buys = new ArrayList<StockTradeWill>();
                    if(stockTradeWills!=null && stockTradeWills.size()>0){
                        for (StockTradeWill stockTradeWill :stockTradeWills){
                            if(stockTradeWill.getWillTradeType().intValue() == 1){
                                buys.add(stockTradeWill);
                            }else if(stockTradeWill.getWillTradeType().intValue() == 2){
                                sells.add(stockTradeWill);
                            }
                        }
                        if(sells.size()>0){
                            StockTradeTypeMix stockTradeTypeMix = new StockTradeTypeMix();
                            stockTradeTypeMix.setItemType(TradeRecyclerAdapter.TYPE_TITLE_SELLOUT);
                            stockTradeTypeMixes.add(stockTradeTypeMix);
                            for(StockTradeWill stockTradeWill:sells){
                                StockTradeTypeMix row = new StockTradeTypeMix();
                                row.setItemType(TradeRecyclerAdapter.TYPE_DATA_SELLOUT);
                                row.setStockTradeWill(stockTradeWill);
                                stockTradeTypeMixes.add(row);
                            }
                        }
                        if(buys.size()>0){
                            StockTradeTypeMix stockTradeTypeMix = new StockTradeTypeMix();
                            stockTradeTypeMix.setItemType(TradeRecyclerAdapter.TYPE_TITLE_BUYIN);
                            stockTradeTypeMixes.add(stockTradeTypeMix);
                            for(StockTradeWill stockTradeWill:buys){
                                StockTradeTypeMix row = new StockTradeTypeMix();
                                row.setItemType(TradeRecyclerAdapter.TYPE_DATA_BUYIN);
                                row.setStockTradeWill(stockTradeWill);
                                stockTradeTypeMixes.add(row);
                            }
                        }

                    }
                    if(stockTradeRecords!=null && stockTradeRecords.size()>0){
                        List<StockTradeTypeMix> recordMinx = new ArrayList<StockTradeTypeMix>();
                        for(StockTradeRecord stockTradeRecord:stockTradeRecords){
                            StockTradeTypeMix stockTradeTypeMix = new StockTradeTypeMix();
                            stockTradeTypeMix.setItemType(TradeRecyclerAdapter.TYPE_DATA_SUCCESS);
                            stockTradeTypeMix.setStockTradeRecord(stockTradeRecord);
                            recordMinx.add(stockTradeTypeMix);
                        }
                        if(recordMinx.size()>0){
                            StockTradeTypeMix recordHeader = new StockTradeTypeMix();
                            recordHeader.setItemType(TradeRecyclerAdapter.TYPE_TITLE_SUCCESS);
                            stockTradeTypeMixes.add(recordHeader);
                            stockTradeTypeMixes.addAll(recordMinx);
                        }
                    }
                    // historyRecydata is replaced by the new list, which the cancel listener
                    // indexes by position. resetData runs before the new list is handed to the
                    // adapter.
                    historyRecydata = stockTradeTypeMixes;
                    historyRecyclerAdapter.resetData();
                    historyRecyclerAdapter.setLists(historyRecydata);
                    historyRecyclerAdapter.notifyDataSetChanged();
                    history_area.onFinishFreshAndLoad();
                }
            }
        };
    }

    /**
     * Loads all open listings for the order book. Being logged out and receiving a null reply both
     * post an empty list, so the headers still render. A failure only shows a message and closes
     * the pull-down, leaving the previous rows in place.
     */
    private void initTrade(){
        if(PreUtils.getBoolean("is_login", false, this)){
            RequestManager.requestList(Config.stockTradewilllist + "/1,2/0/1/1000", new HttpListener() {
                @Override
                public void onSuccess(Object responseData) {
                    if(responseData!=null){
                        List<StockTradeWill> stockTradeWills = CommonUtil.getGson().fromJson(responseData.toString(),new TypeToken<List<StockTradeWill>>(){}.getType());
                        Message message = mHandler.obtainMessage();
                        message.what = 2;
                        message.obj = stockTradeWills;
                        mHandler.sendMessage(message);
                    }else {
                        List<StockTradeWill> stockTradeWills = new ArrayList<StockTradeWill>();
                        Message message = mHandler.obtainMessage();
                        message.what = 2;
                        message.obj = stockTradeWills;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    Utils.showSnackbar(PersonTradeActivity.this,"数据刷新失败");
                    dotrade_area.onFinishFreshAndLoad();
                }
            },"GET","");
        }else {
            List<StockTradeWill> stockTradeWills = new ArrayList<StockTradeWill>();
            Message message = mHandler.obtainMessage();
            message.what = 2;
            message.obj = stockTradeWills;
            mHandler.sendMessage(message);
        }
    }

    private void singleTrade(StockTradeWill stockTradeWill,int type){
        // Blocks trading against one's own listing by comparing the listing's user id with the
        // stored id.
        if(stockTradeWill.getUserID().equals(PreUtils.getString("u_id","",this))){
            Utils.showSnackbar(PersonTradeActivity.this,"不能自己跟自己交易哦！");
            return;
        }

        // Both screens receive the holdings and the chosen listing as extras; equitUser is still
        // null here if the holdings never loaded.
        if(type==1){
            Intent buy_in = new Intent(this,SingleBuyInActivity.class);
            buy_in.putExtra("equitUser",equitUser);
            buy_in.putExtra("stockTradeWill",stockTradeWill);
            startActivity(buy_in);
        }else {
            Intent sell_out = new Intent(this,SingleSellOutActivity.class);
            sell_out.putExtra("equitUser",equitUser);
            sell_out.putExtra("stockTradeWill",stockTradeWill);
            startActivity(sell_out);
        }
    }


    /**
     * Both lifecycle overrides only defer to ToolBarActivity; data is refreshed by tab clicks and
     * pull-downs, not on resume.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

}

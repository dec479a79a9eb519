/*
 * Shows the saved city weather entries and lets the user make one current, delete one after a
 * confirm dialog, or search for a city by name and add it. onCreate loads the list synchronously
 * from the SDK's city weather manager and passes that same list to the recycler adapter. initView
 * then wires the views, dialogs and listeners. A search starts from the search icon or the
 * keyboard action and goes through searchLocation, which queries CityDataSource behind a loading
 * dialog and hands any matches to the picker built by showSelectCityDialog. Most user steps also
 * report analytics events through one reused event map.
 */
package com.renrafen.lib.basewidget.otheractivity.citymanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.basewidget.dialog.SearchingCityDialog;
import com.renrafen.lib.basewidget.event.EventTypeLib;
import com.renrafen.lib.basewidget.swipe.activity.SwipeBackActivity;
import com.renrafen.lib.basewidget.util.ThemeUtil;
import com.renrafen.lib.basewidget.util.ToastUtil;
import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.city.CityDataSource;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.renrafen.lib.weatherdata.interf.IDatasResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityManagerActivity extends SwipeBackActivity {

    /**
     * Intent extra key that is put as true in the result when the first row's remove button is
     * tapped, so the caller knows to locate again.
     */
    public static String  RESULT_KEY_NEED_RELOCATION     = "result_key_need_relocation";


    private StatisticalManager mStatisticalManager   = StatisticalManager.getInstance();

    private ImageView         mIvClearEdit;
    private EditText          mEtSearchCity;
    private RecyclerView      mRvCityManager;
    private ImageView         mIvSearch;

    /**
     * Rows are indexed by adapter position, so click positions are used directly as indexes into
     * this list. The delete callback replaces the list with a fresh copy from the manager.
     */
    private List<CityWeather> mAllCityWeatherList;
    private Context mContext;
    private CityManagerRvAdapter mCityManagerRvAdapter;
    private SearchingCityDialog loadingDialog;
    private AlertDialog         alertDialog;
    /**
     * Index of the row whose removal waits for confirmation. It is set when the confirm dialog is
     * shown and read when its positive button is clicked.
     */
    private int           removePosition;
    /**
     * Shared by most event reports in this screen. Each report clears it first, so keys from an
     * earlier event never leak into the next one.
     */
    private Map<String, String> mEventMap     = new HashMap<>(10);
    private SDKContext mSDKContext;
    /**
     * Set just before a search request so the callback can report how long the search took.
     */
    private long        mEventBeginSearchTime;
    /**
     * Holds "button" or "keyboard" and is sent as the "from" value when a search result arrives.
     */
    private String      mEventSearchActionFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_city_manager);
        mContext=this;
        mSDKContext = SDKContext.getInstance();

        // Loaded before initView because initCityRv hands this list to the adapter.
        mAllCityWeatherList = mSDKContext.getCityWeatherManager().getAllCityWeathersSync();

        initView();

        //event_report
        StatisticalManager.getInstance().sendAllEvent(this, false, "locationEdit_pv");
    }

    @Override
    public boolean isNeedLoadInterstitialAd() {
        return false;
    }

    private void initView(){
        // Must run first, because the init methods below use the view fields it fills.
        findView();

        //初始化dialog
        loadingDialog = new SearchingCityDialog(mContext);
        // Cancelling only dismisses the dialog. The search callback acts only while the dialog is
        // showing, so a result that arrives after a cancel is ignored.
        loadingDialog.setListener(new SearchingCityDialog.CancelListener() {
            @Override
            public void dialogCancel() {
                //取消了加载
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });

        initStatusBar();

        initToolbar();

        initEditInput();

        initCityRv();

        initRemoveItemDialog();

    }

    //初始化状态栏颜色
    private void initStatusBar(){
        int color = ContextCompat.getColor(mContext, R.color._city_manager_status_bar_color);
        ToolUtils.setStatusBarColor(this, color);
    }

    private void findView(){
        mEtSearchCity = (EditText) findViewById(R.id.ed_search_city);
        mRvCityManager = (RecyclerView) findViewById(R.id.rv_city_manager);
        mIvClearEdit = (ImageView) findViewById(R.id.iv_clear_edit_content);
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
    }

    private void initRemoveItemDialog(){

        // Built once and reused for every removal. The positive button reads removePosition when
        // it is clicked, not when the dialog is built.
        alertDialog = new AlertDialog.Builder(mContext).setMessage(getString(R.string.delete_city)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CityWeatherManager cityWeatherManager = mSDKContext.getCityWeatherManager();

                //如果删除的城市是当前城市，则把当前城市设置为定位城市
                CityWeather removeCityWeather = mAllCityWeatherList.get(removePosition);
                // If the deleted entry is the current one, the location entry is made current
                // before the delete request is sent.
                if(removeCityWeather.isCurrent()){
                    CityWeather locationCityWeather = cityWeatherManager.getLocationCityWeatherSync();
                    cityWeatherManager.setCurrentCityWeather(locationCityWeather,null);
                }

                // The callback only refreshes mAllCityWeatherList. The adapter row is removed by
                // the line after this call, not from inside the callback.
                cityWeatherManager.deleteCityWeather(mAllCityWeatherList.get(removePosition), new IDataResult<CityWeather>() {
                    @Override
                    public void onResult(Context context, int code, CityWeather data, Bundle extra) {
                        mAllCityWeatherList = SDKContext.getInstance().getCityWeatherManager().getAllCityWeathersSync();
                    }
                });
                mCityManagerRvAdapter.removeCityName(removePosition);

                //event_report
                mEventMap.clear();
                mEventMap.put("button", "ok");
                mStatisticalManager.sendEvent(mContext, EventTypeLib.sendEventType(mContext), "edit_location_dialog_click", mEventMap);
            }
        }).setNeutralButton(getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //event_report
                mEventMap.clear();
                mEventMap.put("button", "cancel");
                mStatisticalManager.sendEvent(mContext, EventTypeLib.sendEventType(mContext), "edit_location_dialog_click", mEventMap);
            }
        }).create();
    }

    private void initToolbar(){
        ImageView ivToolbarBack = (ImageView) findViewById(R.id.iv_toolbar_back);
        ivToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivToolbarBack.setImageResource(R.drawable._ic_action_back_white);

        TextView tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(R.string.mul_setting_city_manager);
        tvToolbarTitle.setTextColor(Color.WHITE);

        int toolBgColor = ContextCompat.getColor(mContext, R.color._city_manager_toolbar_color);
        View toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolBgColor);
        int toolContentColor = ContextCompat.getColor(mContext, R.color._city_manager_toolbar_content_color);
        // Tints the back icon with the toolbar content color. The line after it overrides the
        // white title color set above, so the content color is what the title shows.
        ThemeUtil.setTintImg(R.drawable._ic_action_back_white, ivToolbarBack, toolContentColor);
        tvToolbarTitle.setTextColor(toolContentColor);
    }

    private void initEditInput(){
        mIvClearEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the clear icon again.
                mEtSearchCity.clearFocus();
                mEtSearchCity.getText().clear();
            }
        });

        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped first, so input made only of spaces counts as empty and
                // shows a toast instead of searching.
                String text =getRealString(String.valueOf(mEtSearchCity.getText()));
                if(!text.isEmpty()){
                    searchLocation(text);
                    mEventSearchActionFrom = "button";
                }else{
                    ToastUtil.showToast(mContext,R.string.search_can_not_be_empty);
                }
            }
        });

        //输入框获得焦点时上报事件
        mEtSearchCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    StatisticalManager.getInstance().sendAllEvent(mContext, false, "locationEdit_searchInput");
                }
            }
        });

        mEtSearchCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text. The visibility checks
                // skip calls that would not change anything.
                if (mEtSearchCity.length() < 1) {
                    if (mIvClearEdit != null && mIvClearEdit.getVisibility() != View.GONE) {
                        mIvClearEdit.setVisibility(View.GONE);
                    }
                }else {
                    if (mIvClearEdit != null && mIvClearEdit.getVisibility() != View.VISIBLE) {
                        mIvClearEdit.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mEtSearchCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enterPressed = false;
                // Hardware Enter arrives with a KeyEvent, while IME actions may pass null, hence
                // the null check.
                enterPressed = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId == EditorInfo.IME_ACTION_SEND || enterPressed) {
                    String text =getRealString(String.valueOf(mEtSearchCity.getText()));
                    if(TextUtils.isEmpty(text)){
                        ToastUtil.showToast(mContext,R.string.search_can_not_be_empty);
                    }else{
                        searchLocation(text);
                    }
                    // The source is marked as keyboard even when the text was empty and no search
                    // started.
                    mEventSearchActionFrom = "keyboard";
                }
                // Returning false leaves the action unconsumed, so the default handling still
                // runs.
                return false;
            }
        });



        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(mEtSearchCity.getWindowToken(), 0);
        }
    }

    //去掉所有空格
    private String getRealString(String string){
        // Trims the ends, then removes every literal space character. For example "  New York "
        // becomes "NewYork", while tabs inside the text are kept.
        return string.trim().replaceAll(" ","");
    }

    private void initCityRv(){

        mRvCityManager.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mCityManagerRvAdapter = new CityManagerRvAdapter(mContext,mAllCityWeatherList);
        mRvCityManager.setAdapter(mCityManagerRvAdapter);
        mCityManagerRvAdapter.setOnItemClickListener(new CityManagerRvAdapter.OnItemClickListener() {
            @Override
            public void onRemoveClick(View v, int position) {
                // Row 0 is the location row. Its remove button does not delete anything: it
                // returns RESULT_OK with the relocation flag and closes the screen.
                if(position==0){
                    Intent i =new Intent();
                    i.putExtra(RESULT_KEY_NEED_RELOCATION,true);
                    CityManagerActivity.this.setResult(Activity.RESULT_OK,i);
                    finish();
                }

                // Stops row 0 after finish(), and also stops when no confirm dialog was built.
                if(position==0||alertDialog==null){
                    return;
                }
                //如果显示的是默认位置，不弹出窗口
                alertDialog.show();
                removePosition = position;

                //event_report
                mStatisticalManager.sendEvent(mContext, EventTypeLib.sendEventType(mContext), "edit_location_dialog_show");
            }

            @Override
            public void onItemClick(View v, int position) {
                // Makes the tapped entry current and closes. The reported position is 1-based, so
                // a tap on row 2 sends "3".
                mSDKContext.getCityWeatherManager().setCurrentCityWeather(mAllCityWeatherList.get(position),null);
                finish();

                //event_report
                mEventMap.clear();
                mEventMap.put("position", String.valueOf(position + 1));
                mStatisticalManager.sendEvent(mContext, EventTypeLib.sendEventType(mContext), "edit_location_select", mEventMap);
            }
        });

        mRvCityManager.addItemDecoration(mCityManagerRvAdapter.getDecoration());
    }

    private void searchLocation(String searContent){
        //event_report
        StatisticalManager.getInstance().sendAllEvent(mContext, false, "locationEdit_searchClick");

        // Without a network this shows a toast and returns before the loading dialog or start time
        // is touched.
        if(!NetUtil.hasNetWork(mContext)){
            ToastUtil.showToast(mContext,R.string.net_work_unavailable);
            return;
        }
        mEventBeginSearchTime = System.currentTimeMillis();
        loadingDialog.show();
        CityDataSource.get(mContext, searContent, null, new IDatasResult<CityData>() {
            @Override
            public void onResult(Context context, int code, final List<CityData> dataList, Bundle extra) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();

                    //event_report
                    mEventMap.clear();
                    mEventMap.put("from", mEventSearchActionFrom);
                    // Whole seconds, truncated: a 2500 ms search is reported as "success_2" or
                    // "fail_2".
                    long time = (System.currentTimeMillis() - mEventBeginSearchTime) / 1000;

                    // A result counts as success only when code is -1 and the list has at least
                    // one entry. Code -1 with an empty list goes to the fail branch, which records
                    // the code as error_type.
                    if (code == -1 && dataList != null && dataList.size() > 0) {

                        Map<String, String> map = new HashMap<>();
                        map.put("result", "success");
                        StatisticalManager.getInstance().sendAllEvent(context, false, "locationEdit_searchResult", map);

                        // The search box is cleared before the picker opens, which also hides the
                        // clear icon.
                        mEtSearchCity.clearFocus();
                        mEtSearchCity.getText().clear();
                        showSelectCityDialog(dataList);
                        mEventMap.put("result_time", "success_" + time);
                    } else {

                        Map<String, String> map = new HashMap<>();
                        map.put("result", "fail");
                        StatisticalManager.getInstance().sendAllEvent(context, false, "locationEdit_searchResult", map);

                        // Network is checked again here so a connection lost during the request
                        // shows a different message than a failed search.
                        if (NetUtil.hasNetWork(mContext)) {
                            ToastUtil.showToast(mContext, R.string.search_location_error);
                        } else {
                            ToastUtil.showToast(mContext, R.string.get_address_error);
                        }
                        mEventMap.put("result_time", "fail_" + time);
                        mEventMap.put("error_type", String.valueOf(code));
                    }
                    //event_report
                    mStatisticalManager.sendEvent(mContext, EventTypeLib.sendEventType(mContext), "edit_location_search", mEventMap);
                }
            }
        });
    }

    /**
     * Builds the result picker in code: a bold title and a ListView of matches. Both use 20 dp
     * padding, converted to pixels once.
     */
    private void showSelectCityDialog(final List<CityData> dataList) {

        final int padding=ToolUtils.dp2px(mContext,20);

        ListView listView = new ListView(mContext);
        listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

        TextView tvTitle = new TextView(mContext);
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setText(R.string.select_city);
        tvTitle.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
        tvTitle.setPadding(padding,padding,padding,0);

        final AlertDialog dialog = new AlertDialog.Builder(mContext).setCustomTitle(tvTitle).setView(listView).create();

        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public Object getItem(int position) {
                return dataList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The item id is the CityData's getLId value for this context, not the row index.
                return dataList.get(position).getLId(mContext);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new TextView is created for each row instead of reusing convertView. Each row
                // shows the match's longName.
                TextView textView = new TextView(mContext);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                textView.setPadding(padding, padding, padding, padding);
                textView.setText(dataList.get(position).longName);
                return textView;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker closes and both success events are sent before the duplicate check,
                // so they are also sent when the city already exists.
                dialog.dismiss();
                //event_report
                mStatisticalManager.sendEvent(mContext, EventTypeLib.sendEventType(mContext), "edit_location_result_select");

                StatisticalManager.getInstance().sendAllEvent(mContext, false, "locationEdit_addSuccess");

                CityData cityData=dataList.get(position);
                //查重
                for (CityWeather cityWeather : mAllCityWeatherList) {
                    // Duplicates are detected with CityData.equals against the loaded list. On a
                    // match, a toast is shown and the screen stays open without adding anything.
                    if(cityWeather.cityData.equals(cityData)){
                        ToastUtil.showToast(mContext, R.string.add_city_already_existed);
                        return;
                    }
                }

                CityWeatherManager cityWeatherManager =mSDKContext.getCityWeatherManager();
                // Adds the city synchronously and sets RESULT_OK with no extras. The adapter gets
                // the showAddressName text before the screen finishes.
                cityWeatherManager.addCityWeatherSync(cityData);
                setResult(Activity.RESULT_OK);
                mCityManagerRvAdapter.addCity(cityData.showAddressName);
                ToastUtil.showToast(mContext, R.string.location_added);

                finish();
            }
        });

        // The list, adapter and click listener are all set up before the dialog is shown.
        dialog.show();

        //event_report
        mStatisticalManager.sendEvent(mContext, EventTypeLib.sendEventType(mContext), "edit_location_result_dialog");
    }
}

/*
 * Screen that lists the saved cities and lets the user search for new ones to add, acting as the
 * View half of an MVP pair with ApexCityManagerPresenter. onCreate attaches the presenter, builds
 * the views and then asks it for all cities, and the presenter answers through the View callbacks
 * such as refreshCityList, showSearchResult and the loading-dialog toggles. Search results appear
 * in a second RecyclerView laid over the list, and the isSearchResultVisiable flag lets both the
 * toolbar back icon and the hardware back key close that overlay before they close the screen.
 * Tapping a city returns its id to the caller and finishes, while isSerached marks a fresh
 * addition so that the list binder can show a one-time reminder guide.
 */
package com.renrafen.lib.apex.weather.ui.city;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.ApexPreferences;
import com.renrafen.lib.apex.weather.ui.base.BaseListAdapter;
import com.renrafen.lib.apex.weather.ui.base.BaseViewHolder;
import com.renrafen.lib.apex.weather.utils.GuideAnimHelper;
import com.renrafen.lib.basewidget.AbsStatisticalBaseActivity;
import com.renrafen.lib.basewidget.dialog.SearchingCityDialog;
import com.renrafen.lib.basewidget.event.EventTypeLib;
import com.renrafen.lib.basewidget.util.StatusBarUtil;
import com.renrafen.lib.basewidget.util.ToastUtil;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

import java.util.List;

public class ApexCityManagerActivity extends AbsStatisticalBaseActivity implements ApexCityManagerContract.View, View.OnClickListener, SearchingCityDialog.CancelListener {

    private RecyclerView mCityMangerRv;
    private CityListAdapter mCityListAdapter;
    private ImageView mToolbarBackIv;
    private TextView mToolbarTitleTv;
    private EditText mCityMangerEdit;
    private LinearLayout mCityMangerEditLayout;
    private ImageView mCityMangerClearIv;
    private ImageView mCityMangerSearchIv;
    private Context mContext;
    private SearchingCityDialog loadingDialog;
    private ApexCityManagerPresenter mPresenter;
    private RecyclerView mSearchResultRecycler;
    private ApexSearchResultAdapter mAdapter;
    /**
     * Set to true when a search result is picked. The list binder then shows the reminder guide
     * once, on the last ordinary row, and resets the flag to false.
     */
    private boolean isSerached = false;

    /**
     * Mirrors the visibility of mSearchResultRecycler. Every place that shows or hides the result
     * list also updates this flag, and both back handlers read it.
     */
    private boolean isSearchResultVisiable = false;
    private GuideAnimHelper mGuideAnimHelper;

    /**
     * Starts the screen without asking for a result, so the "city_index" result set in onItemClick
     * reaches no caller.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ApexCityManagerActivity.class);
        context.startActivity(starter);
    }

    /**
     * This overload is chosen when the argument's static type is Activity. It launches with
     * request code 1001, so the caller's onActivityResult gets result code 1000 with the
     * "city_index" extra when a city is tapped.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, ApexCityManagerActivity.class);
        context.startActivityForResult(starter, 1001);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_apex_city_manager);
        StatisticalManager.getInstance().sendEvent(this, EventTypeLib.sendEventType(this), "edit_location_pv");
        StatisticalManager.getInstance().sendAllEvent(this, false, "locationEdit_pv");
        StatusBarUtil.setTranslucentForImageView(this, null);

        // The presenter must be attached before initView, because the listeners set up there call
        // mPresenter. getAllCity runs last so that refreshCityList finds mCityListAdapter already
        // created.
        mPresenter = new ApexCityManagerPresenter();
        mPresenter.onAttach(this);
        initView();

        mPresenter.getAllCity();
    }

    /**
     * findView must run first, since the other init steps use the views it looks up and the
     * mGuideAnimHelper it creates.
     */
    private void initView() {
        findView();
        // Cancelling this dialog calls back into dialogCancel, which stops the presenter's running
        // request.
        loadingDialog = new SearchingCityDialog(mContext);
        loadingDialog.setListener(this);
        initEditInput();
        initCityRv();
        initSearchRecyclerView();
    }

    private void initCityRv() {
        mCityMangerRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mCityMangerRv.setItemAnimator(new DefaultItemAnimator());
        mCityListAdapter = new CityListAdapter();
        mCityMangerRv.setAdapter(mCityListAdapter);
    }

    private void initSearchRecyclerView() {
        mSearchResultRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The result list starts hidden, and only showSearchResult reveals it.
        mSearchResultRecycler.setVisibility(View.GONE);
        isSearchResultVisiable = false;
        mAdapter = new ApexSearchResultAdapter(this, this);
        mSearchResultRecycler.setAdapter(mAdapter);
    }

    private void findView() {
        mToolbarTitleTv = (TextView) findViewById(R.id.mToolbarTitleTv);
        mToolbarBackIv = (ImageView) findViewById(R.id.mToolbarBackIv);
        mToolbarBackIv.setOnClickListener(this);

        mCityMangerEdit = (EditText) findViewById(R.id.mCityMangerEdit);
        mCityMangerClearIv = (ImageView) findViewById(R.id.mCityMangerClearIv);
        mCityMangerSearchIv = (ImageView) findViewById(R.id.mCityMangerSearchIv);
        mCityMangerEditLayout = (LinearLayout) findViewById(R.id.mCityMangerEditLayout);
        mCityMangerRv = (RecyclerView) findViewById(R.id.mCityMangerRv);

        mToolbarTitleTv.setText(R.string.manage_locations_title);
        mSearchResultRecycler = (RecyclerView) findViewById(R.id.rv_search_result_list);

        // guide anim view
        View guideAnimLayout = findViewById(R.id.layout_guide_anim);
        // One helper drives both the search-box guide started in initEditInput and the reminder
        // guide shown from the list binder.
        mGuideAnimHelper = new GuideAnimHelper(mContext, guideAnimLayout);
    }

    private void initEditInput() {
        mCityMangerClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which hides this clear icon
                // again.
                mCityMangerEdit.clearFocus();
                mCityMangerEdit.getText().clear();
            }
        });
        mCityMangerSearchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw text unchanged, which may be an empty string.
                mPresenter.searchCity(ApexCityManagerActivity.this, mCityMangerEdit.getText().toString());
            }
        });
        mCityMangerEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the search guide and logs the input event. Both branches set
                // the same hint colour.
                if (hasFocus) {
                    mGuideAnimHelper.onHiddenSearchGuideAnimation();
                    mCityMangerEdit.setHintTextColor(getResources().getColor(R.color.apex_search_input_hint_selected_title_color));
                    StatisticalManager.getInstance().sendAllEvent(mContext, false, "locationEdit_searchInput");
                } else {
                    mCityMangerEdit.setHintTextColor(getResources().getColor(R.color.apex_search_input_hint_selected_title_color));
                }
            }
        });
        mCityMangerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while there is text, and it is changed only when
                // its visibility differs. For example, typing "a" into an empty box makes it
                // VISIBLE, and deleting back to length 0 makes it GONE.
                if (mCityMangerEdit.length() < 1) {
                    if (mCityMangerClearIv != null && mCityMangerClearIv.getVisibility() != View.GONE) {
                        mCityMangerClearIv.setVisibility(View.GONE);
                    }
                } else {
                    if (mCityMangerClearIv != null && mCityMangerClearIv.getVisibility() != View.VISIBLE) {
                        mCityMangerClearIv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mCityMangerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for plain IME actions, so the Enter check guards against that.
                // A search runs on IME_ACTION_SEND or on a hardware Enter key.
                boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || enterKey) {
                    mPresenter.searchCity(ApexCityManagerActivity.this, mCityMangerEdit.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        // Keeps the soft keyboard hidden when the screen opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mCityMangerEdit.getWindowToken(), 0);
        }

        // Posted so it runs after layout. Before that, the width, height and screen position of
        // the edit box are still zero.
        mCityMangerEdit.post(new Runnable() {
            @Override
            public void run() {
                // getLocationOnScreen fills locHome with the x and y screen coordinates, and
                // locSize holds the width and height.
                int[] locHome = new int[2];
                int[] locSize = new int[]{mCityMangerEdit.getWidth(), mCityMangerEdit.getHeight()};
                mCityMangerEdit.getLocationOnScreen(locHome);
                mGuideAnimHelper.startSearchGuideAnimation(locHome, locSize);
            }
        });
    }

    @Override
    public void showSearchResult(@NonNull List<CityData> dataList) {
        mAdapter.onSetData(dataList);
        mSearchResultRecycler.setVisibility(View.VISIBLE);
        isSearchResultVisiable = true;
    }

    @Override
    public void hideSearchLoading() {
        // loadingDialog is created in initView, so after onCreate the null check only matters if a
        // callback arrives earlier.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showSearchLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void showTips(int msgResId) {
        ToastUtil.showToast(this, msgResId);
    }

    @Override
    public void refreshCityList(@NonNull List<CityWeather> cityWeathers) {
        // Replacing the data and then notifying a full change rebinds every row, which reruns the
        // subtitle and guide logic in onBindViewHolder.
        mCityListAdapter.replaceData(cityWeathers);
        mCityListAdapter.notifyDataSetChanged();
    }

    @Override
    public void renderBg(CityWeather cityWeather) {

    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void onSearchItemClick(CityData cityData) {
        StatisticalManager.getInstance().sendAllEvent(mContext, false, "locationEdit_addSuccess");
        isSerached = true;
        mSearchResultRecycler.setVisibility(View.GONE);
        isSearchResultVisiable = false;
        // Checks against the adapter's current data, which is the list last passed to
        // refreshCityList or onReminderCityItemTransfer.
        if (mPresenter.checkCityExisted(mCityListAdapter.getData(), cityData)) {
            ToastUtil.showToast(mContext, R.string.add_city_already_existed);
        } else {
            mPresenter.addCity(cityData);
        }
        // clear edit text content
        if (mCityMangerClearIv != null) {
            mCityMangerClearIv.setVisibility(View.GONE);
        }
        // Clearing the text fires afterTextChanged, which would hide the clear icon as well.
        if (mCityMangerEdit != null) {
            mCityMangerEdit.clearFocus();
            mCityMangerEdit.getText().clear();
        }
    }

    @Override
    public void onReminderCityItemTransfer(final List<CityWeather> cityWeathers, int position) {
        // Animates the row at position moving to index 0 in the new list. After 200 ms a full
        // refresh rebinds every row, so that the subtitle on row 0 and the positions captured by
        // the row listeners match the new order.
        mCityListAdapter.replaceData(cityWeathers);
        mCityListAdapter.notifyItemMoved(position, 0);
        // 做动画
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler is created on the main thread here, so this refresh also runs on the
                // UI thread.
                mCityListAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter when the activity is destroyed, pairing with onAttach in
        // onCreate.
        mPresenter.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back icon is routed here. The first press closes an open result
        // overlay, and a press with no overlay finishes the screen.
        int id = v.getId();
        if (id == R.id.mToolbarBackIv) {
            if (isSearchResultVisiable) {
                isSearchResultVisiable = false;
                mSearchResultRecycler.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
    }

    @Override
    public void dialogCancel() {
        // Cancels the running search request and closes the loading dialog.
        mPresenter.cancelRequest();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the overlay is visible, the back key hides it and returns false without calling
        // super, so the default back handling, which would finish the activity, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearchResultVisiable) {
                isSearchResultVisiable = false;
                mSearchResultRecycler.setVisibility(View.GONE);
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Adapter for the saved cities, binding rows from mData of BaseListAdapter.
     */
    class CityListAdapter extends BaseListAdapter<CityWeather> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.item_city_manager, parent, false);
            return new CityViewHolder(itemView);
        }

        class CityViewHolder extends BaseViewHolder {
            private TextView mCityManagerCityNameTv;
            private TextView mCitySubTitle;
            private ImageView mCityManagerDeleteIv;
            private ImageView mCityRemindIv;
            private View mCityCuttingLine;

            CityViewHolder(View itemView) {
                super(itemView);
                mCityManagerCityNameTv = (TextView) itemView.findViewById(R.id.mCityManagerCityNameTv);
                mCitySubTitle = (TextView) itemView.findViewById(R.id.tv_city_sub_title);
                mCityManagerDeleteIv = (ImageView) itemView.findViewById(R.id.mCityManagerDeleteIv);
                mCityRemindIv = (ImageView) itemView.findViewById(R.id.iv_reminder_icon);
                mCityCuttingLine = itemView.findViewById(R.id.iv_cutting_line_icon);
            }

            @Override
            public void onBindViewHolder(final int position) {
                // There are three cases. The current city that is not auto-located can be deleted
                // and shows no reminder icon. The auto-located city has delete disabled and shows
                // the location icon, plus the reminder icon only when it is not current. Every
                // other city shows both the reminder and the delete icons.
                final CityWeather cityWeather = mData.get(position);
                mCityManagerCityNameTv.setText(cityWeather.cityData.cityName);
                if (cityWeather.isCurrent() && !cityWeather.isAutoLocationCity()) {
                    //如果是当前城市，且 不是 定位城市
                    mCityManagerDeleteIv.setEnabled(true);
                    mCityRemindIv.setVisibility(View.GONE);
                    mCityCuttingLine.setVisibility(View.GONE);
                    mCityManagerDeleteIv.setImageResource(R.drawable.apex_ic_city_cancel);
                    mCityManagerDeleteIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!cityWeather.isAutoLocationCity()) {
                                showConfirmDialog(cityWeather);
                            }
                        }
                    });
                } else if (cityWeather.isAutoLocationCity()) {
                    //如果是 定位城市
                    mCityManagerDeleteIv.setEnabled(false);
                    if (cityWeather.isCurrent()) {
                        mCityRemindIv.setVisibility(View.GONE);
                        mCityCuttingLine.setVisibility(View.GONE);
                    } else {
                        mCityRemindIv.setVisibility(View.VISIBLE);
                        mCityCuttingLine.setVisibility(View.VISIBLE);
                    }
                    mCityManagerDeleteIv.setImageResource(R.drawable.apex_ic_city_location);
                } else {
                    mCityRemindIv.setVisibility(View.VISIBLE);
                    mCityCuttingLine.setVisibility(View.VISIBLE);
                    mCityManagerDeleteIv.setEnabled(true);
                    mCityManagerDeleteIv.setImageResource(R.drawable.apex_ic_city_cancel);
                    // 判断是否需要出现引导
                    if (isSerached && ApexPreferences.isFirstShowReminderGuide(mContext)) {
                        if (position == mData.size() - 1) {
                            isSerached = false;
                            // Posted so the icon is laid out before its size and screen location
                            // are read.
                            mCityRemindIv.post(new Runnable() {
                                @Override
                                public void run() {
                                    int[] locSize = new int[]{mCityRemindIv.getWidth(), mCityRemindIv.getHeight()};
                                    int[] locHome = new int[2];
                                    mCityRemindIv.getLocationOnScreen(locHome);
                                    mGuideAnimHelper.onShowFirstSearchReminderGuider(locHome, locSize);
                                }
                            });
                        }
                    }
                    mCityManagerDeleteIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!cityWeather.isAutoLocationCity()) {
                                showConfirmDialog(cityWeather);
                            }
                        }
                    });
                }
                // Passes the position captured at bind time, which is why rows are rebound after a
                // reorder.
                mCityRemindIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.resetCurrentCityAndRefresh(position, cityWeather);
                    }
                });

                // The subtitle is shown only on the first row.
                if (position == 0) {
                    mCitySubTitle.setVisibility(View.VISIBLE);
                } else {
                    mCitySubTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                // The bounds check guards against a position left stale by a list change. The
                // cityId travels under "city_index" with result code 1000 for a caller that used
                // start(Activity).
                if (mCityListAdapter.getData().size() > position) {
                    CityWeather cityWeather = mCityListAdapter.getData().get(position);
                    Intent data = new Intent();
                    data.putExtra("city_index", cityWeather.cityId);
                    setResult(1000, data);
                    finish();
                }
            }

            /**
             * Only the positive button removes the city. The neutral button does nothing beyond
             * the dialog closing itself.
             */
            private void showConfirmDialog(final CityWeather cityWeather) {
                new AlertDialog.Builder(mContext)
                        .setMessage(getString(R.string.delete_city))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.removeCity(cityWeather);
                            }
                        })
                        .setNeutralButton(
                                getString(com.renrafen.lib.basewidget.R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                        .show();
            }
        }
    }
}

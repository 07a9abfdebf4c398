/*
 * Steps through a three-level region tree. The constructor reads the whole JSON file once into
 * mProvinces and shows the province names. mLevel records the current step. onItemClick uses it to
 * pick from mNames, keep the chosen province or city, and load the next level's array into the
 * same list. The tabs call the show methods to step back. mNames is the adapter's backing list, so
 * setNames clears and refills it in place and then notifies.
 */
package com.app.zhongguying.area;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.app.zhongguying.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom region picker: province, then city, then district, from res/raw/regions.json. Picking a
 * district hands "province,city,district" to the callback and closes the dialog. The tabs above
 * the list go back to the province or city step.
 */
public class BottomDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * mLevel holds one of these values. The show methods set it, and onItemClick and onClick
     * switch on it.
     */
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_DISTRICT = 2;

    private OnSelectedResultCallBack resultCallBack;

    private TextView tv_area_province;
    private TextView tv_area_city;
    private TextView tv_area_district;
    private ListView lv_area;

    private JSONArray mProvinces;
    private JSONArray mCities;
    private List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private int mLevel;
    private String mProvince;
    private String mCity;

    public BottomDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_bottom_area);
        setCanceledOnTouchOutside(true);
        // Pins the window to the bottom at full width and content height, with the style's enter
        // and exit animations.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnimationStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tv_area_province = (TextView) findViewById(R.id.tv_area_province);
        tv_area_city = (TextView) findViewById(R.id.tv_area_city);
        tv_area_district = (TextView) findViewById(R.id.tv_area_district);
        lv_area = (ListView) findViewById(R.id.lv_area);
        findViewById(R.id.tv_area_cancel).setOnClickListener(this);
        tv_area_province.setOnClickListener(this);
        tv_area_city.setOnClickListener(this);

        // The adapter keeps mNames itself, so the list must be changed in place and never
        // replaced.
        mAdapter = new ArrayAdapter<>(context, R.layout.item_bottom_area, R.id.tv_area_name, mNames);
        lv_area.setAdapter(mAdapter);
        lv_area.setOnItemClickListener(this);

        // Reading and parsing run in the constructor on the calling thread, so the province step
        // is ready when the dialog first shows.
        mProvinces = JSON.parseArray(readRegions(context));
        showProvinces();
    }

    public void setResultCallBack(OnSelectedResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    /**
     * Copies the raw resource in 4096-byte chunks, then decodes all the bytes as UTF-8 at once, so
     * a multi-byte character split across two chunks still decodes whole. On an IOException the
     * stack trace is printed and the bytes read so far are returned.
     */
    private static String readRegions(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.regions);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(out.toByteArray(), java.nio.charset.Charset.forName("UTF-8"));
    }

    /**
     * Resets the tabs: the province tab shows the prompt and the other two hide. mProvince and
     * mCity keep their old values until the next pick overwrites them.
     */
    private void showProvinces() {
        mLevel = LEVEL_PROVINCE;
        tv_area_province.setText("请选择");
        tv_area_city.setVisibility(View.GONE);
        tv_area_district.setVisibility(View.GONE);
        setNames(mProvinces, "name");
    }

    private void showCities() {
        mLevel = LEVEL_CITY;
        tv_area_province.setText(mProvince);
        tv_area_city.setText("请选择");
        tv_area_city.setVisibility(View.VISIBLE);
        tv_area_district.setVisibility(View.GONE);
        setNames(mCities, "name");
    }

    /**
     * Districts are a plain string array, so setNames gets a null key.
     */
    private void showDistricts(JSONArray districts) {
        mLevel = LEVEL_DISTRICT;
        tv_area_city.setText(mCity);
        tv_area_district.setText("请选择");
        tv_area_district.setVisibility(View.VISIBLE);
        setNames(districts, null);
    }

    /**
     * Fills the list from an array of objects (their key) or of plain strings (key null).
     */
    private void setNames(JSONArray array, String key) {
        mNames.clear();
        for (int i = 0; i < array.size(); i++) {
            // For example, with provinces [{"name":"A","cities":[...]}] and key "name" the list
            // gets "A"; with districts ["X","Y"] and a null key it gets "X" and "Y".
            mNames.add(key == null ? array.getString(i) : array.getJSONObject(i).getString(key));
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls back to the top, so a new level does not open at the old level's scroll
        // position.
        lv_area.setSelection(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes both mNames and the current JSON array, because setNames adds one name
        // per array entry, in order.
        switch (mLevel) {
            case LEVEL_PROVINCE:
                mProvince = mNames.get(position);
                mCities = mProvinces.getJSONObject(position).getJSONArray("cities");
                showCities();
                break;
            case LEVEL_CITY:
                mCity = mNames.get(position);
                showDistricts(mCities.getJSONObject(position).getJSONArray("districts"));
                break;
            case LEVEL_DISTRICT:
                if (resultCallBack != null) {
                    // Picking A, then B, then C sends "A,B,C". The dialog closes even when no
                    // callback is set.
                    resultCallBack.onResult(mProvince + "," + mCity + "," + mNames.get(position));
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area_cancel:
                dismiss();
                break;
            case R.id.tv_area_province:
                // The province tab reloads provinces from any later step. The city tab acts only
                // at the district step, because it is hidden at the province step and already
                // current at the city step.
                if (mLevel != LEVEL_PROVINCE) {
                    showProvinces();
                }
                break;
            case R.id.tv_area_city:
                if (mLevel == LEVEL_DISTRICT) {
                    showCities();
                }
                break;
        }
    }

    public interface OnSelectedResultCallBack {
        void onResult(String values);
    }
}

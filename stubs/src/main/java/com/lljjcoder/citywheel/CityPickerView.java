// Stand-in for the city picker's CityPickerView (com.lljjcoder.citywheel): a dialog at the bottom
// with province, city and district wheels over the small cities.json shipped beside this class;
// 确定 hands the chosen names to the listener as beans, 取消 or back calls onCancel.
package com.lljjcoder.citywheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.Scanner;

public class CityPickerView {

    public interface OnCityItemClickListener {
        void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

        void onCancel();
    }

    private final CityConfig config;
    // [{"name": province, "city": [{"name": city, "district": [district, ...]}, ...]}, ...]
    private final JSONArray provinces;
    private OnCityItemClickListener listener;
    private Dialog dialog;
    private NumberPicker provinceWheel, cityWheel, districtWheel;

    public CityPickerView(CityConfig config) {
        this.config = config;
        try (InputStream in = CityPickerView.class.getResourceAsStream("cities.json")) {
            provinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException("cities.json is missing or broken", e);
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void hide() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Built once on the first show() and reused, so the wheels keep their last choice between
     * shows; this stub uses a framework Dialog with NumberPicker wheels, where the library shows
     * its own wheel views in a PopupWindow.
     */
    private Dialog createDialog() {
        Context context = config.context;
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
        TextView cancel = barText(context, "取消", config.cancelTextColor);
        TextView title = barText(context, config.title, config.titleTextColor);
        TextView confirm = barText(context, "确定", config.confirmTextColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);

        LinearLayout wheels = new LinearLayout(context);
        provinceWheel = new NumberPicker(context);
        cityWheel = new NumberPicker(context);
        districtWheel = new NumberPicker(context);
        for (NumberPicker wheel : new NumberPicker[]{provinceWheel, cityWheel, districtWheel}) {
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(provinceWheel, provinces, config.province, config.provinceCyclic);
        fillCities(config.city, config.district);
        provinceWheel.setOnValueChangedListener((picker, oldVal, newVal) -> fillCities(null, null));
        cityWheel.setOnValueChangedListener((picker, oldVal, newVal) -> fillDistricts(null));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheels);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
        cancel.setOnClickListener(v -> dialog.cancel());
        confirm.setOnClickListener(v -> {
            hide();
            if (listener != null) {
                // Only names are passed on: these beans carry no ids or child lists, unlike the
                // library's beans.
                listener.onSelected(new ProvinceBean(selected(provinceWheel)), new CityBean(selected(cityWheel)),
                        new DistrictBean(selected(districtWheel)));
            }
        });
        return dialog;
    }

    private TextView barText(Context context, String text, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.textSize);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private void fillCities(String city, String district) {
        fill(cityWheel, provinces.optJSONObject(provinceWheel.getValue()).optJSONArray("city"), city,
                config.cityCyclic);
        fillDistricts(district);
    }

    private void fillDistricts(String district) {
        JSONArray cities = provinces.optJSONObject(provinceWheel.getValue()).optJSONArray("city");
        fill(districtWheel, cities.optJSONObject(cityWheel.getValue()).optJSONArray("district"), district,
                config.districtCyclic);
    }

    /** Shows the names of a list of places (objects with a "name", or plain names), on the given one. */
    private static void fill(NumberPicker wheel, JSONArray places, String selected, boolean cyclic) {
        String[] names = new String[places.length()];
        int value = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = places.optJSONObject(i) != null ? places.optJSONObject(i).optString("name") : places.optString(i);
            if (names[i].equals(selected)) value = i;
        }
        // the old names go first, or a shorter list would not fit the old range
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(cyclic);
    }

    private static String selected(NumberPicker wheel) {
        return wheel.getDisplayedValues()[wheel.getValue()];
    }
}

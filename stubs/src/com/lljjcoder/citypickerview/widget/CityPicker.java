// Stand-in for lljjcoder's CityPicker (not served by any registry): a dialog with three linked
// lists (province, city, district) over a small built-in region list.
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Arrays;

/**
 * The Builder's names pick the starting province, city and district, resolved in that order, each
 * against the list chosen by the one before. A name not found under its parent starts at that
 * list's first entry: city "杭州市" with province "广东省" starts at 广州市. Each show() call builds a new
 * dialog of three single-choice lists. Picking a province resets the city and district to their
 * first entries, and picking a city resets the district. 确定 reports the three names at the current
 * positions, while 取消 or dismissing the dialog calls onCancel.
 */
public class CityPicker {

    public interface OnCityItemClickListener {
        /** Gets province, city and district names, in that order. */
        void onSelected(String... citySelected);

        void onCancel();
    }

    /**
     * Per province: {province}, then one array per city: {city, district, district, ...}.
     */
    private static final String[][][] REGIONS = {
            {{"北京市"}, {"北京市", "东城区", "西城区", "朝阳区", "海淀区"}},
            {{"上海市"}, {"上海市", "黄浦区", "徐汇区", "静安区", "浦东新区"}},
            {{"广东省"}, {"广州市", "越秀区", "海珠区", "天河区"}, {"深圳市", "福田区", "南山区", "宝安区"}},
            {{"浙江省"}, {"杭州市", "上城区", "西湖区", "滨江区"}, {"宁波市", "海曙区", "江北区", "鄞州区"}},
            {{"江苏省"}, {"南京市", "玄武区", "秦淮区", "鼓楼区"}, {"苏州市", "姑苏区", "吴中区", "相城区"}},
            {{"四川省"}, {"成都市", "锦江区", "青羊区", "武侯区"}, {"绵阳市", "涪城区", "游仙区"}},
    };

    private final Context context;
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;
    private OnCityItemClickListener listener;
    private ListView provinceList;
    private ListView cityList;
    private ListView districtList;

    private CityPicker(Builder builder) {
        context = builder.context;
        provinceIndex = indexOf(provinceNames(), builder.province);
        cityIndex = indexOf(cityNames(), builder.city);
        districtIndex = indexOf(districtNames(), builder.district);
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout lists = new LinearLayout(context);
        int height = (int) (240 * context.getResources().getDisplayMetrics().density);
        AdapterView.OnItemClickListener onPick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent == provinceList) {
                    provinceIndex = position;
                    cityIndex = 0;
                    districtIndex = 0;
                    fill(cityList, cityNames(), 0);
                    fill(districtList, districtNames(), 0);
                } else if (parent == cityList) {
                    cityIndex = position;
                    districtIndex = 0;
                    fill(districtList, districtNames(), 0);
                } else {
                    districtIndex = position;
                }
            }
        };
        provinceList = addList(lists, height, onPick);
        cityList = addList(lists, height, onPick);
        districtList = addList(lists, height, onPick);
        fill(provinceList, provinceNames(), provinceIndex);
        fill(cityList, cityNames(), cityIndex);
        fill(districtList, districtNames(), districtIndex);

        new AlertDialog.Builder(context)
                .setTitle("选择地区")
                .setView(lists)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelected(provinceNames()[provinceIndex], cityNames()[cityIndex],
                                    districtNames()[districtIndex]);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    private ListView addList(LinearLayout parent, int height, AdapterView.OnItemClickListener onPick) {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(onPick);
        parent.addView(list, new LinearLayout.LayoutParams(0, height, 1));
        return list;
    }

    private void fill(ListView list, String[] names, int selected) {
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(selected, true);
        list.setSelection(selected);
    }

    private String[] provinceNames() {
        String[] names = new String[REGIONS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = REGIONS[i][0][0];
        }
        return names;
    }

    private String[] cityNames() {
        String[][] cities = REGIONS[provinceIndex];
        String[] names = new String[cities.length - 1];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities[i + 1][0];
        }
        return names;
    }

    private String[] districtNames() {
        String[] city = REGIONS[provinceIndex][cityIndex + 1];
        return Arrays.copyOfRange(city, 1, city.length);
    }

    /** The name's position, or 0 (the first entry) when it is absent. */
    private static int indexOf(String[] names, String name) {
        int index = Arrays.asList(names).indexOf(name);
        return Math.max(index, 0);
    }

    public static class Builder {
        private final Context context;
        private String province;
        private String city;
        private String district;

        public Builder(Context context) {
            this.context = context;
        }

        // The lists scroll rather than spin, so they never wrap around: the cyclic flags are
        // accepted and have no effect.
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}

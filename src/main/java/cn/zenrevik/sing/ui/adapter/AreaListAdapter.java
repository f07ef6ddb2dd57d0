/*
 * Backs an indexed area picker list: the constructor loads province names from resources, sorts
 * them in Chinese collation order and puts two fixed rows in front of them. The GPS-located entry
 * sits at position 0 and the nationwide "全国" row at position 1. The SectionIndexer methods map
 * index letters to list positions and back, using the sorted provinces array offset by those two
 * fixed rows. getView picks one of two layouts by view type and reuses rows through AreaViewHolder
 * tags.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zenrevik.base.utils.LocationInfo;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.base.utils.PinyinUtils;
import cn.zenrevik.live0.player.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AreaListAdapter extends BaseAdapter implements SectionIndexer {
    
    /**
     * Display rows. Positions 0 and 1 are the fixed rows, and positions from 2 on follow the
     * sorted provinces array one to one.
     */
    private List items = new ArrayList();
    private String[] provinces;
    private Context context;
    private String[] indexLetters;
    
    public AreaListAdapter(Context context) {
        this.context = context;
        this.provinces = context.getResources().getStringArray(R.array.province_item);
        this.indexLetters = context.getResources().getStringArray(R.array.index_item);
        // Order matters here: provinces must already be in items before addFixedItems runs,
        // because locateCity matches the saved city against those entries.
        loadProvinces();
        addFixedItems();
    }
    
    private void addFixedItems() {
        // Both inserts go to index 0, so "全国" ends up at position 1 and the GPS row, added second,
        // at position 0. locateCity is evaluated after the first insert, so it can also match
        // "全国".
        items.add(0, "全国");
        items.add(0, String.format("%s（GPS定位）", locateCity()));
    }
    
    private void loadProvinces() {
        Collator comp = Collator.getInstance(Locale.CHINESE);
        // Sorts the field in place, so index i used in getPositionForSection stays aligned with
        // items position i + 2.
        Arrays.sort(provinces, comp);
        items.addAll(Arrays.asList(provinces));
    }
    
    private String locateCity() {
        LocationInfo locationInfo = LocationUtils.getSavedLocation(context);
        if(locationInfo != null) {
            String city = locationInfo.city;
            // Takes the first entry, in list order, whose text appears inside the saved city
            // string; with no match, the raw city string is kept.
            for(Object obj : items) {
                String temp = (String)obj;
                if(city.contains(temp)) {
                    city = temp;
                    break;
                }
            }
            return city;
        }
        // No saved location: the GPS row shows "定位失败" (locating failed).
        return "定位失败";
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1, the two fixed rows, use the header layout; every other position uses
        // the plain area layout.
        return position < 2 ? 0 : 1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * sectionIndex is compared with a character, so callers pass a letter's char code, e.g. 'C'
     * (67). The method scans the sorted provinces for the first one whose pinyin initial equals it
     * and returns its row, i + 2; e.g. a match at provinces[3] returns 5. It returns -1 when
     * nothing matches, or as soon as any province yields an empty pinyin string.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        String indexChar;
        boolean match = false;
        for (int i = 0; i < provinces.length; i++) {
            String province = provinces[i];
            indexChar = province == null || province.equals("") ? " ": province.toUpperCase().charAt(0) + "";
            // The first character of "重庆" is overridden with the letter C before conversion.
            if("重庆".equals(province)) {
                indexChar = "C";
            }
            indexChar = PinyinUtils.toPinyin(indexChar);
            if (indexChar.length() == 0) {
                sectionIndex = -1;
                break;
            }
            if (indexChar.toUpperCase().charAt(0) == sectionIndex) {
                sectionIndex = i + 2;
                match = true;
                break;
            }
        }
        if (!match) {
            sectionIndex = -1;
        }
        return sectionIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        String province;
        String indexChar;
        int sectionIndex = -1;
        // The two fixed rows map to sections 1 and 2. Other rows return the index in indexLetters
        // of their first letter, or -1 if that letter is not listed.
        if(position < 2) {
            sectionIndex = position + 1;
        } else {
            province = items.get(position).toString();
            indexChar = province.charAt(0) + "";
            indexChar = PinyinUtils.toPinyin(indexChar);
            for (int j = 0; j < indexLetters.length; j++) {
                char firstChar = indexChar.toUpperCase().charAt(0);
                // Same C override as in getPositionForSection, keeping both directions consistent.
                if("重庆".equals(province)) {
                    firstChar = 'C';
                }
                if (indexLetters[j].equals(String.valueOf(firstChar))) {
                    sectionIndex = j;
                    break;
                }
            }
        }
        return sectionIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder viewHolder;
        int type = getItemViewType(position);
        if(convertView == null) {
            viewHolder = new AreaViewHolder(this);
            if(type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ksing_area_select_head, parent, false);
                viewHolder.nameView = (TextView)convertView.findViewById(R.id.location);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.ksing_area_text, parent, false);
                viewHolder.nameView = (TextView)convertView.findViewById(R.id.area_name);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AreaViewHolder)convertView.getTag();
        }
        // Colour is set on every bind because a recycled row keeps the colour of its previous
        // position; only the GPS row is yellow.
        if (position == 0) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_yellow));
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));
        }
        viewHolder.nameView.setText((String) items.get(position));
        return convertView;
    }

}

package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.bean.base.KSingInfo;
import cn.zenrevik.sing.bean.section.KSingPlayHotProsSection;
import cn.zenrevik.sing.ui.adapter.base.KSingPiecesAdapter;
import cn.zenrevik.sing.ui.adapter.base.KSingSingleViewAdapter;
import cn.zenrevik.sing.ui.extra.KSingExtra;
import cn.zenrevik.sing.util.SingUtils;

import java.util.List;

public class KSingSquareHotsAdapter extends KSingSingleViewAdapter<KSingPlayHotProsSection, KSingExtra> {

    private AdapterView.OnItemClickListener itemClcikListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            KSingProduction pro = (KSingProduction) getItem(position).getKSingInfos().get(position);
            SingUtils.showWifiLimitForList(getItem(position).getKSingInfos(), pro, getExtra().mPsrc);
        }
    };

    public KSingSquareHotsAdapter(KSingPlayHotProsSection baseInfo, int position, KSingPiecesAdapter<?, KSingExtra> parent) {
        super(baseInfo, position, parent);
    }

    private View inflaterNewView(View converterView, ViewGroup parent, ViewHolder holder, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ksing_square_play_hot, parent, false);
        holder.gridView = (GridView) view.findViewById(R.id.ksing_online_square);
        holder.gridView.setNumColumns(4);
        holder.adapter = new TagSquareItemAdapter(getItem(position).getKSingInfos(), this.getImageLoader(),
                LayoutInflater.from(getContext()));
        holder.gridView.setAdapter(holder.adapter);
        view.setTag(holder);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflaterNewView(convertView, parent, holder, position);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.adapter.setInfos(getItem(position).getKSingInfos());
            holder.adapter.notifyDataSetChanged();
            view = convertView;
        }
        holder.gridView.setOnItemClickListener(itemClcikListener);
        return view;
    }

    private final static class ViewHolder {
        public GridView gridView;
        public TagSquareItemAdapter adapter;
    }

    private final class TagSquareItemAdapter extends BaseAdapter {

        private List<KSingProduction> panContents;
        private ImageLoader loader;
        private LayoutInflater inflater;
        private TagSquareItemHolder holder;

        public TagSquareItemAdapter(List<KSingProduction> panContents, ImageLoader imageLoader, LayoutInflater inflater) {
            super();
            this.loader = imageLoader;
            this.inflater = inflater;
            this.panContents = panContents;
        }

        private View inflaterNewView(ViewGroup parent, TagSquareItemHolder holder) {
            View view = inflater.inflate(R.layout.ksing_square_item, parent, false);
            holder.imageView = (ImageView) view.findViewById(R.id.square_middle_img);
            holder.textView = (TextView) view.findViewById(R.id.square_left_desc);
            holder.textView.setVisibility(View.GONE);
            view.setTag(holder);
            return view;
        }

        @Override
        public int getCount() {
            return panContents.size();
        }

        @Override
        public KSingInfo getItem(int position) {
            return panContents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                holder = new TagSquareItemHolder();
                view = inflaterNewView(parent, holder);
            } else {
                holder = (TagSquareItemHolder) convertView.getTag();
                view = convertView;
            }
            KSingProduction pan = (KSingProduction) getItem(position);
            DisplayOptions opts = DisplayOptions.createListImageOptions(R.drawable.square_default_pic);
            loader.displayImage(pan.getPic(), holder.imageView, opts);
            holder.textView.setText(pan.getTitle());
            return view;
        }

        public void setInfos(List<KSingProduction> infos) {
            this.panContents = infos;
        }
    }

    private final static class TagSquareItemHolder {
        public ImageView imageView;
        public TextView textView;
    }
}

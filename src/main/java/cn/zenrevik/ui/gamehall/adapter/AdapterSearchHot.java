/*
 * Shows one page of at most six hot-search games as word cells with randomly coloured names. The
 * constructor copies that page's slice into its own list, so later changes to the source list are
 * not seen. When a cell is tapped, getView's listener tells the context which game it was, if the
 * context implements IGameFragmentEventListener.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.ui.gamehall.IGameFragmentEventListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchHot extends BaseAdapter {
    final public static int APP_PAGE_SIZE = 6;
    private int mpage;
    private int mscreenHeight;
    Context mContext;
    private List girdApps;

    /**
     * getView picks from these four entries by an index from 0 to 3.
     */
    private static String[] colors = {"#1179B6","#FF0213","#13C316","#333333"};

    public AdapterSearchHot(Context context, List gameInfoList, int page, int screenHeight) {
        mscreenHeight = screenHeight;
        mContext = context;
        mpage = page;
        girdApps = new ArrayList<GameInfo>();
        // The slice starts at page times 6 and takes up to 6 items, stopping at the end of the
        // list; for example, page 1 of a 9-item list takes indices 6 to 8.
        int start = page * APP_PAGE_SIZE;
        int end = start + APP_PAGE_SIZE;
        for (int i = start; i < gameInfoList.size() && i < end; i++) {
            girdApps.add(gameInfoList.get(i));
        }
    }

    @Override
    public int getCount() {
        return girdApps.size();
    }

    @Override
    public Object getItem(int position) {
        return girdApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = View.inflate(mContext, R.layout.gamehall_search_hotword, null);
        }

        //生成0.0到1.0之间的随机数
        double randomNum = Math.random();
        //设置颜色
        String text_color = colors[(int) Math.floor(randomNum * 4)];
        final GameInfo info = (GameInfo) girdApps.get(position);

        TextView mAppText = (TextView) v.findViewById(R.id.tv_gamehall_hotword);
        // Math.random is below 1.0, so floor(random*4) gives an index from 0 to 3, and each bind,
        // including a redraw, may pick a different colour.
        mAppText.setTextColor(Color.parseColor(text_color));
        mAppText.setText("" + info.getName());

        // A new listener is set on every bind, so a reused cell reports the game it shows now,
        // together with the cell view's id.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mContext != null && mContext instanceof IGameFragmentEventListener){
                    ((IGameFragmentEventListener)mContext).OnClickListener(v.getId(), info);
                }
            }
        });

        return v;
    }

}

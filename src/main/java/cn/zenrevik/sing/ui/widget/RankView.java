/*
 * Shows a rank either as a picture or as a number. Ranks 1 to 3 load the drawable named
 * ksing_flowers_list_ followed by the rank and hide the text, while higher ranks show the number
 * and hide the picture. Zero or negative ranks leave the view unchanged.
 */
package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

/**
 * 排名控件
 */
public class RankView extends RelativeLayout {
    private ImageView mRankImage;
    private TextView mRankText;

    public RankView(Context context) {
        this(context, null);
    }

    public RankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor comes here: it inflates the layout and binds the image and text views
     * that setRank uses.
     */
    public RankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ksing_rank, this, true);
        mRankImage = (ImageView) findViewById(R.id.rank_image);
        mRankText = (TextView) findViewById(R.id.rank_text);
    }

    public void setRank(int rank) {
        if(rank > 0) {
            if(rank <= 3) {
                // The drawable is looked up by name at run time, so ksing_flowers_list_1 to
                // ksing_flowers_list_3 must exist in the app package.
                int id = getResources().getIdentifier("ksing_flowers_list_" + rank, "drawable", getContext().getPackageName());
                mRankImage.setVisibility(View.VISIBLE);
                mRankText.setVisibility(View.GONE);
                mRankImage.setImageDrawable(getResources().getDrawable(id));
            } else {
                mRankImage.setVisibility(View.GONE);
                mRankText.setVisibility(View.VISIBLE);
                mRankText.setText(String.valueOf(rank));
            }
        }
    }
}

/*
 * Holds the views and helpers of one banner row; indicators keeps one dot view per banner item, in
 * order.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.ViewGroup;

import cn.zenrevik.ui.quku.MyGallery;

import java.util.List;

final class BannerViewHolder {
    public BannerAutoScroller autoScroller;
    public MyGallery gallery;
    public ViewGroup hintPanel;
    public List indicators;
    public GalleryAdapter2 adapter;
}

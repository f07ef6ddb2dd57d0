/*
 * Backs a grid of emoticon cells. The constructor copies the given list's elements into the
 * adapter's own list through setItem. getView then inflates a cell or reuses one, shows the
 * Emoticon's resId image at a fixed 35 dp square, and stores the Emoticon in the cell's tag.
 */
package cn.zenrevik.show.ui.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.Emoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目:自定义表情GridView适配器
 * 内容:gridview适配器,用于显示表情
 */
public final class EmoticonGridViewAdapter extends BaseAdapter
{
	/** 布局填充器 */
	private LayoutInflater inflater = null;

    /** 表情条目列表 */
    protected ArrayList items = null;
	
	private Context context = null;
    
    /** 
     * 方法名:EmoticonGridViewAdapter 
     * 描述: 构造函数
     * 参数:@param context
     * 参数:@param lstEmoticon
     */
	public EmoticonGridViewAdapter(Context context, ArrayList lstEmoticon)
    {
    	// The list must exist before setItem runs, because setItem clears it and adds to it rather
    	// than replacing it.
    	this.items = new ArrayList();
    	
    	this.inflater =LayoutInflater.from(context);
    	
		this.setItem(lstEmoticon);
		// context is only read later, by getView, to convert the 35 dp size, so setting it after
		// setItem is enough.
		this.context = context;
	}
    
    /**  
     * 方法名:getCount 
     * 描述: 条目数量
     * 参数:@return 
     * 返回类型:int 
     **/   
    @Override
    public int getCount()
    {
    	return this.items.size();
    }
    
    /**  
     * 方法名:getItem 
     * 描述: 获取条目
     * 参数:@param position
     * 参数:@return 
     * 返回类型:Emoticon 
     **/   
    @Override
    public Emoticon getItem(int position)
    {
    	// Positions outside 0 to size-1 give null instead of an IndexOutOfBoundsException.
    	if (position < 0 || position >= this.items.size())
    	{
    		return null;
    	}
    	
    	return (Emoticon)this.items.get(position);
    }
    
    /**  
     * 方法名:getItemId 
     * 描述: 获取条目位置
     * 参数:@param position
     * 参数:@return 
     * 返回类型:long 
     **/   
    @Override
    public long getItemId(int position)
    {
       // The id is just the position, so ids change whenever the list is reordered.
       return position;
    }
    
    /**  
     * 方法名:getItems 
     * 描述: 获取所有条目
     * 参数:@return 
     * 返回类型:ArrayList 
     **/   
    public ArrayList getItems()
    {
    	// Returns the adapter's own list, not a copy, so changes to it change what getCount and
    	// getView report.
    	return this.items;
    }
    
    /** 
     * 方法名:getView 
     * 描述: 获取视图
     * 参数:@param position
     * 参数:@param convertView
     * 参数:@param parent
     * 参数:@return 
     * 返回类型:View 
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
    	if(convertView == null)
    	{
    		// Inflation happens only for a new cell; a recycled convertView keeps its layout and
    		// only has its image, size and tag reset below.
    		convertView = inflater.inflate(R.layout.liveroom_emoticon_item, null);
    	}
    	ImageView imageView = (ImageView)convertView.findViewById(R.id.liveroom_emoticon_img);
		int resId = getItem(position).resId;
		imageView.setImageResource(resId);
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		// DensityUtils turns 35 dp into pixels for the current screen, so cells keep the same
		// physical size across densities.
		lp.width = DensityUtils.dip2px(context, 35.0F);
		lp.height = DensityUtils.dip2px(context, 35.0F);
		imageView.setLayoutParams(lp);
		// The tag carries the Emoticon itself, so an item click listener can read which emoticon
		// or delete entry was tapped from the clicked view.
		convertView.setTag(getItem(position));
		return convertView;
	}

    public void setItem(List list)
    {
    	// Clearing first makes this a full replace; a null list leaves the adapter empty.
    	this.items.clear();
    	if (list != null)
    	{
    		this.items.addAll(list);
    	}
    }

}

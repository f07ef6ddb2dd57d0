package cn.zenrevik.ui.audioeffect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Grid adapter over preset items; the list must hold EqualizerUIItem objects or getItem throws
 * ClassCastException.
 */
public class EqualizerAdapter extends BaseAdapter
{
  private List items = null;
  private int selIndex = 0;

  @Override
  public int getCount()
  {
    if (this.items == null)
      return 0;
    return this.items.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    // With no list, returns null rather than throwing; an index outside a set list throws
    // IndexOutOfBoundsException.
    if (this.items == null)
      return null;
    return (EqualizerUIItem)this.items.get(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    if (this.items == null)
      return 0L;
    return paramInt;
  }

  public int getSelectIndex()
  {
    return this.selIndex;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder;
    // Reuses a recycled row only if it carries a ViewHolder tag; otherwise it inflates a new one.
    if ((paramView != null) && (paramView.getTag() != null))
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    else
    {
      paramView = View.inflate(paramViewGroup.getContext(), R.layout.audio_effect_eq_list_item, null);
      localViewHolder = new ViewHolder();
      localViewHolder.menuText = ((TextView)paramView.findViewById(R.id.menu_text));
      localViewHolder.menuImage = ((ImageView)paramView.findViewById(R.id.menu_image));
      localViewHolder.menuImageFlag = ((ImageView)paramView.findViewById(R.id.menu_image_flag));
      paramView.setTag(localViewHolder);
    }
    EqualizerUIItem localEqualizerUIItem = (EqualizerUIItem)getItem(paramInt);
    if (localEqualizerUIItem != null)
    {
      localViewHolder.menuText.setText(localEqualizerUIItem.showName);
      Bitmap localBitmap;
      try (InputStream localInputStream = App.getInstance().getAssets().open("icon/" + localEqualizerUIItem.image))
      {
        // Icon is decoded from assets under "icon/" on every bind.
        localBitmap = BitmapFactory.decodeStream(localInputStream);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        // On a failed read the image is cleared, so a recycled row does not keep the previous
        // icon.
        localBitmap = null;
      }
      localViewHolder.menuImage.setImageBitmap(localBitmap);
    }
    // 4 is INVISIBLE, so unselected rows keep the flag's space and rows stay aligned.
    if (this.selIndex == paramInt)
      localViewHolder.menuImageFlag.setVisibility(0);
    else
      localViewHolder.menuImageFlag.setVisibility(4);
    return paramView;
  }

  /**
   * Does not refresh the grid; callers must call notifyDataSetChanged themselves.
   */
  public void setEqList(List paramList)
  {
    this.items = paramList;
  }

  /**
   * Only stores the index; the flag moves after the next notifyDataSetChanged.
   */
  public void setSelectIndex(int paramInt)
  {
    this.selIndex = paramInt;
  }

  private class ViewHolder
  {
    public ImageView menuImage;
    public ImageView menuImageFlag;
    public TextView menuText;

    private ViewHolder()
    {
    }
  }
}

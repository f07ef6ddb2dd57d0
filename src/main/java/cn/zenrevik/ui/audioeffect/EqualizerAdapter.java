/*
 * Grid adapter over a list of EqualizerUIItem presets. Each cell shows the preset's name and an
 * icon decoded from the app's assets, and a flag marks the cell at selIndex; callers change the
 * list or selection and then call notifyDataSetChanged.
 */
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

public class EqualizerAdapter extends BaseAdapter
{
  /**
   * Elements must be EqualizerUIItem, because getItem casts each one.
   */
  private List items = null;
  /**
   * The index is not checked against the list, so an index outside it flags no cell.
   */
  private int selIndex = 0;

  @Override
  public int getCount()
  {
    if (this.items == null)
      return 0;
    return this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    if (this.items == null)
      return null;
    return (EqualizerUIItem)this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    if (this.items == null)
      return 0L;
    return position;
  }

  public int getSelectIndex()
  {
    return this.selIndex;
  }

  /**
   * Views are reused through a ViewHolder kept in the view's tag. A recycled view whose position
   * has no item keeps its old text and icon.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if ((convertView != null) && (convertView.getTag() != null))
    {
      holder = (ViewHolder)convertView.getTag();
    }
    else
    {
      convertView = View.inflate(parent.getContext(), R.layout.audio_effect_eq_list_item, null);
      holder = new ViewHolder();
      holder.menuText = ((TextView)convertView.findViewById(R.id.menu_text));
      holder.menuImage = ((ImageView)convertView.findViewById(R.id.menu_image));
      holder.menuImageFlag = ((ImageView)convertView.findViewById(R.id.menu_image_flag));
      convertView.setTag(holder);
    }
    EqualizerUIItem item = (EqualizerUIItem)getItem(position);
    if (item != null)
    {
      holder.menuText.setText(item.showName);
      Bitmap bitmap;
      // The icon is read from "icon/" plus the item's image name on every bind. If opening the
      // file fails, the bitmap is null and the cell shows no icon.
      try (InputStream in = App.getInstance().getAssets().open("icon/" + item.image))
      {
        bitmap = BitmapFactory.decodeStream(in);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        bitmap = null;
      }
      holder.menuImage.setImageBitmap(bitmap);
    }
    // INVISIBLE, so unselected rows keep the flag's space and rows stay aligned.
    if (this.selIndex == position)
      holder.menuImageFlag.setVisibility(View.VISIBLE);
    else
      holder.menuImageFlag.setVisibility(View.INVISIBLE);
    return convertView;
  }

  /**
   * Only the reference is kept, and no change notification is sent.
   */
  public void setEqList(List list)
  {
    this.items = list;
  }

  public void setSelectIndex(int index)
  {
    this.selIndex = index;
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

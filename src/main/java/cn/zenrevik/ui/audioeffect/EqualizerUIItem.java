package cn.zenrevik.ui.audioeffect;

import cn.zenrevik.mod.audioeffect.EqualizerItem;

public class EqualizerUIItem extends EqualizerItem
{
  public int bgColor = 0;
  public String image = null;

  /**
   * Writes this class's fields first, then the base fields after ", "; a null builder writes
   * nothing.
   */
  @Override
  protected void createJSONString(StringBuilder paramStringBuilder)
  {
    if (paramStringBuilder != null)
    {
      paramStringBuilder.append("'bgColor':").append(this.bgColor);
      paramStringBuilder.append(", 'image':'").append(this.image).append("'");
      paramStringBuilder.append(", ");
      super.createJSONString(paramStringBuilder);
    }
  }

  /**
   * Copies only identity and display fields, not bands; a null source leaves this unchanged.
   */
  public void miniCopy(EqualizerUIItem paramEqualizerUIItem)
  {
    if (paramEqualizerUIItem != null)
    {
      this.bgColor = paramEqualizerUIItem.bgColor;
      this.image = paramEqualizerUIItem.image;
      this.type = paramEqualizerUIItem.type;
      this.showName = paramEqualizerUIItem.showName;
      this.name = paramEqualizerUIItem.name;
    }
  }
}

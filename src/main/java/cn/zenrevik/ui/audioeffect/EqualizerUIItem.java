/*
 * Equalizer preset with two display fields, a background colour and an icon asset name, that it
 * adds to the base class's JSON output and copies in miniCopy.
 */
package cn.zenrevik.ui.audioeffect;

import cn.zenrevik.mod.audioeffect.EqualizerItem;

public class EqualizerUIItem extends EqualizerItem
{
  public int bgColor = 0;
  public String image = null;

  /**
   * Writes bgColor and image first, then the base fields, into the same builder. A null builder
   * writes nothing.
   */
  @Override
  protected void createJSONString(StringBuilder sb)
  {
    if (sb != null)
    {
      sb.append("'bgColor':").append(this.bgColor);
      sb.append(", 'image':'").append(this.image).append("'");
      sb.append(", ");
      super.createJSONString(sb);
    }
  }

  /**
   * Copies the display and identity fields only (colour, image, type, showName, name), not the
   * bands; a null argument changes nothing.
   */
  public void miniCopy(EqualizerUIItem other)
  {
    if (other != null)
    {
      this.bgColor = other.bgColor;
      this.image = other.image;
      this.type = other.type;
      this.showName = other.showName;
      this.name = other.name;
    }
  }
}

/*
 * One equalizer band: center frequency and level, linked to its item.
 */
package cn.zenrevik.mod.audioeffect;

public class EQBand
{
    public int centerFreq;
    public short level;
    final EqualizerItem outer;


    public EQBand(EqualizerItem equalizeritem)
    {
        outer = equalizeritem;
    }
}

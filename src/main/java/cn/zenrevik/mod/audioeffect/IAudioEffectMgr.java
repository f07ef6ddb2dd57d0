/*
 * Declares the operations of an audio effect manager, with a lifecycle from Lifecycle. They cover
 * default and user equalizer lists, applying a preset by item or by int, storing the user's preset
 * index, saving presets to file, band count, strength, and whether effects are supported. The
 * closeAudioEffect constant is fixed to true.
 */
package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.ui.audioeffect.EqualizerUIItem;

import java.util.List;

public interface IAudioEffectMgr
    extends Lifecycle
{

    public abstract void addUserNewEqualizer(EqualizerItem equalizeritem);

    public abstract List getAllEQinfo();

    public abstract EqualizerItem getCurrentBandInfo();

    public abstract List getDefaultEQInfo();

    public abstract EqualizerItem getDeviceBandInfo();

    public abstract short getNumberOfBands();

    public abstract int getRoundedStrength();

    public abstract EqualizerUIItem getUserEQInfo();

    public abstract List getUserEQinfo();

    public abstract int readUserEQIndex();

    public abstract void saveEQToFile();

    public abstract void saveUserEqIndex(int i);

    public abstract void setStrength(int i);

    public abstract boolean supportAudioEffect();

    public abstract void usingEqualizer(EqualizerItem equalizeritem);

    public abstract boolean usingEqualizer(int i);

    public static final boolean closeAudioEffect = true;
}

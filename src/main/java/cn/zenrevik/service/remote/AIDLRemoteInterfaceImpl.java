/*
 * Serves the player's remote binder interface, passing each incoming call to playback, download,
 * audio-effect or network code. Calls that change playback (stop, play, prefetch, seek, pause,
 * resume, cancel, download hand-off and the play delegate) are posted to the shared play
 * MessageThread, so PlayManager runs them one at a time in arrival order. Queries, volume, mute,
 * strength and equalizer settings call PlayManager directly on the calling binder thread and
 * return at once. Download calls go to DownloadMgr, with enum values sent as ordinals. The static
 * play thread must be set by the constructor before any posting method runs.
 */
package cn.zenrevik.service.remote;

import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.natives.NativeAudioEffect;
import cn.zenrevik.base.natives.NativeDSPInterface;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager.Caller;
import cn.zenrevik.observer.MessageThread;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadProxy.DownGroup;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.connection.LocalConnection;
import cn.zenrevik.service.local.AIDLLocalInterface;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.service.remote.downloader.DownloadMgr;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.kwplayer.PlayManager;
import cn.zenrevik.sing.bean.KSingProduction;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Binder stub; incoming calls arrive on the binder thread pool, so methods that post to the play
 * thread return before the work is done.
 */
public final class AIDLRemoteInterfaceImpl extends AIDLRemoteInterface.Stub {
    /**
     * Static, so every instance posts to the thread passed to the most recent constructor call.
     */
    private static MessageThread playThreadHandler;
    /**
     * Volume set when DSP was last turned on; compared on turn-off to tell whether the user has
     * changed volume since.
     */
    int lastDstVolume;
    /**
     * Volume just before DSP was last turned on, restored exactly if the volume is still at
     * lastDstVolume.
     */
    private int lastVolume;

    public AIDLRemoteInterfaceImpl(MessageThread playThreadHandler2) {
        KwDebug.mustMainThread();
        playThreadHandler = playThreadHandler2;
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void updateVolume() {
        PlayManager.getInstance().updateVolume();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public int getStatus() {
        // Only the enum ordinal crosses the binder, so the client must map it back with the same
        // constant order; reordering the enum changes what each number means.
        return PlayManager.getInstance().getStatus().ordinal();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public boolean isUseDSP() {
        return NativeDSPInterface.getInstance().isUseDSP();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void setUseDSP(boolean isUse) {
        // Acting only on a real change keeps repeated calls with the same value from scaling the
        // volume twice.
        if (NativeDSPInterface.getInstance().isUseDSP() != isUse) {
            NativeDSPInterface.getInstance().setUseDSP(isUse);
            int volume = PlayManager.getInstance().getVolume();
            // Volume is raised by 100/80 while DSP is on and lowered again when it is turned off
            if (isUse) {
                this.lastVolume = volume;
                // Integer scaling, e.g. 40 becomes 50; with a maximum of 100, a volume of 90 gives
                // 112, which the next check clamps to 100.
                this.lastDstVolume = (volume * 100) / 80;
                if (this.lastDstVolume > PlayManager.getInstance().getMaxVolume()) {
                    this.lastDstVolume = PlayManager.getInstance().getMaxVolume();
                }
                // The raised level is applied 500 ms later through ObserverManager's async runner,
                // not through the play thread.
                ObserverManager.getInstance().asyncRunDelayed(500, new Caller() {
                    @Override
                    public void call() {
                        PlayManager.getInstance().setVolume(AIDLRemoteInterfaceImpl.this.lastDstVolume);
                    }
                });
                return;
            }
            // Restoring lastVolume avoids rounding loss: 41 goes up to 41*100/80 = 51, but
            // 51*80/100 gives 40. If the user changed the volume meanwhile, the current value is
            // scaled down instead, e.g. 60 becomes 48.
            PlayManager.getInstance().setVolume(this.lastDstVolume == volume ? this.lastVolume : (volume * 80) / 100);
        }
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public PlayLogInfo getPlayLogInfo() {
        return PlayManager.getInstance().getPlayLogInfo();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public int getDuration() {
        return PlayManager.getInstance().getDuration();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public int getCurrentPos() {
        return PlayManager.getInstance().getCurrentPos();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public int getBufferPos() {
        return PlayManager.getInstance().getBufferPos();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public int getPreparingPercent() {
        return PlayManager.getInstance().getPreparingPercent();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void stopNow() {
        // Unlike stop, this reaches DownloadMgr directly on the binder thread without queuing.
        DownloadMgr.stopNow();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void stop() {
        // Returns at once; the stop runs later, after any play-thread tasks already queued.
        ObserverManager.getInstance().asyncRunOn(playThreadHandler.getHandler(), new Caller() {
            @Override
            public void call() {
                PlayManager.getInstance().stop();
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void play(final Music music, final boolean isRadio, final int continuePos) {
        ObserverManager.getInstance().asyncRunOn(playThreadHandler.getHandler(), new Caller() {
            @Override
            public void call() {
                boolean stereo = false;
                try {
                    // Asks the client process, over its own binder, whether an earphone is
                    // connected; a null interface or RemoteException leaves stereo false.
                    AIDLLocalInterface aidl = LocalConnection.getInstance().getInterface();
                    if (aidl != null) {
                        stereo = aidl.isEarPhone();
                    }
                } catch (RemoteException e) {
                }
                // The 3D effect is used only when an earphone is present and the 3d_play_status
                // setting is true.
                if (stereo && ConfigManager.getBoolValue("", "3d_play_status", false)) {
                    stereo = true;
                } else {
                    stereo = false;
                }
                // The effect is set before play starts so the new track begins with the right
                // setting.
                NativeAudioEffect.getInstance().useEffect(stereo);
                PlayManager.getInstance().play(music, isRadio, continuePos);
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void playKSing(final KSingProduction production, final int continuePos) {
        ObserverManager.getInstance().asyncRunOn(playThreadHandler.getHandler(), new Caller() {
            @Override
            public void call() {
                PlayManager.getInstance().play(production, continuePos);
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void prefetch(final Music music) {
        ObserverManager.getInstance().asyncRunOn(playThreadHandler.getHandler(), new Caller() {
            @Override
            public void call() {
                PlayManager.getInstance().prefetch(music);
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void prefetchKSing(KSingProduction production) {
        // Only posts an empty task to the play thread
        ObserverManager.getInstance().asyncRunOn(playThreadHandler.getHandler(), new Caller() {
            @Override
            public void call() {
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void canclePrefetch() {
        ObserverManager.getInstance().asyncRunOn(playThreadHandler.getHandler(), new Caller() {
            @Override
            public void call() {
                PlayManager.getInstance().canclePrefetch();
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void resume() {
        ObserverManager.getInstance().asyncRunOn(playThreadHandler.getHandler(), new Caller() {
            @Override
            public void call() {
                PlayManager.getInstance().resume();
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void seek(final int pos) {
        ObserverManager.getInstance().asyncRunOn(playThreadHandler.getHandler(), new Caller() {
            @Override
            public void call() {
                PlayManager.getInstance().seek(pos);
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void pause() {
        ObserverManager.getInstance().asyncRunOn(playThreadHandler.getHandler(), new Caller() {
            @Override
            public void call() {
                PlayManager.getInstance().pause();
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void cancel() {
        ObserverManager.getInstance().asyncRunOn(playThreadHandler.getHandler(), new Caller() {
            @Override
            public void call() {
                PlayManager.getInstance().cancel();
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void setNoRecoverPause() {
        // This and the following setters run on the binder thread, so they are not ordered with
        // tasks still queued on the play thread.
        PlayManager.getInstance().setNoRecoverPause();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public boolean isMute() {
        return PlayManager.getInstance().isMute();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void setMute(boolean isMute) {
        PlayManager.getInstance().setMute(isMute);
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public int getVolume() {
        return PlayManager.getInstance().getVolume();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void setVolume(int volume) {
        PlayManager.getInstance().setVolume(volume);
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public int getMaxVolume() {
        return PlayManager.getInstance().getMaxVolume();
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void setStrength(int strength) {
        // Narrowed to short, so values outside -32768..32767 wrap, e.g. 40000 becomes -25536.
        PlayManager.getInstance().setStrength((short) strength);
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void addToDownloadTask(final long wid, final String url) {
        ObserverManager.getInstance().asyncRunOn(playThreadHandler.getHandler(), new Caller() {
            @Override
            public void call() {
                PlayManager.getInstance().addToDownloadTask(wid, url);
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public int addTask(Music music, boolean isReplace, int downType, int quality, AIDLDownloadDelegate callback) {
        // Always uses the MUSIC group; downType and quality are ordinals, and an out-of-range
        // value throws ArrayIndexOutOfBoundsException back to the caller.
        return DownloadMgr.getInstance(DownGroup.MUSIC).addTask(music, isReplace, DownType.values()[downType], Quality.values()[quality], callback, null);
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public int addTask1(int groupType, String url, String downFile, int downType, AIDLDownloadDelegate callback) {
        // groupType is an ordinal too and is checked the same way by array indexing.
        return DownloadMgr.getInstance(DownGroup.values()[groupType]).addTask(url, downFile, DownType.values()[downType], callback, null);
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void removeTask(int group) {
        DownloadMgr.removeTask(group);
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void setRemoteProxy(boolean isOpen) {
        FlowManager.getInstance().setRemoteProxy(isOpen);
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void killYourself() {
        // Teardown has three steps: stop is queued on the play thread, the local connection is
        // dropped on the async runner, and release plus process kill follow 200 ms later. Nothing
        // waits for the first two to finish.
        stop();
        ObserverManager.getInstance().asyncRun(new Caller() {
            @Override
            public void call() {
                LocalConnection.getInstance().disconnect();
            }
        });
        ObserverManager.getInstance().asyncRunDelayed(200, new Caller() {
            @Override
            public void call() {
                NetworkStateUtil.release(App.getInstance().getApplicationContext());
                SDCardUtils2.stopListening();
                UserManager.releaseAll();
                FileUtils.deleteFile(PathUtils.getDir(9));
                // Once the process is killed, the System.exit call after it may never run.
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void setEqulizer(EqualizerItem item) {
        PlayManager.getInstance().setEqulizer(item);
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void setUseAudioEffect(boolean isUseAudioEffect) {
        boolean isEarphone = false;
        try {
            AIDLLocalInterface aidl = LocalConnection.getInstance().getInterface();
            if (aidl != null) {
                isEarphone = aidl.isEarPhone();
            }
        } catch (Exception e) {
        }
        // The effect needs both the flag and an earphone; any exception from the lookup counts as
        // no earphone. Unlike play, the 3d_play_status setting is not read here.
        NativeAudioEffect.getInstance().useEffect(isUseAudioEffect && isEarphone);
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void setDelegate(final AIDLPlayDelegate delegate) {
        // LocalConnection gets the delegate at once, but PlayManager gets it only when the play
        // thread reaches this task, after earlier queued work.
        LocalConnection.getInstance().setPlayDelegate(delegate);
        ObserverManager.getInstance().asyncRunOn(playThreadHandler.getHandler(), new Caller() {
            @Override
            public void call() {
                PlayManager.getInstance().setDelegate(delegate);
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void onConnect() {
        // The connect callback runs on the async runner, so this binder call returns without
        // waiting for it.
        ObserverManager.getInstance().asyncRun(new Caller() {
            @Override
            public void call() {
                LocalConnection.getInstance().onConnectCallback();
            }
        });
    }

    @Override // cn.zenrevik.service.remote.AIDLRemoteInterface
    public void setHTTPProxy(String host, int port) {
        // A null or empty host clears the proxy and ignores the port.
        if (TextUtils.isEmpty(host)) {
            HttpClient2.setProxy(Proxy.NO_PROXY);
            AppLogger.logDebugToFile("UnicomFlow", "Aidl [setHTTPProxy] Proxy.NO_PROXY");
            return;
        }
        // InetSocketAddress tries to resolve a host name here and throws IllegalArgumentException
        // for a port outside 0..65535.
        HttpClient2.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
        AppLogger.logDebugToFile("UnicomFlow", "Aidl [setHTTPProxy] " + host + ":" + port);
    }
}

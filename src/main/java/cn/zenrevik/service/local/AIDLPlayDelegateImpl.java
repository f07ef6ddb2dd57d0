/*
 * Carries player callbacks that arrive over binder from the remote process to the UI process's
 * PlayDelegate. Each incoming method wraps its arguments in a Forward message and posts it to
 * ObserverManager, so the binder thread returns at once and the delegate runs later. Forward
 * fetches the delegate from PlayProxy when the message runs, not when it is posted, and drops the
 * message if no delegate is set. The only conversion is in PlayDelegate_Failed, which turns an int
 * back into an enum.
 */
package cn.zenrevik.service.local;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;

/**
 * Receives the remote player's callbacks in the UI process and hands them, on the observer thread,
 * to the delegate set on PlayProxy, with the ordinals turned back into PlayDelegate.ErrorCode.
 */
public class AIDLPlayDelegateImpl extends AIDLPlayDelegate.Stub {

    /**
     * call() is final, so each anonymous subclass supplies only the delegate method to invoke and
     * the null check stays in one place.
     */
    private abstract static class Forward extends VersionedMessage {
        @Override
        public final void call() {
            // Fetched at delivery time, so if the delegate is replaced or cleared between post and
            // delivery, the current one receives the message or it is skipped.
            PlayDelegate delegate = ServiceMgr.getPlayProxy().getDelegate();
            if (delegate != null) {
                call(delegate);
            }
        }

        abstract void call(PlayDelegate delegate);
    }

    private static void forward(Forward message) {
        ObserverManager.getInstance().post(message);
    }

    @Override
    public void PlayDelegate_Continue() {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                delegate.PlayDelegate_Continue();
            }
        });
    }

    @Override
    public void PlayDelegate_DownloadFinished(final String path) {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                delegate.PlayDelegate_DownloadFinished(path);
            }
        });
    }

    @Override
    public void PlayDelegate_Failed(final int errorCode) {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                // The int indexes PlayDelegate.ErrorCode.values(); for example 9 reads as
                // NO_NETWORK. The lookup happens when the message runs, not on the binder thread.
                delegate.PlayDelegate_Failed(PlayDelegate.ErrorCode.values()[errorCode]);
            }
        });
    }

    @Override
    public void PlayDelegate_OnRestart() {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                delegate.PlayDelegate_OnRestart();
            }
        });
    }

    @Override
    public void PlayDelegate_Pause() {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                delegate.PlayDelegate_Pause();
            }
        });
    }

    @Override
    public void PlayDelegate_PlayProgress(final int totalTime, final int currentTime, final int bufferTime) {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                delegate.PlayDelegate_PlayProgress(totalTime, currentTime, bufferTime);
            }
        });
    }

    @Override
    public void PlayDelegate_PreStart(final boolean isCache) {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                delegate.PlayDelegate_PreStart(isCache);
            }
        });
    }

    @Override
    public void PlayDelegate_RealStart(final long startTime) {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                delegate.PlayDelegate_RealStart(startTime);
            }
        });
    }

    @Override
    public void PlayDelegate_SetMute(final boolean mute) {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                delegate.PlayDelegate_SetMute(mute);
            }
        });
    }

    @Override
    public void PlayDelegate_SetVolume(final int volume) {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                delegate.PlayDelegate_SetVolume(volume);
            }
        });
    }

    @Override
    public void PlayDelegate_Stop(final boolean isEnd, final String savePath, final int playType) {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                delegate.PlayDelegate_Stop(isEnd, savePath, playType);
            }
        });
    }

    @Override
    public void PlayDelegate_WaitForBuffering() {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                delegate.PlayDelegate_WaitForBuffering();
            }
        });
    }

    @Override
    public void PlayDelegate_WaitForBufferingFinish() {
        forward(new Forward() {
            @Override
            void call(PlayDelegate delegate) {
                delegate.PlayDelegate_WaitForBufferingFinish();
            }
        });
    }
}

/*
 * Callback contract reporting whether client log, realtime log and feedback sends succeeded; only
 * the realtime callback adds a message.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

public interface LogSenderObserver extends Observer{

        public void ILogSenderObserver_sendClientLogFinish(boolean success);
        public void ILogSenderObserver_sendRealtimeLogFinish(boolean success, String msg);
        public void ILogSenderObserver_sendFeedBackFinish(boolean success);
    }

package cn.zenrevik.observer;

import cn.zenrevik.base.utils.KwDebug;

/**
 * Runs a message for a synchronous cross-thread call. A throwable is caught and reported with both
 * its stack and the caller's recorded stack.
 */
class SyncCallTask implements Runnable {

    final ObserverManager manager;
    final Message2 task;
    final String sourceStack;

    SyncCallTask(ObserverManager manager, Message2 task,
            String stackSource) {
        this.manager = manager;
        this.task = task;
        this.sourceStack = stackSource;
    }

    @Override
    public void run() {
        try {
            this.task.run();
        } catch (Throwable th) {
            KwDebug.classicAssert(false,
                    "同步跨线程调用崩溃，崩溃栈信息为：\r\n"
                            + KwDebug.throwable2String(th)
                            + "\r\n同步调用来源栈信息：\r\n" + this.sourceStack);
        }
    }
}

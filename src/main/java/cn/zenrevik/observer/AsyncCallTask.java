package cn.zenrevik.observer;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.player.App;

/**
 * Runs a posted message. A throwable is caught and reported together with the stack recorded where
 * the call was posted.
 */
class AsyncCallTask implements Runnable {

    final ObserverManager manager;
    final Message2 task;
    final String sourceStack;

    AsyncCallTask(ObserverManager manager, Message2 task,
            String stackSource) {
        this.manager = manager;
        this.task = task;
        this.sourceStack = stackSource;
    }

    @Override
    public void run() {
        // The timed span includes any failure report, because the catch is inside it.
        long beginTime = System.currentTimeMillis();

        try {
            this.task.run();
        } catch (Throwable th) {
            KwDebug.classicAssert(false,
                    "异步调用崩溃，崩溃栈信息为：\r\n"
                            + KwDebug.throwable2String(th)
                            + "\r\n异步调用来源栈信息：\r\n" + this.sourceStack);
        }

        // Log tasks that block the main thread for too long
        long time = System.currentTimeMillis() - beginTime;
        // Only runs longer than 150 ms on the main thread are traced, with the posting stack.
        if (time > 150L && Thread.currentThread().getId() == App.getMainThreadId()) {
            AppLogger.logTrace("ObserverManager", this.sourceStack);
            AppLogger.logTrace("ObserverManager", "消息执行超时，time=" + time);
        }

    }
}

package cn.zenrevik.observer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Base for notifications: run() invokes call() once per observer registered for __id, with ob set
 * to the current observer, typed T for callers that name the observer interface (then only the
 * observers that are a T are called).
 */
public abstract class Message2<T> implements Runnable {
    public ObserverType __id = ObserverType.OBSERVER_ID_RESERVE;
    public boolean __sync = false;

    protected T ob;

    public abstract void call();

    protected final void notifyFinish() {
        if (this.__sync) {
            synchronized (this) {
                this.notify();
            }
        }
    }

    @Override
    public void run() {
        try {
            // After release nothing is dispatched, but notifyFinish still runs so a waiting
            // synchronous caller is woken.
            if (!ObserverManager.released) {
                int type = this.__id.ordinal();
                ArrayList observers = (ArrayList) ObserverManager.observerLists.get(type);
                MessageRange range = MessageManager2.acquire(type, observers.size());
                try {
                    // A message typed Message2<X> (or Caller<X>) calls only the observers that are an X.
                    Type typed = getClass().getGenericSuperclass();
                    Type of = typed instanceof ParameterizedType ? ((ParameterizedType) typed).getActualTypeArguments()[0] : Object.class;

                    // The range may be adjusted while iterating if observers are added or removed
                    while (range.index < range.count) {
                        this.ob = (T) observers.get(range.index);
                        if (!(of instanceof Class) || ((Class) of).isInstance(this.ob)) {
                            this.call();
                        }
                        ++range.index;
                    }
                } finally {
                    this.ob = null;
                    MessageManager2.pop();
                }
            }
        } finally {
            this.notifyFinish();
        }
    }
}

/*
 * Keeps up to six spent callback tasks of each kind as stacks, so frequent picture callbacks reuse
 * objects instead of allocating new ones.
 */
package cn.zenrevik.base.pic;

public final class TaskPool {
	static final int kMaxPoolSize = 6;
	static PicCallbackTask taskPool[] = new PicCallbackTask[kMaxPoolSize];
	static volatile int taskPoolSize = 0;
	
	static BitmapNotifyTask notifyPool[] = new BitmapNotifyTask[kMaxPoolSize];
	static volatile int notifyPoolSize = 0;
	
	public static PicCallbackTask obtainTask() {
		// Size is read without the lock first to skip locking when empty, then rechecked inside
		// because another thread may have taken the last item; removal pops from the top.
		if (taskPoolSize == 0) {
			return new PicCallbackTask();
		}
		synchronized (taskPool) {
			if (taskPoolSize == 0) {
				return new PicCallbackTask();
			}
			taskPoolSize--;
			PicCallbackTask callbackTask = taskPool[taskPoolSize];
			taskPool[taskPoolSize] = null;
			return callbackTask;
		}
	}
	
	public static BitmapNotifyTask obtainNotifyTask() {
		if (notifyPoolSize == 0) {
			return new BitmapNotifyTask();
		}
		synchronized (notifyPool) {
			if (notifyPoolSize == 0) {
				return new BitmapNotifyTask();
			}
			notifyPoolSize--;
			BitmapNotifyTask notifyTask = notifyPool[notifyPoolSize];
			notifyPool[notifyPoolSize] = null;
			return notifyTask;
		}
	}
	
}

package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.sing.bean.KSingAccompany;

import java.util.List;

/**
 * Worker-thread half of a refresh; the new list and view updates are handed to
 * AccompanyRefreshRunner.
 */
class AccompanyRefreshTask implements Runnable {
    final KSingLocalAccompanyFragment fragment;
    List<KSingAccompany> listNewest;

    AccompanyRefreshTask(KSingLocalAccompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int count = KSingDao.countAccompanies();
        List<KSingAccompany> listCurrent = fragment.adapter.getAccompanies();

        // 取的数量是一样的话就不用重新刷新了
        if ((count >= 0) && (listCurrent.size() != count)) {
            listNewest = KSingDao.queryAccompanies(0, count);
            // The adapter's list is replaced by the posted runner on the main thread, right before
            // the view is notified.
            ObserverManager.getInstance().asyncRun(new AccompanyRefreshRunner(this));
        }
    }
}

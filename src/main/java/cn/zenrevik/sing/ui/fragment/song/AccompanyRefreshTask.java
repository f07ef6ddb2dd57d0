package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.sing.bean.KSingAccompany;

import java.util.List;

/**
 * Worker-thread half of a refresh; view updates are handed to AccompanyRefreshRunner.
 */
class AccompanyRefreshTask implements Runnable {
    final KSingLocalAccompanyFragment fragment;

    AccompanyRefreshTask(KSingLocalAccompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int count = KSingDao.countAccompanies();
        List<KSingAccompany> listCurrent = fragment.adapter.getAccompanies();

        // 取的数量是一样的话就不用重新刷新了
        if ((count >= 0) && (listCurrent.size() != count)) {
            List<KSingAccompany> listNewest = KSingDao.queryAccompanies(0, count);
            // The adapter's list is replaced on this worker thread; the view is only notified
            // later, from the posted runner.
            fragment.adapter.setAccompanies(listNewest);
            ObserverManager.getInstance().asyncRun(new AccompanyRefreshRunner(this));
        }
    }
}

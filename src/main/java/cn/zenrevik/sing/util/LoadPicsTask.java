/*
 * Runs loadAllPics up to three times on a background thread. It retries only while the last pass
 * left keys in pendingKeys and the switcher is not stopped.
 */
package cn.zenrevik.sing.util;

class LoadPicsTask
    implements Runnable
{

    final WorkPicSwitcher owner;

    LoadPicsTask(WorkPicSwitcher workpicswitcher)
    {
        owner = workpicswitcher;
    }

    @Override
    public void run()
    {
        for (int i = 0; i < 3 && !owner.stopped; i++)
        {
            owner.loadAllPics();
            if (owner.pendingKeys == null || owner.pendingKeys.size() <= 0)
                break;
        }
    }
}

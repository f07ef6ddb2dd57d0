/*
 * Deferred task that calls execute on the EntryActivity's startTask, reading startTask when it
 * runs rather than when it is created.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;

class EntryActivityRunner extends VersionedMessage
{

    @Override
    public void call()
    {
        entryActivity.startTask.execute();
    }

    final EntryActivity entryActivity;

    EntryActivityRunner(EntryActivity entryactivity)
    {
        super();
        entryActivity = entryactivity;
    }
}

/*
 * Sets the activity's ad button flag and then enters the main screen, so the flag is already in
 * place when enterMainScreen runs.
 */
package cn.zenrevik.player.activities;

public class EntrySettingUpdater {
    final EntryActivity activity;

    public EntrySettingUpdater(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    public void updateFlag(boolean flag) {
        EntryActivity entryActivity = this.activity;
        entryActivity.adButtonFlag = flag;
        entryActivity.enterMainScreen();
    }
}

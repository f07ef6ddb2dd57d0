package cn.zenrevik.ui.mine.widget;

/**
 * SideBar reports the touched section during a gesture, then reports its end.
 */
public interface SideBar$OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged( String s );
        
        public void onThouchFinish();
}

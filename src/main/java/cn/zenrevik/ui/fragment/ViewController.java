/*
 * Base for controllers that manage a view inside an activity or fragment, tracking a running flag
 * that resume sets and pause clears.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class ViewController
{
  protected Activity parentActivity;
  public Fragment parentFragment;
  public View rootView;
  protected boolean bRunning;
  
  protected ViewController(Activity parentActivity)
  {
    this.parentActivity = parentActivity;
  }
  
  /**
   * Each constructor sets only one owner, so either parentActivity or parentFragment stays null.
   */
  protected ViewController(Fragment parentFragment)
  {
    this.parentFragment = parentFragment;
  }
  
  public boolean isRunning()
  {
    return this.bRunning;
  }
  
  public void createView(View rootView)
  {
    this.rootView = rootView;
  }
  
  public void resume()
  {
    this.bRunning = true;
  }
  
  public void pause()
  {
    this.bRunning = false;
  }
  
  public void init() {}
  
  /**
   * parentActivity and bRunning are left as they are.
   */
  public void release()
  {
    this.rootView = null;
    this.parentFragment = null;
  }
}

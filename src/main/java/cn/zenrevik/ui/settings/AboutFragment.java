/*
 * Shows the app's version on an About screen. onCreateView inflates the layout and wires the title
 * bar's back action to close the current fragment through FragmentControl. It then keeps the
 * version TextView and fills it from the installed package's version name.
 */
package cn.zenrevik.ui.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

public class AboutFragment
  extends BaseFragment
{
  private TextView tvAbout;
  
  private String buildAboutContent()
  {
    // Kept when the package lookup fails, so the text still has a value to trim.
    String version = "0.0.0.0";
    Context context = App.getInstance().getApplicationContext();
    try
    {
      version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      KwDebug.classicAssert(false, e);
    }
    return "版本号:" + version.substring(0, 5);
  }
  
  private void loadAboutContent()
  {
    // Guards against being called before onCreateView has found the view.
    if (this.tvAbout != null) {
      this.tvAbout.setText(buildAboutContent());
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.about, container, false);
    ((KwTitleBar)view.findViewById(R.id.rl_setting_header)).setMainTitle(getString(R.string.setting_about)).setBackListener(new KwTitleBar.OnBackClickListener()
    {
      @Override
      public void onBackStack()
      {
        FragmentControl.getInstance().closeFragment();
      }
    });
    this.tvAbout = ((TextView)view.findViewById(R.id.about_version));
    loadAboutContent();
    return view;
  }
}

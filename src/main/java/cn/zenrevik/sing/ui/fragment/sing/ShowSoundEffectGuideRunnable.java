/*
 * Shows a guide popup above the sound effect view. It first writes a true flag to the private file
 * sound_effect_guide; a write failure is only printed. It then centres the popup horizontally over
 * the view with its bottom at the view's top, and attaches a dismiss listener built from this
 * runnable.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.content.Context;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.guide.GuidePopup;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

class ShowSoundEffectGuideRunnable implements Runnable {
	final KSingSingFragment fragment;
	final int index;

	ShowSoundEffectGuideRunnable(KSingSingFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public void run() {
		int[] loc = new int[2];
		fragment.effectView.getLocationOnScreen(loc);
		FileOutputStream fos;
		try{
			fos = fragment.getActivity().openFileOutput("sound_effect_guide",Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);  
			os.writeBoolean(true);  
			os.flush();  
			os.close();  
		}catch(IOException e){
			e.printStackTrace(); 
		}
		
		GuidePopup guide = GuidePopup.getInstance();
		int[] measurePop = guide.measurePop(fragment.getActivity(), true,R.drawable.ksing_sound_effect);
		// For example, a view at x 100 with width 80 and a popup 200 wide gives x 40.
		guide.showAtLocation(fragment.effectView, loc[0] + fragment.effectView.getWidth() / 2 - measurePop[0] / 2, loc[1] - measurePop[1]);
		guide.setOnPopupDismissListener(new PopupDismissListener(this));
	}
}

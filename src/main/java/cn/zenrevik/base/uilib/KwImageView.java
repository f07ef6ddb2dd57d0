/*
 * Extends ImageView so that an image can be chosen by drawable resource name instead of id. A name
 * can name a single drawable directly, or act as a base name with "_normal", "_pressed",
 * "_disabled" and "_selected" suffixes. The suffixed variants are built into a StateListDrawable,
 * so the picture follows the view's state. Names come from XML attributes at inflation time or
 * from the setter methods later, and a listener can be told once, after the first draw.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.live0.player.R;

public class KwImageView extends ImageView {
	/**
	 * Suffixes added to a base name to find the drawable for each view state.
	 */
	static final String KEYDISABLE = "_disabled";
	static final String KEYNORMAL = "_normal";
	static final String KEYPRESSED = "_pressed";
	static final String KEYSELECTED = "_selected";
	private FirstDrawCallback firstDrawListener;
	/**
	 * Set on construction and cleared on the first onDraw, so the listener fires once.
	 */
	private boolean firstDraw;
	private String statusName;
	
	public interface FirstDrawListener {
		public void onFirstDraw();
	}
	
	public KwImageView(Context context) {
		super(context);
		this.statusName = null;
		this.firstDraw = true;
	}

	public KwImageView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public KwImageView(Context context, AttributeSet attributeSet, int styleID) {
		super(context, attributeSet, styleID);
		Drawable drawable = null;
		this.statusName = null;
		this.firstDraw = true;
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.KwImageView
				, styleID, 0);
		// Attribute index 0 is the base name for state images and index 1 is a single image name;
		// when both are set, the single image wins.
		String statusName = typedArray.getString(0);
		String imageName = typedArray.getString(1);
		
		typedArray.recycle();
		Resources resources = context.getResources();
		if(resources != null){
			if(!TextUtils.isEmpty(imageName)){
				// getIdentifier returns 0 when no drawable of that name exists, and the lookup is
				// then skipped.
				int imageId = resources.getIdentifier(imageName, "drawable", context.getPackageName());
				if(imageId != 0){
					try {
						drawable = getResources().getDrawable(imageId);
					} catch (Throwable e) {
						e.printStackTrace();
						drawable = null;
					}
				}
				if (drawable != null) {
					super.setImageDrawable(drawable);
					return;
				}
			} else if(!TextUtils.isEmpty(statusName)){
				String normalName = statusName + KEYNORMAL;
				String pressedName = statusName + KEYPRESSED;
				String disabledName = statusName + KEYDISABLE;
				String selectedName =statusName + KEYSELECTED;
				// Missing variants yield id 0, which setStatusID turns into a null drawable for
				// that state.
				int[] ids = new int[] { resources.getIdentifier(normalName, "drawable", context.getPackageName()),
										resources.getIdentifier(pressedName, "drawable", context.getPackageName()),
										resources.getIdentifier(disabledName, "drawable", context.getPackageName()), 
										resources.getIdentifier(selectedName , "drawable", context.getPackageName())};
				try {
					StateListDrawable stateDrawable = setStatusID(ids);
					super.setImageDrawable(stateDrawable);
				}catch (Throwable e) {
					e.printStackTrace();
				}
				return;
			}
		}
	}
	
	/**
	 * StateListDrawable picks the first entry whose state set matches, so pressed entries come
	 * first, then selected, then enabled. The empty set goes last and matches any state, which
	 * makes it the fallback for a disabled view.
	 */
	private StateListDrawable setStatusID(int[] ids){
		if(ids.length >= 3){
			StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable normalDrawable = ids[0] == 0 ? null : getResources().getDrawable(ids[0]);
            Drawable pressedDrawable = ids[1] == 0 ? null : getResources().getDrawable(ids[1]);
            Drawable disabledDrawable = ids[2] == 0 ? null : getResources().getDrawable(ids[2]);
            Drawable selectDrawable = null;
            if (ids[3] != 0) {
            	selectDrawable = getResources().getDrawable(ids[3]);
            }

            stateListDrawable.addState(View.PRESSED_FOCUSED_STATE_SET, pressedDrawable);
            stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, pressedDrawable);
            stateListDrawable.addState(View.PRESSED_FOCUSED_WINDOW_FOCUSED_STATE_SET, pressedDrawable);
            stateListDrawable.addState(View.PRESSED_FOCUSED_SELECTED_STATE_SET, pressedDrawable);
            // Without a selected image, a selected enabled view falls through to the ENABLED entry
            // and shows the normal image.
            if (selectDrawable != null) 
            	stateListDrawable.addState(View.SELECTED_STATE_SET, selectDrawable);
            stateListDrawable.addState(View.ENABLED_STATE_SET, normalDrawable);
            if (disabledDrawable != null)
              stateListDrawable.addState(View.EMPTY_STATE_SET, disabledDrawable);
              return stateListDrawable;
          }
          return null;
	}

	public String getStatusImage() {
		return this.statusName;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.firstDraw) {
			firstDraw = false;
			if (firstDrawListener != null)
				firstDrawListener.onFirstDraw();
		}
	}

	/**
	 * Name lookup uses the context from MainActivity.getInstance(). An empty name, an unknown name
	 * or a null context leaves the current image unchanged.
	 */
	public void setBkImage(String imageName) {
		Drawable drawable = null;
		if (!TextUtils.isEmpty(imageName)) {
			Context context = MainActivity.getInstance();
			if (context != null) {
				Resources resources = context.getResources();
				if (resources != null) {
					int identify = resources.getIdentifier(imageName,
							"drawable", context.getPackageName());
					if (identify != 0) {
						try {
							drawable = getResources().getDrawable(identify);
						} catch (Throwable e) {
							e.printStackTrace();
							drawable = null;
						}
					}
					if (drawable != null) {
						super.setImageDrawable(drawable);
					}
				}
			}
		}
	}

	public void setFirstDrawListener(FirstDrawCallback listener) {
		this.firstDrawListener = listener;
	}

	/**
	 * Records the base name and applies the four-state image in the same way the XML attribute
	 * does.
	 */
	public void setStatusImage(String name, Context context) {
		KwDebug.classicAssert(!TextUtils.isEmpty(name));
		KwDebug.classicAssert(context != null);
		this.statusName = name;
		String normalName = name + KEYNORMAL;
		String pressedName = name + KEYPRESSED;
		String disabledName = name + KEYDISABLE;
		String selectedName = name + KEYSELECTED;
		if (context != null) {
			Resources resources = context.getResources();
			if (resources != null) {
				int[] ids = new int[4];
				ids[0] = resources.getIdentifier(normalName, "drawable",
						context.getPackageName());
				ids[1] = resources.getIdentifier(pressedName, "drawable",
						context.getPackageName());
				ids[2] = resources.getIdentifier(disabledName, "drawable",
						context.getPackageName());
				ids[3] = resources.getIdentifier(selectedName, "drawable",
						context.getPackageName());
				try {
					StateListDrawable stateListDrawable = setStatusID(ids);
					super.setImageDrawable(stateListDrawable);
				} catch (Throwable e) {
					KwDebug.classicAssert(false, e);
				}
			}
		}
	}
}

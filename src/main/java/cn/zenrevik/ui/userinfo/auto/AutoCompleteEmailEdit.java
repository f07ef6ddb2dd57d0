/*
 * E-mail text field that suggests full addresses from a SuggestAdapter once two characters are
 * typed. It also forwards every text change to the OnTextChangeListener objects held in mListener.
 * The one-argument constructor delegates to the two-argument one, which runs init to install the
 * adapter, the threshold and the forwarding TextWatcher. showSuggestDropDown sizes the popup by
 * the number of suggestions before opening it.
 */
package cn.zenrevik.ui.userinfo.auto;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AutoCompleteTextView;

import cn.zenrevik.base.uilib.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class AutoCompleteEmailEdit extends AutoCompleteTextView {
	private final static String TAG = "AutoCompleteEmailEdit";
	private Context mContext = null;
	SuggestAdapter mSuggestAdapter = null;
	ArrayList mListener = new ArrayList();

	public AutoCompleteEmailEdit(Context context) {
		this(context,null);
	}
	public AutoCompleteEmailEdit(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context ;
		init() ;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void init(){
		mSuggestAdapter = new SuggestAdapter( mContext,android.R.layout.simple_dropdown_item_1line);
		setAdapter(mSuggestAdapter);
		// With a threshold of 2, the adapter's filter runs only after at least two characters are
		// entered.
		setThreshold(2);

		addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// An exception from any listener is printed and ends notification for that change,
				// so later listeners miss it. Adding or removing a listener during this loop makes
				// the iterator throw, and that is caught the same way.
				try {
					Iterator i = mListener.iterator();
					while(i.hasNext()){
						OnTextChangeListener listener =(OnTextChangeListener) i.next();
						listener.onTextChanged(s, start, before, count);
					}
				} catch(Exception e){
					e.printStackTrace();
				}
				
			}

		});
	}
	
	public void removeListener(OnTextChangeListener listener){
		try {
			mListener.remove(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ignores null and any listener already present by equals, so registering one twice still
	 * delivers each change only once.
	 */
	public void addListener(OnTextChangeListener listener) {
		try {
			if (listener != null && mListener != null) {
				if (!mListener.contains(listener)) {
					mListener.add(listener);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public interface OnTextChangeListener {

		public void onTextChanged(CharSequence s, int start, int before,
				int count);
	}

	
	/**
	 * Three or more suggestions get a 93 dp popup, two get 62 dp, and one gets 30 dp, each
	 * converted to pixels by DensityUtils. A size of 0 or less opens nothing.
	 */
	final void showSuggestDropDown(int size) {
		if (size >= 3) {
			int realH = DensityUtils.dip2px(93.0F);
			Log.d(TAG, "realH--" + realH);
			setDropDownHeight(realH);
			this.showDropDown();		
		}
		if (size == 2) {
			int realH = DensityUtils.dip2px(62.0F);
			Log.d(TAG, "realH--" + realH);
			setDropDownHeight(realH);
			this.showDropDown();
		}
		if (size == 1) {
			int realH = DensityUtils.dip2px(30.0F);
			Log.d(TAG, "realH--" + realH);
			setDropDownHeight(realH);
			this.showDropDown();

		}
		
	}
}

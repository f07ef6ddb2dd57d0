/*
 * Draws a vertical A-to-Z-plus-"#" index strip and maps each touch to a section, which is reported
 * to the listener, shown in an optional popup TextView and highlighted when drawn. onSizeChanged
 * builds mIndexbarRect, and both the hit test and onDraw depend on it, so neither can run before
 * the view has a size. The touch code and drawing share mChoose: it is set on every event and
 * reset to -1 on up or cancel, and -1 hides the rounded background and the yellow highlight.
 */
package cn.zenrevik.ui.mine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;

public class SideBar extends View {
    public String mSections[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z","#"};
    /**
     * Index of the highlighted section, or -1 when none is highlighted.
     */
    private int mChoose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;
    float mScaledDensity = 1;
    final Paint indexPaint = new Paint();
    final Paint indexbarPaint = new Paint();
    private int mViewHeight;
    private int mViewWith;
    private RectF mIndexbarRect;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    //文字间隔和索引栏宽度
    private final float mDensity, mIndexbarWidth, mIndexbarMargin;
    /**
     * Set by a down event and cleared by up; move events are handled only while it is set.
     */
    private boolean mIsIndexing = false;
    /**
     * Corner radius of the rounded background, 10dp converted to pixels.
     */
    private int dp15 = DensityUtils.dp2px(10.0F);

    public SideBar(Context context) {
        super(context);
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mDensity = context.getResources().getDisplayMetrics().density;
        mIndexbarWidth = 15 * mDensity;
        mIndexbarMargin = 10 * mDensity;
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mDensity = context.getResources().getDisplayMetrics().density;
        mIndexbarWidth = 15 * mDensity;
        mIndexbarMargin = 10 * mDensity;
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mIndexbarWidth = 15 * mDensity;
        mIndexbarMargin = 10 * mDensity;
    }

    /**
     * Splits the rect height, minus a margin at each end, into equal slots. Example with density 2
     * (margin 20px), height 540 and 27 sections: slot = 500/27 ≈ 18.5, so y = 100 gives (100 −
     * 20)/18.5 ≈ 4.3, which is index 4, "E". Any point in the bottom margin returns the last
     * index. Because int truncation turns small negative quotients into 0, only a y more than one
     * slot above the end of the top margin gives a negative index, and callers drop that with
     * their range checks.
     */
    private int getIndexByPoint(float y){
        if(y >= mIndexbarRect.top + mIndexbarRect.height() - mIndexbarMargin)
            return mSections.length-1;

        int index = (int)((y - mIndexbarRect.top - mIndexbarMargin) / ((mIndexbarRect.height() - 2 * mIndexbarMargin)/mSections.length));
        return index;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // This is computed for every action, so mChoose follows the finger even on up and cancel
        // before those cases reset it.
        final int c = getIndexByPoint( event.getY( ) );
        mChoose = c;
        final int action = event.getAction( );
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;

        switch( action ){
        case MotionEvent.ACTION_DOWN:
            AppLogger.logWarn( "SideBar", "ActionDown" );
            mIsIndexing = true;
            // Out-of-range indexes never reach the listener or the popup text.
            if( c >= 0 && c < this.mSections.length ){
                listener.onTouchingLetterChanged( mSections[c] );
            }
            if( this.mTextDialog != null && c >= 0 && c < this.mSections.length ){
                this.mTextDialog.setText( this.mSections[c] );
                this.mTextDialog.setVisibility( View.VISIBLE );
            }
            // The redraw lets onDraw show the background and highlight for the new mChoose.
            invalidate( );
            // Returning true on down keeps the later move and up events coming to this view.
            return true;
        // Cancel hides the popup, but unlike up it leaves mIsIndexing set and does not call
        // onThouchFinish.
        case MotionEvent.ACTION_CANCEL:
            AppLogger.logWarn( "SideBar", "ActionCancel" );
            mChoose = -1;
            invalidate( );
            if( this.mTextDialog != null ){
                this.mTextDialog.setVisibility( View.INVISIBLE );
            }
            break;
        case MotionEvent.ACTION_UP:
            AppLogger.logWarn( "SideBar", "ActionUP" );
            // An up with no preceding down on this view falls through and returns false.
            if( mIsIndexing ){
                mIsIndexing = false;
                mChoose = -1;
                invalidate( );
                if( this.mTextDialog != null ){
                    this.mTextDialog.setVisibility( View.INVISIBLE );
                }
                listener.onThouchFinish( );
                return true;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            AppLogger.logWarn( "SideBar", "ActionMove" );
            // Moves act only while indexing; otherwise they are not consumed.
            if( mIsIndexing ){
                if( c >= 0 && c < this.mSections.length ){
                    listener.onTouchingLetterChanged( mSections[c] );
                }
                if( this.mTextDialog != null && c >= 0 && c < this.mSections.length ){
                    this.mTextDialog.setText( this.mSections[c] );
                    this.mTextDialog.setVisibility( View.VISIBLE );
                }
                invalidate( );
                return true;
            }
            break;
        }

        // Any event not consumed above, including unlisted actions, returns false.
        return false;
    }

    public TextView getTextView(){
        return this.mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制索引栏rect
        indexbarPaint.setColor(Color.parseColor("#262630"));
        indexbarPaint.setAntiAlias(true);
        // The background is drawn only while a section is chosen. setAlpha comes after the colour
        // is set because setColor also replaces the alpha.
        if(mChoose >= 0) {
            indexbarPaint.setAlpha(64);
            canvas.drawRoundRect(mIndexbarRect, dp15, dp15, indexbarPaint);
        }
        //绘制字母索引文本
        indexPaint.setAlpha(255);
        indexPaint.setAntiAlias(true);
        indexPaint.setTextSize(10 * mScaledDensity);

        // Each section gets an equal share of the height after 6dp padding at top and bottom, and
        // deltaT centres the text's ascent-to-descent height within that share. For example, a
        // share of 18px and a text height of 14px give a deltaT of 2px.
        float avgHeight = (mIndexbarRect.height() - DensityUtils.dp2px(12.0F)) / mSections.length;
        //先计算字母高度的偏差值，绘制字母时加上偏差，使字母居中
        float deltaT = (avgHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
        float offsetHeight = DensityUtils.dp2px(6.0F) + deltaT;

        for (int i = 0; i < mSections.length; i++) {
            if(mChoose >= 0) {
                if (mChoose == i)
                    indexPaint.setColor(App.getInstance().getResources().getColor(R.color.kw_common_cl_yellow));
                else
                    indexPaint.setColor(Color.WHITE);
            }else {
                indexPaint.setColor(Color.WHITE);
            }
            // The text is centred in the rect, which is narrower than the view by the right
            // margin.
            float xPos = mIndexbarRect.width() / 2 - indexPaint.measureText(mSections[i]) / 2;
            // yPos is a baseline: subtracting the negative ascent moves the text top down to the
            // slot top plus the offset.
            float yPos = mIndexbarRect.top + i * avgHeight + offsetHeight - indexPaint.ascent();
            canvas.drawText(mSections[i], xPos, yPos , indexPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWith = w;
        mViewHeight = h;
        // The rect spans the full height and leaves mIndexbarMargin free on the right; it is
        // rebuilt on every size change.
        mIndexbarRect = new RectF(0,0,mViewWith-mIndexbarMargin,mViewHeight);
    }

    /**
     * The match ignores case, so 'e' selects "E", and a char not in mSections leaves the choice
     * unchanged. Nothing is invalidated here, so the highlight appears on the next redraw.
     */
    public void setChoose( char aChar){
       final String sectionStr = String.valueOf(aChar);
       int index = -1;
       for (int i=0;i<mSections.length;i++){
           if(mSections[i].equalsIgnoreCase(sectionStr)){
               index = i;
               break;
           }
       }
        if( index >= 0 && index < this.mSections.length ){
            mChoose = index;
        }
    }

    public void setOnTouchingLetterChangedListener( OnTouchingLetterChangedListener onTouchingLetterChangedListener){
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * The new array sets the slot count for both the hit test and drawing, but no redraw is
     * requested here.
     */
    public void setSections( String[] mSections){
        this.mSections = mSections;
    }

    public void setTextView( TextView mTextDialog){
        this.mTextDialog = mTextDialog;
    }

    /**
     * The listener is told the section under the finger on down and move, and onThouchFinish is
     * called once on up.
     */
    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged( String s );
        
        public void onThouchFinish();
    }
}

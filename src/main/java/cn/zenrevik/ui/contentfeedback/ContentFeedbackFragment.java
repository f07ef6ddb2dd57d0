/*
 * Screen for sending a content feedback message. Four category TextViews each set an integer type
 * and highlight themselves, an EditText holds the text, and the send button checks it before
 * handing text and type to ContentFeedbackController. Text given through setFeedbackContent
 * becomes the field's hint. It is copied into an empty field on a focus change, and it replaces
 * empty input on send. A send stops without a request if the text is blank, there is no network,
 * isOnlyWifiConnect is true, the text exceeds 50 characters, or the controller does not return 3.
 */
package cn.zenrevik.ui.contentfeedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
  * 功能    : 提交反馈
  */

public class ContentFeedbackFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG="ContentFeedbackFragment";
    private TextView noContentSong=null;
    private TextView noContentMV=null;
    private TextView noContentAlbum=null;
    private TextView noContentOther=null;
    EditText feedbackContent=null;
    /**
     * Preset text from setFeedbackContent, null until set; used as hint, as focus fill-in and as
     * the send fallback.
     */
    String content=null;
    /**
     * Category code for the next send (2 song, 3 MV, 4 album, 5 other per the case comments);
     * starts at 2 to match the song button highlighted in onCreateView.
     */
    private int type = 2;
    @Override
    public void onClick(View v) {
        // Each category case draws the clicked view pressed and the other three plain, so only one
        // category looks selected.
        switch(v.getId()){
            case R.id.tv_finding_song:
                //找歌
                type=2;
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round_pressed));
                noContentAlbum.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round));
                noContentOther.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round));
                noContentMV.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round));
                break;
            case R.id.tv_finding_mv:
                //MV
            	type=3;
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round_pressed));
                noContentAlbum.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round));
                noContentOther.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round));
                noContentSong.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round));
                break;
            case R.id.tv_finding_album:
                //专辑
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round_pressed));
                noContentMV.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round));
                noContentOther.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round));
                noContentSong.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round));
                type=4;
                break;
            case R.id.tv_finding_other:
                //其它
            	type=5;
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round_pressed));
                noContentAlbum.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round));
                noContentMV.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round));
                noContentSong.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round));
                break;
            case R.id.tv_nocontent_feedback_send:
                EventStatistics.statFeedbackSend(getActivity());
                //发送
                int result;
                // This local shadows the field; this.content below is the preset. Example: an
                // empty field with preset "abc" sends "abc".
                String content=feedbackContent.getText().toString();
                if(TextUtils.isEmpty(content)){
                	content=this.content;
                }
                AppLogger.logWarn(TAG, ""+type);
                Log.i(TAG,""+content);
                // Whitespace-only input such as "   " counts as empty and only shows the hint
                // toast.
                if(TextUtils.isEmpty(content)||content.trim().length()==0){
                	ToastUtils2.showToast("您填写的信息越详细，小编会更精确的找给您哦");
                	return ;
                }
                if(!NetworkStateUtil.isAvailable()){
                    ToastUtils2.showToast(R.string.search_result_feedback_noconnect_tip);
                    return;
                }
                if(NetworkStateUtil.isOnlyWifiConnect()){
                	ToastUtils2.showToast(R.string.search_result_feedback_noconnect_onlywifi_tip);
                    return;
                }
                // The controller's verdict comes first, then the length rule overrides it: 51
                // characters force result 2 and a toast whatever the controller said. Only 3 leads
                // to a submit.
                result=ContentFeedbackController.getInstance().isContentValid(content);
                if(content.length()>50){
                    result=2;
                    ToastUtils2.showToast(R.string.search_result_feedback_invalid_tip);
                }
                if(result==3){
                    ContentFeedbackController.getInstance().asyncContentSubmit(content, type, 1);
                }
                break;
        }
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView=inflater.inflate(R.layout.search_nocontent_feedback, container, false);
        KwTitleBar mTitleView=(KwTitleBar)contentView.findViewById(R.id.rl_setting_header);
        mTitleView.setMainTitle("资源反馈").setBackListener(new OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
        noContentSong=(TextView)contentView.findViewById(R.id.tv_finding_song);
        noContentSong.setOnClickListener(this);
        // Song starts pressed to match type's initial value 2; the other three keep their layout
        // backgrounds until a click.
        noContentSong.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_quku_list_round_pressed));
        noContentMV=(TextView)contentView.findViewById(R.id.tv_finding_mv);
        noContentMV.setOnClickListener(this);
        noContentAlbum=(TextView)contentView.findViewById(R.id.tv_finding_album);
        noContentAlbum.setOnClickListener(this);
        noContentOther=(TextView)contentView.findViewById(R.id.tv_finding_other);
        noContentOther.setOnClickListener(this);
        feedbackContent=(EditText)contentView.findViewById(R.id.et_nocontent_feedback);
        // The hint reads content now, so setFeedbackContent must run before this view is created
        // for the hint to show it.
        feedbackContent.setHint(content);
        feedbackContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This runs on both gaining and losing focus. It fills in the preset content only
				// when nothing has been typed.
				if(TextUtils.isEmpty(feedbackContent.getText())){
					feedbackContent.setText(content);
				}
			}
		});
        feedbackContent.setHintTextColor(getResources().getColor(R.color.kw_common_cl_white));
        TextView submit=(TextView)contentView.findViewById(R.id.tv_nocontent_feedback_send);
        submit.setOnClickListener(this);
        return contentView;
    }
	/**
	 * Later calls still affect the focus fill-in and the send fallback, which read the field each
	 * time, but not a hint already set.
	 */
	public void setFeedbackContent(String initialContent) {
		content = initialContent;
	}
}

/*
 * Binds one online library item into a list row and records statistics for it. getView inflates a
 * row or reuses a recycled one, then sets the row background, click handling and divider. It then
 * fills the image, tag, title and description through onImageChange and onTextChange and sends
 * game-entry reports. Those hooks read the mViewHolder field, which getView sets first, so they
 * must run only after getView. The row content comes from getItem(0), while a click passes
 * getItem(position) to the multi-type click listener. The text and what is visible depend on the
 * item's type string and on the from code in OnlineExtra.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.PanContentInfo;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.AdInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.RingPLInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfoRcm;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.log2.StatAction;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;

/**
 * Subclasses can replace the row layout by overriding inflaterNewView and dynamicDealDivider. They
 * keep the binding logic as long as every ViewHolder field gets filled.
 */
public class ListAdapter extends SingleViewAdapterV3 {
	protected boolean mLastItem; //是否是当前viewList中最后一项
	private boolean sendGameStatistics;				//新版游戏入口埋点是否发送，防止重复发送
	private boolean sendGameStatistics_new;			//自定义类型游戏入口埋点是否发送，防止重复发送
	private Context mContext;

    protected boolean isVipNewOn = false; //vip新规开关是否打开

    private boolean isShowShade = true;
	
	public ListAdapter(Context c, ImageLoader imageLoader, BaseQukuItem o,
			String psrc, OnlineExtra extra, MultiTypeClickListenerV3 mlistener,
			MultiTypeAdapterV3 madapter) {
		super(c, imageLoader, o, psrc, extra, mlistener, madapter);
		// Read once here; dynamicDealDivider uses it on every getView call.
		mLastItem = o.isLastItem();
		mContext = c;

        // The result picks the background colour that getView applies to the row.
        String type = o.getQukuItemType();
        if(type != "album"
                && type != "radio"
                && type != "innerlink"){
            isShowShade = true;
        } else{
            isShowShade = false;
        }

        // Read once at construction, so a later change to the switch does not reach an existing
        // adapter.
        isVipNewOn = MusicChargeUtils.isVipSwitch();
	}
	
    static public class ViewHolder {

        /**
         * Kept so a holder found through a recycled view's tag can be linked back to the adapter
         * that created it.
         */
        final ListAdapter adapter;
        public ImageView listImg;
        public TextView listTag;
        public TextView listTitle;
        public TextView listDesc;

		protected ViewHolder(ListAdapter adapter) {
			this.adapter = adapter;
		}
    }
    protected ViewHolder mViewHolder;
    
    /**
     * Runs on every getView call. The two boolean fields make each report go out at most once for
     * each adapter instance, however often the row is rebound.
     */
    private void sendGameStatistics(){
		int from = getOnlineExra().getFrom();
    	BaseQukuItem qkItem = (BaseQukuItem)getItem(0);
    	//新版游戏入口
		if(!sendGameStatistics && from == 125  && qkItem.isNeedSendGameStatistics()){
			sendGameStatistics = true;
			UserManager.getMobileAdMgr().sendGameShowStatic("text_ad_2429", String.valueOf(qkItem.getGameId()));
		}
		//自定义类型游戏入口
		if("game_entrance".equalsIgnoreCase(qkItem.getQukuItemType())){
			if(!sendGameStatistics_new){
				sendGameStatistics_new = true;
				UserManager.getMobileAdMgr().sendGameShowStatic("text_ad_2760", String.valueOf(qkItem.getId()));
			}
		}
    }

    protected void dynamicDealDivider(View view) {
        View listDividerImg = view.findViewById(R.id.list_adapter_divider_v3);
        if (mLastItem){
            // INVISIBLE rather than GONE keeps the divider's space, so the last row stays the same
            // height as the others.
            listDividerImg.setVisibility(View.INVISIBLE);
        }
        else{
        	listDividerImg.setVisibility(View.VISIBLE);	
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // A new row stores its holder with setTag in inflaterNewView, which is why a recycled
        // row's holder can be read back with getTag.
        if (convertView == null) {
        	mViewHolder = new ViewHolder(this);
            view = inflaterNewView(parent, mViewHolder, position);
        } else {
        	view = convertView;
        	mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row may still carry the colour from its previous
        // use.
        if(isShowShade){
            view.setBackgroundColor(mContext.getResources().getColor(R.color.kw_common_cl_white_alpha_5));
        } else{
            view.setBackgroundColor(mContext.getResources().getColor(R.color.kw_common_cl_transparent));
        }
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnlineExtra onlineExra = getOnlineExra();
                BaseQukuItem qukuItem = (BaseQukuItem) getItem(0);
				// A search key takes priority over the from codes 135 and 140, so only one of the
				// three logs is written per click.
				if(!TextUtils.isEmpty(onlineExra.getSearchKey())){
					 BigSetTypeHelper.getInstance().logDhjClick(StatAction.COLLECTIONCLICK.toString(), onlineExra.getmDHJType(), onlineExra.getmDHJName(), onlineExra.getSearchKey());
					 // Cleared so that later clicks in the same OnlineExtra are not logged again
					 // as coming from this search.
					 onlineExra.setSearchKey("");
				}else if(onlineExra.getFrom() == 135){
					BigSetTypeHelper.getInstance().logItemClick(StatAction.COLLECTIONCLICK.toString(), qukuItem);
				}else if(getOnlineExra().getFrom() == 140){
					BigSetTypeHelper.getInstance().logReference("ABLUM", "-300", String.valueOf(((BaseQukuItem) getItem(0)).getId()));
				}
				// The click is forwarded after any logging. For example, position 3 gives the
				// position string "3,0".
				getMultiTypeClickListener().onMultiTypeClick(getContext(), v, mPsrc, getOnlineExra(), position + ",0", (BaseQukuItem) getItem(position));
			}
		});
        dynamicDealDivider(view);
        onImageChange();
        onShadeChange();
        onTextChange();
        // Called last, after the row is fully bound, so reports fire only for rows that were
        // actually built.
        sendGameStatistics();
        return view;
    }

	protected View inflaterNewView(ViewGroup parent, ViewHolder mViewHolder, int position) {
		View view = getLayoutInflater().inflate(R.layout.online_list_v3, parent, false);
		mViewHolder.listImg = (ImageView)view.findViewById(R.id.list_img_v3);
		mViewHolder.listTag = (TextView)view.findViewById(R.id.list_tag_v3);
		mViewHolder.listTitle = (TextView)view.findViewById(R.id.list_title_v3);
		mViewHolder.listDesc = (TextView)view.findViewById(R.id.list_desc_v3);
		// The holder stored here is what getView reads back when this view is recycled.
		view.setTag(mViewHolder);
		return view;
	}

	@Override
	public void onImageChange() {
		BaseQukuItem item = (BaseQukuItem) getItem(0);
		
        // The tag is set before the from switch, so it is applied even when the image is hidden.
        SquareAdapter.displayTag(item, mViewHolder.listTag);
        int from = getOnlineExra().getFrom();
        // From codes 132 and 133 hide the image. Every other code shows it, which also undoes GONE
        // on a recycled row.
        switch (from) {
        case 132:
        case 133:
            mViewHolder.listImg.setVisibility(View.GONE);
            break;
        default:
            mViewHolder.listImg.setVisibility(View.VISIBLE);
            // Recommended song lists get a local drawable chosen by code instead of a network
            // image; any code other than songlist_rcm1 gets the second drawable.
            if (item instanceof SongListInfoRcm) {
                String code = ((SongListInfoRcm) item).getCode();
                if ("songlist_rcm1".equals(code)) {
                    getImageLoader().setImageResource(R.drawable.personal_taste, mViewHolder.listImg);
                } else {
                    getImageLoader().setImageResource(R.drawable.find_good_song, mViewHolder.listImg);
                }
            } else {
            	getImageLoader().displayImage(item.getImageUrl(), mViewHolder.listImg);
            }
            break;
        }
	}

	@Override
	public void onShadeChange() {
	}

	@Override
	public void onTextChange() {
		BaseQukuItem item = (BaseQukuItem) getItem(0);
		OnlineExtra onlineExra = getOnlineExra();
		int from = onlineExra.getFrom();
		String titleName = item.getName();
		String description = null;
		String type = item.getQukuItemType();
		// Each branch picks a type-specific description. The empty check after the chain then
		// falls back to getDescription, so for example a song list with an empty info and an empty
		// creator ends up with the generic description.
		if("Songlist".equalsIgnoreCase(type)){
            description = item.getInfo();
			if(TextUtils.isEmpty(description)) {
                description = ((SongListInfo) item).getCreator();
            }
		}
		else if("list".equalsIgnoreCase(type)){
			if(OnlineUrlUtils.isFromPanContent(from)){
				description = item.getDescription();
			}else{
				description = ((BaseQukuItemList) item).getSummary();
			}
		}else if("ad".equalsIgnoreCase(type)){
			description = ((AdInfo) item).getDescription();
		}else if("ad_ar".equalsIgnoreCase(type)){
			description = ((AdHsyInfo)item).getDescription();
		}else if("album".equalsIgnoreCase(type)){
			// From code 117 and the default case both use the publish text; only pan-content
			// sources use the description.
			if(117 == from){
				description = item.getPublish();
			}else if(OnlineUrlUtils.isFromPanContent(from)){
				description = item.getDescription();
			}else{
				description = item.getPublish();
			}
			if(onlineExra != null && onlineExra.getOnlineType() == OnlineType.VIP_BUYED_ALBUM) {
			   description = "购买时间:" + ((AlbumInfo)item).getArtistName();
			}
			// Album text is never left empty here, so the generic fallback further down never
			// applies to albums.
			if(TextUtils.isEmpty(description)){
				description = "未知";
			}
		}else if("pancontent".equalsIgnoreCase(type)){
			description = ((PanContentInfo)item).getContentDesc();
		}else if("artist".equalsIgnoreCase(type)){
			ArtistInfo info = ((ArtistInfo)item);
			StringBuilder sb = new StringBuilder();
			sb.append("歌曲:").append(info.getMvCount());
			sb.append("  专辑:").append(info.getSongCount());
			sb.append("  MV:").append(info.getFansCount());
			description = sb.toString();
		}else if("radio".equalsIgnoreCase(type)){
			description = "" + ((RadioInfo) item).getRadioId();
		}else if("Billboard".equalsIgnoreCase(type)){
			description = ((BaseQukuItemList) item).getSummary();
		}else if("mv".equalsIgnoreCase(type)){
			description = ((MvInfo)item).getMvDesc();
		}else if("mvpl".equalsIgnoreCase(type)){
			description = ((MvPlInfo)item).getPlaylistDesc();
		}else if("ringpl".equalsIgnoreCase(type)){
			description = ((RingPLInfo)item).getRingListDesc();
		}
		else if ("autotag".equalsIgnoreCase(type)) {
			description = item.getDescription();
		}
		else{
			description = (item.getDescription());
		}
		
		// This covers every branch that produced null or an empty string, including a null creator
		// or summary.
		if(TextUtils.isEmpty(description)){
			description = item.getDescription();
		}
		
		// Visibility is set on every bind because recycled rows keep the state from their last
		// item.
		switch (from) {
		case 131:
			mViewHolder.listDesc.setVisibility(View.GONE);
			break;
        case 132:
        case 133:
            mViewHolder.listDesc.setVisibility(View.VISIBLE);
            break;
		case 122:
			// An artist with a positive count shows the description.
			if("artist".equalsIgnoreCase(type)){
				if(((ArtistInfo)item).getMvCount() <= 0){
					mViewHolder.listDesc.setVisibility(View.GONE);
				} else {
					mViewHolder.listDesc.setVisibility(View.VISIBLE);
				}
			} else {
				mViewHolder.listDesc.setVisibility(View.VISIBLE);
			}
			break;
        default:
            mViewHolder.listDesc.setVisibility(View.VISIBLE);
            break;
        }

        mViewHolder.listTitle.setText(titleName);
        // Radio rows show a logo left of the description with 2dp spacing. Other rows clear it
        // explicitly, since a recycled row could still hold a radio's logo.
        if (item instanceof RadioInfo) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.rec_radio_logo);
            mViewHolder.listDesc.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mViewHolder.listDesc.setCompoundDrawablePadding(DensityUtils.dipToPx(2f));
        } else {
            mViewHolder.listDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // The text is set even when listDesc is hidden, so showing it later needs no rebind.
        mViewHolder.listDesc.setText(description);
	}
}

/*
 * Shows a tile that offers a home-screen shortcut to the template area described by the
 * OnlineCreateIcon item. Clicking the tile first checks for an existing shortcut with the area's
 * name and, if one exists, shows a dialog with a single confirm button. Otherwise a confirm dialog
 * opens, and its OK button builds a TemplateAreaInfo from the area ID and name, creates the
 * shortcut and writes a stat log entry. The text, shade and image hooks do nothing, because the
 * tile binds no item data.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineCreateIcon;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.utils.ShortcutUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.online.extra.OnlineExtra;

public class CreateIconAdapter extends SingleViewAdapterV3 {
    Context context = null;
    private ViewHolder mHolder = null;
    OnlineCreateIcon itemView = null;

    public CreateIconAdapter(Context context, ImageLoader imageLoader, OnlineCreateIcon itemView, OnlineExtra createIconExtra, MultiTypeClickListenerV3 multiTypeClickListener, MultiTypeAdapterV3 parentAdapter) {
        // The source label passed to the base class is read from the item itself.
        super(context, imageLoader, itemView, itemView.getPsrc(), createIconExtra, multiTypeClickListener, parentAdapter);
        // Item and context are kept here because the click handlers below read them when the user
        // taps.
        this.itemView = itemView;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.create_icon_item, null);
            convertView.setTag(this.mHolder);
        } else {
            this.mHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind and reads itemView when clicked, so a recycled
        // view always acts on this adapter's area.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing shortcut is looked up by area name alone, so an area whose name
                // matches an existing shortcut gets the notice instead of the confirm dialog.
                if (ShortcutUtils.hasShortcut(CreateIconAdapter.this.context, CreateIconAdapter.this.itemView.getAreaName())) {
                    KwDialog createIconExist = new KwDialog(CreateIconAdapter.this.context, -1);
                    createIconExist.setTitle(R.string.alert_shortcut_exist);
                    createIconExist.setOkBtn(R.string.alert_confirm, null);
                    createIconExist.show();
                    return;
                }
                KwDialog createIconDialog = new KwDialog(CreateIconAdapter.this.context, -1);
                createIconDialog.setTitle(R.string.alert_create_shortcut);
                createIconDialog.setMessage(R.string.alert_isneed_shortcut);
                createIconDialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TemplateAreaInfo recommendAreaInfo = new TemplateAreaInfo();
                        recommendAreaInfo.setAreaId(CreateIconAdapter.this.itemView.getAreaId());
                        recommendAreaInfo.setName(CreateIconAdapter.this.itemView.getAreaName());
                        // The shortcut is labelled with the area name, and the TemplateAreaInfo
                        // built above is passed along with it.
                        ShortcutUtils.createTemplateAreaShortcut(CreateIconAdapter.this.itemView.getAreaName(), 10, recommendAreaInfo);
                        // The log entry is a pipe-separated list of KEY:value fields carrying the
                        // area name and ID.
                        StatLogger.log(LogAction.TEMPAREAICONCLICK.toString(), "|RETAIN:1|AREA_NAME:" + CreateIconAdapter.this.itemView.getAreaName() + "|AREA_ID:" + CreateIconAdapter.this.itemView.getAreaId());
                    }
                });
                createIconDialog.setCancelBtn(R.string.alert_cancel, null);
                createIconDialog.show();
            }
        });
        return convertView;
    }

    @Override
    public void onTextChange() {
    }

    @Override
    public void onShadeChange() {
    }

    @Override
    public void onImageChange() {
    }

    /**
     * Slots for an image and a name view, plus the owning adapter.
     */
    static class ViewHolder {
        ImageView img;
        TextView name;
        final CreateIconAdapter adapter;

        ViewHolder(CreateIconAdapter adapter) {
            this.adapter = adapter;
        }
    }
}

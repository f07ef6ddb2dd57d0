package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section subclass that reports OnlineSectionType.RECAD: a header ad with a text, an image, the
 * address it opens and how it opens it (op, see RecadInfo.OP_WEB / OP_BROWSER).
 */
public class OnlineRecadSection extends BaseOnlineSection {
    private String text;
    private String url;
    private String op;

    @Override
    public OnlineSectionType getSectionType() {
        return OnlineSectionType.RECAD;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getRecadName() {
        return text;
    }

    public String getRecadImageUrl() {
        return getImageUrl();
    }

    public String getRecadDescription() {
        return getDesc();
    }

    public String getRecadSubtitle() {
        return getSubtitle();
    }

    public String getRecadUrl() {
        return url;
    }

    /** The section's link, used when the ad carries no url of its own. */
    public String getRecadFallbackUrl() {
        return getLink();
    }
}

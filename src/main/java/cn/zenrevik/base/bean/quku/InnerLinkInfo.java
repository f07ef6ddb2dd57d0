package cn.zenrevik.base.bean.quku;

/** A link to another page of the app, in the online library. */
public class InnerLinkInfo extends BaseQukuItem {

	public InnerLinkInfo() {
		super(TYPE_INNERLINK);
	}
}

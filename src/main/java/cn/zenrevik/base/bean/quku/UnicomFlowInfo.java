package cn.zenrevik.base.bean.quku;

/** The unicom data-plan entry of the online library. */
public class UnicomFlowInfo extends BaseQukuItem {

	public UnicomFlowInfo() {
		super(TYPE_UNICOM_FLOW);
	}
}

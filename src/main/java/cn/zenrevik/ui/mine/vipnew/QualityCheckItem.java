package cn.zenrevik.ui.mine.vipnew;

/**
 * One row of the quality list, read field by field by QualityChoiceAdapter.
 */
public class QualityCheckItem {
	//是否显示手机厂商合作图标
	public boolean isShowVivo = false;

	//品质名称
	public String mName;
	
	//品质大小，可能为""
	public String mSize;
	
	//品质标识
	public int mId; 
	
	//品质是否处于选中状态
	public boolean isChecked = false;
	
	//是否显示下载图标
	public boolean isShowDownLogo = false;
}

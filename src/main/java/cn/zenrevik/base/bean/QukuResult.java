package cn.zenrevik.base.bean;

public class QukuResult {
	/**
	 * Starts as none; the three-argument constructor sets not_modified instead.
	 */
	private QukuResult$ResultType resultType = QukuResult$ResultType.none;
	private QukuResult$QukuType qukuType;
	private long   id;
	private byte [] data;
	private String text;
	public QukuResult() {
	}
	public QukuResult(QukuResult$QukuType qTp,long qId,String str) {
		this.qukuType = qTp;
		this.id       = qId;
		this.text     = str;
		this.resultType = QukuResult$ResultType.not_modified;		
	}
	public String getText() {
		return text;
	}
	public void setResultType(QukuResult$ResultType resultType) {
		this.resultType = resultType;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * The array reference is stored and returned as given.
	 */
	public void setData(byte [] data){
	    this.data=data;
	}
	
	public byte [] getData(){
	    return this.data;
	}
}

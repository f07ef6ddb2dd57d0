/*
 * Result holder for a quku request, keyed by a QukuType and id, carrying text or raw bytes and a
 * ResultType.
 */
package cn.zenrevik.base.bean;

public class QukuResult {
	public enum QukuType {
		recommend,
		librarynew,
		sublist
	}

	public enum ResultType {
		none,
		not_modified
	}

	/**
	 * none by default; the three-argument constructor or setResultType changes it.
	 */
	private ResultType resultType = ResultType.none;
	private QukuType qukuType;
	private long   id;
	private byte [] data;
	private String text;
	public QukuResult() {
	}
	/**
	 * Marks the result not_modified and carries text, leaving data null.
	 */
	public QukuResult(QukuType qTp,long qId,String str) {
		this.qukuType = qTp;
		this.id       = qId;
		this.text     = str;
		this.resultType = ResultType.not_modified;		
	}
	public String getText() {
		return text;
	}
	public void setResultType(ResultType resultType) {
		this.resultType = resultType;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public void setData(byte [] data){
	    this.data=data;
	}
	
	public byte [] getData(){
	    return this.data;
	}
}

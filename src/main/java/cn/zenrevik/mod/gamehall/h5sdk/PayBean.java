/*
 * Serializable carrier that takes a payment's URL, game id, result callback and screen orientation
 * from KuWoGamePayAndLogin.Pay into GameWebActivity as an Intent extra.
 */
package cn.zenrevik.mod.gamehall.h5sdk;

import java.io.Serializable;

public class PayBean implements Serializable{

	private  String payUrl;
	private  int gid;
	/**
	 * Because this field is serialized with the bean, the PayResult implementation passed in must
	 * itself be serializable, or writing the bean throws NotSerializableException.
	 */
	private  KuWoGamePayAndLogin.PayResult result;
	private static final long serialVersionUID = -737631000664236196L;
	private String screenOrientation;//当前屏幕方向
	public String getPayUrl() {
		return payUrl;
	}
	public int getGid() {
		return gid;
	}
	public KuWoGamePayAndLogin.PayResult getResult() {
		return result;
	}
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public void setResult(KuWoGamePayAndLogin.PayResult result) {
		this.result = result;
	}
	
	public String getScreenOrientation() {
		return screenOrientation;
	}
	
	public void setScreenOrientation(String screenOrientation) {
		this.screenOrientation = screenOrientation;
	}
	
	
}

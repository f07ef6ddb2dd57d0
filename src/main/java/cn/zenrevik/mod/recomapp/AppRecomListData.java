package cn.zenrevik.mod.recomapp;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the app recommend answer: the banner (lunbo), the popular apps (hot), the
 * install-necessary apps (bibei) and the home list (recommended).
 */
public class AppRecomListData {
	private List focusPics = new ArrayList();
	private List popRecom = new ArrayList();
	private List instalLNec = new ArrayList();
	private List homeRecom = new ArrayList();

	public void addFocusPicsList(List list) {
		if (list != null) {
			focusPics.addAll(list);
		}
	}

	public void addPopRecomList(List list) {
		if (list != null) {
			popRecom.addAll(list);
		}
	}

	public void addInstalLNecList(List list) {
		if (list != null) {
			instalLNec.addAll(list);
		}
	}

	public void addHomeRecomList(List list) {
		if (list != null) {
			homeRecom.addAll(list);
		}
	}

	public List getFocusPics() {
		return focusPics;
	}

	public List getPopRecom() {
		return popRecom;
	}

	public List getInstalLNec() {
		return instalLNec;
	}

	public List getHomeRecom() {
		return homeRecom;
	}

	public boolean isEmpty() {
		return focusPics.isEmpty() && popRecom.isEmpty() && instalLNec.isEmpty() && homeRecom.isEmpty();
	}
}

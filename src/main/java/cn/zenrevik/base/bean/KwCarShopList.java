package cn.zenrevik.base.bean;

import java.util.ArrayList;
import java.util.List;

/** The shop pop-ups (bluetooth, car, earphone) the ad config lists; status "1" turns them on. */
public class KwCarShopList {
	private final List<KwCarShop> carShops = new ArrayList<KwCarShop>();
	private String status;

	public void setPop(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void addShop(KwCarShop shop) {
		carShops.add(shop);
	}

	public List<KwCarShop> getCarShops() {
		return carShops;
	}

	public KwCarShop getCarShop(int index) {
		return carShops.get(index);
	}
}

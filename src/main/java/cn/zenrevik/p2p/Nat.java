/*
 * NAT types with integer codes 0 to 4 in declaration order. parseNat maps a code back to its type;
 * any other code asserts and returns null.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.utils.KwDebug;

public enum Nat {
	PUBLIC, UNKNOW, FULLCONE, PORT, SYMMETRIC;// int 0-4

	public static Nat parseNat(int nat) {
		switch (nat) {
		case 0:
			return PUBLIC;
		case 1:
			return UNKNOW;
		case 2:
			return FULLCONE;
		case 3:
			return PORT;
		case 4:
			return SYMMETRIC;
		default:
			KwDebug.classicAssert(false);
			break;
		}
		KwDebug.classicAssert(false);
		return null;
	}
}

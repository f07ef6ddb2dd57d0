/*
 * Declares an empty type, with no fields or methods.
 */
package cn.zenrevik.base.bean.vipnew;

public class UserVipPriori {
}

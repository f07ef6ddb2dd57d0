/*
 * Carries a singing result as the score earned against the full score, and can be written with
 * Java serialization.
 */
package cn.zenrevik.sing.bean;

import cn.zenrevik.sing.bean.base.KSingInfo;

import java.io.Serializable;

public class KSingProcessInfo extends KSingInfo implements Serializable {
    // for serializable
    private static final long serialVersionUID = 386859643446913594L;
    
    // 得分
    public long singTotalScore;

    // 总分
    public long singFullScore;



}

/*
 * Contract for the manager that runs the H5 SDK account flow, and it extends Lifecycle. The
 * manager keeps a cached list of user names and issues the login, name-check, verification-code,
 * password-change, registration and statistic requests. It also handles a successful login with
 * the result, the pass parameters and a URL. The REQUEST_TYPE codes label those requests, one code
 * per request method.
 */
package cn.zenrevik.mod.gamehall.h5sdk;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginInfo;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginResult;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GamePassPars;
import cn.zenrevik.ui.gamehall.h5sdk.GameH5sdkUIMgr;

import java.util.List;

public interface IGameH5sdkMgr extends Lifecycle {

    // 数据缓存的最大值
    public final static int MAX_USER_LIST = 5;

    // 登录时的请求接口code值
    public final static int REQUEST_TYPE_LOGIN = 0x01;
    /**
     * The codes run from 0x01 to 0x07 with no repeats; a new request type needs its own unused
     * value.
     */
    public final static int REQUEST_TYPE_VERIFY_REG_NAME = 0x02;
    public final static int REQUEST_TYPE_REG = 0x03;
    public final static int REQUEST_TYPE_CHG_PWD = 0x04;
    public final static int REQUEST_TYPE_SEND_VERIFY_CODE = 0x05;
    public final static int REQUEST_TYPE_SEND_REG_VERIFY_CODE = 0x06;
    public final static int REQUEST_TYPE_SEND_OPEN_REG_STAT = 0x07;

    // 支持的sdk类型数
    public final static int VERSION_H5SDK = GameH5sdkUIMgr.sdkTypeSet.size();

    /** 缓存的用户名列表 */
    public List getNames();

    /** 添加一个用户名到列表 */
    public void addName(String name);

    /** 请求登录 */
    public void requestLogin(GameLoginInfo bean);

    /** 请求验证用户名是否存在 */
    public void requestChkNameExist(String name);

    /** 请求发送验证码 */
    public void requestSendVerifyCode(String phoneNum);

    /** 找回密码 */
    public void requestChgPwd(int gid, String actType, String name, String code, String newPwd);

    /** 注册时，发送验证码 */
    public void requestSendRegVerifyCode(String phoneNum);

    /** 请求注册 */
    public void requestReg(int gid, String regType, String actType, String name, String pwd,
            String phoneNum, String code);

    /** 发送打开注册的统计 */
    public void sendOpenRegStat(int gid);

    /** 登录成功后的处理 */
    public void loginSucc(GameLoginResult result, GamePassPars pars, String url);

}

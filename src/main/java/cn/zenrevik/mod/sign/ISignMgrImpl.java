package cn.zenrevik.mod.sign;

public class ISignMgrImpl implements ISignMgr {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }
}

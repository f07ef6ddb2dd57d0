/*
 * Lookup tables that map enum constants to small case numbers. The first covers the three SIM
 * operator values as 1 to 3. The second covers the four unicom flow states as 1 to 4. Each array
 * is sized from its enum's values().length and indexed by ordinal; any entry not set stays 0.
 */
package cn.zenrevik.ui.fragment;

import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.unicom.UnicomFlowResult;

class MenuController$21 {
    static final int[] $SwitchMap$cn$kuwo$mod$flow$FlowUtils$SimOperator = new int[FlowUtils.SimOperator.values().length];
    static final int[] $SwitchMap$cn$kuwo$mod$flow$unicom$UnicomFlowResult$UnicomFlowState;

    static {
        // Each assignment is guarded by NoSuchFieldError, so a constant missing from the enum at
        // runtime leaves its slot 0. Class loading still continues.
        try {
            $SwitchMap$cn$kuwo$mod$flow$FlowUtils$SimOperator[FlowUtils.SimOperator.UNICOM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$cn$kuwo$mod$flow$FlowUtils$SimOperator[FlowUtils.SimOperator.UNKNOW.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$cn$kuwo$mod$flow$FlowUtils$SimOperator[FlowUtils.SimOperator.OTHER.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        // Filled only after the first table, in the same static block.
        $SwitchMap$cn$kuwo$mod$flow$unicom$UnicomFlowResult$UnicomFlowState = new int[UnicomFlowResult.UnicomFlowState.values().length];
        try {
            $SwitchMap$cn$kuwo$mod$flow$unicom$UnicomFlowResult$UnicomFlowState[UnicomFlowResult.UnicomFlowState.NOT_SUB_USER.ordinal()] = 1;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$cn$kuwo$mod$flow$unicom$UnicomFlowResult$UnicomFlowState[UnicomFlowResult.UnicomFlowState.SUB_USER.ordinal()] = 2;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$cn$kuwo$mod$flow$unicom$UnicomFlowResult$UnicomFlowState[UnicomFlowResult.UnicomFlowState.PRE_SUB_USER.ordinal()] = 3;
        } catch (NoSuchFieldError e6) {
        }
        try {
            $SwitchMap$cn$kuwo$mod$flow$unicom$UnicomFlowResult$UnicomFlowState[UnicomFlowResult.UnicomFlowState.UNSUB_USER.ordinal()] = 4;
        } catch (NoSuchFieldError e7) {
        }
    }
}

package cn.zenrevik.mod.flow.unicom;

/**
 * The plan offer shown at start. Once it has shown, the bottom plan banner stays away for that run.
 */
public class UnicomFlowStartDialog {
	public static boolean notShowFlowBottomAdWhenStartFlowAd = false;
}

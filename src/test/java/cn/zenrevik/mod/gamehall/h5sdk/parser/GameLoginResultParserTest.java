/*
 * Checks that GameLoginResultParser turns the sign-in JSON into a GameLoginResult. A full success
 * carries the user id, the session id, a guid beyond int range and the third-party game id. A
 * refusal, an empty string and a success missing its fields all come out as not logged in.
 */
package cn.zenrevik.mod.gamehall.h5sdk.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The H5 game sign-in answer the game page hands back. */
@RunWith(RobolectricTestRunner.class)
public class GameLoginResultParserTest {

	@Test
	public void successfulLoginCarriesTheSession() {
		GameLoginResult r = new GameLoginResultParser("{\"loginSucc\":true,\"userid\":42,\"name\":\"ann\","
				+ "\"sessionid\":\"s1\",\"loginType\":\"kw\",\"actType\":\"login\",\"guid\":9000000000,"
				+ "\"gname\":\"g\",\"channelExt\":\"c\",\"pars\":\"p\",\"screenOrientation\":\"1\","
				+ "\"channelId\":\"ch\",\"key\":\"k\",\"thirdGId\":\"t\",\"gameName\":\"Game\"}").parse();
		assertTrue(r.isLoginSucc());
		assertEquals(42, r.getUserid());
		assertEquals("s1", r.getSessionid());
		// 9000000000 is larger than the int maximum, so guid must be read and kept as a long.
		assertEquals(9000000000L, r.getGuid());
		assertEquals("t", r.getThirdGid());
	}

	@Test
	public void refusalAndBrokenAnswersAreNotLogins() {
		GameLoginResult refused = new GameLoginResultParser("{\"loginSucc\":false,\"reason\":\"bad pwd\"}").parse();
		assertFalse(refused.isLoginSucc());
		assertEquals("bad pwd", refused.getReason());

		// An empty answer yields a non-success result with an empty reason instead of an
		// exception.
		GameLoginResult empty = new GameLoginResultParser("").parse();
		assertFalse(empty.isLoginSucc());
		assertEquals("", empty.getReason());

		// a success without its fields is malformed
		GameLoginResult partial = new GameLoginResultParser("{\"loginSucc\":true}").parse();
		assertFalse(partial.isLoginSucc());
		assertEquals("", partial.getReason());
	}
}

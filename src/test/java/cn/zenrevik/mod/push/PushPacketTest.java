/*
 * Checks push packet encoding at two levels: ByteUtil's int and short conversions, and a full
 * heartbeat answer built from a PushHeaderData and a PushResponseData. The second test writes the
 * header bytes and then the body bytes into one buffer, and expects toPushResponseHeader to return
 * the same field values.
 */
package cn.zenrevik.mod.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Push packets: fields go out big-endian and a heartbeat answer reads back as written. */
public class PushPacketTest {

    @Test
    public void byteUtilIsBigEndianAndRoundTrips() {
        // Most significant byte first: 0x12345678 becomes 12 34 56 78, so a reversed byte order
        // fails here.
        assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78}, ByteUtil.intToByteArray(0x12345678));
        assertArrayEquals(new byte[] {(byte) 0x43, (byte) 0x99}, ByteUtil.shortToByteArray(PushHeaderData.SYNC_DATA));
        // A negative value checks that the sign survives the round trip: -5 as four bytes must
        // read back as -5, not as a large positive int, and the same holds for the short -2.
        assertEquals(-5, ByteUtil.byteArrayToInt(ByteUtil.intToByteArray(-5)));
        assertEquals((short) -2, ByteUtil.byteArrayToShort(ByteUtil.shortToByteArray((short) -2)));
    }

    @Test
    public void responseHeaderReadsBackAsWritten() throws Exception {
        PushHeaderData header = new PushHeaderData();
        header.setmVer(PushHeaderData.REQ_VER);
        header.setmType((short) 2);
        // mMlen is 20, the size of the body that toBytes writes after the header.
        header.setmMlen((short) 20);
        header.setmMagic(PushHeaderData.SYNC_DATA);
        PushResponseData resp = new PushResponseData();
        resp.setmHeader(header);
        resp.setmMid(7);
        resp.setmStime(1700000000);
        resp.setmHbcle((short) 60);
        resp.setmUdpcle((short) 3);
        resp.setmHasMsg((short) 1);
        resp.setmZipeed((short) 0);
        resp.setmMsgid(4242);

        // on the wire the 8-byte header comes first; toBytes writes the 20-byte body after it
        java.io.ByteArrayOutputStream wire = new java.io.ByteArrayOutputStream();
        wire.write(header.toBytes());
        wire.write(resp.toBytes());
        // The parser gets header and body together in one array and reads the header fields from
        // its front.
        PushResponseData read = PushResponseData.toPushResponseHeader(wire.toByteArray());
        assertEquals((short) 2, read.getmHeader().getmType());
        assertEquals(PushHeaderData.SYNC_DATA, read.getmHeader().getmMagic());
        assertEquals(7, read.getmMid());
        assertEquals(1700000000, read.getmStime());
        assertEquals((short) 60, read.getmHbcle());
        assertEquals((short) 1, read.getmHasMsg());
        assertEquals(4242, read.getmMsgid());
    }
}

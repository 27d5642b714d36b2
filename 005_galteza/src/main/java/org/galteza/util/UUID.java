/*
 * Builds 16-byte time-based UUIDs from the current clock, a clock sequence kept in static state
 * and a random node value. It formats them as a hyphenated hex string. getRawUUID is synchronized
 * because it reads and updates sequence and lastTime.
 */
package org.galteza.util;

import java.util.Random;

public class UUID {
    private static int sequence;
    private static long lastTime;

    public static synchronized byte[] getRawUUID() {
	byte[] flup = new byte[16];
        // Timestamp in 100ns units since the Gregorian calendar epoch
        long now = (System.currentTimeMillis() + 12219292800000L) * 10000L;

        flup[0]=(byte)((now>>24)&0xFF);
        flup[1]=(byte)((now>>16)&0xFF);
        flup[2]=(byte)((now>>8)&0xFF);
        flup[3]=(byte)((now>>0)&0xFF);

        flup[4]=(byte)((now>>40)&0xFF);
        flup[5]=(byte)((now>>32)&0xFF);

        // The top four bits are 1, marking the version, and timestamp bits 56 to 59 sit below
        // them.
        flup[6]=(byte)(0x10 | ((now>>56)&0x0F));
        flup[7]=(byte)((now>>48)&0xFF);

        // The sequence is random on the first call; afterwards it only moves, wrapping within 0 to
        // 8191, when the clock seems to go backwards.
        if (lastTime==0) {
            sequence = new Random().nextInt(8192);
        } else if (lastTime>now) {
            sequence = (sequence+1) & 0x1FFF;
        }
        lastTime = now;

        flup[8]=(byte)(0x80 | ((sequence>>8)&0x3F));
        flup[9]=(byte)(sequence&0xFF);

        long nodeid = ((long)(Math.random()*0x1000000000000L))|0x10000000001L;

        flup[10]=(byte)((nodeid>>40)&0xFF);
        flup[11]=(byte)((nodeid>>32)&0xFF);
        flup[12]=(byte)((nodeid>>24)&0xFF);
        flup[13]=(byte)((nodeid>>16)&0xFF);
        flup[14]=(byte)((nodeid>>8)&0xFF);
        flup[15]=(byte)((nodeid>>0)&0xFF);
	return flup;
    }

    public static String getUUID() {
	byte[] flup = getRawUUID();
	return toHex(flup[ 0])+toHex(flup[ 1])+toHex(flup[ 2])+toHex(flup[ 3])+'-'+
               toHex(flup[ 4])+toHex(flup[ 5])+'-'+
               toHex(flup[ 6])+toHex(flup[ 7])+'-'+
               toHex(flup[ 8])+toHex(flup[ 9])+'-'+
               toHex(flup[10])+toHex(flup[11])+toHex(flup[12])+toHex(flup[13])+toHex(flup[14])+toHex(flup[15]);
    }

    private static String toHex(byte b) {
	// Pads to two digits, so 0x0A becomes "0a".
	return (((b&0xFF)<16)?"0":"")+Integer.toHexString(b&0xFF);
    }
}

/*
 * getRandomInt picks a random index into keys, from 0 to keys.length - 1, which here is 0 to 4.
 */
package melvonia.zyz.com.fengwo.utils;

import java.util.Random;

/**
 * 请求签名用的密钥表；K参数是所用密钥的下标
 */
public class KeyValue {

    public static final String[] keys = {"c7Qm2Lx9", "Vt4pR8zN", "h3KdW6sY", "Pb9eJ1uF", "n5GqT0aZ"};

    private static final Random random = new Random();

    public static int getRandomInt() {
        return random.nextInt(keys.length);
    }
}

/*
 * Static helpers over one shared java.util.Random.
 */
package chatter;

import java.util.Random;

public class Randomizer {

    private static final Random _random = new Random();

    private Randomizer() {

    }

    public static float GetFloat() {
        return _random.nextFloat();
    }

    public static int GetInt(int bound) {
        return _random.nextInt(bound);
    }

    /**
     * Both ends inclusive: GetInt(1, 3) returns 1, 2 or 3.
     */
    public static int GetInt(int min, int max) {
        return _random.nextInt(max - min + 1) + min;
    }

    public static <T> T GetElement(T[] array) {
        return array[GetInt(array.length)];
    }

    /**
     * c is a percentage: Chance(15) is true when a draw from 0 to 99 is below 15.
     */
    public static boolean Chance(int c) {
        return GetInt(100) < c;
    }
    
    public static int PlusOrMinus() {
        return GetInt(2) == 0 ? -1 : 1;
    }
}

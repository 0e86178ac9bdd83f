package PriveVik;

import java.util.Random;

/**
 * Resources shared by the whole game.
 */
public class ResourcePage{

    /**
     * Unseeded, so the draws differ from one run to the next.
     */
    public static Random R = new Random();

    /**
     * Draws the next number from the game's shared random source.
     * 
     * @return A random int, negative or positive
     */
    public static int NextRandom(){
        return (R.nextInt());
    }

}

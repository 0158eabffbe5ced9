package com.solmeza.multi.nativedatabase;

/**
 * The daily step goal sent to the bracelet.
 */
public class Goal {

    /**
     * A plain public field with no range check; zero and negative values are kept.
     */
    public int sport_step;
}

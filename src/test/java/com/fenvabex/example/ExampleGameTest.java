/*
 * Smoke test of the start-up path: it shows a banner at the bottom and prints several query
 * answers. It then expects interstitial and video to report ready and their show codes to give the
 * listed callback sequence.
 */
package com.fenvabex.example;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class ExampleGameTest extends ExampleGame {
    /**
     * The README's start: the game starts the library, then its C++ side sends codes.
     */
    @Test
    public void gameStartsTheLibraryAndDrivesItByCodes() {
        startGame();
        action(12, "0,0,-2");
        for (int code : new int[] {36, 57, 102, 52, 118, 78, 79, 112}) {
            System.out.println("query " + code + " -> " + query(code));
        }
        assertEquals("1", query(52));
        assertEquals("1", query(118));
        action(31, "level_end");
        action(51, "");
        assertEquals(List.of("119:0:", "120:0:", "54:0:", "53:1:", "55:0:"), this.callbacks);
    }
}

package com.dalteren.aole;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalteren.aole.util.PasswordValidator;

import org.junit.Test;

public class SharedPiecesTest extends AppTest {

    /** The bound that LoginTest's screens do not reach: at most 16 letters and digits. */
    @Test
    public void passwordRule() {
        // Sixteen letters and digits pass; seventeen fail.
        assertTrue(PasswordValidator.isValid("A1f7C8v4E5h8X5n1"));
        assertFalse(PasswordValidator.isValid("A1h9L7t3R9p5K3q5l"));
    }
}

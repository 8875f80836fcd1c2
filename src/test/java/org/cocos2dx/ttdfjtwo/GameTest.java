/*
 * Robolectric tests that a started ttdfj activity is stored as mcinterface's activity with logo
 * mode 2, and that mysettime returns one fixed timestamp.
 */
package org.cocos2dx.ttdfjtwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.crforme.myinterface.mcinterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import time.mysettime;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void gameActivityStartsAndHandsItselfToTheSdk() {
        // setup() runs create, start and resume, so the asserts see what those callbacks set.
        ttdfj game = Robolectric.buildActivity(ttdfj.class).setup().get();
        assertSame(game, mcinterface.activity);
        assertEquals(2, mcinterface.logoMode);
    }

    @Test
    public void setTimeIsTheFixedDate() {
        assertEquals("2015-10-09 17:00:00", new mysettime().getsettime());
    }
}

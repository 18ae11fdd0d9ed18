/*
 * applyCost keeps the client's extra (price minus the old calcPrice) on top of the new cost. 120
 * over 100 becomes 90 + 20 = 110. A price of 0 gives the bare 90. A price of 50 below the old cost
 * of 90 stays 50, while calcPrice still becomes 70.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.AppTestCase;

/** A new calculated cost keeps the amount the client added on top of the old one. */
public class PriceRulesTest extends AppTestCase {
    @Test
    public void newCostKeepsTheClientsSurcharge() {
        ActivityMain activity = openMain().get();
        App.order.setCalcPrice(100.0);
        App.order.setPrice(120.0);
        activity.applyCost(90);
        assertEquals(110.0, App.order.getPrice(), 0);
        App.order.setPrice(0.0);
        activity.applyCost(90);
        assertEquals(90.0, App.order.getPrice(), 0);
        App.order.setPrice(50.0);
        activity.applyCost(70);
        assertEquals(50.0, App.order.getPrice(), 0);
        assertEquals(70.0, App.order.getCalcPrice(), 0);
    }
}

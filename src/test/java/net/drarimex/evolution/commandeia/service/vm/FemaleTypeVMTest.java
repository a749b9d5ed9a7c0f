/*
 * Checks that VA and VP map to COW, GE maps to HEIFER, and an unknown code gives null rather than
 * a type.
 */
package net.drarimex.evolution.commandeia.service.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FemaleTypeVMTest {

    @Test
    public void typeCodesGiveTheirType() {
        assertEquals(FemaleTypeVM.COW, FemaleTypeVM.getType("VA"));
        assertEquals(FemaleTypeVM.COW, FemaleTypeVM.getType("VP"));
        assertEquals(FemaleTypeVM.HEIFER, FemaleTypeVM.getType("GE"));
        assertNull(FemaleTypeVM.getType("XX"));
    }
}

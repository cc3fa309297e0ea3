/*
 * Checks that FloatParam is a value over its seven fields. Equal copies must match in equals,
 * hashCode and toString, and changing any single field through copy$default must break equality,
 * while changing it back must restore it.
 */
package app.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class FloatParamTest {

    @Test
    public void valueOverAllSevenFieldsAndCopyMask() {
        FloatParam param = new FloatParam("hi", "#FFFFFF", 20, "#000000", 3, 1.5, false);
        FloatParam same = param.copy("hi", "#FFFFFF", 20, "#000000", 3, 1.5, false);
        assertEquals(param, same);
        assertEquals(param.hashCode(), same.hashCode());
        assertEquals("FloatParam(text=hi, fontColor=#FFFFFF, fontSize=20, bgColor=#000000, timer=3, speed=1.5, mirror=false)",
                param.toString());
        // Each copy replaces one field only, so equals must see each field.
        for (int bit = 0; bit < 7; bit++) {
            // copy$default keeps a field's current value where its mask bit is set, and 127 sets
            // all seven bits. For bit 2 the mask is 123, so only fontSize takes the new 30.
            FloatParam changed = FloatParam.copy$default(param, "bye", "#FF0000", 30, "#00FF00", 5, 2.0, true, 127 & ~(1 << bit), null);
            assertNotEquals(param, changed);
            // Using the same mask on the changed copy puts back only that field, so the result
            // must equal the original again.
            assertEquals(param, FloatParam.copy$default(changed, "hi", "#FFFFFF", 20, "#000000", 3, 1.5, false, 127 & ~(1 << bit), null));
        }
    }
}

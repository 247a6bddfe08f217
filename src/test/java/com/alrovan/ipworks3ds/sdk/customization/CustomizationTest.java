/*
 * Checks that UiCustomization and its button, label and text box parts keep the values set on them
 * and throw InvalidInputException on bad input.
 */
package com.alrovan.ipworks3ds.sdk.customization;

import static org.junit.Assert.*;

import com.alrovan.ipworks3ds.sdk.customization.UiCustomization.ButtonType;
import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;

import org.junit.Test;

public class CustomizationTest {
    @Test
    public void storesValuesAndRefusesBadOnes() {
        UiCustomization ui = new UiCustomization();
        ui.setBackground("#ffffff");
        ButtonCustomization b = ui.getButtonCustomization(ButtonType.SUBMIT);
        b.setBackgroundColor("#112233");
        b.setCornerRadius(4);
        b.setPadding(1, 2, 3, 4);
        // Each button type keeps one instance, so the changes made through b are the ones the
        // customization holds.
        assertSame(b, ui.getButtonCustomization(ButtonType.SUBMIT));
        // Padding comes back in the order it was passed.
        assertArrayEquals(new int[]{1, 2, 3, 4}, b.getPadding());
        LabelCustomization l = ui.getLabelCustomization();
        l.setHeadingTextFontName("serif");
        l.setHeadingTextFontSize(18);
        TextBoxCustomization t = ui.getTextBoxCustomization();
        t.setBorderWidth(2);
        assertEquals("#ffffff", ui.getBackground());
        assertEquals("#112233", b.getBackgroundColor());
        assertEquals("serif", l.getHeadingTextFontName());
        assertEquals(18, l.getHeadingTextFontSize());
        assertEquals(2, t.getBorderWidth());

        // Colors are accepted as hex strings such as "#ffffff"; a color name like "white" is
        // refused.
        assertThrows(InvalidInputException.class, () -> ui.setBackground("white"));
        assertThrows(InvalidInputException.class, () -> b.setBackgroundColor(null));
        assertThrows(InvalidInputException.class, () -> l.setHeadingTextFontName(""));
        assertThrows(InvalidInputException.class, () -> l.setInputLabelTextFontSize(-1));
        assertThrows(InvalidInputException.class, () -> b.setCornerRadius(-1));
        assertThrows(InvalidInputException.class, () -> t.setBorderWidth(-1));
        assertThrows(InvalidInputException.class, () -> ui.getButtonCustomization(null));
        // A setter that throws leaves the value stored earlier in place.
        assertEquals("#112233", b.getBackgroundColor());
        assertEquals(2, t.getBorderWidth());
    }
}

/*
 * Reads every pinned resource from public.xml with a regex. Each id is checked first against the
 * same-named field of the generated R inner class for its type. It is then checked against each
 * holder class mapped to that type that declares the field. HOLDERS and TYPES are parallel arrays,
 * and one type can map to several holders.
 */
package com.xh.library.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The numeric id holders keep their values: every name that public.xml pins has the same
 * number in the generated R and in each holder of its type that declares it.
 */
public class ResourceIdsTest {

    private static final Class<?>[] HOLDERS = {ViewIds.class, LayoutResources.class, StringResourceIds.class,
            DrawableIds.class, DimenIds.class, TxIds.class, StyleRes.class, AnimResources.class, ColorIds.class,
            ColorResources.class};
    /**
     * Must stay index-aligned with HOLDERS: TxIds pairs with "array", and both ColorIds and
     * ColorResources pair with "color".
     */
    private static final String[] TYPES = {"id", "layout", "string", "drawable", "dimen", "array", "style", "anim",
            "color", "color"};

    @Test
    public void holdersMatchGeneratedR() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        // The regex only matches entries whose attributes appear in the order type, name, id.
        Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(xml);
        int pinned = 0, matched = 0;
        while (m.find()) {
            String type = m.group(1), name = m.group(2);
            // Parsed as a long and then narrowed, so an id above Integer.MAX_VALUE keeps its
            // 32-bit pattern instead of making Integer.parseInt throw.
            int id = (int) Long.parseLong(m.group(3), 16);
            assertEquals(type + "/" + name, id, Class.forName("com.xh.show.R$" + type).getField(name).getInt(null));
            pinned++;
            for (int i = 0; i < HOLDERS.length; i++) {
                if (!TYPES[i].equals(type)) continue;
                try {
                    assertEquals(HOLDERS[i].getSimpleName() + "." + name, id, HOLDERS[i].getField(name).getInt(null));
                    matched++;
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
        // Holders lacking a name are skipped, so matched counts only fields that were found. The
        // check needs more than 400 pins and at least as many holder matches as pins in total.
        assertTrue("pinned " + pinned + ", matched " + matched, pinned > 400 && matched >= pinned);
    }
}

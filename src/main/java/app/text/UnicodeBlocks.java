package app.text;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The Unicode blocks whose characters mark a media tag as garbled (decoded with the wrong charset
 * or holding no printable text): the replacement character, private use and the box and shape
 * drawing blocks that wrong decodings show.
 */
public final class UnicodeBlocks {
    public static final Lazy<Set<Character.UnicodeBlock>> invalidBlocks = LazyKt.lazy(() ->
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
                    Character.UnicodeBlock.SPECIALS,
                    Character.UnicodeBlock.PRIVATE_USE_AREA,
                    Character.UnicodeBlock.SUPPLEMENTARY_PRIVATE_USE_AREA_A,
                    Character.UnicodeBlock.SUPPLEMENTARY_PRIVATE_USE_AREA_B,
                    Character.UnicodeBlock.BOX_DRAWING,
                    Character.UnicodeBlock.BLOCK_ELEMENTS,
                    Character.UnicodeBlock.GEOMETRIC_SHAPES))));

    private UnicodeBlocks() {
    }
}

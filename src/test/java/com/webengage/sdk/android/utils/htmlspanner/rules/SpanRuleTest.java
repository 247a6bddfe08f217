/*
 * Checks that a SpanRule matches a node only when its matcher chain fits the node and its
 * ancestors, and that apply runs the transformers in turn.
 */
package com.webengage.sdk.android.utils.htmlspanner.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.webengage.sdk.android.utils.htmlspanner.HtmlSpanner;
import com.webengage.sdk.android.utils.htmlspanner.style.Style;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.junit.Test;

public class SpanRuleTest {

    /**
     * Tests n for null first, so the matcher can be handed a missing node without throwing.
     */
    private static Rules.Matcher tag(String name) {
        return n -> n != null && name.equals(n.getName());
    }

    @Test
    public void matchesChainUpTheTreeAndAppliesTransformersInOrder() {
        // The search runs in document order, so bs[0] is the b inside p and bs[1] is the b at top
        // level.
        TagNode[] bs = new HtmlCleaner().clean("<p><b>in</b></p><b>out</b>").getElementsByName("b", true);
        HtmlSpanner spanner = new HtmlSpanner();
        Style first = new Style(), second = new Style(), third = new Style();
        List<Rules.Transformer> transformers = Arrays.asList(
                (s, sp) -> s == first && sp == spanner ? second : null,
                (s, sp) -> s == second && sp == spanner ? third : null);
        // The single chain asks for b on the node and p on its parent; bs[1]'s parent is not a p,
        // so it fails.
        SpanRule rule = new SpanRule(spanner,
                Collections.singletonList(Arrays.asList(tag("b"), tag("p"))), transformers, "b in p");

        assertTrue(rule.matches(bs[0]));
        assertFalse(rule.matches(bs[1]));
        // A rule with no chains matches nothing.
        assertFalse(new SpanRule(spanner, Collections.emptyList(), transformers, null).matches(bs[0]));
        // Each transformer returns null unless given the previous style and the same spanner, so
        // third comes back only if they run in order, each fed the last one's result.
        assertSame(third, rule.apply(first));
    }
}

package com.webengage.sdk.android.utils.htmlspanner.rules;

import com.webengage.sdk.android.utils.htmlspanner.HtmlSpanner;
import com.webengage.sdk.android.utils.htmlspanner.style.Style;

import org.htmlcleaner.TagNode;

/**
 * The parts a {@link SpanRule} is built from.
 */
public interface Rules {

    /**
     * Tests one tag of a rule chain; the node is null once the chain has climbed past the root.
     */
    interface Matcher {
        boolean matches(TagNode tagNode);
    }

    /**
     * Changes the style of a matched tag and returns the result.
     */
    interface Transformer {
        Style apply(Style style, HtmlSpanner spanner);
    }
}

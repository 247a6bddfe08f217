/*
 * Builds one SpanRule from two alternatives: a b matcher followed by a p matcher, and an i matcher
 * on its own. It then parses a small HTML string with HtmlCleaner and prints, for every element,
 * whether the rule matches it, along with the element's text.
 */
package com.webengage.sdk.android.utils.htmlspanner.rules;

import com.webengage.sdk.android.utils.htmlspanner.HtmlSpanner;

import java.util.Arrays;
import java.util.Collections;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

/**
 * Prints which tags of a small HTML string a rule matching "b inside p" or "i" matches.
 */
public class SpanRuleExample {

    /**
     * Matches by exact, case-sensitive tag name and returns false for a null node.
     */
    private static Rules.Matcher tag(String name) {
        return n -> n != null && name.equals(n.getName());
    }

    public static void main(String[] args) {
        String html = "<p>Plain <b>bold in p</b> <i>italic</i></p><div><b>bold in div</b></div>";
        SpanRule rule = new SpanRule(new HtmlSpanner(),
                Arrays.asList(Arrays.asList(tag("b"), tag("p")), Collections.singletonList(tag("i"))),
                Collections.emptyList(), "b in p, or i");
        System.out.println("HTML: " + html);
        System.out.println("Rule: " + rule);
        for (TagNode node : new HtmlCleaner().clean(html).getAllElements(true)) {
            System.out.println((rule.matches(node) ? "matches   " : "no match  ") + "<" + node.getName() + "> "
                    + node.getText());
        }
    }
}

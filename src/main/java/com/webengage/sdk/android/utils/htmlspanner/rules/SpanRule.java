package com.webengage.sdk.android.utils.htmlspanner.rules;

import com.webengage.sdk.android.utils.htmlspanner.HtmlSpanner;
import com.webengage.sdk.android.utils.htmlspanner.style.Style;

import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.TagNode;

/**
 * A rule that applies its transformers to the style of html tags matching one of its chains.
 */
public class SpanRule {

    /**
     * Each inner list is a chain walked from the tag up through its ancestors; the rule matches if
     * any one chain matches.
     */
    private List<List<Rules.Matcher>> ruleChains = new ArrayList<>();
    private List<Rules.Transformer> transformers = new ArrayList<>();
    private HtmlSpanner spanner;
    private String description;

    SpanRule(HtmlSpanner spanner,
             List<List<Rules.Matcher>> ruleChains,
             List<Rules.Transformer> transformers,
             String description) {
        this.spanner = spanner;
        this.ruleChains = ruleChains;
        this.transformers = transformers;
        this.description = description;
    }

    /**
     * Matcher i is tested against the ancestor i levels above tagNode; an empty chain matches
     * every tag.
     */
    private static boolean matchesChain(List<Rules.Matcher> ruleChain, TagNode tagNode) {
        // If the rule chain fails to match a tag, this will be set to false
        boolean chainMatches = true;

        // Walk up the DOM and the rule chain firstly, ensuring that all tags
        // match the rules in the chain
        for (Rules.Matcher rule : ruleChain) {
            if (!rule.matches(tagNode)) {
                chainMatches = false;
                break;
            }
            // Climbing past the root gives a null node to the next matcher, so chains longer than
            // the tag's depth depend on how matchers handle null.
            tagNode = tagNode.getParent();
        }
        return chainMatches;
    }

    /**
     * Apply these rules to a {@link Style}
     *
     * @param node {@link Style} to apply rules to
     */
    public Style apply(Style node) {
        // Transformers run in list order, each receiving the previous one's result, so reordering
        // them can change the final style.
        for (Rules.Transformer transformer : transformers) {
            node = transformer.apply(node,
                    spanner);
        }
        return node;
    }

    /**
     * Runs through the rule set and returns a boolean for if the backing
     * {@link #apply(Style)} method should be called before continuing parsing
     *
     * @param tagNode tag under test
     * @return true if the tag matches any of the rule chains,
     * false otherwise
     */
    public boolean matches(TagNode tagNode) {
        // Walk through every rule chain to see if the tagged element matches
        // the described pattern
        for (List<Rules.Matcher> chain : ruleChains) {
            // Stops at the first matching chain; with no chains the rule never matches.
            if (matchesChain(chain, tagNode)) return true;
        }
        // If none of the chains match, we must not want to span it
        return false;
    }

    /**
     * The description doubles as the string form, so it is null when the rule was built without
     * one.
     */
    @Override
    public String toString() {
        return this.description;
    }
}

// Stand-in for HtmlSpanner of the HTML-to-spans library (not served by any registry).
// SpanRule only holds it and hands it to each Rules.Transformer, so it has no members.
package com.webengage.sdk.android.utils.htmlspanner;

public class HtmlSpanner {
}

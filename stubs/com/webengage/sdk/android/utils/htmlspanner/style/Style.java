// Stand-in for Style of the HTML-to-spans library (not served by any registry).
// SpanRule only passes it through its Rules.Transformers, so it has no members.
package com.webengage.sdk.android.utils.htmlspanner.style;

public class Style {
}

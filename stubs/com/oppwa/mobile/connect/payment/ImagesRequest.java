// Stand-in for the payment SDK (a billing service, not served by any registry): a request's answer that the
// module's listener receives and does not read.
package com.oppwa.mobile.connect.payment;

public class ImagesRequest {
}

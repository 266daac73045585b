// Stand-in for the Facebook SDK's Graph request methods; GraphRequest sends GET.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET here; the SDK also has POST and DELETE.
     */
    GET
}

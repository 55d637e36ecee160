/*
 * Parsed route holding the URL without its "#Q#" suffix and its decoded parameters, which stay
 * null when no parameters were given.
 */
package com.selnono.orangecredit.router.powerful;

public class RouteRequest {

    public String url;
    public RouterParam params;
}

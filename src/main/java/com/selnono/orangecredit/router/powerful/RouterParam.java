/*
 * Route parameters. param holds the decoded "#Q#" pairs, and param_android is copied after it by
 * applyParams, overriding equal keys.
 */
package com.selnono.orangecredit.router.powerful;

import java.util.Map;

public class RouterParam {
    public Map<String, String> param;
    public Map<String, String> param_android;
}

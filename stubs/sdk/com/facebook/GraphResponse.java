// Stand-in for the Facebook SDK's GraphResponse: handed to a GraphRequest callback beside the
// answer object.
package com.facebook;

/**
 * Carries no error or raw answer, unlike the SDK's GraphResponse.
 */
public class GraphResponse {
    GraphResponse() {
    }
}

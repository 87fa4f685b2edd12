/*
 * The response type for table searches; it adds nothing to Response.
 */
package com.nordano.commons.framework.function.search;

import com.nordano.commons.framework.Response;

@SuppressWarnings("serial")
public class SearchResponse extends Response {
}

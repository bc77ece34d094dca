package com.miratec.xhqapp;

import com.miratec.xhqapp.data.HttpResultEntity;

/**
 * Envelope of a server reply, as the Retrofit client reads it: status 1 means success. data is left
 * untyped, so callers get it back as JSON through AppClient.fetchData.
 */
public class ResponseData extends HttpResultEntity<Object> {
}

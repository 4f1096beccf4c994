/*
 * Contract for building an object of type T from a JSONObject.
 */
package com.briletix.teacher.handler;

import org.json.JSONObject;

public interface JsonsHandler<T> {

	public abstract T getobject(JSONObject jsonObject);

}

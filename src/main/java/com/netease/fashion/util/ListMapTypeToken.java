/*
 * Gson type token for deserializing a list of string-keyed maps.
 */
package com.netease.fashion.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

final class ListMapTypeToken extends TypeToken<List<Map<String, Object>>> {
}

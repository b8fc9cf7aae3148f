/*
 * Gson type token for deserializing a string-keyed object map.
 */
package com.netease.fashion.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class MapTypeToken extends TypeToken<Map<String, Object>> {
}

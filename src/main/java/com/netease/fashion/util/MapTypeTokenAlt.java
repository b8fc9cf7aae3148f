package com.netease.fashion.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Captures the same type as MapTypeToken; Gson reads it from the generic superclass.
 */
final class MapTypeTokenAlt extends TypeToken<Map<String, Object>> {
}
